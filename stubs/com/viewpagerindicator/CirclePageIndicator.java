// Small working replacement for ViewPagerIndicator's CirclePageIndicator: one circle per page of the ViewPager, the current one filled.
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final float radius;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    /**
     * Layout attributes go to View only; the library's indicator also reads its radius, colours,
     * spacing and snap from them.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFDDDDDD);
        strokePaint.setStrokeWidth(radius / 3f);
        fillPaint.setColor(0xFFFFFFFF);
    }

    /** Follows the pager's pages and its current page; a null pager, as in the library, is ignored. */
    public void setViewPager(ViewPager view) {
        if (view == null) {
            return;
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                invalidate();
            }
        });
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(2 * radius + strokePaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewPager != null ? viewPager.getAdapter().getCount() : 0;
        if (count == 0) {
            return;
        }
        float distance = 3 * radius;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float firstX = getPaddingLeft() + (width - (count - 1) * distance) / 2f;
        float y = getPaddingTop() + radius + strokePaint.getStrokeWidth() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(firstX + i * distance, y, radius, strokePaint);
        }
        canvas.drawCircle(firstX + currentPage * distance, y, radius, fillPaint);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    /**
     * Empty here, so the filled circle jumps only when a page is selected; in the library it
     * follows the scroll unless snap is set.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
