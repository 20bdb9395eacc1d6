/*
 * Feeds an ExpandableListView whose groups are the entries of parentHeaders. Each group has
 * exactly one child: a new SecondLevelExpandableListView. Its adapter receives that group's
 * second-level titles and the arrays from that group's map. parentHeaders, secondLevel and data
 * are all read by the same group position, so they must match in length and order.
 */
package com.elratec.android.mallcom.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elratec.android.mallcom.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * First level of the category tree. Each group has one child: a nested list whose groups are the
 * group's second-level entries and whose children come from SecondLevelAdapter.
 */
public class ThreeLevelListAdapter extends BaseExpandableListAdapter {

    private Context context;
    String[] parentHeaders;
    List<String[]> secondLevel;
    List<LinkedHashMap<String, String[]>> data;

    public ThreeLevelListAdapter(Context context, String[] parentHeaders, List<String[]> secondLevel, List<LinkedHashMap<String, String[]>> data) {
        this.context = context;
        this.parentHeaders = parentHeaders;
        this.secondLevel = secondLevel;
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        return parentHeaders.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is one child per group: the whole nested list.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentHeaders[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child object is just its position, which is always 0 here, so it carries no data.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are the positions, which stay stable only while the arrays passed in are not
        // reordered.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a new row is inflated on every call. Passing null as the
        // parent means the row root's layout attributes are not applied.
        convertView = inflater.inflate(R.layout.row_first, null);
        TextView textView = (TextView) convertView.findViewById(R.id.rowParentText);
        textView.setText(parentHeaders[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new nested list is built on every call, so any expansion inside it is lost whenever
        // the child view is recreated.
        SecondLevelExpandableListView secondLevelELV = new SecondLevelExpandableListView(context);
        // SecondLevelAdapter draws its own plus/minus icon.
        secondLevelELV.setGroupIndicator(null);
        // LinkedHashMap returns its values in insertion order, so the i-th array must belong to
        // the i-th second-level title; the map keys are not used.
        List<String[]> childData = new ArrayList<String[]>(data.get(groupPosition).values());
        secondLevelELV.setAdapter(new SecondLevelAdapter(context, secondLevel.get(groupPosition), childData));
        return secondLevelELV;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
