/*
 * Confirms an album purchase from inside BuyEntireAlbumActivity: the constructor keeps the
 * activity, the album and the IxbeVik preferences, onCreate inflates the layout and wires the
 * three buttons to this listener, and onClick either starts BuyAlbumAsync with the album and the
 * stored user details, opens the ways-to-buy screen, or just closes. The preferences supply the
 * phone number and username sent with a purchase.
 */
package com.ixbevik.mms3.views.items;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.async.BuyAlbumAsync;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.ui.BuyEntireAlbumActivity;
import com.ixbevik.mms3.ui.LearnWaysToBuyActivity;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.Utils;

public class CustomAlbumBuyConfirmDialog extends Dialog implements
        View.OnClickListener {

    public BuyEntireAlbumActivity c;
    public Dialog d;
	public Button yes, no, waytobuy;
	TextView confirm_msg;
	public SharedPreferences pref;
	public AlbumObj obj;

    public CustomAlbumBuyConfirmDialog(BuyEntireAlbumActivity a, AlbumObj obj) {
        super(a);
        this.c = a;
		this.obj = obj;
		pref = c.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.albumbuy_comfirm_dialog);
        no = findViewById(R.id.tv_confirm_no);
        yes = findViewById(R.id.btn_confirm_yes);
		waytobuy = findViewById(R.id.btn_wayToBuy);
        confirm_msg = findViewById(R.id.tv_confirm_msg);

		if(pref.getBoolean("isFontEmbeded", false)){
			confirm_msg.setTypeface(Utils.userChooseFont());
			no.setTypeface(Utils.userChooseFont());
			yes.setTypeface(Utils.userChooseFont());
			waytobuy.setTypeface(Utils.userChooseFont());
		}else {
			confirm_msg.setTypeface(Utils.userChooseFont());
			no.setTypeface(Utils.userChooseFont());
			yes.setTypeface(Utils.userChooseFont());
			waytobuy.setTypeface(Utils.userChooseFont());
		}
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
		waytobuy.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Dispatch is by the clicked view's id; any id other than the three wired buttons just
        // dismisses.
        switch (v.getId()) {
            case R.id.btn_confirm_yes:
				if(NetworkUtils.isOnline()) {
					String albumID = obj.getAlbumID();
					String amount = obj.getPricekyat();
					// Missing entries fall back to "0" for the phone and an empty username, so
					// BuyAlbumAsync still receives values.
					String phone = pref.getString("user_phone", "0");
					String username = pref.getString("username", "");
					new BuyAlbumAsync(c, albumID, amount, phone, username, obj).execute();
					GAUtils.getObjInstance().sendConversionAction("Buy entire album", obj.getTitle());
				}else {
					Toast.makeText(c.getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
				}
                // The dialog closes whether or not the purchase was started; offline users only
                // see the toast.
                dismiss();
                break;
            case R.id.tv_confirm_no:
                dismiss();
                break;
			case R.id.btn_wayToBuy:
				Intent way = new Intent(c, LearnWaysToBuyActivity.class);
				way.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(way);
				// The hosting activity finishes right after launching the ways-to-buy screen, and
				// the dialog is dismissed last.
				c.finish();
				GAUtils.getObjInstance().sendBrowsingAction("Tap learn to buy");
				dismiss();
				break;
            default:
                dismiss();
                break;
        }
    }
}
