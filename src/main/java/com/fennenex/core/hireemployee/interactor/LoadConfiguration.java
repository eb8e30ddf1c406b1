/*
 * Contract for loading hiring configuration for an employee type; the callback receives the parsed
 * configuration once it is loaded.
 */
package com.fennenex.core.hireemployee.interactor;

import com.fennenex.core.hireemployee.model.HireEmployeeConfiguration;
import com.fennenex.executor.Interactor;

public interface LoadConfiguration extends Interactor
{
	void execute(int employeeType, LoadConfigurationCallback callback);

	interface LoadConfigurationCallback extends Callback
	{
		void onConfigurationLoaded(HireEmployeeConfiguration hireEmployeeConfiguration);
	}
}
