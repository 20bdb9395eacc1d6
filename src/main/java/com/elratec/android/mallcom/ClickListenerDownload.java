/*
 * Callback for a row's download tap, passing position, URL and the tapped icon.
 */
package com.elratec.android.mallcom;

import android.view.View;
import android.widget.ImageView;

public interface ClickListenerDownload {
    void onClick(View view, int position, String url, ImageView iv_download);
}
