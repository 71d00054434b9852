package com.ixbevik.mms3.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.login.LoginManager;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.async.FbLoginAsync;
import com.ixbevik.mms3.async.FbRegisterAsync;
import com.ixbevik.mms3.async.ForgetPasswordAsync;
import com.ixbevik.mms3.async.LoginAsync;
import com.ixbevik.mms3.controllers.RequestInputController;
import com.ixbevik.mms3.events.UserEvent;
import com.ixbevik.mms3.utils.DialogUtils;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Login by username and password (LoginAsync) or through Facebook (FbLoginAsync; when the store
 * has no user for that Facebook account, the phone number is asked and FbRegisterAsync runs).
 * Also the forgotten-password dialog and the way to RegisterActivity. Opened from onboarding
 * with "fromWelcome", a login also ends the first run and opens MainActivity.
 */
public class LoginActivity extends ChildScreenBaseActivity {

    private static final int REQUEST_REGISTER = 1;

    private EditText etUsername, etPassword;
    // The Facebook profile of the running sign-in. fbId stays null for a password login.
    private String fbId, fbName, fbEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setUpToolbar(this);

        etUsername = findViewById(R.id.et_login_username);
        etPassword = findViewById(R.id.et_login_password);

        findViewById(R.id.btn_login).setOnClickListener(v -> {
            String username = etUsername.getText().toString();
            String password = etPassword.getText().toString();
            if (username.equals("") || password.equals("")) {
                Toast.makeText(this, R.string.account_empty_fields, Toast.LENGTH_SHORT).show();
            } else if (isOnline(this)) {
                fbId = null;
                new LoginAsync(this, username, password).execute();
            }
        });

        findViewById(R.id.btn_login_facebook).setOnClickListener(v ->
                LoginManager.getInstance().logIn(this, new LoginManager.SignInCallback() {
                    @Override
                    public void onSuccess(String id, String name, String email) {
                        fbId = id;
                        fbName = name;
                        fbEmail = email;
                        if (isOnline(LoginActivity.this)) {
                            new FbLoginAsync(LoginActivity.this, name, email, id).execute();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }));

        findViewById(R.id.tv_login_forgot_password).setOnClickListener(v ->
                askInput(this, getString(R.string.account_ask_email),
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email -> {
                            if (isOnline(this)) {
                                new ForgetPasswordAsync(this, email).execute();
                            }
                        }));

        findViewById(R.id.tv_login_register).setOnClickListener(v ->
                startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER));
    }

    /**
     * RegisterActivity answers RESULT_OK when it logged the user in through Facebook.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            afterLogin();
        }
    }

    /**
     * Called by LoginAsync and FbLoginAsync. When ok is false, username carries the store's
     * message, which is shown.
     */
    public void loginState(boolean ok, String username, String balance, String phone, String profileName) {
        if (!ok) {
            DialogUtils.promptMsgWithTheme(this, username);
            return;
        }
        saveLogin(pref, username, balance, phone, profileName, fbId);
        afterLogin();
    }

    /**
     * FbLoginAsync found no store user for the Facebook account: asks the phone number and
     * registers the account.
     */
    public void askPhoneNumber() {
        askInput(this, getString(R.string.account_ask_phone), InputType.TYPE_CLASS_PHONE, phone -> {
            if (isOnline(this)) {
                new FbRegisterAsync(this, fbName, fbEmail, phone, fbId).execute();
            }
        });
    }

    /**
     * A registered Facebook account is logged in at once; a refusal shows the store's message.
     */
    public void fbregisterState(boolean registered, String message) {
        if (registered) {
            new FbLoginAsync(this, fbName, fbEmail, fbId).execute();
        } else {
            DialogUtils.promptMsgWithTheme(this, message);
        }
    }

    private void afterLogin() {
        if (getIntent().getBooleanExtra("fromWelcome", false)) {
            pref.edit().putInt("FirstTime", 1).commit();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // Onboarding stays below this screen; Main replaces the whole first-run stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Stores the logged-in account (balance in Myanmar digits like the other writers, FBID "0"
     * without Facebook), asks Home to sync the bought songs and posts LoginEvent. Also used by
     * RegisterActivity.
     */
    static void saveLogin(SharedPreferences pref, String username, String balance, String phone,
                          String profileName, String fbId) {
        if (balance != null && !balance.equalsIgnoreCase("")) {
            balance = Utils.engNumberToMM(balance);
        }
        pref.edit()
                .putString("username", username)
                .putString("user_balance", balance)
                .putString("user_phone", phone)
                .putString("profilename", profileName)
                .putString("FBID", fbId != null ? fbId : "0")
                .putBoolean("isToSyncSongs", true)
                .commit();
        EventBus.getDefault().post(new UserEvent.LoginEvent());
    }

    /**
     * The account screens' toolbar: back only, no login link and no balance.
     */
    static void setUpToolbar(AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle("");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        toolbar.findViewById(R.id.tb_balance).setVisibility(View.GONE);
        toolbar.findViewById(R.id.tvNavLogin).setVisibility(View.GONE);
    }

    /**
     * Offline, shows the app's offline toast and answers false.
     */
    static boolean isOnline(Context context) {
        if (NetworkUtils.isOnline()) {
            return true;
        }
        Toast.makeText(context, R.string.account_offline, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * One-field dialog. An empty entry repeats the question as a toast and keeps the dialog open.
     */
    static void askInput(Activity activity, String question, int inputType, RequestInputController controller) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_account_input);
        ((TextView) dialog.findViewById(R.id.tv_account_input_msg)).setText(question);
        final EditText input = dialog.findViewById(R.id.et_account_input);
        input.setInputType(inputType);
        dialog.findViewById(R.id.btn_account_input_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_account_input_ok).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.equals("")) {
                Toast.makeText(activity, question, Toast.LENGTH_SHORT).show();
            } else {
                dialog.dismiss();
                controller.onRequested(text);
            }
        });
        dialog.show();
    }
}
