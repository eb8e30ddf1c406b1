/*
 * Drives the hire screen and acts as the callback for both interactors. initialize(int) stores the
 * employee type, casts the view and loads configuration. hire asks for confirmation before
 * starting HireImpl, and both success callbacks hide loading and show the returned employee list.
 */
package com.fennenex.core.hireemployee.presenter;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenterImpl;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.hireemployee.interactor.Hire;
import com.fennenex.core.hireemployee.interactor.HireImpl;
import com.fennenex.core.hireemployee.interactor.LoadConfiguration;
import com.fennenex.core.hireemployee.interactor.LoadConfigurationImpl;
import com.fennenex.core.hireemployee.model.HireEmployeeConfiguration;
import com.fennenex.data.Empleado;
import com.fennenex.data.Empleados;
import com.fennenex.data.Mision;

public class HireEmployeePresenterImpl extends CommonFragmentPresenterImpl implements HireEmployeePresenter,
		Hire.HireCallback, LoadConfiguration.LoadConfigurationCallback
{
	private HireEmployeeView hireEmpView;
	private int employeeType;

	@Override
	public void initialize()
	{
		hireEmpView = (HireEmployeeView) view;
	}

	@Override
	public void initialize(int employeeType)
	{
		// Stored first because loadConfiguration and hire send this type to the server.
		this.employeeType = employeeType;
		initialize();
		loadConfiguration();
	}

	@Override
	public void hire(final Empleado employee)
	{
		hireEmpView.showConfirmationAlert(employee, new Runnable()
		{
			@Override
			public void run()
			{
				hireEmpView.showLoading();
				hireEmpView.hideConfirmationAlert();
				// The chosen employee only feeds the alert; the request carries employeeType
				// alone, and a new interactor is made for each hire.
				new HireImpl().execute(employeeType, HireEmployeePresenterImpl.this);
			}
		});
	}

	@Override
	public void loadConfiguration()
	{
		hireEmpView.showLoading();
		new LoadConfigurationImpl().execute(employeeType, this);
	}

	@Override
	public void onHire(HireEmployeeConfiguration hireEmployeeConfiguration)
	{
		hireEmpView.hideLoading();
		// The response must hold an Employees object, since getData() is dereferenced without a
		// null check.
		hireEmpView.showEmployees(hireEmployeeConfiguration.getData().getEmpleados());
	}

	@Override
	public void onConfigurationLoaded(HireEmployeeConfiguration hireEmployeeConfiguration)
	{
		hireEmpView.hideLoading();
		hireEmpView.showEmployees(hireEmployeeConfiguration.getData().getEmpleados());
	}

	@Override
	public void onLastScreenSwitch()
	{
		showHireEmployeeTutorialIfNeeded();
	}

	private void showHireEmployeeTutorialIfNeeded() {
		// The tutorial starts only for trainers while the employee tutorial mission is running.
		if (employeeType == Empleados.TYPE_TRAINER && MissionController.getInstance().isMissionRunning(Mision.kTipoMisionTutorialEmpleado))
			hireEmpView.launchTutorial();
	}
}
