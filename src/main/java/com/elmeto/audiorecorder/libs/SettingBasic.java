/*
 * Settings row that inflates a title and caption layout into itself. It fills both from XML string
 * references when inflation finishes, and hides itself on devices below an optional minimum SDK.
 * Text colours change only when applyTheme is called, and this class never calls it itself.
 */
package com.elmeto.audiorecorder.libs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmeto.audiorecorder.R;
import com.elmeto.audiorecorder.theme.Theme;
import com.elmeto.audiorecorder.theme.Themeable;

public class SettingBasic extends FrameLayout implements Themeable {

    private final int titleRes;
    private final int captionRes;
    private TextView titleView;
    private TextView captionView;

    public SettingBasic(Context context) {
        this(context, null);
    }

    @SuppressWarnings("WeakerAccess")
    public SettingBasic(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings({"WeakerAccess", "ConstantConditions"})
    public SettingBasic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundResource(R.drawable.ripple);
        // Inflation must come before bindViews, which looks up the title and caption among the
        // children just added.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_setting_basic, this);
        bindViews(this);

        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.SettingBasic);
        titleRes = styledAttrs.getResourceId(R.styleable.SettingBasic_settingTitle, 0);
        captionRes = styledAttrs.getResourceId(R.styleable.SettingBasic_caption, 0);
        // With no requiredSDK attribute the value is 0, so the row is never hidden.
        int requiredSDK = styledAttrs.getInteger(R.styleable.SettingBasic_requiredSDK, 0);
        styledAttrs.recycle();

        if (Build.VERSION.SDK_INT < requiredSDK) {
            setVisibility(GONE);
        }
    }

    private void bindViews(View root) {
        titleView = root.findViewById(R.id.title);
        captionView = root.findViewById(R.id.caption);
    }

    @Override
    protected void onFinishInflate() {
        // The resource ids were read in the constructor, and getResourceId returns 0 for a missing
        // settingTitle or caption attribute, so both attributes are expected to be set.
        titleView.setText(titleRes);
        captionView.setText(captionRes);

        super.onFinishInflate();
    }

    @Override
    public void applyTheme(Theme theme) {
        titleView.setTextColor(theme.getTextColor());
        captionView.setTextColor(theme.getTextColor());
    }
}
