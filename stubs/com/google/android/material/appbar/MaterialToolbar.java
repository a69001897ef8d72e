/*
 * Stand-in for Material's MaterialToolbar (not served here): the platform Toolbar with the
 * navigation icon tint the code sets.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Toolbar;

public class MaterialToolbar extends Toolbar {

    public MaterialToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigationIconTint(int color) {
        Drawable icon = getNavigationIcon();
        // A navigation icon set later stays untinted, unlike Material, which keeps the tint.
        if (icon != null) {
            icon.mutate().setTint(color);
        }
    }
}
