// Stand-in for Amazon Appstore IAP's RequestId: a request's id string.
package com.amazon.device.iap.model;

public final class RequestId {
	private final String id;

	private RequestId(String id) { this.id = id; }

	public static RequestId fromString(String id) { return new RequestId(id); }

	@Override
	public String toString() { return id; }

	@Override
	public boolean equals(Object o) { return o instanceof RequestId && id.equals(((RequestId) o).id); }

	@Override
	public int hashCode() { return id.hashCode(); }
}
