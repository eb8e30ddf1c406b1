/*
 * Server response model for both hire interactors: Gson maps the response's Employees object into
 * HireEmployeeConfigData, from which the presenter reads the employee list via getData.
 */
package com.fennenex.core.hireemployee.model;

import com.fennenex.connect.ServerResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HireEmployeeConfiguration extends ServerResponse
{
	private static final long serialVersionUID = 579965293474711234L;

	@Expose
	@SerializedName("Employees")
	private HireEmployeeConfigData hireEmployeeConfigData;

	public HireEmployeeConfigData getData()
	{
		return hireEmployeeConfigData;
	}

	public void setData(HireEmployeeConfigData hireEmployeeConfigData)
	{
		this.hireEmployeeConfigData = hireEmployeeConfigData;
	}
}
