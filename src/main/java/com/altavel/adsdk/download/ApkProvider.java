/*
 * Serves APK files from the SDK's download folder as read-only content URIs so a package installer
 * can open them. uriFor builds a URI from the provider's declared authority and the file's name,
 * and openFile maps an incoming URI back to a file of that name in DownloadService.DL_PATH. The
 * query, insert, delete and update operations do nothing, and onCreate only reports success.
 */
package com.altavel.adsdk.download;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the system installer read the APKs in the download folder (file URIs are refused from
 * Android 7 on). Its authority is the one the manifest gives it.
 */
public class ApkProvider extends ContentProvider {

    public static Uri uriFor(Context context, File apk) {
        try {
            // Reads the authority from the manifest entry for this class, so no authority string
            // is hard-coded here.
            String authority = context.getPackageManager().getProviderInfo(new ComponentName(context, ApkProvider.class), 0).authority;
            // Only the file name goes into the path, to match openFile, which looks that name up
            // in the download folder.
            return new Uri.Builder().scheme("content").authority(authority).appendPath(apk.getName()).build();
        } catch (PackageManager.NameNotFoundException e) {
            // When the provider is not declared in the manifest, a plain file URI is returned
            // instead.
            return Uri.fromFile(apk);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the URI's last path segment is used, so the file is always looked up by name in
        // DL_PATH. The requested mode is ignored and the file is opened read-only.
        File apk = new File(com.altavel.adsdk.DownloadService.DL_PATH, new File(uri.getPath()).getName());
        return ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
