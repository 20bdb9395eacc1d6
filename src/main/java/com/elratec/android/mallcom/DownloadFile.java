/*
 * Fetches a URL on a background thread, writes the body to a file, and then reports the outcome on
 * the main thread. doInBackground returns whether the whole body reached the disk. onPostExecute
 * branches on that flag. Both outcomes close the shared progress dialog first.
 */
package com.elratec.android.mallcom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * execute(url, fileName) saves the url into the Mallcom folder at the root of external storage.
 * Afterwards Dataholder.progressDialog is dismissed; on success Dataholder.downloadDone is set and
 * a "File Downloaded!" Snackbar on the given view offers OPEN to the downloads screen, on failure
 * Dataholder.error is toasted.
 */
public class DownloadFile extends AsyncTask<String, Void, Boolean> {
    View view;
    Context context;

    public DownloadFile(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File folder = new File(Environment.getExternalStorageDirectory(), "Mallcom");
        // The mkdirs result is not checked. An existing folder is fine, and a folder that could
        // not be created shows up later as an IOException when the file is opened.
        folder.mkdirs();
        // params[1] is the file name, and an existing file with that name is overwritten.
        File file = new File(folder, params[1]);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            // getResponseCode performs the request. Any 4xx or 5xx status fails before the file is
            // opened, so no empty file is left behind.
            if (connection.getResponseCode() >= 400) {
                connection.disconnect();
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                // Copies the body in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // The finally block closes both streams and the connection whether the copy
                // finished or threw.
                out.close();
                in.close();
                connection.disconnect();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy leaves a partial file, which is deleted so it does not look like a
            // finished download.
            file.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // The dialog is shared static state. The null and isShowing checks cover a caller that
        // never showed it or has already closed it.
        if (Dataholder.progressDialog != null && Dataholder.progressDialog.isShowing()) {
            Dataholder.progressDialog.dismiss();
        }
        if (!done) {
            FancyToast.makeText(context, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            return;
        }
        Dataholder.downloadDone = true;
        Snackbar snackbar = Snackbar.make(view, "File Downloaded!", Snackbar.LENGTH_LONG).setAction("OPEN", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileDownloadsActivity.class);
                // NEW_TASK allows the stored context to be one that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }
}
