/*
 * Screen operations the presenter calls; showConfirmationAlert takes positiveCallback, whose
 * presenter-supplied body hides the alert itself.
 */
package com.fennenex.core.hireemployee.presenter;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentView;
import com.fennenex.data.Empleado;

import java.util.List;

public interface HireEmployeeView extends CommonFragmentView
{
	void showEmployees(List<Empleado> employees);

	void showConfirmationAlert(Empleado employee, Runnable positiveCallback);

	void hideConfirmationAlert();

	void launchTutorial();
}
