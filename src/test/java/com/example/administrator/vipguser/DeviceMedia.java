/*
 * Stands in for the device's media store, so app code that queries audio and images through a
 * ContentResolver sees rows that a test has put there. install registers a new provider instance
 * under MediaStore.AUTHORITY and closes the previous instance's database, so each call starts from
 * empty tables. addAudio and addImage insert through the resolver, which routes the call to the
 * current instance's insert. Every operation picks its table from the URI path.
 */
package com.example.administrator.vipguser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The device's media store for tests: a provider under the "media" authority that keeps the
 * external audio and image tables in an in-memory database. Rows go in through the app's
 * ContentResolver, as the system's media scanner would put them.
 */
public class DeviceMedia extends ContentProvider {
    /**
     * The last installed provider, kept so that the next install can close its database.
     */
    private static DeviceMedia current;
    /**
     * Created in onCreate; as an in-memory database, its rows are gone once it is closed.
     */
    private SQLiteDatabase db;

    /** Registers an empty media store in place of the last one. */
    public static void install() {
        if (current != null) {
            current.db.close();
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Building the provider runs onCreate, which creates both tables. Registering it under the
        // media authority is what lets the application's resolver reach it.
        current = Robolectric.buildContentProvider(DeviceMedia.class).create(info).get();
    }

    public static void addAudio(String title, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DATA, path);
        // Album, artist, album id and MIME type are the same for every track; only the title and
        // the path differ.
        values.put(MediaStore.Audio.Media.ALBUM, "album");
        values.put(MediaStore.Audio.Media.ARTIST, "artist");
        values.put(MediaStore.Audio.Media.ALBUM_ID, 1);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
        // Going through the resolver rather than straight to the database runs insert below, which
        // also fills in title_key.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void addImage(String path, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // With a null path, SQLiteDatabase.create returns an in-memory database.
        db = SQLiteDatabase.create(null);
        // The column names match MediaStore's constants, so the app's projections, selections and
        // sort orders work against these tables unchanged.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, title_key TEXT,"
                + " album TEXT, album_id INTEGER, artist TEXT, _data TEXT, mime_type TEXT)");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        // Any URI with an "audio" path segment maps to the audio table, and every other URI maps
        // to images. For example, external/audio/media maps to audio, and external/images/media or
        // an unknown path maps to images.
        return uri.getPathSegments().contains("audio") ? "audio" : "images";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only rows that carry a title get a key, so image rows have none. A title put in as null
        // would make toLowerCase throw.
        if (values.containsKey(MediaStore.Audio.Media.TITLE)) {
            // The media scanner's sort key for a title.
            values.put(MediaStore.Audio.Media.TITLE_KEY, values.getAsString(MediaStore.Audio.Media.TITLE).toLowerCase());
        }
        long id = db.insert(table(uri), null, values);
        // The new row id is appended to the table URI, giving something like .../audio/media/3. A
        // failed insert returns id -1, which is appended the same way.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order go straight to SQLite, with no grouping; a null
        // projection returns every column.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** The scanner's record of a file that a camera request names (asked for below Android 11). */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // The method name and the extras are ignored: arg is taken as a file path and returned as
        // a file URI under Intent.EXTRA_STREAM. A null arg makes new File throw.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}
