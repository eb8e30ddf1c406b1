// Stand-in for Amazon Appstore IAP's PurchaseResponse.
package com.amazon.device.iap.model;

public final class PurchaseResponse {
	public enum RequestStatus { SUCCESSFUL, ALREADY_PURCHASED, INVALID_SKU, FAILED, NOT_SUPPORTED }

	private final RequestId requestId;
	private final RequestStatus status;
	private final UserData userData;
	private final Receipt receipt;

	public PurchaseResponse(RequestId requestId, RequestStatus status, UserData userData, Receipt receipt) {
		this.requestId = requestId;
		this.status = status;
		this.userData = userData;
		this.receipt = receipt;
	}

	public RequestId getRequestId() { return requestId; }

	public RequestStatus getRequestStatus() { return status; }

	public UserData getUserData() { return userData; }

	public Receipt getReceipt() { return receipt; }
}
