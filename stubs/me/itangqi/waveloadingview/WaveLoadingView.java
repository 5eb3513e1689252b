// Small working replacement for the WaveLoadingView library, which is not served here: a circle filled
// with water up to the progress value, with a wave that moves while its animation runs, a border and
// the top and centre titles that the calls set.
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveLoadingView extends View {

    public enum ShapeType { CIRCLE }

    private float waterLevelRatio;
    private float amplitudeRatio = 0.05f;
    private float waveShift;
    private String topTitle = "";
    private String centerTitle = "";
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint topTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint topTitleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator waveShiftAnimator = ValueAnimator.ofFloat(0f, 1f);

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.BLUE);
        borderPaint.setStyle(Paint.Style.STROKE);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        for (Paint paint : new Paint[]{topTitlePaint, topTitleStrokePaint, centerTitlePaint}) {
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
        }
        topTitleStrokePaint.setStyle(Paint.Style.STROKE);
        waveShiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnimator.setInterpolator(new LinearInterpolator());
        waveShiftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveShift = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setShapeType(ShapeType shapeType) {
        // CIRCLE, the only shape the app asks for, is the one drawn.
    }

    public void setProgressValue(int progress) {
        setWaterLevelRatio(progress / 100f);
    }

    public void setWaterLevelRatio(float ratio) {
        waterLevelRatio = ratio;
        invalidate();
    }

    /** In thousandths of the view's size: 100 gives a wave one tenth as high as the circle. */
    public void setAmplitudeRatio(int ratio) {
        amplitudeRatio = ratio / 1000f;
        invalidate();
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setTopTitle(String title) {
        topTitle = title;
        invalidate();
    }

    public void setTopTitleStrokeColor(int color) {
        topTitleStrokePaint.setColor(color);
        invalidate();
    }

    public void setTopTitleStrokeWidth(float width) {
        topTitleStrokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    public void setCenterTitleColor(int color) {
        centerTitlePaint.setColor(color);
        invalidate();
    }

    public void setBottomTitleSize(float size) {
        // No bottom title is ever set, so there is none to size.
    }

    public void setAnimDuration(long duration) {
        waveShiftAnimator.setDuration(duration);
    }

    public void startAnimation() {
        waveShiftAnimator.start();
    }

    public void pauseAnimation() {
        waveShiftAnimator.pause();
    }

    public void resumeAnimation() {
        waveShiftAnimator.resume();
    }

    public void cancelAnimation() {
        waveShiftAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - borderPaint.getStrokeWidth() / 2f;

        Path circle = new Path();
        circle.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        float waterTop = centerY + radius - 2 * radius * waterLevelRatio;
        float amplitude = 2 * radius * amplitudeRatio;
        Path water = new Path();
        water.moveTo(0, getHeight());
        for (int x = 0; x <= getWidth(); x++) {
            double angle = 2 * Math.PI * ((float) x / getWidth() + waveShift);
            water.lineTo(x, waterTop + amplitude * (float) Math.sin(angle));
        }
        water.lineTo(getWidth(), getHeight());
        water.close();
        canvas.drawPath(water, wavePaint);
        canvas.restore();

        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawCircle(centerX, centerY, radius, borderPaint);
        }
        float topY = getHeight() * 0.2f + topTitlePaint.getTextSize() / 2;
        canvas.drawText(topTitle, centerX, topY, topTitleStrokePaint);
        canvas.drawText(topTitle, centerX, topY, topTitlePaint);
        canvas.drawText(centerTitle, centerX, centerY + centerTitlePaint.getTextSize() / 2, centerTitlePaint);
    }
}
