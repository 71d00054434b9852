package com.ixbevik.mms3.async;

import android.content.SharedPreferences;

import com.ixbevik.mms3.ui.mainfragment.SettingsActivity;

import org.apache.http.message.BasicNameValuePair;

/**
 * Changes the logged-in user's phone number as ChangePasswordAsync changes the password. On
 * success the new number is stored as user_phone.
 */
public class ChangePhoneAsync extends ChangePasswordAsync {
    private String newPhone;

    public ChangePhoneAsync(SettingsActivity fragment, String newPhone) {
        super(fragment, "ChangePhoneNumber", new BasicNameValuePair("phonenumber", newPhone));
        this.newPhone = newPhone;
    }

    @Override
    protected void onChanged(SharedPreferences.Editor edit) {
        edit.putString("user_phone", newPhone);
        edit.commit();
    }
}
