/*
 * Converts by enum name, so any session reason without a same-named constant throws
 * IllegalArgumentException.
 */
@file:JvmName("InactivateCancelReasonKt")

package com.galratix.android.lib.auth

import com.galratix.android.lib.auth.listener.SessionEventCancelReason

fun SessionEventCancelReason.toInactivateCancelReason(): InactivateCancelReason {
    return InactivateCancelReason.valueOf(this.name)
}
