package com.galratix.games.android.bridge.helper.factory;

/**
 * Game engines the bridge can answer; names match ignoring case.
 */
public enum DmmGamesAndroidBridgeGameEngineKind {
	UNITY("Unity"),
	STUB("Stub"),
	;

	private final String engineName;

	DmmGamesAndroidBridgeGameEngineKind(String engineName) {
		this.engineName = engineName;
	}

	/**
	 * Returns null for a null or unknown engine name.
	 */
	public static DmmGamesAndroidBridgeGameEngineKind valueFrom(String name) {
		if (name == null) {
			return null;
		}
		for (DmmGamesAndroidBridgeGameEngineKind kind : values()) {
			// Matched on engineName rather than name(), so renaming a constant does not change
			// which strings it accepts.
			if (kind.engineName.equalsIgnoreCase(name)) {
				return kind;
			}
		}
		return null;
	}
}
