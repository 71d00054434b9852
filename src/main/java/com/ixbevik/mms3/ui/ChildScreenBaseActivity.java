/*
 * Base activity that child screens extend for the shared "IxbeVik" preferences, a toolbar area
 * showing either the balance or a login link, and common dialogs. onCreate opens the store, so
 * subclasses must call super.onCreate before showActionBar or any login or balance check, since
 * all of them read pref. A user counts as signed in when the "username" string is non-empty. The
 * yes answer of each confirm dialog opens LoginActivity or TopUpTypesActivity, and the no answer
 * does nothing.
 */
package com.ixbevik.mms3.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.controllers.YesNoConfirmController;
import com.ixbevik.mms3.utils.DialogUtils;
import com.ixbevik.mms3.utils.Utils;

/**
 * Base class for child screen activities: shared preferences, action bar balance display,
 * login checks and common dialogs.
 *
 */
public class ChildScreenBaseActivity extends AppCompatActivity {

    /**
     * Written only by isUserLogin, which sets it to "0" when nobody is signed in.
     */
    protected String userCredits;
    protected SharedPreferences pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is MODE_PRIVATE. Subclasses read the same "IxbeVik" store.
        pref=getSharedPreferences("IxbeVik", 0);
    }

    /**
     * The toolbar must contain tb_balance and tvNavLogin, since both are used without a null
     * check. When signed in, only the balance shows, defaulting to "0" if "user_balance" is
     * missing. Otherwise only the login link shows.
     */
    public void showActionBar(Toolbar toolbar) {
        TextView balance = (TextView) toolbar.findViewById(R.id.tb_balance);;
        TextView login = (TextView) toolbar.findViewById(R.id.tvNavLogin);
        if (isLoginState(pref)) {
            balance.setVisibility(View.VISIBLE);
            String userBalance = pref.getString("user_balance", "0");
            balance.setText("Balance" + " \n " + userBalance + " " + "ကျပ်");
            balance.setTypeface(Utils.userChooseFont());
            login.setVisibility(View.GONE);

        } else {
            login.setVisibility(View.VISIBLE);
            balance.setVisibility(View.GONE);
        }
        // Open Login Screen When Clicked
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * The empty body means calling this changes nothing unless a subclass overrides it.
     */
    public void refreshActionBarDisplay(SharedPreferences pref) {
    }
    /**
     * Opens the SMS app with the given number and message body.
     *
     * @param nmb phone number, spaces are removed
     * @param sms message body, left out when empty
     */
    protected void sendSms(String nmb, String sms) {
        nmb = nmb.replaceAll(" ", "");
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + nmb));
        if (!TextUtils.isEmpty(sms)) {
            smsIntent.putExtra("sms_body", sms);
        }
        startActivity(smsIntent);
    }

    /**
     * Same test as isLoginState, but it reads the pref field. On false it also sets userCredits to
     * "0"; on true it leaves userCredits unchanged.
     */
    public boolean isUserLogin() {
        String userlog = pref.getString("username", "");
        if(userlog == null || userlog.equalsIgnoreCase("")) {
            userCredits = "0";
            return false;
        } else {
            return true;
        }
    }

    /**
     * Tests the preferences passed in rather than the pref field, so callers choose which store to
     * check.
     */
    public boolean isLoginState(SharedPreferences pref) {
        String userlog = pref.getString("username", "");
        if(userlog == null || userlog.equalsIgnoreCase("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only "" and zero ("0", or "\u1040" as the writers store it in Myanmar digits) count as not
     * enough. Any other stored string counts as enough, because the value is never parsed.
     */
    protected boolean isUserBalanceEnough() {
        boolean balanceEnouch = true;
        String userBalance = pref.getString("user_balance", "");
        if(userBalance.equalsIgnoreCase("") || userBalance.equalsIgnoreCase("0") || userBalance.equals(Utils.engNumberToMM("0")))
            return false;
        return balanceEnouch;
    }

    /**
     * The yes button opens LoginActivity without finishing this screen, so back returns here.
     */
    protected void showLoginRequireMsg() {
        DialogUtils.confirmYesNoWithTheme(this, getString(R.string.prompt_need_to_login_to_buy), getString(R.string.prompt_login_buy_yes), getString(R.string.confirm_no), new YesNoConfirmController() {

            @Override
            public void onConfirmYes() {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void onConfirmNo() {
            }
        });
    }

    /**
     * The caller supplies the message text. Yes opens TopUpTypesActivity.
     */
    protected void showInsufficientCreditMsg(String insuffCreditMsg){
        DialogUtils.confirmYesNoWithTheme(this, insuffCreditMsg, getString(R.string.prompt_insufficient_credit_yes), getString(R.string.confirm_no), new YesNoConfirmController() {


            @Override
            public void onConfirmYes() {
                Intent intent = new Intent(getApplicationContext(), TopUpTypesActivity.class);
                startActivity(intent);
            }

            @Override
            public void onConfirmNo() {
            }
        });
    }

    public void showErrorMsg(String errMsg) {
        DialogUtils.promptMsgWithTheme(this, errMsg);
    }

}
