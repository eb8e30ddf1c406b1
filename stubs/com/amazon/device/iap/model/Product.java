// Stand-in for Amazon Appstore IAP's Product.
package com.amazon.device.iap.model;

public final class Product {
	private final String sku, price;

	public Product(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() { return sku; }

	public String getPrice() { return price; }
}
