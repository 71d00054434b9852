/*
 * Reads the top-up inputs, rejects empty fields or a missing connection, then starts the chosen
 * async task, which reports back through showMessage; CodaPay instead opens its own screen. The
 * action bar is redrawn on resume and after each answer, so a changed balance shows up.
 */
package com.ixbevik.mms3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.async.CreditsFillAsync;
import com.ixbevik.mms3.async.TopUpWithRedDotAsync;
import com.ixbevik.mms3.utils.DialogUtils;

/**
 * The three ways to add credit: phone bill (CreditsFillAsync), Red Dot pin
 * (TopUpWithRedDotAsync) and CodaPay (BuyWithCodaPayActivity).
 */
public class TopUpTypesActivity extends ChildScreenBaseActivity {

    /**
     * Kept as a field because onResume and showMessage redraw it through showActionBar.
     */
    private Toolbar toolbar;
    private EditText etPhone, etAmount, etPasscode, etPin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_types);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        etPhone = findViewById(R.id.et_topup_phone);
        etAmount = findViewById(R.id.et_topup_amount);
        etPasscode = findViewById(R.id.et_topup_passcode);
        etPin = findViewById(R.id.et_topup_pin);
        // Prefilled with the stored phone, or left empty when none is stored; the user may still
        // edit it.
        etPhone.setText(pref.getString("user_phone", ""));

        findViewById(R.id.btn_topup_phone_bill).setOnClickListener(v -> {
            String phone = etPhone.getText().toString();
            String amount = etAmount.getText().toString();
            String passcode = etPasscode.getText().toString();
            // Only the phone-bill fields are checked here; the Red Dot pin has its own check on
            // its button.
            if (phone.equals("") || amount.equals("") || passcode.equals("")) {
                Toast.makeText(this, R.string.account_empty_fields, Toast.LENGTH_SHORT).show();
            } else if (LoginActivity.isOnline(this)) {
                // The stored username goes with the request; it is an empty string when no one is
                // logged in.
                new CreditsFillAsync(this, phone, amount, passcode, pref.getString("username", "")).execute();
            }
        });

        findViewById(R.id.btn_topup_reddot).setOnClickListener(v -> {
            String pin = etPin.getText().toString();
            if (pin.equals("")) {
                Toast.makeText(this, R.string.account_empty_fields, Toast.LENGTH_SHORT).show();
            } else if (LoginActivity.isOnline(this)) {
                new TopUpWithRedDotAsync(this, pin).execute();
            }
        });

        // No result is awaited; onResume redraws the balance when the user comes back.
        findViewById(R.id.btn_topup_codapay).setOnClickListener(v ->
                startActivity(new Intent(this, BuyWithCodaPayActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.showActionBar(toolbar);
    }

    /**
     * Called by CreditsFillAsync and TopUpWithRedDotAsync with the store's answer. The action bar
     * is refreshed first because a top-up may have stored a new balance. An empty answer (no
     * reply, or offline) shows nothing.
     */
    public void showMessage(String message) {
        super.showActionBar(toolbar);
        // The isFinishing check drops a reply that arrives while the screen is closing, before
        // DialogUtils is asked.
        if (!isFinishing() && message != null && !message.equals("")) {
            DialogUtils.promptMsgWithTheme(this, message);
        }
    }
}
