/*
 * Checks that creating a web view container attaches it to the Unity activity. Its frame must
 * become the top child of the content view at full width, holding a content layout of top bar then
 * web view at the given bounds. Creating again under the same name must register a new container.
 */
package com.dralanix.uniwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.widget.Toolbar;

import com.galratix.asdk.unity.UnityPlayerActivity;
import com.galratix.asdk.unity.UnityStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebViewContainerCreatorTest {

    @Test
    public void addsARegisteredContainerToTheUnityActivityWithinItsBounds() throws Exception {
        UnityStart.freshSdk();
        final UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        new WebViewContainerCreator("news", 10, 20, 200, 300).invoke();
        // Drains the main looper so work posted by invoke, and the layout pass, have run before
        // the views are read.
        ShadowLooper.idleMainLooper();

        final WebViewContainer container = WebViewManager.INSTANCE.getContainers().get("news");
        final ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(container.getFrameLayout(), content.getChildAt(content.getChildCount() - 1));
        assertEquals(content.getWidth(), container.getFrameLayout().getWidth());
        assertSame(container.getContentLayout(), container.getFrameLayout().getChildAt(0));
        assertSame(container.getTopBar(), container.getContentLayout().getChildAt(0));
        assertSame(container.getWebView(), container.getContentLayout().getChildAt(1));
        assertEquals("news", ((Toolbar) container.getTopBar()).getTitle());
        final ViewGroup bounds = container.getContentLayout();
        // Compared as one string, so a failure shows left, top, width and height together.
        assertEquals("10 20 200 300", bounds.getLeft() + " " + bounds.getTop() + " " + bounds.getWidth() + " " + bounds.getHeight());

        new WebViewContainerCreator("news", 0, 0, 100, 100).invoke();
        // Checked without idling the looper, so the registry entry is expected to change within
        // invoke itself.
        assertNotSame(container, WebViewManager.INSTANCE.getContainers().get("news"));
    }
}
