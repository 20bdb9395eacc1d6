/*
 * Displays the static privacy policy layout and adds no behaviour of its own.
 */
package com.elratec.android.mallcom;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
