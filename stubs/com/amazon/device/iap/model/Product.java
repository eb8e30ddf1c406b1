// Stand-in for the Amazon Appstore IAP Product: a SKU and its price text.
package com.amazon.device.iap.model;

public final class Product {
	private final String sku, price;

	public Product(String sku, String price) { this.sku = sku; this.price = price; }

	public String getSku() { return sku; }

	public String getPrice() { return price; }

	@Override
	public String toString() { return sku + " " + price; }
}
