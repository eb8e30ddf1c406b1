/*
 * Holds the bank figures from a server reply: the saved amount, the deposit minimum and maximum,
 * the withdrawal maximum and the cash on hand, which Gson fills from the JSON keys given in
 * @SerializedName.
 */
package com.fennenex.core.bank.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankConfigData implements Serializable
{
	/**
	 * Pins the Java serialization version so instances written earlier can still be read back as
	 * long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = 7892656478674711234L;
	
	@Expose
	@SerializedName("cantidad_guardada")
	private int cantidadGuardada;

	@Expose
	@SerializedName("ingreso_minimo")
	private int ingresoMinimo;

	@Expose
	@SerializedName("ingreso_maximo")
	private int ingresoMaximo;

	@Expose
	@SerializedName("retirar_maximo")
	private int retirarMaximo;

	@Expose
	private int cash;

	private int amountToDeposit;
	private int amountToWithdraw;

	public int getCantidadGuardada()
	{
		return cantidadGuardada;
	}

	public void setCantidadGuardada(int cantidadGuardada)
	{
		this.cantidadGuardada = cantidadGuardada;
	}

	public int getIngresoMinimo()
	{
		return ingresoMinimo;
	}

	public void setIngresoMinimo(int ingresoMinimo)
	{
		this.ingresoMinimo = ingresoMinimo;
	}

	public int getIngresoMaximo()
	{
		return ingresoMaximo;
	}

	public void setIngresoMaximo(int ingresoMaximo)
	{
		this.ingresoMaximo = ingresoMaximo;
	}

	public int getRetirarMaximo()
	{
		return retirarMaximo;
	}

	public void setRetirarMaximo(int retirarMaximo)
	{
		this.retirarMaximo = retirarMaximo;
	}

	public int getCash()
	{
		return cash;
	}

	public void setCash(int cash)
	{
		this.cash = cash;
	}

	public int getAmountToDeposit()
	{
		return amountToDeposit;
	}

	public void setAmountToDeposit(int amountToDeposit)
	{
		this.amountToDeposit = amountToDeposit;
	}

	public int getAmountToWithdraw()
	{
		return amountToWithdraw;
	}

	public void setAmountToWithdraw(int amountToWithdraw)
	{
		this.amountToWithdraw = amountToWithdraw;
	}
}
