package com.elmeto.audiorecorder;

/**
 * Attribute arrays of the custom views, each in ascending attribute-id order as
 * obtainStyledAttributes needs (attrs.xml declares them in that order).
 */
public final class AppStyleables {
    public static final class Styleables {
        /** 0 maxVal, 1 progress */
        public static final int[] FillSeekBar = {R.attr.maxVal, R.attr.progress};
        /** 0 caption, 1 defaultValue, 2 requiredSDK, 3 settingTitle */
        public static final int[] SettingBasic = {R.attr.caption, R.attr.defaultValue, R.attr.requiredSDK, R.attr.settingTitle};
        /** 0 caption, 1 defaultValue, 2 requiredSDK, 3 maxVal, 4 prefKey, 5 settingTitle */
        public static final int[] SettingWithSwitchView = {R.attr.caption, R.attr.defaultValue, R.attr.requiredSDK,
                R.attr.maxVal, R.attr.prefKey, R.attr.settingTitle};
    }
}
