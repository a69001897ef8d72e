package com.galratix.asdk.unity;

import android.graphics.Rect;
import android.view.View;

/**
 * A Unity host activity that can tell where the SDK UI widget is.
 */
public interface IUnityPlayerActivity {

	/**
	 * Reports the widget's layout to listener now and after each layout pass; nothing without a
	 * widget.
	 */
	void addOnWidgetLayoutListener(OnLayoutEventListener listener);

	interface OnLayoutEventListener {
		void onLayout(OnLayoutEvent event);
	}

	/**
	 * The bounds of a view on the screen, in pixels, taken when the event is made.
	 */
	class OnLayoutEvent {
		private final Rect rect;

		public OnLayoutEvent(View view) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// right and bottom are exclusive. For example, a 100×50 view at (10, 20) gives (10,
			// 20, 110, 70). The rect is taken once and is not updated.
			rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		}

		public Rect getRect() {
			return rect;
		}
	}
}
