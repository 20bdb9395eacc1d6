package com.elratec.android.mallcom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.shashank.sony.fancytoastlib.FancyToast;

/**
 * Scans a code with the camera. A product link (.../single_product/PID) opens that product as an
 * app link does; any other text is shown in a toast; a cancelled scan closes the screen.
 */
public class ScannerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scan starts at once. This screen has no layout, and the scanner's answer arrives in
        // onActivityResult.
        new IntentIntegrator(this).initiateScan();
    }

    /**
     * A null result means the result did not come from the scanner, so it goes to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        String contents = result.getContents();
        // Null contents means the scan was cancelled.
        if (contents == null) {
            finish();
            return;
        }
        Uri uri = Uri.parse(contents);
        // The scheme and host are not checked. For example, a path of
        // "/index.php/single_product/42/" gives productid "42".
        if (uri.getPath() != null && uri.getPath().matches(".*/single_product/[^/]+/?")) {
            Dataholder.productid = uri.getLastPathSegment();
            startActivity(new Intent(ScannerActivity.this, ProductShowActivity.class));
        } else {
            FancyToast.makeText(ScannerActivity.this, contents, Toast.LENGTH_LONG, FancyToast.INFO, false).show();
        }
        // Runs in both branches, so this screen never stays open after a scan.
        finish();
    }
}
