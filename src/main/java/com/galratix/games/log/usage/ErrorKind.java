/*
 * Error categories whose constant names UsageLogSender sends as the error kind.
 */
package com.galratix.games.log.usage;

public enum ErrorKind {
	INITIALIZE,
	OPTIONAL_UPDATE,
	@SuppressWarnings("unused")
	TERMS_RE_AGREEMENT,
}
