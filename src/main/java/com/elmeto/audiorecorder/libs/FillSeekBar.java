/*
 * Shows progress as a half-transparent bar that grows from the left edge of a FrameLayout. The
 * inner FillView starts with width 0. Each setProgress call clamps the value to maxVal and resizes
 * that child's layout width in proportion to progress over maxVal. The child paints a rectangle in
 * the theme colour at alpha 125.
 */
package com.elmeto.audiorecorder.libs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elmeto.audiorecorder.R;
import com.elmeto.audiorecorder.theme.ThemeActivity;

/**
 * View that fills a portion of itself to show progress.
 */
public class FillSeekBar extends FrameLayout {
    private final int defaultColor = Color.WHITE; // white
    private FillView fillView;
    private double maxVal = 1;
    private long progress = 0;

    /**
     * Expects the context to be a ThemeActivity, because the fill colour comes from its
     * getThemeColor and the cast throws ClassCastException for any other context.
     */
    public FillSeekBar(Context context, AttributeSet attrs){
        super(context, attrs);
        final TypedArray styledAttrs = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.FillSeekBar, R.attr.fillseekbarViewStyle, 0);
        int fillColor = ((ThemeActivity)context).getThemeColor();
        progress = styledAttrs.getInt(R.styleable.FillSeekBar_progress, 0);
        styledAttrs.recycle();
        fillView = new FillView(context, null);
        fillView.setFillColor(fillColor);
        // addView(child, width, height) gives the child FrameLayout layout params of width 0 and
        // parent height, replacing the ones FillView set itself, so the bar starts empty and the
        // cast in updateFill holds.
        addView(fillView, 0, LayoutParams.MATCH_PARENT);
    }

    public void setMaxVal(double max) {
        maxVal = max;
    }

    public void setProgress(long progress) {
        // Values above maxVal are cut to maxVal.
        this.progress = (progress > maxVal ? (long)maxVal : progress);
        updateFill();
    }

    private void updateFill() {
        // The division is done in double because maxVal is double. Example: width 200, maxVal 100
        // and progress 25 give fillWidth (int)(200 × 0.75) = 150, so the bar becomes 200 − 150 =
        // 50 pixels wide. Before layout, getWidth() is 0 and the bar stays empty.
        int fillWidth = (int)(getWidth() * (1 - progress / maxVal));
        ViewGroup.LayoutParams fillParams = fillView.getLayoutParams();
        if (null != fillParams) {
            ((LayoutParams) fillParams).width = getWidth() - fillWidth;
        }
        fillView.setLayoutParams(fillParams);
    }

    private static class FillView extends View {
        private Paint fillPaint;

        public FillView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public FillView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            setLayoutParams(params);

        }

        public void setFillColor(int color) {
            fillPaint = new Paint();

            fillPaint.setColor(color);
            fillPaint.setAlpha(125);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawRect(this.getLeft(), 0, this.getWidth(), this.getBottom(), fillPaint);
        }
    }
}
