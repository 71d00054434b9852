/*
 * Shows the about screen: a toolbar with an up arrow, four text views and a button that opens
 * LearnWaysToBuyActivity. The typeface of these views and the button's visibility come from the
 * private preferences file read in onCreate. onResume calls showActionBar again, so the toolbar is
 * shown once more each time the screen comes back to the front.
 */
package com.ixbevik.mms3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.utils.Utils;

/**
 * Displays the about texts
 */
public class AboutActivity extends ChildScreenBaseActivity {
    private TextView tvAbout1,tvAbout2,tvAbout3,tv_AboutTitle;
    private Button btn_wayToBuy;
    Toolbar toolbar;
    private int firstTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        super.showActionBar(toolbar);

        tv_AboutTitle = findViewById(R.id.tv_AboutTitle);
        tvAbout1 = findViewById(R.id.tv_About1);
        tvAbout2 = findViewById(R.id.tv_About2);
        tvAbout3 = findViewById(R.id.tv_About3);
        btn_wayToBuy=findViewById(R.id.btn_wayToBuy);
        // pref is not declared in this class, so it comes from a superclass; the isFontEmbeded
        // flag, false when missing, chooses between the user's chosen typeface and the default
        // one.
        pref = getSharedPreferences("IxbeVik", MODE_PRIVATE);
        boolean isEmbedFont=pref.getBoolean("isFontEmbeded",false);
        if(isEmbedFont) {
            btn_wayToBuy.setTypeface(Utils.userChooseFont());
            tv_AboutTitle.setTypeface(Utils.userChooseFont());
            tvAbout1.setTypeface(Utils.userChooseFont());
            tvAbout2.setTypeface(Utils.userChooseFont());
            tvAbout3.setTypeface(Utils.userChooseFont());
        }
        else {
            // A null typeface makes a view fall back to the default font, so both branches set all
            // five views explicitly.
            btn_wayToBuy.setTypeface(null);
            tv_AboutTitle.setTypeface(null);
            tvAbout1.setTypeface(null);
            tvAbout2.setTypeface(null);
            tvAbout3.setTypeface(null);

        }
        btn_wayToBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(), LearnWaysToBuyActivity.class);
                startActivity(intent);
            }
        });
        // A missing key reads as 0, so the button stays visible unless FirstTime was stored as
        // exactly 1; any other value, such as 2, also leaves it shown.
        firstTime=pref.getInt("FirstTime",0);
        if(firstTime==1)
            btn_wayToBuy.setVisibility(View.GONE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        super.showActionBar(toolbar);
    }

    /**
     * Reports this screen to analytics under a fixed screen name.
     */
    public void onSendScreenHit() {
        GAUtils.getObjInstance().sendScreenHit("About Screen");
    }
}
