/*
 * Serializable holder for the shop's equipment list, which Gson fills from the "energies" key
 * inside the reply's "Shop" object.
 */
package com.fennenex.core.shop.model;

import com.fennenex.data.Equipamiento;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShopData implements Serializable
{
	private static final long serialVersionUID = -1978985779503963484L;

	@SerializedName("energies")
	@Expose
	private List<Equipamiento> energies;

	public List<Equipamiento> getEnergies()
	{
		return energies;
	}
}
