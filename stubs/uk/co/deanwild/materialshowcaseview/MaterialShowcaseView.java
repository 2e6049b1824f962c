// Small working replacement for MaterialShowcaseView: an overlay masking the activity but for a circle round the target, with a text and a dismiss text; with singleUse shown once per id (SharedPreferences).
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.shape.CircleShape;

public class MaterialShowcaseView extends FrameLayout {

    static final String PREFS_NAME = "material_showcaseview_prefs";
    static final String STATUS_PREFIX = "status_";

    private final Activity activity;
    private View target;
    private final TextView contentView;
    private final TextView dismissView;
    private final LinearLayout textContainer;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private int radius = -1;
    private boolean dismissOnTouch;
    private int delayMillis;
    private String singleUseId;
    private final List<IShowcaseListener> listeners = new ArrayList<IShowcaseListener>();

    MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        setClickable(true);
        maskPaint.setColor(0xDD000000);
        contentView = new TextView(activity);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dismissView = new TextView(activity);
        dismissView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        dismissView.setPadding(0, dp(16), 0, dp(16));
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        textContainer = new LinearLayout(activity);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setPadding(dp(24), 0, dp(24), 0);
        textContainer.addView(contentView);
        textContainer.addView(dismissView);
        addView(textContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    void addListener(IShowcaseListener listener) {
        listeners.add(listener);
    }

    private boolean hasFired() {
        return singleUseId != null && activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(STATUS_PREFIX + singleUseId, 0) == -1;
    }

    /** Adds the overlay to the activity after the delay, unless it is single-use and was shown before. */
    void show() {
        if (hasFired()) {
            return;
        }
        // The overlay is added at once, with no animation; the library fades it in here and fades
        // it out in hide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialShowcaseView.this);
                for (IShowcaseListener listener : new ArrayList<IShowcaseListener>(listeners)) {
                    listener.onShowcaseDisplayed(MaterialShowcaseView.this);
                }
            }
        }, delayMillis);
    }

    void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (singleUseId != null) {
            activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putInt(STATUS_PREFIX + singleUseId, -1).apply();
        }
        for (IShowcaseListener listener : new ArrayList<IShowcaseListener>(listeners)) {
            listener.onShowcaseDismissed(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    /** The target's centre in this view's coordinates. */
    private int[] targetCentre() {
        int[] targetLocation = new int[2];
        int[] ownLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        getLocationInWindow(ownLocation);
        return new int[]{targetLocation[0] - ownLocation[0] + target.getWidth() / 2,
                targetLocation[1] - ownLocation[1] + target.getHeight() / 2};
    }

    private int holeRadius() {
        return radius >= 0 ? radius : Math.max(target.getWidth(), target.getHeight()) / 2 + dp(10);
    }

    /** Puts the texts below the target when it is in the upper half, above it otherwise. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (target == null) {
            return;
        }
        int centreY = targetCentre()[1];
        int height = bottom - top;
        int textTop = centreY < height / 2
                ? centreY + holeRadius() + dp(16)
                : centreY - holeRadius() - dp(16) - textContainer.getMeasuredHeight();
        textContainer.layout(0, textTop, right - left, textTop + textContainer.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (target != null) {
            int[] centre = targetCentre();
            maskPath.addCircle(centre[0], centre[1], holeRadius(), Path.Direction.CW);
        }
        canvas.drawPath(maskPath, maskPaint);
    }

    public static class Builder {

        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            showcaseView.dismissView.setText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentView.setText(text);
            return this;
        }

        /** Colours the dismiss text too. */
        public Builder setContentTextColor(int colour) {
            showcaseView.contentView.setTextColor(colour);
            showcaseView.dismissView.setTextColor(colour);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setMaskColour(int colour) {
            showcaseView.maskPaint.setColor(colour);
            return this;
        }

        public Builder setDelay(int delayMillis) {
            showcaseView.delayMillis = delayMillis;
            return this;
        }

        public Builder setShape(CircleShape shape) {
            showcaseView.radius = shape.radius;
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            showcaseView.addListener(listener);
            return this;
        }

        /** Shows it only once for this id. */
        public Builder singleUse(String showcaseId) {
            showcaseView.singleUseId = showcaseId;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }

        public MaterialShowcaseView show() {
            showcaseView.show();
            return showcaseView;
        }
    }
}
