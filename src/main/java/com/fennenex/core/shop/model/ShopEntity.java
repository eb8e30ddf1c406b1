/*
 * Gson model of the shop-data server reply, which adds the "Shop" object to the fields inherited
 * from ServerResponse.
 */
package com.fennenex.core.shop.model;

import com.fennenex.connect.ServerResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShopEntity extends ServerResponse
{

	private static final long serialVersionUID = -49909758326057253L;

	@SerializedName("Shop")
	@Expose
	private ShopData shopData;

	public ShopData getShopData()
	{
		return shopData;
	}
}
