package com.elratec.android.mallcom;

import android.view.View;

/**
 * Row click callback handed to list adapters: the clicked view and its adapter position.
 */
public interface RecyclerViewClickListener {
    /**
     * position is the index into the list the adapter was built on.
     */
    void onClick(View view, int position);
}
