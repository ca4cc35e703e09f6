// Stand-in for the Tasks API of Google Play services, which is not served here. A task is complete
// when it is made, holding a result or an exception; each listener added to it runs at once.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T>
{
	private final T result;
	private final Exception exception;

	private Task(T result, Exception exception)
	{
		this.result = result;
		this.exception = exception;
	}

	public static <T> Task<T> forResult(T result)
	{
		return new Task<T>(result, null);
	}

	public static <T> Task<T> forException(Exception exception)
	{
		return new Task<T>(null, exception);
	}

	public boolean isSuccessful()
	{
		return exception == null;
	}

	/** Throws, wrapping the task's exception, when the task failed. */
	public T getResult()
	{
		if (exception != null)
			throw new RuntimeException(exception);
		return result;
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener)
	{
		listener.onComplete(this);
		return this;
	}

	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener)
	{
		return addOnCompleteListener(listener);
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<T> listener)
	{
		if (isSuccessful())
			listener.onSuccess(result);
		return this;
	}

	public Task<T> addOnFailureListener(OnFailureListener listener)
	{
		if (!isSuccessful())
			listener.onFailure(exception);
		return this;
	}

	public <R> Task<R> continueWith(Continuation<T, R> continuation)
	{
		try
		{
			return forResult(continuation.then(this));
		}
		catch (Exception e)
		{
			return forException(e);
		}
	}
}
