// Stand-in for Amazon Appstore IAP's ProductDataResponse.
package com.amazon.device.iap.model;

import java.util.Map;

/**
 * Unlike the real class, this stub offers no unavailable SKUs.
 */
public final class ProductDataResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

	private final RequestId requestId;
	private final RequestStatus status;
	private final Map<String, Product> productData;

	public ProductDataResponse(RequestId requestId, RequestStatus status, Map<String, Product> productData) {
		this.requestId = requestId;
		this.status = status;
		this.productData = productData;
	}

	public RequestId getRequestId() { return requestId; }

	public RequestStatus getRequestStatus() { return status; }

	public Map<String, Product> getProductData() { return productData; }
}
