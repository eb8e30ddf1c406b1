/*
 * Server reply for bank operations: the ServerResponse base supplies the shared reply fields,
 * including the message the presenter shows, and the JSON object under datos becomes
 * bankConfigData.
 */
package com.fennenex.core.bank.model;

import com.fennenex.connect.ServerResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankConfiguration extends ServerResponse
{

	private static final long serialVersionUID = 572222478674711234L;

	@Expose
	@SerializedName("datos")
	private BankConfigData bankConfigData;

	public BankConfigData getBankConfigData()
	{
		return bankConfigData;
	}

	public void setBankConfigData(BankConfigData bankConfigData)
	{
		this.bankConfigData = bankConfigData;
	}
	
}
