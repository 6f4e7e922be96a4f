/*
 * Uses the content provider lifecycle to start the engine when the app process starts. onCreate
 * initializes the singleton engine, while the data methods either return fixed values or throw, so
 * the provider serves no data.
 */
package com.alnozo.placeengine.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.alnozo.placeengine.VelratiaEngine;

public class VelratiaInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // The application context is used rather than the provider's own context, so the engine
        // receives the context that lives as long as the process; returning true reports that the
        // provider loaded.
        VelratiaEngine.getInstance(getContext().getApplicationContext()).init();
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        return "text/plain";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
