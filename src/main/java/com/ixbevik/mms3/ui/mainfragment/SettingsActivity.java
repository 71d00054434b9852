/*
 * Shows a settings menu whose rows depend on whether a non-empty "username" is stored in the
 * "IxbeVik" preferences, and turns row taps into screen launches or in-place dialogs. onCreateView
 * binds the views, opens the preferences and then builds the list, with this fragment as the click
 * listener. onItemClick maps a tapped position back to an action by checking the login state
 * again. The phone and password dialogs check input and connectivity, then hand the work to async
 * tasks that are given this fragment. The public showErrorAlertDialog, reloadBalance and
 * onGetPassCodeAsyncLoaded methods show results or update the toolbar for their callers.
 */
package com.ixbevik.mms3.ui.mainfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.adapter.SettingsAdapter;
import com.ixbevik.mms3.async.ChangePasswordAsync;
import com.ixbevik.mms3.async.ChangePhoneAsync;
import com.ixbevik.mms3.async.CheckBalanceAsyncSetting;
import com.ixbevik.mms3.controllers.PromptConfirmController;
import com.ixbevik.mms3.model.ObjSetting;
import com.ixbevik.mms3.ui.AboutActivity;
import com.ixbevik.mms3.ui.ChildScreenBaseActivity;
import com.ixbevik.mms3.ui.FontSelectionActivity;
import com.ixbevik.mms3.ui.LearnWaysToBuyActivity;
import com.ixbevik.mms3.ui.TopUpTypesActivity;
import com.ixbevik.mms3.utils.DialogUtils;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.Utils;

import java.util.ArrayList;

/**
 * Settings list shown as a fragment; which rows appear depends on whether a username is stored in
 * the "IxbeVik" preferences.
 */
public class SettingsActivity extends Fragment implements AdapterView.OnItemClickListener {


    private SettingsAdapter adapter;
    private ArrayList<ObjSetting> settingList;
    private ListView listView;
    /**
     * Opened in onCreateView; isUserLogin and both dialogs read it, so they can only run after
     * onCreateView.
     */
    protected SharedPreferences pref;
    protected SharedPreferences.Editor edit;
    /**
     * Set to "0" by isUserLogin whenever no username is stored.
     */
    protected String userCredits;

    /**
     * Filled by ButterKnife.bind in onCreateView through SettingsActivity_ViewBinding, and is null
     * before that call.
     */
    @BindView(R.id.tv_version)
    TextView tvAppVersion;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_setting,
                container, false);
        // Must come before tvAppVersion is used below, or that field is still null.
        ButterKnife.bind(this, rootView);

        listView = rootView.findViewById(R.id.listViewSetting);

        // setup shared preference
        pref = getActivity().getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();

        String appName = getString(R.string.app_name);
        String version = getString(R.string.format_app_name, appName, "3.0.0.5");
        tvAppVersion.setText(version);

        initSettingMenu();

        return rootView;
    }

    /**
     * Builds a new list and adapter on each call, so calling it again rebuilds the menu for the
     * current login state. Logged out it holds 3 rows: HowToBuy, AdjustFont, About at positions 0
     * to 2. Logged in it holds 6 rows: HowToBuy, FillCredit, ChangePhone, ChangePassword,
     * AdjustFont, About at positions 0 to 5. onItemClick relies on exactly these two orders.
     */
    public void initSettingMenu() {

        settingList = new ArrayList<ObjSetting>();
        ObjSetting settingHowToBuy = new ObjSetting();
        settingHowToBuy.setTitle(getString(R.string.HowToBuy));
        ObjSetting settingFillCredit = new ObjSetting();
        settingFillCredit.setTitle(getString(R.string.fill_credit));
        ObjSetting settingChangePhone = new ObjSetting();
        settingChangePhone.setTitle(getString(R.string.change_phone));
        ObjSetting settingAdjustFont = new ObjSetting();
        settingAdjustFont.setTitle(getString(R.string.adjust_font));
        ObjSetting settingAbout = new ObjSetting();
        settingAbout.setTitle(getString(R.string.about));
        ObjSetting settingChangePassword = new ObjSetting();
        settingChangePassword.setTitle(getString(R.string.change_password));

        settingList.add(settingHowToBuy);
        // The three account rows sit between HowToBuy and AdjustFont, so logging in shifts
        // AdjustFont from 1 to 4 and About from 2 to 5.
        if (isUserLogin()) {
            settingList.add(settingFillCredit);
            settingList.add(settingChangePhone);
            settingList.add(settingChangePassword);
        }
        settingList.add(settingAdjustFont);
        settingList.add(settingAbout);

        adapter = new SettingsAdapter(settingList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    /**
     * Treats any non-empty stored username as logged in, including one that is only spaces. A
     * missing key returns the "" default and counts as logged out. It also has a side effect: in
     * the logged-out case it resets userCredits to "0".
     */
    public boolean isUserLogin() {
        boolean isLogin;
        String name = pref.getString("username", "");
        if (name != null && !name.equalsIgnoreCase("")) {
            isLogin = true;
        } else {
            isLogin = false;
            userCredits = "0";
        }
        return isLogin;
    }


    /**
     * Shows the message with an OK button. Pressing OK starts a new balance check with this
     * fragment only when NetworkUtils reports online; when offline, nothing further happens here.
     */
    public void showErrorAlertDialog(String message) {
        DialogUtils.promptMsgWithTheme(getActivity(), message, getString(R.string.confirm_ok_en), new PromptConfirmController() {

            @Override
            public void onConfirmOk() {
                if (NetworkUtils.isOnline()) {
                    new CheckBalanceAsyncSetting(SettingsActivity.this).execute();
                }

            }
        });
    }


    /**
     * The host activity must be a ChildScreenBaseActivity and must contain a view with id toolbar;
     * otherwise the cast fails or a null toolbar is passed.
     */
    public void reloadBalance(boolean isExpire) {
        ((ChildScreenBaseActivity) getActivity()).showActionBar((Toolbar) getActivity().findViewById(R.id.toolbar));
    }


    public void onGetPassCodeAsyncLoaded(String message, boolean status) {
        // The null controller means pressing OK triggers no follow-up action.
        DialogUtils.promptMsgWithTheme(getActivity(), message, getString(R.string.confirm_ok_en), null);

    }

    // Positions depend on whether the logged-in only items are in the list
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Login state is read again at tap time. The mapping matches the visible rows only if the
        // stored username has not changed since initSettingMenu last ran.
        if (position == 0) {
            Intent i = new Intent(getActivity(), LearnWaysToBuyActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            GAUtils.getObjInstance().sendBrowsingAction("Tap learn to buy");

        } else if (position == 1) {
            // Logged in, position 1 is FillCredit. Logged out, the list is HowToBuy, AdjustFont,
            // About, so position 1 is AdjustFont and opens font selection.
            if (isUserLogin()) {
                Intent i = new Intent(getActivity(), TopUpTypesActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            } else {
                Intent i = new Intent(getActivity(), FontSelectionActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                GAUtils.getObjInstance().sendBrowsingAction("Tap to adjust font");

            }

        } else if (position == 2) {
            // Logged in, position 2 is ChangePhone. Logged out, it is the last row, About.
            if (isUserLogin()) {
                changePhoneNumber();
            } else {
                Intent i = new Intent(getActivity(), AboutActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                GAUtils.getObjInstance().sendBrowsingAction("Tap about");

            }

        } else if ((position == 3 && isUserLogin())) {
            changePassword();
        }
        else if ((position == 4 && isUserLogin() == false)
                || (position == 4 && isUserLogin())) {
            Intent i = new Intent(getActivity(), FontSelectionActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            GAUtils.getObjInstance().sendBrowsingAction("Tap to adjust font");

        } else if ((position == 5 && isUserLogin() == false)
                || (position == 5 && isUserLogin())) {
            Intent i = new Intent(getActivity(), AboutActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            GAUtils.getObjInstance().sendBrowsingAction("Tap about");

        }
    }


    /**
     * Shows the current number from "user_phone" (or "-" if none is stored) next to an input for
     * the new one. OK closes the dialog before checking the input, so an empty entry only shows a
     * toast and the dialog must be reopened.
     */
    private void changePhoneNumber() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.change_phone_dialog);
        // Clearing these flags lets the dialog's EditText take focus and receive the soft
        // keyboard; the next line asks for the keyboard to be shown when the dialog opens.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final EditText inputChangePhoneNumber = dialog.findViewById(R.id.inputChangePhone);
        TextView originalPhone = dialog.findViewById(R.id.tvOriginalPhone);
        originalPhone.setText(pref.getString("user_phone", "-"));
        Button btnOK = dialog.findViewById(R.id.btnChangePhoneOK);
        Button btnCancel = dialog.findViewById(R.id.btnChangePhoneCancel);

        // When true, each view gets Utils.userChooseFont; when false, setTypeface(null) puts the
        // platform default typeface back.
        boolean isFontEmbeded = pref.getBoolean("isFontEmbeded", false);

        if (isFontEmbeded) {
            inputChangePhoneNumber.setTypeface(Utils.userChooseFont());
            originalPhone.setTypeface(Utils.userChooseFont());
            btnOK.setTypeface(Utils.userChooseFont());
            btnCancel.setTypeface(Utils.userChooseFont());
        } else {
            inputChangePhoneNumber.setTypeface(null);
            originalPhone.setTypeface(null);
            btnOK.setTypeface(null);
            btnCancel.setTypeface(null);
        }


        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String strNewPhone = inputChangePhoneNumber.getText().toString();
                if (strNewPhone.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please enter PhoneNumber",
                            Toast.LENGTH_SHORT).show();

                } else {
                    if (NetworkUtils.isOnline()) {
                        // The typed digits are prefixed with "959" before sending, so an input of
                        // 912345678 is sent as 959912345678.
                        String newPhone = "959" + strNewPhone;
                        new ChangePhoneAsync(SettingsActivity.this, newPhone).execute();
                        GAUtils.getObjInstance().sendAccountAction("change phone number");

                    } else {
                        Toast.makeText(getActivity(), "You are offline.",
                                Toast.LENGTH_SHORT).show();

                    }

                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Unlike the phone dialog, this one stays open on validation errors: an empty old password or
     * non-matching new entries only show a toast. The dialog closes only once both new entries are
     * equal.
     */
    private void changePassword() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.change_password_dialog);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final EditText edOldPassword = dialog.findViewById(R.id.edOldPassword);
        final EditText edNewPassword = dialog.findViewById(R.id.edChangePassword);
        final EditText edNewPasswordConfirm = dialog.findViewById(R.id.edChangePasswordComfirm);
        Button btnOk = dialog.findViewById(R.id.btnChangePasswordOK);
        Button btnCancel = dialog.findViewById(R.id.btnChangePasswordCancel);

        boolean isFontEmbeded = pref.getBoolean("isFontEmbeded", false);

        if (isFontEmbeded) {
            edOldPassword.setTypeface(Utils.userChooseFont());
            edNewPassword.setTypeface(Utils.userChooseFont());
            edNewPasswordConfirm.setTypeface(Utils.userChooseFont());
            btnOk.setTypeface(Utils.userChooseFont());
            btnCancel.setTypeface(Utils.userChooseFont());
        } else {
            edOldPassword.setTypeface(null);
            edNewPassword.setTypeface(null);
            edNewPasswordConfirm.setTypeface(null);
            btnOk.setTypeface(null);
            btnCancel.setTypeface(null);
        }


        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String oldPassword = edOldPassword.getText().toString();
                String newPassword = edNewPassword.getText().toString();
                String newConfrimPassword = edNewPasswordConfirm.getText().toString();
                if (oldPassword.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please enter your old password!",
                            Toast.LENGTH_SHORT).show();

                } else {
                    // String.equals is case-sensitive, so "Abc" and "abc" count as a mismatch
                    // here, although the empty-check above uses equalsIgnoreCase.
                    if (newPassword.equals(newConfrimPassword)) {
                        dialog.dismiss();
                        if (NetworkUtils.isOnline()) {
                            // Passes this fragment along with the old and new passwords.
                            new ChangePasswordAsync(SettingsActivity.this, oldPassword, newPassword).execute();
                            GAUtils.getObjInstance().sendAccountAction("change password");

                        } else {
                            Toast.makeText(getActivity(), "You are offline.",
                                    Toast.LENGTH_SHORT).show();

                        }

                    } else if (!newPassword.equals(newConfrimPassword)) {
                        Toast.makeText(getActivity(),
                                "Password do not match!", Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown only after both listeners are attached, so the buttons work from the moment the
        // dialog appears.
        dialog.show();
    }


}
