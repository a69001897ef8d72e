/*
 * Lists the HTTP methods with two flags each: whether a request may carry a body, and whether that
 * body is required. valueFrom looks a method up by name.
 */
package com.galratix.games.http;

public enum Method {
	GET(false),
	POST(true, true),
	PUT(true, true),
	DELETE(true),
	;

	private final boolean hasRequestBody;
	private final boolean isRequestBodyRequired;

	/**
	 * The one-flag form never requires a body, as with DELETE.
	 */
	Method(boolean hasRequestBody) {
		this(hasRequestBody, false);
	}

	Method(boolean hasRequestBody, boolean isRequestBodyRequired) {
		this.hasRequestBody = hasRequestBody;
		this.isRequestBodyRequired = isRequestBodyRequired;
	}

	/**
	 * Matching ignores case, so "post" finds POST; a null or unknown name returns null.
	 */
	public static Method valueFrom(String method) {
		if (method == null) {
			return null;
		}

		for (Method m : Method.values()) {
			if (m.name().equalsIgnoreCase(method)) {
				return m;
			}
		}
		return null;
	}

	public boolean hasRequestBody() {
		return hasRequestBody;
	}

	public boolean isRequestBodyRequired() {
		return isRequestBodyRequired;
	}
}
