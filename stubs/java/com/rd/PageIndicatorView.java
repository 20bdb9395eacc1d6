// Stand-in for PageIndicatorView (com.rd), which no registry here serves: one dot per page of
// the ViewPager given to setViewPager, the current page's dot in a second colour.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private static final int RADIUS_DP = 4;
    private static final int SPACING_DP = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int count;
    private int selected;

    /**
     * Only View's own attributes are read from attrs in this stub, so radius, spacing and colours
     * stay fixed, unlike the library, which reads its piv_ attributes for these and for its
     * selection animation.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager pager) {
        count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        selected = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int diameter = (int) (2 * RADIUS_DP * density);
        int spacing = (int) (SPACING_DP * density);
        int width = getPaddingLeft() + getPaddingRight() + count * diameter + Math.max(0, count - 1) * spacing;
        int height = getPaddingTop() + getPaddingBottom() + diameter;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = RADIUS_DP * density;
        float step = 2 * radius + SPACING_DP * density;
        float start = (getWidth() - (count * 2 * radius + Math.max(0, count - 1) * SPACING_DP * density)) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.parseColor("#FF6D00") : Color.parseColor("#BDBDBD"));
            canvas.drawCircle(start + i * step, y, radius, paint);
        }
    }
}
