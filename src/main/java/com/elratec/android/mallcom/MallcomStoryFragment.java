package com.elratec.android.mallcom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Plain information page: a heading and a short text, both from string resources.
 */
public class MallcomStoryFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Nothing is found or filled in code; all the content comes from the layout.
        return inflater.inflate(R.layout.fragment_mallcom_story, container, false);
    }
}
