package com.elratec.android.mallcom.Adapter;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * Expandable list meant to sit inside another list's row, sized to show every row instead of
 * scrolling.
 */
public class SecondLevelExpandableListView extends ExpandableListView {

    public SecondLevelExpandableListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the nested list take the full height of all its rows
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(999999,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
