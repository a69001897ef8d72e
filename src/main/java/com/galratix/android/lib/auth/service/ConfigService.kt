package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.Config

internal object ConfigService {
    private var configValue: Config? = null

    val config: Config
        get() = configValue ?: throw IllegalStateException("Config is not initialized. Make sure to call DmmAuthSdk.init(Config) first.")

    // A debug config may be replaced; otherwise it can be set only once
    fun initConfig(config: Config) {
        // A non-debug config is final once set; a second call then throws.
        if (configValue == null || configValue!!.isDebug) {
            configValue = config
        } else {
            throw IllegalStateException("Config is already initialized.")
        }
    }
}
