// Stand-in for Amazon Appstore IAP's UserDataResponse.
package com.amazon.device.iap.model;

public final class UserDataResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

	private final RequestId requestId;
	private final RequestStatus status;
	private final UserData userData;

	public UserDataResponse(RequestId requestId, RequestStatus status, UserData userData) {
		this.requestId = requestId;
		this.status = status;
		this.userData = userData;
	}

	public RequestId getRequestId() { return requestId; }

	public RequestStatus getRequestStatus() { return status; }

	public UserData getUserData() { return userData; }
}
