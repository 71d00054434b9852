package com.ixbevik.mms3;

import com.ixbevik.storestub.StoreAccounts;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.ui.LoginActivity;
import com.ixbevik.mms3.ui.MainActivity;
import com.ixbevik.mms3.ui.SongDetailActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Helpers of the buying tests: accounts, login, home song list, dialogs, downloads. */
@Config(shadows = BuyingBase.DevicePlayer.class)
abstract class BuyingBase extends AppTestBase {
    private static int seq;
    protected String user;

    @Before
    public void setUpMedia() {
        // Every stream and stored file "plays" for 185 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(185000, 0));
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /** A new store account, with the credit only test code may give. */
    protected String newUser(int credit) {
        user = "buyer" + (++seq) + "x" + System.nanoTime() % 100000;
        store.addUser(user, "pw", user + "@mail.example", "09770" + seq);
        if (credit > 0) {
            StoreAccounts.giveCredit(store, user, credit);
        }
        return user;
    }

    /** Logs in through the login screen, as the toolbar's login link opens it. */
    protected void login() throws Exception {
        Activity login = start(new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("pw");
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(login::isFinishing);
    }

    /** Taps a row of the list whose item has this title, once it is listed. */
    protected void tapRow(ListView list, String title) throws Exception {
        idleUntil(() -> row(list, title) >= 0);
        int p = row(list, title);
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }

    protected static int row(ListView list, String title) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object item = a.getItem(i);
            String t = item instanceof SongObj ? ((SongObj) item).getTitle() : ((AlbumObj) item).getTitle();
            if (title.equals(t)) {
                return i;
            }
        }
        return -1;
    }

    /** Home, songs section, tap on the song: its detail once loaded. */
    protected SongDetailActivity openSong(String title) throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.linearLayoutSong).performClick();
        tapRow(main.findViewById(R.id.mainListView), title);
        SongDetailActivity detail = startNext(main);
        idleUntil(() -> title.equals(text(detail, R.id.tvSongName)));
        return detail;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Message of the app's latest confirm or prompt dialog, "" for another dialog. */
    protected static String dialogText() {
        View confirm = dialog().findViewById(R.id.tv_confirm_msg);
        TextView tv = confirm != null ? (TextView) confirm : dialog().findViewById(R.id.tv_prompt_msg);
        return tv == null ? "" : tv.getText().toString();
    }

    protected void click(Dialog d, int id) throws Exception {
        d.findViewById(id).performClick();
        idleUntil(() -> true);
    }

    protected ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Where the latest queued download goes, e.g. ".../IxbeVik/Title.m4a". */
    protected String lastDestination() {
        ShadowDownloadManager dm = downloads();
        DownloadManager.Request r = dm.getRequest(dm.getRequestCount() - 1);
        return shadowOf(r).getDestination().getPath();
    }

    /** DownloadManager finished the latest download (ids count from 0): the file is saved and the broadcast sent. */
    protected void completeDownload(String title) throws Exception {
        storedSong(title);
        ShadowDownloadManager dm = downloads();
        shadowOf(dm.getRequest(dm.getRequestCount() - 1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) dm.getRequestCount() - 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Title and text of the latest notification. */
    protected String lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Bundle n = all.get(all.size() - 1).extras;
        return n.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.getCharSequence(Notification.EXTRA_TEXT);
    }

    protected void grantStorage() {
        shadowOf((Application) app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static File songsDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "IxbeVik");
    }

    /** A file that DownloadManager saved earlier, as the media scanner would list it. */
    protected static File storedSong(String title) throws Exception {
        songsDir().mkdirs();
        File f = new File(songsDir(), title + ".m4a");
        f.createNewFile();
        return f;
    }

    /**
     * As on a device, start() on a player just constructed (idle, no source) changes nothing;
     * Robolectric's player would fail there.
     */
    @Implements(MediaPlayer.class)
    public static class DevicePlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void start() {
            if (getState() != State.IDLE) {
                super.start();
            }
        }
    }

    /** The media store: lists the files in Music/IxbeVik, ids by file order. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "artist", "_data"});
            File[] files = songsDir().listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                c.addRow(new Object[]{i + 1, files[i].getName(), "Artist", files[i].getPath()});
            }
            return c;
        }

        // Nothing else is asked of it.
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
