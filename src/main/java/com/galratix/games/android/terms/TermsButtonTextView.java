/*
 * A text view that acts as a button, with its look set from code. A style enum picks a matching
 * text colour and background drawable, and disabling the view dims it. Further helpers set its
 * pixel width and text alignment.
 */
package com.galratix.games.android.terms;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class TermsButtonTextView extends TextView {

    /**
     * setColorStyle maps each of these styles to the colour and drawable resources that share its
     * name.
     */
    public enum ButtonStyle {
        CONTAINED_PRIMARY,
        CONTAINED_SECONDARY,
        CONTAINED_GRAY,
        OUTLINED_GRAY,
        OUTLINED_CYAN,
        OUTLINED_MAGENTA
    }

    public enum ButtonGravity {
        DEFAULT,
        LEFT
    }

    public TermsButtonTextView(Context context) {
        super(context);
    }

    public TermsButtonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorStyle(ButtonStyle buttonStyle) {
        final Resources resources = getContext().getResources();
        // Switching on a null style throws NullPointerException; any style leaves text colour and
        // background set from that style's resources.
        switch (buttonStyle) {
            case CONTAINED_PRIMARY:
                setTextColor(resources.getColor(R.color.btn_contained_primary_text));
                setBackgroundResource(R.drawable.btn_contained_primary);
                break;
            case CONTAINED_SECONDARY:
                setTextColor(resources.getColor(R.color.btn_contained_secondary_text));
                setBackgroundResource(R.drawable.btn_contained_secondary);
                break;
            case CONTAINED_GRAY:
                setTextColor(resources.getColor(R.color.btn_contained_gray_text));
                setBackgroundResource(R.drawable.btn_contained_gray);
                break;
            case OUTLINED_GRAY:
                setTextColor(resources.getColor(R.color.btn_outlined_gray_text));
                setBackgroundResource(R.drawable.btn_outlined_gray);
                break;
            case OUTLINED_CYAN:
                setTextColor(resources.getColor(R.color.btn_outlined_cyan_text));
                setBackgroundResource(R.drawable.btn_outlined_cyan);
                break;
            case OUTLINED_MAGENTA:
                setTextColor(resources.getColor(R.color.btn_outlined_magenta_text));
                setBackgroundResource(R.drawable.btn_outlined_magenta);
                break;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Opacity follows the enabled state: 1 when enabled, 0.3 when disabled, so enabling again
        // restores full opacity.
        if(enabled) {
            setAlpha(1f);
        } else {
            setAlpha(0.3f);
        }
    }

    public void setLayoutWidth(int widthPx) {
        // Width is in pixels and is written into the existing layout params, so the view must
        // already have params from a parent or this throws on null.
        final ViewGroup.LayoutParams params = getLayoutParams();
        params.width = widthPx;
        setLayoutParams(params);
    }

    public void setTextGravity(ButtonGravity buttonGravity) {
        switch (buttonGravity) {
            case DEFAULT:
                // DEFAULT leaves the current gravity as it is, so after LEFT it does not bring
                // back the earlier alignment.
                break;
            case LEFT:
                // This replaces the whole gravity value, so any vertical alignment set earlier is
                // lost.
                setGravity(Gravity.LEFT);
                break;
        }
    }
}
