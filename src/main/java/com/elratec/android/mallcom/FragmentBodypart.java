/*
 * Builds a three-level expandable list from the JSON array in Dataholder.bodypartDetails and shows
 * it in the fragment's ExpandableListView. Each array element becomes a top-level category, its
 * "obj" array gives the second level, and each second-level "obj" array gives the third level. The
 * parsed values are kept in three lists that line up by index: parent, secondLevel and data. They
 * are handed together to ThreeLevelListAdapter. Expanding a group collapses the one opened before
 * it, and the expand indicator is pinned near the right edge of the screen.
 */
package com.elratec.android.mallcom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.elratec.android.mallcom.Adapter.ThreeLevelListAdapter;

import iammert.com.expandablelib.ExpandableLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBodypart extends Fragment {
    View view;
    ExpandableLayout el;
    private ExpandableListView expandableListView;

    /**
     * Holds one category name per element of bodypartDetails; it is rebuilt on each setUpAdapter
     * call.
     */
    String[] parent = null;
    String[] q1 = {"upper", "Lower", "CoverAll", "Accessories-Body", "Rainwear"};
    String[] q2 = {"Sefty Shoe", "Accessories Shoe"};
    String[] q3 = {"Latex", "Nitrile", "Leather", "Knitted"};
    String[] q4 = {"Harness", "Accessories-fall", "Aresstor", "Lanyards"};
    String[] q5 = {"Eye", "Ear", "Face", "Skull"};


    String[] des1 = {"Jacket", "Tunic", "Bib"};
    String[] des2 = {"Troser", "Shorts", "Pants"};
    String[] des3 = {"Fire-Retandent", "High-visibility", "Generic"};
    String[] des4 = {"Vests", "Apron"};
    String[] des10 = {""};
    String[] des5 = {"Darwin", "Tiglon", "Oliver"};
    String[] des11 = {""};
    String[] des6 = {"Seamless latex", "Cut & Sewn latex", "Latex Glove Accessories"};
    String[] des7 = {"Nitrile Glove Accessories", "Cut & Sewn Nitrile", "Nitrile seamless"};


    String[] des8 = {"Welder", "Driver", "Canadian", "Mechanical", "Leather Glove Accessories"};

    String[] des9 = {"Knitted Glove Accessories", "Cut & Sewn Knitted", "Knitted seamless"};


    String[] des12 = {""};


    String[] des13 = {""};


    String[] des14 = {""};


    String[] des15 = {""};


    String[] des16 = {"Accessories-Eye", "Goggles", "Glasses"};


    String[] des17 = {"Muff", "Plug", "Accessories-Ear"};


    String[] des18 = {"Mask"};


    String[] des19 = {"Helmet", "Bump Cap", "Accessories Skull"};

    LinkedHashMap<String, String[]> thirdLevelq1 = new LinkedHashMap<>();
    /**
     * Entry i holds the "name#id" labels of the second level under parent[i].
     */
    ArrayList<String[]> secondLevel = new ArrayList<>();
    /**
     * Entry i maps each bare sub_category1 name under parent[i] to its third-level "name#id"
     * labels.
     */
    List<LinkedHashMap<String, String[]>> data = new ArrayList<LinkedHashMap<String,String[]>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is not attached here (false), because the fragment manager adds the returned
        // view to the container itself.
        view = inflater.inflate(R.layout.bodypart_fragment,
                container, false);
        // Must run after view is set, since setUpAdapter looks up the list inside it.
        setUpAdapter();

        return view;
    }

    private void setUpAdapter() {
        // Sized from bodypartDetails; a category whose JSON fails to parse still gets an empty entry
        // in secondLevel and data, so the three lists stay in step by index. The lists are emptied
        // first, as the view is built again on each return to this page.
        parent = new String[Dataholder.bodypartDetails.length()];
        secondLevel.clear();
        data.clear();
        for (int i = 0; i < Dataholder.bodypartDetails.length(); i++) {

            try {
                JSONObject baseCat = Dataholder.bodypartDetails.getJSONObject(i);
                // If parsing fails after this line, the category keeps its name but gets empty
                // child entries; if it fails before, parent[i] stays null.
                parent[i] = baseCat.getString("category");
                JSONArray sub1 = baseCat.getJSONArray("obj");
                String[] thirdLevelArr = new String[sub1.length()];
                LinkedHashMap<String, String[]> mapOfSub = new LinkedHashMap<String, String[]>();
                for (int k = 0; k < sub1.length(); k++) {
                    JSONObject temp = sub1.getJSONObject(k);
                    // A label and its id are joined with "#", so a sub_category1 of "Eye" with
                    // sub1id "5" becomes "Eye#5".
                    thirdLevelArr[k] = temp.getString("sub_category1") + "#" + temp.getString("sub1id");
                    JSONArray subs2 = temp.getJSONArray("obj");
                    String[] arr = new String[subs2.length()];
                    for (int kk = 0; kk < subs2.length(); kk++) {
                        JSONObject t = subs2.getJSONObject(kk);
                        arr[kk] = t.getString("sub_category2") + "#" + t.getString("sub2id");

                    }

                    // A sub-category with no third-level items still maps to a one-element array,
                    // so every key has at least one entry.
                    if (arr.length == 0) {
                        arr = new String[]{""};
                    }
                    // The key is the name without its id, so two sub-categories with the same name
                    // leave only the later array in the map, while thirdLevelArr keeps both
                    // labels.
                    mapOfSub.put(temp.getString("sub_category1"), arr);
                }

                // Both lists gain this entry only once the whole category parsed, else the empty
                // one below; secondLevel.get(i) and data.get(i) stay paired for the adapter.
                secondLevel.add(thirdLevelArr);
                data.add(mapOfSub);

            } catch (JSONException e) {
                e.printStackTrace();
                secondLevel.add(new String[0]);
                data.add(new LinkedHashMap<String, String[]>());
            }
        }

        expandableListView = (ExpandableListView) view.findViewById(R.id.expandible_listview);

        ThreeLevelListAdapter adapter = new ThreeLevelListAdapter(getActivity(), parent, secondLevel, data);

        expandableListView.setAdapter(adapter);

        // keep only one group expanded at a time
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // This holds the last expanded group and starts at -1, before any group is open.
            // Expanding group 2 and then group 4 collapses 2 and records 4, and expanding 4 again
            // collapses nothing.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup) {
                    expandableListView.collapseGroup(previousGroup);
                    previousGroup = groupPosition;
                }
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // On a 1080-pixel-wide screen with a density of 3, the indicator spans x = 1080 - 150 =
        // 930 to 1080 - 30 = 1050.
        expandableListView.setIndicatorBounds(width - GetPixelFromDips(50), width - GetPixelFromDips(10));
    }

    /**
     * Adding 0.5 before the int cast rounds the result to the nearest pixel, so 10 dp at a density
     * of 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale

        final float scale = getResources().getDisplayMetrics().density;

        // Convert the dps to pixels, based on density scale

        return (int) (pixels * scale + 0.5f);

    }

}
