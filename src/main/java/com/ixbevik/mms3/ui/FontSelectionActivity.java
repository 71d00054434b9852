/*
 * Font check screen that shows sample text in one of two fonts and asks whether the user can read
 * it. "Cannot" toggles fontValue between 1 and 2 and restyles the text. "Can" stores the matching
 * font file name with the isFontEmbeded and NAV_FONT flags, then either finishes or opens
 * OnBoardingActivity, depending on "FirstTime". When "FirstTime" is 0, onCreate first writes the
 * pyidaungsu.ttf defaults and then reads them back.
 */
package com.ixbevik.mms3.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.utils.Utils;

public class FontSelectionActivity extends ChildScreenBaseActivity implements View.OnClickListener {

    private TextView tvMingalarpar;
    private ImageView ivCan, ivCannot;
    /**
     * Never changed in this class, so the from == 0 branch runs whenever FirstTime is not 1.
     */
    private int from = 0;
    /**
     * 1 stands for "pyidaungsu.ttf" and 2 for "zawgyi.ttf". It stays 0 while isFontEmbeded is
     * false, in which case userCanRead writes nothing.
     */
    private int fontValue;
    private ImageView slide;
    private int firstTime;
    private ImageView ivBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_test_layout);
        tvMingalarpar = findViewById(R.id.tvMingalarpar);
        ivCan = findViewById(R.id.iv_can);
        ivCannot = findViewById(R.id.iv_cannot);
        ivCan.setOnClickListener(this);
        ivCannot.setOnClickListener(this);
        tvMingalarpar.setTypeface(Utils.Pyidaungsu());
        firstTime = pref.getInt("FirstTime", 0);
        if (firstTime == 0) {
            // This is first time.
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("user_choose_font", "pyidaungsu.ttf");
            editor.putBoolean("isFontEmbeded", true);
            editor.putBoolean("NAV_FONT", true);
            // commit writes synchronously, so the reads just below see the seeded values.
            editor.commit();
        }
        String user_choose_font = pref.getString("user_choose_font", "pyidaungsu.ttf");
        Boolean isFontEmbeded = pref.getBoolean("isFontEmbeded", false);
        if (isFontEmbeded) {
            if (user_choose_font.equalsIgnoreCase("zawgyi.ttf")) {
                fontValue = 2;
                tvMingalarpar.setTextColor(Color.parseColor("#0404B4"));
            } else if (user_choose_font.equalsIgnoreCase("pyidaungsu.ttf")) {
                fontValue = 1;
                tvMingalarpar.setTextColor(Color.parseColor("#77f779"));
            } else {
                fontValue = 1;
                tvMingalarpar.setTextColor(Color.parseColor("#77f779"));
            }
            tvMingalarpar.setTypeface(Utils.userChooseFont());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_can:
                // Font Test OK
                userCanRead();
                break;
            case R.id.iv_cannot:
                // Font Test NOT OK
                userCannotRead();
                break;

        }
    }

    private void userCanRead() {
        SharedPreferences.Editor editor = pref.edit();
        if (fontValue == 2) {
            // Zawgyi
            editor.putString("user_choose_font", "zawgyi.ttf");
            editor.putBoolean("isFontEmbeded", true);
            editor.putBoolean("NAV_FONT", false);
            editor.commit();
        } else if (fontValue == 1) {
            // UniCode
            editor.putString("user_choose_font", "pyidaungsu.ttf");
            editor.putBoolean("isFontEmbeded", true);
            editor.putBoolean("NAV_FONT", true);
            editor.commit();
        }
        firstTime = pref.getInt("FirstTime", 0);
        // FirstTime 1 finishes back to the caller. Any other value starts OnBoardingActivity
        // without finishing this screen.
        if (firstTime == 1) {
            // this is second time
            finish();
        } else if (from == 0) {// first time
            Intent i = new Intent(getApplicationContext(), OnBoardingActivity.class);
            startActivity(i);
        }
    }

    private void userCannotRead() {
        // Cycles the font: 1 becomes 2, 2 becomes 3 and wraps to 1, and a starting 0 becomes 1.
        fontValue++;
        if (fontValue > 2) {
            fontValue = 1;
        }
        Log.i("kglay", "Font Value - " + fontValue);
        if (fontValue == 2) {
            // Zawgyi
            tvMingalarpar.setTypeface(Utils.mm());
            tvMingalarpar.setTextColor(Color.parseColor("#0404B4"));
        } else if (fontValue == 1) {
            // UniCode
            tvMingalarpar.setTypeface(Utils.Pyidaungsu());
            tvMingalarpar.setTextColor(Color.parseColor("#77f779"));
        }
    }
}
