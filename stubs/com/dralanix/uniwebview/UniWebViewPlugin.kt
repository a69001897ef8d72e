/*
 * Stand-in for the rest of the third-party Unity web-view plugin (not served here) that
 * WebViewContainerCreator uses: the container (a full-screen frame holding a top bar over a web
 * view, placed by setBounds), its listener, the manager that registers containers by name, the
 * log level, the build flags and the debug overlay. Plain Android views; called members only.
 */
package com.dralanix.uniwebview

import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toolbar

class WebViewContainer(
    activity: Activity,
    val name: String,
    val listener: ContainerListener,
    webView: WebView?
) {
    val frameLayout = FrameLayout(activity)
    val contentLayout = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    val topBar = Toolbar(activity).apply { title = name }
    /** The given web view, or a new one; pages open inside it. */
    val webView: WebView = (webView ?: WebView(activity)).apply { webViewClient = listener }
    var overlay: ContainerOverlay? = null

    /** Places the top bar and web view at left, top (pixels) inside the frame, width by height. */
    fun setBounds(left: Int, top: Int, width: Int, height: Int) {
        contentLayout.layoutParams = FrameLayout.LayoutParams(width, height).apply {
            leftMargin = left
            topMargin = top
        }
    }
}

/** Keeps the pages that the container's web view opens inside it. */
class ContainerListener : WebViewClient()

object WebViewManager {
    val logger = Logger()
    val containers = mutableMapOf<String, WebViewContainer>()
}

class Logger {
    fun log(level: LogLevel, message: String) {
        Log.println(level.priority, "UniWebView", message)
    }
}

enum class LogLevel(val priority: Int) {
    DEBUG(Log.DEBUG)
}

object BuildFlags {
    /** A release build of the plugin. */
    const val debugLogging = false
}

/** Debug builds: a tinted layer over the whole frame, to see where the container lies. */
class ContainerOverlay(frameLayout: FrameLayout, activity: Activity) {
    init {
        frameLayout.addView(View(activity).apply { setBackgroundColor(Color.argb(48, 255, 0, 0)) },
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }
}
