package com.elratec.android.mallcom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertNotNull;

/** Small helpers of the product tests: find a shown text, tap it, ask the stand-in. */
class ProductViews {

    /** The shown TextView under root with exactly this text, or null. */
    static TextView withText(View root, String text) {
        // Only shown views match, so hidden rows and views behind a dialog are passed over.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth first, children in order; the first match wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text as a person does: the nearest view that reacts to clicks. */
    static void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("not shown: " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Posts a JSON body to the stand-in, as the app does, and returns its answer. */
    static JSONObject post(String path, JSONObject body) throws Exception {
        // A non-success status makes getInputStream throw rather than return the error body.
        HttpURLConnection c = (HttpURLConnection) new URL(Dataholder.urlStart + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            // The "\\A" delimiter makes next() return the whole body as one token; an empty body
            // throws NoSuchElementException.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
