/*
 * Backs the second level of a nested expandable menu. Each group header and each child is a
 * "name#tag" string: the name is shown and the tag becomes the selected category. data holds one
 * child array per header, matched by index. An array whose first entry is "" has one fewer child,
 * so {""} gives a group with no children, and getChild and getChildrenCount both skip that entry.
 * A childless group, like any child, saves the selection in static Dataholder fields when tapped
 * and opens IndustryListSelectActivity.
 */
package com.elratec.android.mallcom.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elratec.android.mallcom.Dataholder;
import com.elratec.android.mallcom.IndustryListSelectActivity;
import com.elratec.android.mallcom.R;

import java.util.List;

public class SecondLevelAdapter extends BaseExpandableListAdapter {

    private Context context;
    String[] headers;
    List<String[]> data;
    /**
     * Scratch field overwritten by every getChildrenCount call.
     */
    String []  children;

    public SecondLevelAdapter(Context context, String[] headers, List<String[]> data) {

        this.context = context;
        this.data = data;
        this.headers = headers;

    }

    public Object getGroup(int groupPosition) {
        return headers[groupPosition];
    }

    public int getGroupCount() {
        return headers.length;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.row_second, null);
        TextView textView = (TextView) convertView.findViewById(R.id.rowSecondText);
        ImageView ivFamily = (ImageView) convertView.findViewById(R.id.ivGroupIndicator);
        LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.ll);
        // "Shoes#12" gives the name "Shoes" and the tag "12". An entry without "#", or ending in
        // "#", splits into one part, so textsplit[1] throws ArrayIndexOutOfBoundsException.
        String [] textsplit = getGroup(groupPosition).toString().split("#");
        final String textname = textsplit[0];
        final String texttag = textsplit[1];
        textView.setText(textname);

        // A group with no children acts as a leaf: the expand indicator is hidden and a tap opens
        // the list right away.
        if(getChildrenCount( groupPosition )==0)
        {
            ivFamily.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dataholder.industryName = texttag;
                    Dataholder.appbarText = textname;
                    // Sets the same Dataholder fields as a child tap, so the next screen sees the
                    // same state whichever was tapped.
                    Dataholder.filter="filter";
                    Dataholder.type = "category";
                    Dataholder.category = texttag;
                    Dataholder.fromProtection = true;
                    Intent intent = new Intent(context,IndustryListSelectActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            });

        }else{
            // Groups with children only change their indicator drawable with the expanded state,
            // and ExpandableListView handles the tap itself.
            convertView.findViewById(R.id.ivGroupIndicator).setBackgroundResource(isExpanded ? R.drawable.ic_remove_black_24dp : R.drawable.plus);
        }


        return convertView;
    }

    /**
     * Skips an empty first entry, as getChildrenCount does: child 0 of {"", "a#1"} is "a#1".
     */
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition)[data.get(groupPosition)[0].equals("") ? childPosition + 1 : childPosition];
    }

    public long getChildId(int groupPosition, int childPosition) {
        // The id is only unique within its group. ExpandableListView combines it with the group
        // id.
        return childPosition;
    }


    public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {

        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.row_third, null);
        TextView textView = (TextView) convertView.findViewById(R.id.rowThirdText);
        LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.ll);
        // Same "name#tag" rule as group headers, so each child entry needs text after a "#".
        String []  textsplit=getChild(groupPosition, childPosition).toString().split("#");
        final String textname = textsplit[0];
        final String texttag = textsplit[1];
        textView.setText(textname);

        // Any child row is a final choice: a tap saves the selection and opens the industry list.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dataholder.industryName = texttag;
                Dataholder.appbarText = textname;
                Dataholder.type = "category";
                Dataholder.filter="filter";
                Dataholder.category = texttag;
                Dataholder.fromProtection = true;
                Intent intent = new Intent(context,IndustryListSelectActivity.class);
                // The flag lets the start succeed when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
        return convertView;


    }

    public int getChildrenCount(int groupPosition) {
        children = data.get(groupPosition);
        // {"", "a#1", "b#2"} gives 2, {"a#1"} gives 1, {""} gives 0. An empty array throws on
        // children[0].
        if(children[0].toString().equals("")){
            return children.length-1;
        }
        return children.length;

    }

    public boolean hasStableIds() {
        // Ids are positions, which do not change as long as headers and data stay the same.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
