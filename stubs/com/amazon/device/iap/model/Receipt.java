// Stand-in for Amazon Appstore IAP's Receipt.
package com.amazon.device.iap.model;

public final class Receipt {
	private final String sku, receiptId, productType;

	public Receipt(String sku, String receiptId, String productType) {
		this.sku = sku;
		this.receiptId = receiptId;
		this.productType = productType;
	}

	public String getSku() { return sku; }

	public String getReceiptId() { return receiptId; }

	/**
	 * The real class returns a ProductType enum.
	 */
	public String getProductType() { return productType; }
}
