/*
 * Shows the menu screen with the stored point balance (PIMP), two ad banners and upgrade buttons
 * for two plans. onCreate sets up fonts, the purchase area and the button images from preferences,
 * then refreshes points from the server on a worker thread. An upgrade button first tries to spend
 * points through decreasePointValue. If that succeeds it sets that plan's preference flags;
 * otherwise it opens GetPointActivity or GashWebActivity, depending on AppProperty.googlePlay.
 * Returning from either screen redraws the balance, locally or after a server fetch. mInputEnable
 * is cleared in onPause and set in onResume, and it gates all key and touch dispatch.
 */
package com.dorrirex.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorrirex.calculator.utility.AutoshrinkTextView;
import com.dorrirex.calculator.utility.Reachability;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MenuActivity extends Activity {

    // インターフェース関連
    private boolean             mInputEnable        = true;                 // 各種入力操作を実施をコントロールする（true:有効, false:無効）
    /**
     * Child 0 or 1 is shown, chosen once in onCreate by AppProperty.googlePlay.
     */
    private ViewFlipper         mViewFlipperForBuyArea;

    /**
     * Static, reassigned in each onCreate to the same file MainApplication uses, so balances and
     * flags are shared.
     */
    private static SharedPreferences pref = null;

    /**
     * Request codes let onActivityResult tell which screen returned and how to refresh the
     * balance.
     */
    private final int           REQUEST_CODE_FOR_GETP_ACTIVITY          = 300;
    private final int           REQUEST_CODE_FOR_GASHWEB_ACTIVITY       = 301;

    /**
     * Static and replaced on each updatePointForGashWeb call; the worker posts to whichever
     * Handler is current when it finishes.
     */
    public static Handler       mHandler1;
    public static Boolean       mRet;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context for the Calligraphy font library before any views are inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every onStart, so both banners load a new ad each time the screen becomes
        // visible again.
        requestAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must stay before setContentView, because Android rejects window
        // features once content has been added.
        super.onCreate(savedInstanceState);

        // タイトルを非表示にする
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 表示画面
        setContentView(R.layout.menu_activity);

        // preferenceのインスタンスを生成する
        pref = getSharedPreferences("COM_DORRIREX_CALCULATOR", Context.MODE_PRIVATE);

        ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
        ImageLoader imageLoader = ImageLoader.getInstance();
        String uri = "drawable://" + R.drawable.bg_1;
        imageLoader.displayImage(uri, bg_image);

        // 所持ポイント（ボタン風）
        AutoshrinkTextView pointTextViewForMenu = (AutoshrinkTextView) findViewById(R.id.point_text);
        pointTextViewForMenu.setTypeface(Typeface.createFromAsset(getAssets(), "mplus-1c-thin.ttf"));
        pointTextViewForMenu.setDefaultTextSize();
        // A missing PIMP reads as 0.
        pointTextViewForMenu.setText(String.valueOf(pref.getInt("PIMP", 0)));

        // 所持ポイント（定数表示）
        TextView constPointTextView = (TextView) findViewById(R.id.const_point_text);
        constPointTextView.setTypeface(Typeface.createFromAsset(getAssets(), "mplus-1c-thin.ttf"));

        // 課金ボタンの切り替え
        mViewFlipperForBuyArea = (ViewFlipper) findViewById(R.id.viewFlipperForBuyArea);
        // Child 0 holds the store purchase area and child 1 the alternative one.
        if (AppProperty.googlePlay) {
            mViewFlipperForBuyArea.setDisplayedChild(0);
        } else {
            mViewFlipperForBuyArea.setDisplayedChild(1);
        }

        // Only the button image depends on PBL; both plan buttons get the same image.
        if (pref.getBoolean("PBL", false) == true) {
            ImageButton upgradeCryButton = (ImageButton) findViewById(R.id.upgrade_cry);
            upgradeCryButton.setImageResource(R.drawable.standardplan_tw);
            ImageButton upgradeAngryButton = (ImageButton) findViewById(R.id.upgrade_angry);
            upgradeAngryButton.setImageResource(R.drawable.standardplan_tw);
        } else {
            ImageButton upgradeCryButton = (ImageButton) findViewById(R.id.upgrade_cry);
            upgradeCryButton.setImageResource(R.drawable.standardplan);
            ImageButton upgradeAngryButton = (ImageButton) findViewById(R.id.upgrade_angry);
            upgradeAngryButton.setImageResource(R.drawable.standardplan);
        }

        // ポイント(課金)情報を更新する
        updatePointForGashWeb();
    }

    private void requestAd() {
        // AdMobで広告をロードする
        AdView adView1 = (AdView) findViewById(R.id.adView1);
        // Each banner gets its own request.
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView1.loadAd(adRequest1);

        AdView adView2 = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView2.loadAd(adRequest2);
    }

    public void buttonClickForGetPointMenu(View view)
    {
        // ポイント集めの画面に移るためintentのインスタンスを生成
        Intent intent = new Intent(MenuActivity.this, GetPointActivity.class);
        // Using the request code means refreshPointValueView runs when that screen returns.
        startActivityForResult(intent, REQUEST_CODE_FOR_GETP_ACTIVITY);
        // Passing 0, 0 turns off the transition animation.
        overridePendingTransition(0, 0);
    }

    // Gash課金用画面を開くリスナー
    public void buttonClickForGash(View view)
    {
        Intent intent = new Intent(MenuActivity.this, GashWebActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_GASHWEB_ACTIVITY);
        overridePendingTransition(0, 0);
    }

    public void buttonClickToOpenCloseStandardPlanLine(View view)
    {
        ImageButton menuButton;

        // Toggles one plan button between VISIBLE and GONE; a view id other than the two lines
        // does nothing.
        switch (view.getId())
        {
            case R.id.cry_line:
                menuButton = (ImageButton) findViewById(R.id.upgrade_cry);
                if (menuButton.getVisibility() == View.VISIBLE)
                    menuButton.setVisibility(View.GONE);
                else
                    menuButton.setVisibility(View.VISIBLE);
                break;
            case R.id.angry_line:
                menuButton = (ImageButton) findViewById(R.id.upgrade_angry);
                if (menuButton.getVisibility() == View.VISIBLE)
                    menuButton.setVisibility(View.GONE);
                else
                    menuButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void buttonClickForUpgrade(View view)
    {
        // このボタンの用途（押下されたボタンがCRYとANGRYのどちらなのか調べる）
        String strMode = (String)view.getTag();

        switch (strMode)
        {
            case "CRY":
                // If PBSTDPC is already true, the press does nothing and spends no points.
                if (pref.getBoolean("PBSTDPC", false) == false)
                {
                    // On success this has already deducted the points and redrawn the balance.
                    Boolean isDecrease = decreasePointValue(AppProperty.PointValue.STDPLAN_POINT_45.getInt());
                    if (isDecrease == true)
                    {
                        // PBSULC is set along with PBSTDPC, so it is true after any CRY purchase.
                        pref.edit().putBoolean("PBSTDPC", true).apply();
                        // ついでにPBSULCフラグも設定する
                        if (pref.getBoolean("PBSULC", false) == false) {
                            pref.edit().putBoolean("PBSULC", true).apply();
                        }
                    }
                    else
                    {
                        // Not enough points, so the user is sent to the screen that supplies them;
                        // that screen's return refreshes the balance.
                        if (AppProperty.googlePlay) {
                            // ポイント集めの画面に移るためintentのインスタンスを生成
                            Intent intent = new Intent(this, GetPointActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_FOR_GETP_ACTIVITY);
                            overridePendingTransition(0, 0);
                        } else {
                            Intent intent = new Intent(MenuActivity.this, GashWebActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_FOR_GASHWEB_ACTIVITY);
                            overridePendingTransition(0, 0);
                        }
                    }
                }
                break;
            case "ANGRY":
                // Same flow as CRY, using the PBSTDPA and PBSULA flags.
                if (pref.getBoolean("PBSTDPA", false) == false)
                {
                    Boolean isDecrease = decreasePointValue(AppProperty.PointValue.STDPLAN_POINT_45.getInt());
                    if (isDecrease == true)
                    {
                        pref.edit().putBoolean("PBSTDPA", true).apply();
                        // ついでにPBSULAフラグも設定する
                        if (pref.getBoolean("PBSULA", false) == false) {
                            pref.edit().putBoolean("PBSULA", true).apply();
                        }
                    }
                    else
                    {
                        if (AppProperty.googlePlay) {
                            // ポイント集めの画面に移るためintentのインスタンスを生成
                            Intent intent = new Intent(this, GetPointActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_FOR_GETP_ACTIVITY);
                            overridePendingTransition(0, 0);
                        } else {
                            Intent intent = new Intent(MenuActivity.this, GashWebActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_FOR_GASHWEB_ACTIVITY);
                            overridePendingTransition(0, 0);
                        }
                    }
                }
                break;
        }
    }

    // ポイントを消費する（有効なポイントがあるのならば消費してtrue、無ければfalseを返す）
    private Boolean decreasePointValue(int decreaseValue)
    {
        Boolean ret = false;

        // Example: with a balance of 50 and decreaseValue 30, 20 is stored and true returned; with
        // a balance of 20, 20-30 is -10, so nothing changes and false is returned.
        if (pref.getInt("PIMP", 0) - decreaseValue >= 0)
        {
            pref.edit().putInt("PIMP", pref.getInt("PIMP", 0) - decreaseValue).apply();
            // Redraws right away so the shown balance matches the deducted value.
            refreshPointValueView();
            ret = true;
        }
        return ret;
    }

    // 現在の所持ポイントをメニュー画面に表示する
    private void refreshPointValueView()
    {
        // Repeats the onCreate setup so the text view starts from its default size each time it is
        // redrawn.
        AutoshrinkTextView pointTextViewForMenu = (AutoshrinkTextView) findViewById(R.id.point_text);
        pointTextViewForMenu.setTypeface(Typeface.createFromAsset(getAssets(), "mplus-1c-thin.ttf"));
        pointTextViewForMenu.setDefaultTextSize();
        pointTextViewForMenu.setText(String.valueOf(pref.getInt("PIMP", 0)));
    }

    // 公式facebookページ起動ボタンのリスナー
    public void buttonClickForOfficialFacebook(View view)
    {
        Uri uri = Uri.parse("https://www.facebook.com/example.page/");
        // ACTION_VIEW lets the system choose an app for the URI; startActivity throws
        // ActivityNotFoundException if none can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored, so a cancelled return refreshes the balance just as a
        // completed one does.
        switch (requestCode)
        {
            case REQUEST_CODE_FOR_GETP_ACTIVITY :
                // Only redraws from preferences; no server call is made.
                refreshPointValueView();
                break;
            // Returning from the web purchase screen fetches the balance from the server.
            case REQUEST_CODE_FOR_GASHWEB_ACTIVITY:
                // ポイント(課金)情報を更新する
                updatePointForGashWeb();
                break;
        }
    }

    private void updatePointForGashWeb()
    {
        // Reset so a true left over from an earlier fetch cannot trigger a redraw.
        mRet = false;
        // Created on the main thread, so the posted result runs where views may be touched.
        mHandler1 = new Handler();

        // インターネット接続チェック
        if ( Reachability.isConnected(getApplicationContext()) ) {
            GashGetPoint.initForConnection(MenuActivity.this);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // ポイント取得処理（受信処理）
                    mRet = GashGetPoint.connectToGetGashPoint(pref.getString("PSUSERID", ""));
                    mHandler1.post(new Runnable() {
                        @Override
                        public void run() {
                            // refreshPointValueView touches views, so it runs here on the main
                            // thread and only when the fetch returned true.
                            if (mRet == true) {
                                refreshPointValueView();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Both banners are destroyed before super.onDestroy; the null checks allow for a layout
        // without them.
        AdView adView1 = (AdView) findViewById(R.id.adView1);
        if (adView1 != null) {
            adView1.destroy();
        }

        AdView adView2 = (AdView) findViewById(R.id.adView2);
        if (adView2 != null) {
            adView2.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses both banners, then disables input after super.onPause.
        AdView adView1 = (AdView) findViewById(R.id.adView1);
        if (adView1 != null) {
            adView1.pause();
        }

        AdView adView2 = (AdView) findViewById(R.id.adView2);
        if (adView2 != null) {
            adView2.pause();
        }

        super.onPause();

        // While false, dispatchKeyEvent and dispatchTouchEvent drop every event until onResume
        // sets it back.
        mInputEnable = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Input is enabled again before the banners resume.
        mInputEnable = true;

        AdView adView1 = (AdView) findViewById(R.id.adView1);
        if (adView1 != null) {
            adView1.resume();
        }

        AdView adView2 = (AdView) findViewById(R.id.adView2);
        if (adView2 != null) {
            adView2.resume();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Applies to every finish, including the one from the back key, so closing never animates.
        overridePendingTransition(0,0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) { // 端末のボタンの押下処理を行う
        boolean result = false;

        // When input is disabled, this returns false without calling super, so the key reaches no
        // view.
        if (mInputEnable) {
            // Only the media stream volume is changed here.
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int soundCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        // Back ends this activity directly and consumes the event.
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        // Raises the volume by one step from the current value, for example from 5
                        // to 6, with no UI flag.
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, soundCurrentVolume + 1, 0);
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, soundCurrentVolume - 1, 0);
                        return true;
                }
            }
            // Other keys, and key-up events for the handled ones, go through normal dispatch.
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (!mInputEnable) {
            // Returning false without calling super drops the touch while input is disabled.
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
