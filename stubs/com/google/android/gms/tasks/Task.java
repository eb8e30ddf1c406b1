// Stand-in for Play services' Task: an already finished result; listeners are called on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
	private final T result;
	private final Exception exception;

	public Task(T result, Exception exception) { this.result = result; this.exception = exception; }

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
		return this;
	}

	public boolean isSuccessful() { return exception == null; }

	public T getResult() {
		if (exception != null) throw new IllegalStateException(exception);
		return result;
	}

	public Exception getException() { return exception; }
}
