package com.ixbevik.mms3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.ixbevik.mms3.ui.MainActivity;
import com.ixbevik.storestub.StoreServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * Starts the store stand-in on a free port of 127.0.0.1 (once per sandbox, as RestClient keeps the
 * first address it builds) and points the app at it through the store_base_url setting, as a run
 * of the app does before the app starts. Tests use their own user names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StoreServer store;
    protected Context app;

    @Before
    public void startStore() throws Exception {
        if (store == null) {
            store = StoreServer.start(0);
        }
        app = ApplicationProvider.getApplicationContext();
        // Android starts the manifest's PicassoProvider; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
        prefs().edit().putString("store_base_url", store.baseUrl()).commit();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks and HTTP included). */
    protected void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Starts the activity the intent names, the way Android would, and shows it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        T activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next screen the activity asked for, started. */
    protected <T extends Activity> T startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started from " + from);
        }
        return start(next);
    }

    /** The launcher's screen, the splash, once it has asked for the next screen. */
    protected Activity splash() throws Exception {
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /** The main screen as the app opens it from the launcher once the first run is done. */
    protected MainActivity main() throws Exception {
        prefs().edit().putInt("FirstTime", 1).commit();
        return startNext(splash());
    }

    /** Points the app at a closed port of 127.0.0.1: the device is online, the store unreachable. */
    protected void storeUnreachable() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            prefs().edit().putString("store_base_url", "http://127.0.0.1:" + closed.getLocalPort()).commit();
        }
    }

    /** Waits for the toast a task shows when the store does not answer, then clears the toasts. */
    protected void awaitUnreachableToast() throws Exception {
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Cannot connect to internet. You are now in offline mode."));
        ShadowToast.reset();
    }

    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The latest dialog shown. */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Saves what the activity shows as target/screens/NAME.png (native graphics only). */
    protected File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
