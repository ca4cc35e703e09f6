// Stand-in for the Tasks API of Google Play services (see Task).
package com.google.android.gms.tasks;

public interface Continuation<T, R>
{
	R then(Task<T> task) throws Exception;
}
