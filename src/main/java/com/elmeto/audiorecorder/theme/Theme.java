package com.elmeto.audiorecorder.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;

/**
 * The app's colours: the primary colour (visualizer and screen background), the four visualizer
 * layer colours, and the text and switch colours derived from them.
 */
public class Theme {
    private static final int LIGHT_TEXT = 0xFFFFFFFF;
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
        return layerColors;
    }

    /** White or near-black, whichever reads better on the primary colour. */
    public int getTextColor() {
        // 0.179 is the luminance where white and black give equal contrast.
        return ColorUtils.calculateLuminance(color | 0xFF000000) > 0.179 ? DARK_TEXT : LIGHT_TEXT;
    }

    /** Checked: the accent, or the highlight layer when the accent equals the background. */
    public ColorStateList getSwitchTint() {
        int checked = accentColor != color ? accentColor : layerColors[3];
        return new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{checked, SWITCH_OFF});
    }

    /** Tints the switch's thumb and track with the given state list. */
    public void tintSwitch(SwitchCompat toggle, ColorStateList tint) {
        Drawable thumb = toggle.getThumbDrawable();
        if (thumb != null) {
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
