/*
 * Static helpers shared by tests that drive screens against the stub server. idle alternates
 * advancing the main looper with short real sleeps, so answers from background threads are
 * delivered. login, pictureInMediaStore, fetch and record talk to the server or the shadowed
 * system directly, each blocking until done, so a test can prepare state or check results without
 * going through a screen. pick expects the screen to have just asked for content and ends by
 * idling, so the upload it triggers has run when it returns.
 */
package com.brilavik.client;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.brilavik.client.application.Config;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.mvp.model.UserInfoModel;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.utils.Md5Utils;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps for the tests: let Rx answers from the stand-in land, and sign in the example user. */
public final class TestSupport {
    /**
     * The example user's credentials; login signs in with PHONE and PASSWORD.
     */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";
    public static final String PAY_PASSWORD = "666666";

    private TestSupport() {
    }

    /** Runs the main looper and gives the io threads time, so responses from the stand-in land. */
    public static void idle(int rounds) {
        // Same rhythm as StartTest.idle: 200 ms of looper time, then 50 ms of real time, per
        // round.
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends only the current sleep and the flag is restored for the
                // caller. The remaining rounds still advance the looper, but each later sleep
                // returns at once because the flag is set.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Signs the example user in through the app's own login call and saves token and user as LoginPresenter does. */
    public static UserInfoModel login(Context context) {
        // blockingFirst waits on the test thread for the first answer of the app's login call; the
        // password goes through Md5Utils.decodeTo32 first.
        UserInfoModel model = ApiServiceManager.getInstance().getApiServices(context)
                .login(PHONE, Md5Utils.decodeTo32(PASSWORD)).blockingFirst();
        // The tests judge sign-in state through UserInfo.getToken, so both the token and the user
        // data are saved here.
        UserInfo.saveToken(context, model.getData().getToken());
        UserInfo.saveUserInfo(context, model.getData());
        return model;
    }

    /** A small PNG of the test's own in the device's media store (a "media" provider answering its path and size); its Uri. */
    public static Uri pictureInMediaStore(Context context, String name) throws IOException {
        final File picture = new File(context.getCacheDir(), name);
        // A 6 x 4 bitmap filled with one colour gives a small, known file that upload tests can
        // compare byte for byte.
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The provider is registered under the media authority and answers every query with one
        // row for this file, whatever the Uri.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                // The cursor has only the columns the caller asked for, and add(column, value)
                // fills DATA and SIZE only where they were requested.
                MatrixCursor c = new MatrixCursor(columns);
                c.newRow().add(MediaStore.Images.Media.DATA, picture.getPath()).add(OpenableColumns.SIZE, picture.length());
                return c;
            }
            @Override public String getType(Uri uri) { return "image/png"; }
            // Writes do nothing: insert gives no Uri, and delete and update report 0 rows.
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        // The name only makes the Uri distinct; the provider ignores the path when answering.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name);
    }

    /** Hands the picture back to the screen as the app's picker does, and lets its upload finish. */
    public static void pick(Activity screen, Uri picture) {
        // The screen must have just called startActivityForResult with a GET_CONTENT intent; that
        // recorded request is consumed here.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers RESULT_OK with the picture Uri as the intent's data, the shape of a picker
        // answer; 20 rounds of idle then let the upload finish.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        idle(20);
    }

    /** The bytes served at a URL. */
    public static byte[] fetch(String url) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[4096];
            // Copies until read signals the end with -1, at most 4096 bytes per chunk.
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    /** Adds a record to a collection of the stand-in through its operator call stub/add, as its data file would hold it. */
    public static void record(String collection, String json) {
        // The record is URL-encoded as UTF-8 so its quotes and braces survive the query string.
        try (InputStream in = new URL(Config.BASEURL + "stub/add?coll=" + collection + "&record=" + URLEncoder.encode(json, "UTF-8")).openStream()) {
            // Reading one byte makes sure the request was sent and answered before the test goes
            // on.
            in.read();
        } catch (IOException e) {
            // Turns an I/O failure into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
