package com.elratec.android.mallcom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Plain information page; its button shows VideolistFragment in the same container with tag
 * "video", which LandingActivity's Back turns into a return to this page.
 */
public class InnovationQualityFragment extends Fragment {
    Button btn_videos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_innovation_quality, container, false);
        btn_videos = view.findViewById(R.id.btn_videos);
        btn_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace removes this page from ll_bottomfragment_container, and no back-stack
                // entry is added. The tag must stay "video" for LandingActivity's Back handling.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.ll_bottomfragment_container, new VideolistFragment(), "video");
                fragmentTransaction.commit();
            }
        });
        return view;
    }
}
