package com.dralanix.uniwebview

import android.widget.FrameLayout
import android.widget.LinearLayout
import com.unity3d.player.UnityPlayer

/**
 * Creates a web view container in the current Unity activity, lays it out,
 * registers it with the manager and applies the given bounds.
 */
internal class WebViewContainerCreator(
    private val containerName: String,
    private val left: Int,
    private val top: Int,
    private val width: Int,
    private val height: Int
) : () -> Unit {
    override fun invoke() {

        val unityActivity = UnityPlayer.currentActivity
        val container = WebViewContainer(
            unityActivity,
            containerName,
            ContainerListener(),
            null
        )

        // Layout hierarchy: frame layout > content layout > top bar and web view.

        // The FrameLayout gets added to the Activity content view and holds
        // everything for the webview.
        val frameLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The frame is attached to the activity before its children are added, and it fills the
        // whole content area.
        unityActivity.addContentView(container.frameLayout, frameLayoutParams)

        // The LinearLayout stacks the top bar and the webview, with the
        // webview having a weight of 1.0 so that it fills any remaining space.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
        container.contentLayout.addView(container.topBar)
        container.contentLayout.addView(container.webView, layoutParams)

        // The content layout is placed inside the FrameLayout.
        container.frameLayout.addView(container.contentLayout, frameLayoutParams)

        WebViewManager.run {
            logger.log(LogLevel.DEBUG, "Adding web view container to manager: $containerName")
            // A container already registered under the same name is replaced in the map.
            containers[containerName] = container
        }

        if (BuildFlags.debugLogging) {
            container.overlay = ContainerOverlay(container.frameLayout, unityActivity)
        }

        // Bounds are applied last, once the container is attached, registered and possibly
        // overlaid.
        container.setBounds(left, top, width, height)
    }
}
