/*
 * Collects the form and hands it to RegisterAsync, or runs a Facebook sign-in that ends in
 * FbLoginAsync; the async tasks answer through registerState, loginState, askPhoneNumber and
 * fbregisterState. The Facebook profile waits in fields between the sign-in and those callbacks,
 * because FbRegisterAsync and the follow-up FbLoginAsync need it again. Toolbar, online check,
 * input dialog and saving the login are shared helpers of LoginActivity.
 */
package com.ixbevik.mms3.ui;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.async.FbLoginAsync;
import com.ixbevik.mms3.async.FbRegisterAsync;
import com.ixbevik.mms3.async.RegisterAsync;
import com.ixbevik.mms3.utils.DialogUtils;

/**
 * Registration form with the fields RegisterAsync sends; after a registration the user goes back
 * to LoginActivity to log in. Facebook works as in LoginActivity; a Facebook login answers
 * RESULT_OK so that LoginActivity closes too.
 */
public class RegisterActivity extends ChildScreenBaseActivity {

    private EditText etUsername, etPassword, etEmail, etCountry, etPhone;
    private RadioGroup rgGender;
    // The Facebook profile of the running sign-in.
    private String fbId, fbName, fbEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Shares LoginActivity's toolbar set-up, so this screen shows back only, without login
        // link or balance.
        LoginActivity.setUpToolbar(this);

        etUsername = findViewById(R.id.et_register_username);
        etPassword = findViewById(R.id.et_register_password);
        etEmail = findViewById(R.id.et_register_email);
        etCountry = findViewById(R.id.et_register_country);
        etPhone = findViewById(R.id.et_register_phone);
        rgGender = findViewById(R.id.rg_register_gender);

        findViewById(R.id.btn_register).setOnClickListener(v -> {
            String username = etUsername.getText().toString();
            String password = etPassword.getText().toString();
            String email = etEmail.getText().toString();
            String country = etCountry.getText().toString();
            String phone = etPhone.getText().toString();
            // Any state other than the female button checked gives "Male", including when neither
            // button is selected.
            String gender = rgGender.getCheckedRadioButtonId() == R.id.rb_register_female ? "Female" : "Male";
            // All five fields must be non-empty; the test is exact, so a field holding only spaces
            // passes.
            if (username.equals("") || password.equals("") || email.equals("") || country.equals("")
                    || phone.equals("")) {
                Toast.makeText(this, R.string.account_empty_fields, Toast.LENGTH_SHORT).show();
            } else if (LoginActivity.isOnline(this)) {
                new RegisterAsync(this, username, password, email, country, phone, gender).execute();
            }
        });

        findViewById(R.id.btn_register_facebook).setOnClickListener(v ->
                LoginManager.getInstance().logIn(this, new LoginManager.SignInCallback() {
                    @Override
                    public void onSuccess(String id, String name, String email) {
                        // The profile is stored before the online check so the later callbacks can
                        // reuse it; a failed check leaves it stored but starts nothing.
                        fbId = id;
                        fbName = name;
                        fbEmail = email;
                        if (LoginActivity.isOnline(RegisterActivity.this)) {
                            new FbLoginAsync(RegisterActivity.this, name, email, id).execute();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Called by RegisterAsync. A registration shows the store's message, then OK goes back to
     * the login screen; a refusal shows the message and keeps the form.
     */
    public void registerState(boolean ok, String message) {
        if (ok) {
            // Only the OK press finishes the screen. No result is set, so LoginActivity's
            // onActivityResult sees no RESULT_OK and stays open for the user to log in.
            DialogUtils.promptMsgWithTheme(this, message, getString(R.string.confirm_ok_en), () -> finish());
        } else {
            DialogUtils.promptMsgWithTheme(this, message);
        }
    }

    /**
     * Called by FbLoginAsync, as LoginActivity.loginState: when ok is false, username carries the
     * message.
     */
    public void loginState(boolean ok, String username, String balance, String phone, String profileName) {
        if (!ok) {
            DialogUtils.promptMsgWithTheme(this, username);
            return;
        }
        LoginActivity.saveLogin(pref, username, balance, phone, profileName, fbId);
        // RESULT_OK makes LoginActivity run afterLogin, so it closes as well.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Same flow as LoginActivity.askPhoneNumber: an empty number keeps the dialog open, and
     * offline nothing is sent.
     */
    public void askPhoneNumber() {
        LoginActivity.askInput(this, getString(R.string.account_ask_phone), InputType.TYPE_CLASS_PHONE, phone -> {
            if (LoginActivity.isOnline(this)) {
                new FbRegisterAsync(this, fbName, fbEmail, phone, fbId).execute();
            }
        });
    }

    /**
     * A registered account is logged in at once with the same Facebook profile, which leads back
     * to loginState.
     */
    public void fbregisterState(boolean registered, String message) {
        if (registered) {
            new FbLoginAsync(this, fbName, fbEmail, fbId).execute();
        } else {
            DialogUtils.promptMsgWithTheme(this, message);
        }
    }
}
