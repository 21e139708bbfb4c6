/*
 * Implemented by the fragments and views that ThemeActivity.updateUiColors recolours.
 */
package com.elmeto.audiorecorder.theme;

/**
 * A fragment or view that recolours itself from the app theme.
 */
public interface Themeable {
    void applyTheme(Theme theme);
}
