/*
 * Checks the first-run screens end to end: the font test that the splash opens, onboarding's
 * continue and skip paths, About's way-to-buy button and the two-page Learn ways to buy pager.
 * Each test starts its screen from an intent and clicks views directly. It then reads the next
 * started intent, typefaces, dialog texts and the FirstTime and font preferences.
 */
package com.ixbevik.mms3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import com.ixbevik.mms3.ui.*;

import org.junit.Test;

/** The first run: font test, onboarding, about, learn ways to buy. */
public class BrowseStartTest extends BrowseBase {

    /** From the launcher: the sample starts in Pyidaungsu, "cannot" switches, "can" saves and goes on. */
    @Test
    public void fontTestSwitchesSavesAndGoesOn() throws Exception {
        // FirstTime is not set here, so the splash's next screen is the font test rather than
        // Main.
        Activity test = startNext(splash());
        View sample = test.findViewById(R.id.tvMingalarpar);
        assertEquals("pyidaungsu.ttf", font(sample));
        test.findViewById(R.id.iv_cannot).performClick();
        assertEquals("zawgyi.ttf", font(sample));
        // Saving keeps whichever font the sample shows at that moment, so the earlier switch
        // decides the stored value. NAV_FONT is read with a default of true, so the check fails if
        // it was never written.
        test.findViewById(R.id.iv_can).performClick();
        assertEquals("zawgyi.ttf", prefs().getString("user_choose_font", ""));
        assertFalse(prefs().getBoolean("NAV_FONT", true));
        Activity onboarding = startNext(test);
        assertEquals(OnBoardingActivity.class, onboarding.getClass());
        // Onboarding picks up the saved font, as its continue button shows.
        assertEquals("zawgyi.ttf", font(onboarding.findViewById(R.id.btn_continue)));
    }

    /** Continue opens About; skip asks to log in: yes opens Login from welcome, no ends the first run. */
    @Test
    public void onboardingContinueAndSkip() throws Exception {
        OnBoardingActivity welcome = start(new Intent(app, OnBoardingActivity.class));
        welcome.findViewById(R.id.btn_continue).performClick();
        assertEquals(AboutActivity.class, startNext(welcome).getClass());

        welcome.findViewById(R.id.btn_skip).performClick();
        assertEquals(app.getString(R.string.buysonglogin), dialogText(R.id.tv_confirm_msg));
        // Yes leads to Login without finishing the first run, so FirstTime is still 0.
        dialogClick(R.id.btn_confirm_yes);
        Intent login = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("fromWelcome", false));
        assertEquals(0, prefs().getInt("FirstTime", 0));

        welcome.findViewById(R.id.btn_skip).performClick();
        // No marks the first run done (FirstTime 1), opens Main and finishes the welcome screen.
        dialogClick(R.id.tv_confirm_no);
        assertEquals(1, prefs().getInt("FirstTime", 0));
        assertEquals(MainActivity.class, startNext(welcome).getClass());
        assertTrue(welcome.isFinishing());
    }

    /** About with its way-to-buy button, which opens Learn ways to buy; hidden after the first run. */
    @Test
    public void aboutAndWayToBuyButton() throws Exception {
        AboutActivity about = start(new Intent(app, AboutActivity.class));
        assertEquals(app.getString(R.string.about_title), ((TextView) about.findViewById(R.id.tv_AboutTitle)).getText().toString());
        about.findViewById(R.id.btn_wayToBuy).performClick();
        assertEquals(LearnWaysToBuyActivity.class, startNext(about).getClass());

        // With the first run done, a newly started About hides the way-to-buy button.
        prefs().edit().putInt("FirstTime", 1).commit();
        about = start(new Intent(app, AboutActivity.class));
        assertEquals(View.GONE, about.findViewById(R.id.btn_wayToBuy).getVisibility());
    }

    /** Learn ways to buy: two HTML pages, the SMS button image inline; the radio follows the page. */
    @Test
    public void waysToBuyPagerAndRadio() throws Exception {
        LearnWaysToBuyActivity ways = start(new Intent(app, LearnWaysToBuyActivity.class));
        ViewPager pager = ways.findViewById(R.id.pager);
        RadioGroup radio = ways.findViewById(R.id.radiogroup);
        assertEquals(2, pager.getAdapter().getCount());
        TextView first = pager.getChildAt(0).findViewById(R.id.tv_page_html);
        assertTrue(first.getText().toString().contains("MPT users can pay"));
        ImageSpan[] images = ((Spanned) first.getText()).getSpans(0, first.length(), ImageSpan.class);
        // The SMS button image sits inside the HTML text as an ImageSpan whose drawable is given a
        // 300-pixel width.
        assertEquals(300, images[0].getDrawable().getBounds().width());
        assertEquals(R.id.rb_waytobuy_mpt, radio.getCheckedRadioButtonId());

        // Page 1 is the red-dot way, and its radio button becomes the checked one.
        pager.setCurrentItem(1, false);
        idle();
        assertEquals(R.id.rb_waytobuy_reddot, radio.getCheckedRadioButtonId());
        TextView second = pager.getChildAt(1).findViewById(R.id.tv_page_html);
        assertTrue(second.getText().toString().contains("redeem card"));
        // The check comes straight after, with no idle in between, so returning to page 0 updates
        // the radio at once.
        pager.setCurrentItem(0, false);
        assertEquals(R.id.rb_waytobuy_mpt, radio.getCheckedRadioButtonId());
    }
}
