/*
 * Event categories whose constant names UsageLogSender reports as the event kind;
 * sendLoginSuccessEvent sends LOGIN_SUCCESS.
 */
package com.galratix.games.log.usage;

public enum EventKind {
	MENU,
	@SuppressWarnings("unused")
	OPTIONAL_UPDATE_PAGE,
	@SuppressWarnings("unused")
	OPTIONAL_UPDATE_FIXED_BANNER_CLICK,
	@SuppressWarnings("unused")
	OPTIONAL_UPDATE_FLEXIBLE_BANNER_CLICK,
	LOGIN_START,
	LOGIN_SUCCESS,
	@SuppressWarnings("unused")
	LOGOUT,
	REGISTER_PROFILE,
}
