/*
 * A text view that takes its line height from its text appearance style. It wraps the context
 * through ThemeWrapper before the base class sees it. After construction, if the
 * lineHeightFromAppearance flag resolves true, it checks the view's own attributes. Only when no
 * line height is set there does it look up the textAppearance resource and apply that style's line
 * height. setTextAppearance applies the new appearance's line height the same way, without the
 * explicit-attribute check.
 */
package app.textview;

import app.resources.ResourceFlags;
import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.B_2;

import app.attributes.ConfigReader;
import app.attributes.TypedArrayReader;
import app.theme.ThemeWrapper;

public class LineHeightTextView extends B_2 {
    public LineHeightTextView(Context context, AttributeSet attrs) {
        // Uses the platform textViewStyle as the default style attribute, as a plain TextView
        // does.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(ThemeWrapper.wrap(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);
        applyStyleFromAttributes(attrs, defStyleAttr, 0);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (isCustomStyleEnabled(context)) {
            applyStyleLineHeight(context.getTheme(), resId);
        }
    }

    private void applyStyleLineHeight(Resources.Theme theme, int resId) {
        // Every TypedArray obtained here is recycled right after its value is read.
        TypedArray a = theme.obtainStyledAttributes(resId, StyleableAttrs.appearanceAttrs);
        int lineHeight = getFirstAttributeValue(getContext(), a, StyleableAttrs.appearanceLineHeight, StyleableAttrs.appearanceLineHeightFallback);
        a.recycle();
        // -1 from getFirstAttributeValue means neither attribute was set, and the current line
        // height is left unchanged.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    private static boolean isCustomStyleEnabled(Context context) {
        // true is the fallback when the flag can't be resolved.
        return ConfigReader.resolveBoolean(context, ResourceFlags.lineHeightFromAppearance, true);
    }

    private static int getStyleResourceId(Resources.Theme theme, AttributeSet attrs,
                                          int defStyleAttr, int defStyleRes) {
        int appearance;
        int[] appearanceAttr = StyleableAttrs.viewAttrs;
        TypedArray ta = theme.obtainStyledAttributes(attrs, appearanceAttr, defStyleAttr, defStyleRes);
        // -1 means the view has no textAppearance.
        appearance = ta.getResourceId(StyleableAttrs.viewTextAppearance, -1);
        ta.recycle();
        return appearance;
    }

    private void applyStyleFromAttributes(AttributeSet attrs, int defStyleAttr,
                                          int defStyleRes) {
        final Context context = getContext();
        if (isCustomStyleEnabled(context)) {
            final Resources.Theme theme = context.getTheme();
            // A line height set on the view itself wins, so the appearance value is applied only
            // when the view sets none.
            if (!hasLineHeightAttribute(context, theme, attrs, defStyleAttr, defStyleRes)) {
                final int appearance = getStyleResourceId(theme, attrs, defStyleAttr, defStyleRes);
                if (appearance != -1) {
                    applyStyleLineHeight(theme, appearance);
                }
            }
        }
    }

    // Returns the first non-negative value among the given attributes, or -1.
    private static int getFirstAttributeValue(Context context, TypedArray a,
                                              int... attributeIds) {
        int value = -1;
        // Stops at the first value of 0 or more: with a primary of -1 and a fallback of 24 px, the
        // result is 24.
        for (int i = 0; i < attributeIds.length && value < 0; i++) {
            value = TypedArrayReader.getDimensionPixelSize(context, a, attributeIds[i],
                    -1);
        }
        return value;
    }

    private static boolean hasLineHeightAttribute(Context context, Resources.Theme theme,
                                                  AttributeSet set, int defStyleAttr, int defStyleRes) {
        boolean result = false;
        final TypedArray a = theme.obtainStyledAttributes(set, StyleableAttrs.viewAttrs,
                defStyleAttr, defStyleRes);
        int lineHeight = getFirstAttributeValue(context, a, StyleableAttrs.viewLineHeight, StyleableAttrs.viewLineHeightFallback);
        // Only -1 counts as absent, as getFirstAttributeValue returns -1 when nothing is found.
        if (lineHeight != -1) {
            result = true;
        }
        a.recycle();
        return result;
    }
}
