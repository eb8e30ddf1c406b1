/*
 * Serializable holder for the employee list that Gson fills from the "empleados" key inside the
 * response's Employees object.
 */
package com.fennenex.core.hireemployee.model;

import com.fennenex.data.Empleado;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class HireEmployeeConfigData implements Serializable {

    private static final long serialVersionUID = 8769656478674711234L;

    @Expose
    private List<Empleado> empleados;

    public List<Empleado> getEmpleados() {
        return empleados;
    }
}
