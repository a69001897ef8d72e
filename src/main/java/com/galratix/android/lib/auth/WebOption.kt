package com.galratix.android.lib.auth

/**
 *  DMM Auth Web Option
 */
interface WebOption {

    /**
     * The query parameter name for the option; both enums default this to "parts".
     */
    val key: String

    val value: String
}
