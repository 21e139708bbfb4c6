/*
 * Derives UI colours from a primary colour, an accent and the layer colours: readable text for
 * light rows, a switch tint, and tinting of a SwitchCompat's thumb and track.
 */
package com.elmeto.audiorecorder.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;

/**
 * The app's colours: the primary colour (visualizer and window background), the accent, the four
 * visualizer layer colours, and the text and switch colours of the (light) settings rows.
 */
public class Theme {
    private static final int DARK_TEXT = 0xDE000000;
    private static final int SWITCH_OFF = 0xFFBDBDBD;

    private final int color;
    private final int accentColor;
    private final int[] layerColors;

    /**
     * @param layerColors at least 4 colours; index 3 is the highlight drawn on the primary colour
     */
    public Theme(int color, int accentColor, int[] layerColors) {
        this.color = color;
        this.accentColor = accentColor;
        this.layerColors = layerColors;
    }

    public int getColor() {
        return color;
    }

    public int[] getLayerColors() {
        // Returns the stored array itself, so any change a caller makes shows up in this Theme.
        return layerColors;
    }

    /** Text on the light settings rows: a darker primary, or near-black if that reads poorly. */
    public int getTextColor() {
        // Alpha is forced opaque, then 30% black is mixed in; 4.5 is the WCAG minimum contrast for
        // normal text. A white primary becomes grey 178, about 2.1 against white, so DARK_TEXT is
        // used.
        int text = ColorUtils.blendARGB(color | 0xFF000000, Color.BLACK, 0.3f);
        return ColorUtils.calculateContrast(text, Color.WHITE) >= 4.5 ? text : DARK_TEXT;
    }

    /** Accent when checked, grey when not. */
    public ColorStateList getSwitchTint() {
        // The first matching state set wins and the empty set matches anything, so the checked
        // entry must come first.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{accentColor, SWITCH_OFF});
    }

    /** Tints the switch's thumb and track with the given state list. */
    public void tintSwitch(SwitchCompat toggle, ColorStateList tint) {
        Drawable thumb = toggle.getThumbDrawable();
        if (thumb != null) {
            // mutate() keeps the tint off drawables that share state with other switches; the
            // wrapped result is set back because wrap may return a different object.
            thumb = DrawableCompat.wrap(thumb.mutate());
            DrawableCompat.setTintList(thumb, tint);
            toggle.setThumbDrawable(thumb);
        }
        Drawable track = toggle.getTrackDrawable();
        if (track != null) {
            track = DrawableCompat.wrap(track.mutate());
            DrawableCompat.setTintList(track, tint);
            toggle.setTrackDrawable(track);
        }
    }
}
