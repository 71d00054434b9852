/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and a navigation host whose
 * destinations match the drawer's menu items. onCreate wires the drawer to the NavController and
 * picks the drawer text style from a preference. Outside debug builds it also fetches remote
 * config, which may prompt the user to upgrade. showHeader fills the drawer header from shared
 * preferences and sets isLoggedIn. onNavigationItemSelected reads that flag to decide whether the
 * SMS item opens its screen or asks for an SMS text to download from. Logout clears the user keys
 * and calls showHeader again, so the drawer shows the logged-out state.
 */
package com.ixbevik.mms3.ui;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.facebook.login.LoginManager;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.controllers.RequestInputController;
import com.ixbevik.mms3.controllers.YesNoConfirmController;
import com.ixbevik.mms3.events.UserEvent;
import com.ixbevik.mms3.utils.Config;
import com.ixbevik.mms3.utils.DialogUtils;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends ChildScreenBaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Login state cached by showHeader, which is the only writer; it stays false until the first
     * showHeader call in onCreate.
     */
    private boolean isLoggedIn = false;
    private AppBarConfiguration mAppBarConfiguration;
    private DrawerLayout drawer;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private NavigationView navigationView;
    private Toolbar toolbar;
    /**
     * Found once in onCreate and used by onNavigationItemSelected for each drawer navigation.
     */
    NavController navController;
    /**
     * Editor used by the logout confirmation; it is created fresh from pref each time before keys
     * are removed.
     */
    protected SharedPreferences.Editor edit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        TextView tvNavLogin = toolbar.findViewById(R.id.tvNavLogin);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle("");
        this.drawer = findViewById(R.id.drawer_layout);
        this.navigationView = findViewById(R.id.nav_view);
        // Listing every drawer destination as top-level makes the toolbar show the drawer icon,
        // not a back arrow, on each of them; nav_logout is listed too, though selecting it opens a
        // dialog instead of navigating.
        mAppBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_main,
                R.id.nav_album,
                R.id.nav_song,
                R.id.nav_newalbum,
                R.id.nav_bestsong,
                R.id.nav_bestalbum,
                R.id.nav_free,
                R.id.nav_sms,
                R.id.nav_setting,
                R.id.nav_logout)
                .setDrawerLayout(drawer)
                .build();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // With no stored value the flag reads false, so NavigationTextZ is the default and
        // NavigationTextP is used only once NAV_FONT has been saved as true.
        if (pref.getBoolean("NAV_FONT",false) == false){
            Log.d("MLOFONT","Zawgyi");
            navigationView.setItemTextAppearance(R.style.NavigationTextZ);
        }else{
            Log.d("MLOFONT","P");
            navigationView.setItemTextAppearance(R.style.NavigationTextP);
        }
        // Set after setupWithNavController, so this activity's handler replaces the one
        // NavigationUI installed; navigation for each item is then done by hand in
        // onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);   
        showHeader();
        super.showActionBar(toolbar);
        // Remote config setup and the version check run only in non-debug builds; an exception
        // during setup is logged and the screen still opens.
        if (!Config.isDebug()) {
            try {
                this.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).build();
                Map<String, Object> defaultConfigMap = new HashMap<>();
                // The default latest version equals the running version code, so until a fetched
                // value is activated checkMMSVersion finds nothing newer and shows no prompt.
                defaultConfigMap.put("mms_android_latest_version", Config.getCurrentVersion());
                defaultConfigMap.put("mms_android_latest_version_text", "3.0.0.5");
                this.mFirebaseRemoteConfig.setConfigSettings(configSettings);
                this.mFirebaseRemoteConfig.setDefaults(defaultConfigMap);
                fetchRemoteConfig();
                return;
            } catch (Exception e) {
                Fabric.getLogger().e(getClass().getSimpleName(), e.getMessage());
                return;
            }
        }
    }
    private void fetchRemoteConfig() {
        // Developer mode is turned on in onCreate, so the cache expiration is 0 seconds and each
        // fetch asks the server; without it, cached values up to 3600 seconds old would be reused.
        this.mFirebaseRemoteConfig.fetch(this.mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 3600).addOnSuccessListener(new OnSuccessListener<Void>() {
            public void onSuccess(Void aVoid) {
                // Fetched values take effect only once activated; without this, getLong would keep
                // returning the previous or default values.
                MainActivity.this.mFirebaseRemoteConfig.activateFetched();
                MainActivity.this.checkMMSVersion();
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(Exception e) {
                Log.w("MMSApplication", "Error fetching remote config : " + e.getMessage());
                // The check still runs on failure, using the last activated values or, if none,
                // the defaults.
                MainActivity.this.checkMMSVersion();
            }
        });
    }
    private void checkMMSVersion() {
        // Example: a remote version code of 42 against a running code of 40 shows the dialog with
        // the remote version text; a remote code of 40 or lower shows nothing.
        long latestVersion = this.mFirebaseRemoteConfig.getLong("mms_android_latest_version");
        Log.d("MMSApplication", "MMS Latest Version Code on Firebase is : " + latestVersion);
        if (latestVersion > Config.getCurrentVersion()) {
            showUpgradeRequestMsg(this.mFirebaseRemoteConfig.getString("mms_android_latest_version_text"));
        }
    }

    private void showUpgradeRequestMsg(String newVersionName) {
        DialogUtils.confirmNewVersionUpgrade(this, newVersionName, new YesNoConfirmController() {
            public void onConfirmYes() {
                String appPackageName = MainActivity.this.getPackageName();
                try {
                    // The market scheme opens the store app's page for this package; when no app
                    // handles that scheme, the catch opens the same listing as a web page in a
                    // browser.
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }

            public void onConfirmNo() {
            }
        });
    }

    /**
     * Runs from onCreate, onResume and after logout, so the header and SMS item follow the stored
     * preferences. It also sets isLoggedIn, which decides what the SMS item does.
     */
    private void showHeader() {
        View headerview = this.navigationView.getHeaderView(0);
        TextView tvprofilename = headerview.findViewById(R.id.profileName);
        TextView tvuserbalance = headerview.findViewById(R.id.profileBalance);
        ProfilePictureView ivprofilepic = headerview.findViewById(R.id.profile_picture);
        tvprofilename.setText(pref.getString("profilename", "Myanmar Music Store"));
        // Balance defaults to "0" when no value is stored and is drawn in the font returned by
        // Utils.userChooseFont.
        tvuserbalance.setText(pref.getString("user_balance", "0") + " ကျပ်");
        tvuserbalance.setTypeface(Utils.userChooseFont());
        // FBID defaults to "0", the same value logout writes back.
        ivprofilepic.setProfileId(pref.getString("FBID", "0"));
        MenuItem navsms = navigationView.getMenu().findItem(R.id.nav_sms);
        if (isUserLogin()) {
            navsms.setTitle(R.string.mainsmsbuy);
            isLoggedIn = true;
        } else {
            navsms.setTitle(R.string.mainsms);
            isLoggedIn = false;
        }
        Log.d("MLOIMAGE", pref.getString("FBID", "0").toString());
    }

    public void onBackPressed() {
        this.drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first, so Back leaves the screen only once the drawer is shut.
        if (this.drawer.isDrawerOpen(GravityCompat.START)) {
            this.drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header and toolbar are refreshed each time the screen returns, so preference changes
        // made elsewhere show up here.
        this.showHeader();
        super.showActionBar(this.toolbar);
    }


    /**
     * Lets the AppBarConfiguration set up in onCreate decide whether
     * the drawer icon or the back arrow handles the up action.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    public boolean onNavigationItemSelected(MenuItem item) {
        // The item is highlighted and the drawers are closed before any navigation or dialog
        // happens.
        item.setChecked(true);// hilight item
        this.drawer.closeDrawers();
        // Every case returns true, so the selection is always accepted, including unknown ids and
        // the logout and SMS items that may open dialogs instead of navigating.
        switch (item.getItemId()) {
            case R.id.nav_album:
                navController.navigate(R.id.nav_album);
                return true;
            case R.id.nav_bestalbum:
                navController.navigate(R.id.nav_bestalbum);
                return true;
            case R.id.nav_bestsong:
                navController.navigate(R.id.nav_bestsong);
                return true;
            case R.id.nav_free:
                navController.navigate(R.id.nav_free);
                return true;
            case R.id.nav_logout:
                confirmLogout();
                return true;
            case R.id.nav_main:
                navController.navigate(R.id.nav_main);
                return true;
            case R.id.nav_newalbum:
                navController.navigate(R.id.nav_newalbum);
                return true;
            case R.id.nav_setting:
                navController.navigate(R.id.nav_setting);
                return true;
            case R.id.nav_sms:
                // isLoggedIn comes from the last showHeader call; when logged out, the user is
                // asked for the SMS text and its link is downloaded directly.
                if (!this.isLoggedIn) {
                    DialogUtils.requestDownloadLinkFromSMS(this, new RequestInputController() {
                        public void onRequested(String comfirmationMsg) {
                            MainActivity.this.startDownloadingTheLink(comfirmationMsg);
                        }
                    });
                } else {
                    // SMS Fragment
                    navController.navigate(R.id.nav_sms);
                }
                return true;
            case R.id.nav_song:
                navController.navigate(R.id.nav_song);
                return true;
            default:
                return true;
        }
    }

    public void startDownloadingTheLink(String comfirmationMsg) {
        String songname = null;
        // the song name sits between "please download" and the link
        int withOffSet = comfirmationMsg.indexOf("please download");
        // Only a phrase found after position 0 is used; a message that starts with the phrase, or
        // lacks it, is handled as having no name.
        if (withOffSet > 0) {
            withOffSet += "please download".length();
            songname = comfirmationMsg.substring(withOffSet, comfirmationMsg.indexOf("http://")).trim();
        }
        // With no name, the file is called "MMS-Song-" followed by the current time in
        // milliseconds and a generic toast is shown; otherwise the name is HTML-escaped before it
        // goes into the HTML toast text.
        if (TextUtils.isEmpty(songname)) {
            songname = "MMS-Song-" + System.currentTimeMillis();
            Toast.makeText(this, Html.fromHtml(getString(R.string.msg_start_downloading)), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, Html.fromHtml(getString(R.string.format_msg_start_downloading, new Object[]{TextUtils.htmlEncode(songname)})), Toast.LENGTH_LONG).show();
        }
        String url = comfirmationMsg.substring(comfirmationMsg.indexOf("http://"));
        DownloadManager mgr = (DownloadManager) getSystemService("download");
        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
        // The value 3 combines NETWORK_MOBILE (1) and NETWORK_WIFI (2), so either kind of network
        // may be used.
        req.setAllowedNetworkTypes(3);
        req.setAllowedOverRoaming(true).setTitle(songname);
        req.setDescription("Downloading");
        req.setMimeType("audio/*");
        // Slashes in the name become underscores so it cannot add subfolders; "Song A" is saved as
        // Music/IxbeVik/Song A.m4a in shared storage.
        req.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, "IxbeVik/" + songname.replace('/', '_') + ".m4a");
        mgr.enqueue(req);
    }

    /**
     * Asks for confirmation; on Yes it clears the stored user keys and posts a LogoutEvent on the
     * default EventBus. It then records the action for analytics, logs out of the Facebook login
     * session and resets FBID.
     */
    private void confirmLogout() {
        DialogUtils.confirmYesNoWithTheme(this,
        getString(R.string.confirm_logout), new YesNoConfirmController() {
            public void onConfirmYes() {
                // Username, phone, balance and profile name are removed. Other keys are kept.
                MainActivity.this.edit = MainActivity.this.pref.edit();
                MainActivity.this.edit.remove("username");
                MainActivity.this.edit.remove("user_phone");
                MainActivity.this.edit.remove("user_balance");
                MainActivity.this.edit.remove("profilename");
                MainActivity.this.edit.commit();
                EventBus.getDefault().post(new UserEvent.LogoutEvent());
                GAUtils.getObjInstance().sendAccountAction("Logout");
                LoginManager.getInstance().logOut();
                // FBID is reset to "0", the same default showHeader uses for the profile picture.
                MainActivity.this.pref.edit().putString("FBID", "0").commit();

                // Refreshing the header after clearing preferences resets isLoggedIn and the SMS
                // item title to the logged-out state.
                MainActivity.this.showHeader();
                MainActivity.this.showActionBar(MainActivity.this.toolbar);
            }

            public void onConfirmNo() {
            }
        });
    }
}
