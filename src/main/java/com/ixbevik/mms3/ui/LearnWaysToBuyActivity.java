/*
 * Shows a two-page ViewPager whose pages ViewPagerAdapter builds from a title and an HTML asset
 * name of the same index. The activity also serves as the Html.ImageGetter that supplies drawables
 * for images named in that HTML. As the page listener, it keeps the radio group in step with the
 * visible page. The toolbar setup matches the other child screens and relies on the base onCreate
 * having opened pref.
 */
package com.ixbevik.mms3.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.adapter.ViewPagerAdapter;

/**
 * Activity is used to show pages explaining the ways to buy.
 *
 */
public class LearnWaysToBuyActivity extends ChildScreenBaseActivity
        implements Html.ImageGetter, ViewPager.OnPageChangeListener {

    private WebView webview;
    private Button btn_startToUse;
    private int firstTime;
    private TextView tv_wayToBuyTitle;
    /**
     * title and htmlFile are parallel arrays, so entry i of each describes page i and both must
     * keep the same length.
     */
    private String[] title;
    private String[] htmlFile;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private RadioGroup radioGroup;
    Toolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waytobuy_layout);
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        //Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        super.showActionBar(toolbar);
        title = new String[]{"MPT Telenor MyTel \u1014\u103e\u1004\u1037\u103a Ooredoo \u1021\u101e\u102f\u1036\u1038\u1015\u103c\u102f\u101e\u1030\u1019\u103b\u102c\u1038\u1021\u1010\u103d\u1000\u103a \u101d\u101a\u103a\u101a\u1030\u101b\u1014\u103a \u1014\u100a\u103a\u1038\u101c\u1019\u103a\u1038\u1019\u103b\u102c\u1038 ",
                "Myanmar Music Store Gift Card \u1021\u102c\u1038\u1021\u101e\u102f\u1036\u1038\u1015\u103c\u102f\u1015\u103c\u102e\u1038 \u101d\u101a\u103a\u101a\u1030\u1015\u102f\u1036"};
        // Page 0 uses the first file and page 1 the second, matching the radio buttons checked in
        // onPageSelected.
        htmlFile = new String[]{"waytobuy_mpt_users.html", "waytobuy_redeem.html"};
        // Initiate the adapter
        viewPager=findViewById(R.id.pager);
         adapter = new ViewPagerAdapter(this, title, htmlFile,this);
        radioGroup=findViewById(R.id.radiogroup);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);


    }




    @Override
    public Drawable getDrawable(String htmlsource) {


        int id = 0;
        if (htmlsource.equals("btn_sms.png")) {
            id = R.drawable.btn_sms;
        }
        LevelListDrawable d = new LevelListDrawable();
        Drawable image = getResources().getDrawable(id);
        d.addLevel(0, 0, image);
        d.setBounds(0, 0, 300, 100);

        return d;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("kglay", "onResume( _ )");
        // Re-reads "FirstTime" on every resume, so a value another screen changed is picked up on
        // return.
        this.firstTime = pref.getInt("FirstTime", 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 checks rb_waytobuy_mpt and position 1 checks rb_waytobuy_reddot. Any other
        // position leaves the current check as it is.
        switch (position) {
            case 0:
                radioGroup.check(R.id.rb_waytobuy_mpt);

                break;
            case 1:
                radioGroup.check(R.id.rb_waytobuy_reddot);

                break;

            default:
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
