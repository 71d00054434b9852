/*
 * Lets a signed-in user pick an amount and a mobile operator, type a phone number, and post these
 * to the payment API through RestClient. A reply with code 200 opens the returned iframe URL in
 * WebViewActivity and waits for its result. Any other reply, or a network failure, shows a "Buy
 * Fail" dialog. The typefaces of the labels, buttons and phone field follow the shared
 * "isFontEmbeded" flag. ButterKnife.bind must run right after setContentView, because every bound
 * field is null until it does.
 */
package com.ixbevik.mms3.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.model.CodaPayResponse;
import com.ixbevik.mms3.network.RestClient;
import com.ixbevik.mms3.utils.DialogUtils;
import com.ixbevik.mms3.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyWithCodaPayActivity extends ChildScreenBaseActivity {
    @BindView(R.id.radOoredoo)
    RadioButton radOoredoo;
    @BindView(R.id.radGroupOperator)
    RadioGroup radGroupOperator;
    @BindView(R.id.edPhone)
    EditText edPhone;
    @BindView(R.id.btnRedeem)
    Button btnRedeem;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title1)
    TextView title1;

    /**
     * Created anew by each post and dismissed on every callback path, so a later post simply
     * replaces this reference.
     */
    ProgressDialog progressDialog;


    /**
     * Passed to startActivityForResult and matched again in onActivityResult to recognise the web
     * view's result.
     */
    public static final int REQUEST_CODE_CODA = 23;

    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_with_coda_pay);
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar installed on the line above, which is why it
        // can be used straight away here.
        getSupportActionBar().setTitle("");
        //Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // showActionBar reads pref, which the base onCreate has already opened.
        super.showActionBar(toolbar);
        // Reopens the same "IxbeVik" store that the base onCreate assigned.
        pref=getSharedPreferences("IxbeVik", 0);
        pref.getString("user_phone", "");
        if ((pref.getBoolean("isFontEmbeded",false))){
            title.setTypeface(Utils.userChooseFont());
            title1.setTypeface(Utils.userChooseFont());
            btnRedeem.setTypeface(Utils.userChooseFont());
            btnCancel.setTypeface(Utils.userChooseFont());
            edPhone.setTypeface(Utils.userChooseFont());
        }else{
            // A null typeface makes each view fall back to the default system typeface.
            title.setTypeface(null);
            title1.setTypeface(null);
            btnRedeem.setTypeface(null);
            btnCancel.setTypeface(null);
            edPhone.setTypeface(null);
        }
    }

    @OnClick(R.id.btnRedeem)
    void onRedeem() {
        // Only the length is checked: "09123" (5 characters) shows the toast, while "091234567" (9
        // characters) goes on to post.
        if (edPhone.getText().toString().length() < 8) {
            Toast.makeText(this, "Please Enter Valid Phone No ", Toast.LENGTH_SHORT).show();
        } else {
            PostToCodaPay();
        }
    }


    void PostToCodaPay() {
        progressDialog = new ProgressDialog(BuyWithCodaPayActivity.this);
        progressDialog.setMessage("Loading Please Wait...");
        progressDialog.show();
        // Sends the stored username ("" if none), the amount and channel codes, and the raw phone
        // text. enqueue returns at once, and Retrofit delivers the callbacks on the main thread,
        // so the UI calls inside them are allowed.
        Call<CodaPayResponse> codaPayResponseCall = RestClient.getInstance().getApiServices().postToCodaPay(pref.getString("username", ""), getAmount(), edPhone.getText().toString(), getChannel());
        codaPayResponseCall.enqueue(new Callback<CodaPayResponse>() {
            @Override
            public void onResponse(Call<CodaPayResponse> call, Response<CodaPayResponse> response) {
                // Success needs both a non-null body and code 200. A null body, such as one from
                // an HTTP error, takes the failure branch.
                if (response.body() != null && response.body().getCode() == 200) {
                    progressDialog.dismiss();
                    Intent intent = new Intent(BuyWithCodaPayActivity.this, WebViewActivity.class);
                    intent.putExtra("url", response.body().getIframeurl());
                    startActivityForResult(intent, REQUEST_CODE_CODA);


                } else {
                    DialogUtils.promptMsgWithTheme(BuyWithCodaPayActivity.this, "Buy Fail");
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<CodaPayResponse> call, Throwable t) {
                DialogUtils.promptMsgWithTheme(BuyWithCodaPayActivity.this, "Buy Fail");
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Maps the checked operator button to channel "1" to "4". With nothing checked,
     * getCheckedRadioButtonId returns -1, which reaches default and sends "1", the same as the
     * first operator.
     */
    String getChannel() {
        String PostChannel = "";
        switch (radGroupOperator.getCheckedRadioButtonId()) {
            case R.id.radMpt:
                PostChannel = "1";
                break;
            case R.id.radTelenor:
                PostChannel = "2";
                break;
            case R.id.radOoredoo:
                PostChannel = "3";
                break;
            case R.id.radMytel:
                PostChannel = "4";
                break;
            default:
                PostChannel = "1";

        }
        return PostChannel;

    }

    /**
     * Maps the checked amount button to "1000", "3000", "5000" or "10000". With no selection, -1
     * falls to default and sends "1000".
     */
    String getAmount() {
        String Amount = "";
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radOneT:
                Amount = "1000";
                break;
            case R.id.radThreeT:
                Amount = "3000";
                break;
            case R.id.radFiveT:
                Amount = "5000";
                break;
            case R.id.radTenT:
                Amount = "10000";
                break;
            default:
                Amount = "1000";

        }
        return Amount;

    }

    @OnClick(R.id.btnCancel)
    void onCancle() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQUEST_CODE_CODA reads "RESULT_VOR_CODE" from the "data"
        // bundle extra. A cancelled web view, or any other request code, is ignored.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CODE_CODA: {
                    data.getBundleExtra("data").getString("RESULT_VOR_CODE");
                    break;
                }
            }
        }
    }
}
