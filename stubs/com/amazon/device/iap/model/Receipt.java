// Stand-in for the Amazon Appstore IAP Receipt.
package com.amazon.device.iap.model;

public final class Receipt {
	private final String receiptId, sku;
	private final ProductType productType;

	public Receipt(String receiptId, String sku, ProductType productType) { this.receiptId = receiptId; this.sku = sku; this.productType = productType; }

	public String getReceiptId() { return receiptId; }

	public String getSku() { return sku; }

	public ProductType getProductType() { return productType; }
}
