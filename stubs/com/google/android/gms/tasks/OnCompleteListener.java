// Stand-in for Play services' tasks OnCompleteListener.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
	void onComplete(Task<T> task);
}
