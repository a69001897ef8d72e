package com.galratix.asdk.core.store;

/**
 * Answer of a store API call: the parsed body, or the API's own error.
 */
public interface DmmListener<T> {

	/**
	 * GetHomeInfoConnection calls these on the main thread.
	 */
	void onResponse(T t);

	void onErrorResponse(DmmApiError e);
}
