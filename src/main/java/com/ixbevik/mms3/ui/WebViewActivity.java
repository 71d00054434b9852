package com.ixbevik.mms3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.ixbevik.mms3.R;

/**
 * Shows the payment page whose address comes in the "url" extra. Leaving the screen (back or the
 * toolbar's up arrow) answers RESULT_OK with a "data" bundle whose RESULT_VOR_CODE is the address
 * of the last page shown, which is what BuyWithCodaPayActivity.onActivityResult reads.
 */
public class WebViewActivity extends ChildScreenBaseActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        super.showActionBar(toolbar);

        webView = findViewById(R.id.web_view);
        // Payment pages need scripts; the client keeps their links inside this screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putString("RESULT_VOR_CODE", webView.getUrl());
        Intent data = new Intent();
        data.putExtra("data", bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
