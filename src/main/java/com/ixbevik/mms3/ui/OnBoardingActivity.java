/*
 * Shows a welcome screen with Continue and Skip buttons: Continue opens AboutActivity, while Skip
 * opens a confirmation dialog offering login. Accepting opens LoginActivity flagged as coming from
 * this screen; declining stores FirstTime = 1 and replaces this screen with MainActivity. Buttons
 * and dialog text use the user's chosen font only when the isFontEmbeded preference is true.
 */
package com.ixbevik.mms3.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.utils.Utils;

public class OnBoardingActivity extends ChildScreenBaseActivity {
    private Button btn_continue;
    private Button btn_skip;
    /**
     * Created only when the user declines login in the dialog.
     */
    private SharedPreferences.Editor edit;
    private SharedPreferences pref;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        btn_continue = findViewById(R.id.btn_continue);
        btn_skip = findViewById(R.id.btn_skip);
        // This reads the same "IxbeVik" preference file that stores the FirstTime flag
        // and the font keys.
        pref = getSharedPreferences("IxbeVik", MODE_PRIVATE);
        // isFontEmbeded defaults to false, so with no stored value the buttons get a null
        // typeface, which means the default font.
        if (pref.getBoolean("isFontEmbeded", false)) {
            btn_continue.setTypeface(Utils.userChooseFont());
            btn_skip.setTypeface(Utils.userChooseFont());
        } else {
            btn_continue.setTypeface(null);
            btn_skip.setTypeface(null);
        }
        Log.i("jdoe", pref.getBoolean("isFontEmbeded", false) + " ");
        Log.i("jdoe", "Font ***" + getApplication().getSharedPreferences("IxbeVik", MODE_PRIVATE).getString("user_choose_font", null));
        btn_continue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue does not finish this activity, so Back from AboutActivity returns here.
                Intent intent = new Intent(OnBoardingActivity.this.getApplicationContext(), AboutActivity.class);
                OnBoardingActivity.this.startActivity(intent);
            }
        });
        btn_skip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OnBoardingActivity.this.showLoginComfirmDialog();
            }
        });
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds a dialog with no title from the shared confirm layout, then relabels its message and
     * buttons for the login offer.
     */
    private void showLoginComfirmDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comfirm_dialog);
        Button yes = dialog.findViewById(R.id.btn_confirm_yes);
        Button btn_confirm_no = dialog.findViewById(R.id.tv_confirm_no);
        TextView tv_confirm_msg = dialog.findViewById(R.id.tv_confirm_msg);
        tv_confirm_msg.setText(R.string.buysonglogin);
        yes.setText(R.string.buysonglogin_btn);
        btn_confirm_no.setText(R.string.buysonglogin_can_btn);
        // The same font rule as onCreate, applied to all three dialog views.
        if (pref.getBoolean("isFontEmbeded", false)) {
            yes.setTypeface(Utils.userChooseFont());
            btn_confirm_no.setTypeface(Utils.userChooseFont());
            tv_confirm_msg.setTypeface(Utils.userChooseFont());
        } else {
            yes.setTypeface(null);
            btn_confirm_no.setTypeface(null);
            tv_confirm_msg.setTypeface(null);
        }
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(OnBoardingActivity.this.getApplicationContext(), LoginActivity.class);
                // The fromWelcome extra is set to true for the login screen to read.
                intent.putExtra("fromWelcome", true);
                OnBoardingActivity.this.startActivity(intent);
            }
        });
        btn_confirm_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                OnBoardingActivity.this.pref = OnBoardingActivity.this.getSharedPreferences("IxbeVik", MODE_PRIVATE);
                OnBoardingActivity.this.edit = OnBoardingActivity.this.pref.edit();
                // FirstTime is written as 1 to the same preference file before leaving; commit
                // writes it synchronously.
                OnBoardingActivity.this.edit.putInt("FirstTime", 1).commit();
                Intent intent = new Intent(OnBoardingActivity.this.getApplicationContext(), MainActivity.class);
                // finish below removes this screen from the back stack, and CLEAR_TOP also clears
                // anything above an existing MainActivity instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OnBoardingActivity.this.startActivity(intent);
                OnBoardingActivity.this.finish();
            }
        });
        dialog.show();
    }
}
