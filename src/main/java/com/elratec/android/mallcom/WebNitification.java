/*
 * Handles a tapped notification: it records the title, message and link from the intent through
 * UpdateNotification, loads the saved email into Dataholder, hands the link to whichever app can
 * view it and then asks to finish. It also points its WebView at the link and lets the back key
 * step through the WebView's history before closing.
 */
package com.elratec.android.mallcom;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class WebNitification extends AppCompatActivity {
    WebView webView;
    ImageView iv_back;
    SharedPreferences sharedPreferences;
    String message, link, title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.webView);
        message=getIntent().getStringExtra("message");
        link=getIntent().getStringExtra("link");
        title=getIntent().getStringExtra("title");

        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        // getString returns null when no email has been saved, and that null is stored.
        Dataholder.email = sharedPreferences.getString("email", null);
        UpdateNotification updateNotification = new UpdateNotification();
        updateNotification.insertData(title, message, link,WebNitification.this);

        // A missing link, or one that no app can open, is not handed on; the screen still closes.
        if (link != null) {
            try {
                Intent intent= new
                        Intent(Intent.ACTION_VIEW,
                        Uri.parse(link));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
                finish();
        // finish only marks the activity to close, so the WebView setup below still runs in this
        // onCreate.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(link);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setInitialScale(1);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
    /**
     * Back goes one page back in the WebView while it has history and otherwise closes the screen;
     * returning true keeps the default back handling from also running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
