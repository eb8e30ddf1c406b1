/*
 * Contract for the hire request: execute takes an employer type and a callback that receives the
 * resulting configuration.
 */
package com.fennenex.core.hireemployee.interactor;

import com.fennenex.core.hireemployee.model.HireEmployeeConfiguration;
import com.fennenex.executor.Interactor;

public interface Hire extends Interactor
{
	void execute(int employerType, HireCallback callback);

	interface HireCallback extends Callback
	{
		void onHire(HireEmployeeConfiguration hireEmployeeConfiguration);
	}
}
