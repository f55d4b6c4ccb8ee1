package com.dorrirex.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Gash web purchase screen. It shows the payment page for this user; the items bought there are
 * credited to PSUSERID on the server, so every caller fetches the points again when it closes.
 */
public class GashWebActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gashweb_activity);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        SharedPreferences pref = getSharedPreferences(AppProperty.APP_PREFERENCE, MODE_PRIVATE);

        // Links inside the payment pages stay in this WebView.
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppProperty.URL_GASH_PURCHASE + "?user_id="
                + Uri.encode(pref.getString(AppProperty.PREF_STRING_USERID, "")));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
