/*
 * Stand-in for androidx.core's Uri extension (not served here).
 */
package androidx.core.net

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)
