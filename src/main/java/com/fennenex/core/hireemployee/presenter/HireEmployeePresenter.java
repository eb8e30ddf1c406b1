/*
 * Presenter contract for the hire screen: set the employee type, load configuration, confirm and
 * hire, and react to screen switches.
 */
package com.fennenex.core.hireemployee.presenter;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenter;
import com.fennenex.data.Empleado;

public interface HireEmployeePresenter extends CommonFragmentPresenter
{
	void initialize(int employeeType);

	void hire(Empleado employee);

	void loadConfiguration();

	void onLastScreenSwitch();
}
