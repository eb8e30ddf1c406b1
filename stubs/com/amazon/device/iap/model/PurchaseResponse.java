// Stand-in for the Amazon Appstore IAP PurchaseResponse.
package com.amazon.device.iap.model;

public final class PurchaseResponse {
	public enum RequestStatus { SUCCESSFUL, ALREADY_PURCHASED, INVALID_SKU, FAILED, NOT_SUPPORTED }

	private final RequestId requestId;
	private final UserData userData;
	private final RequestStatus status;
	private final Receipt receipt;

	public PurchaseResponse(RequestId requestId, UserData userData, RequestStatus status, Receipt receipt) { this.requestId = requestId; this.userData = userData; this.status = status; this.receipt = receipt; }

	public RequestId getRequestId() { return requestId; }

	public UserData getUserData() { return userData; }

	public RequestStatus getRequestStatus() { return status; }

	public Receipt getReceipt() { return receipt; }
}
