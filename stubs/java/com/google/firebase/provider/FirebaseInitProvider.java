// Stand-in for Firebase (firebase-auth / firebase-iid), which no registry here serves.
// As in the real library, a ContentProvider declared in the manifest hands the app context to
// Firebase at start-up (FirebaseInstanceId needs it for its SharedPreferences). It serves no data.
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class FirebaseInitProvider extends ContentProvider {
    public static Context context;

    @Override
    public boolean onCreate() {
        // Firebase's provider initialises FirebaseApp here instead and keeps no static context.
        context = getContext().getApplicationContext();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
