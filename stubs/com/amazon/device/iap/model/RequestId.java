// Stand-in for the Amazon Appstore IAP RequestId: a unique request id string.
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {
	private final String id;

	public RequestId() { this(UUID.randomUUID().toString()); }

	private RequestId(String id) { this.id = id; }

	public static RequestId fromString(String id) { return new RequestId(id); }

	@Override
	public String toString() { return id; }

	@Override
	public boolean equals(Object o) { return o instanceof RequestId && id.equals(((RequestId) o).id); }

	@Override
	public int hashCode() { return id.hashCode(); }
}
