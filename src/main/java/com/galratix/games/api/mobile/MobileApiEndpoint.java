/*
 * Supplies the base URL that MobileApi.setEndpoint stores for all requests.
 */
package com.galratix.games.api.mobile;

public interface MobileApiEndpoint {
	String getMobileApiEndpoint();
}
