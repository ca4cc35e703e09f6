// Stand-in for the Tasks API of Google Play services (see Task).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T>
{
	void onSuccess(T result);
}
