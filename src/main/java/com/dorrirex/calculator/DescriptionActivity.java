/*
 * Shows one of three detail pages in a ViewFlipper, picked by the "layout" intent extra, and lets
 * the user unlock a mode either by spending stored points or by sharing a link through Facebook or
 * LINE. Progress lives in a private SharedPreferences file: the point balance PIMP, ownership and
 * share flags such as PBSTDPC, PBSULC and PBLULC, and the share counter PIUL. Each outcome ends in
 * finishAndDecide (RESULT_OK) or finishAndCancel (RESULT_CANCELED), so the caller reads the result
 * code; in ORIGINAL_MODE, closing also counts as OK. Two AdViews follow the lifecycle, and input
 * is dropped while the activity is paused.
 */
package com.dorrirex.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrirex.calculator.utility.Ogp;
import com.dorrirex.calculator.utility.OgpData;
import com.dorrirex.calculator.utility.Reachability;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DescriptionActivity extends Activity {

    /**
     * Cleared in onPause and set again in onResume; dispatchKeyEvent and dispatchTouchEvent drop
     * every event while it is false, so a tap or back press during a transition cannot start a
     * share or finish twice.
     */
    private boolean mInputEnable = true;
    /**
     * Request codes passed to startActivityForResult by buttonClickForUpgrade; onActivityResult
     * acts only on the second one.
     */
    private final int REQUEST_CODE_FOR_GETP_ACTIVITY = 200;
    private final int REQUEST_CODE_FOR_GASHWEB_ACTIVITY = 201;
    /**
     * Child 0 is the share page, child 1 the standard-plan page and child 2 the original page; the
     * code finds views through getCurrentView, so it relies on the child chosen in onCreate
     * staying displayed.
     */
    ViewFlipper viewFlipperForDetail;

    /**
     * Read from the "mode" extra and never changed; it drives the analytics category, the share
     * text, the link, which flags are written, and whether closing means OK or cancel.
     */
    private AppProperty.PlayMode selectedMode;
    /**
     * Static and reassigned in every onCreate; the background thread in updatePointForGashWeb
     * reads it as well.
     */
    private static SharedPreferences pref;

    /**
     * Created in initFacebook; shareFacebook checks it for null before use.
     */
    private ShareDialog shareDialog = null;
    /**
     * Receives every activity result in onActivityResult, which lets the ShareDialog deliver its
     * outcome to the FacebookCallback registered in shareFacebook.
     */
    private CallbackManager callbackManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy font settings apply to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ads are requested in onStart, so they reload each time the activity becomes visible;
        // both ad views must exist in description_activity.
        requestAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.description_activity);
        viewFlipperForDetail = (ViewFlipper) findViewById(R.id.viewFlipperForDetail);

        // Every flag and counter in this class is read from and written to this one preferences
        // file.
        pref = this.getSharedPreferences("COM_DORRIREX_CALCULATOR" , MODE_PRIVATE);

        selectedMode =
            (AppProperty.PlayMode) getIntent().getSerializableExtra("mode");

        // A String switch calls hashCode on the extra, so the caller must always supply "layout";
        // a missing extra throws before any page is shown.
        switch (getIntent().getStringExtra("layout")){
            // Both keys open the share page; the trailing C or A lines up with the CRY and ANGRY
            // flags used elsewhere, such as PBSULC and PBSULA.
            case "PBSULC":
            case "PBSULA":
                viewFlipperForDetail.setDisplayedChild(0);

                // Picked by three inputs: the AppProperty.googlePlay build flag, the mode
                // (CRY_MODE gets one link, every other mode gets another) and the PBL flag. For
                // example, googlePlay true, ANGRY_MODE and PBL false land in the second link of
                // the non-CRY pair.
                String url;

                // The listener below fills the preview card on child 0 from the OGP data fetched
                // for the chosen url.
                Ogp ogp = new Ogp(getApplicationContext());

                if(AppProperty.googlePlay) {
                    if(selectedMode == AppProperty.PlayMode.CRY_MODE) {

                        if(pref.getBoolean("PBL", false)){
                            url = "http://voice-calc.example/googleplay/calculator/";
                        } else{
                            url = "http://voice-calc.example/googleplay/calculator/jp/";
                        }
                    } else {
                        if(pref.getBoolean("PBL", false)){
                            url = "https://youtu.be/eSpnZiBVd0U";
                        } else{
                            url = "https://youtu.be/H1hkbbVIS1k";
                        }
                    }
                } else {
                    if(selectedMode == AppProperty.PlayMode.CRY_MODE) {

                        if(pref.getBoolean("PBL", false)){
                            url = "http://voice-calc-free.example/freeapp/calculator/";
                        } else{
                            url = "http://voice-calc-free.example/freeapp/calculator/";
                        }
                    } else {
                        if(pref.getBoolean("PBL", false)){
                            url = "https://youtu.be/eSpnZiBVd0U";
                        } else{
                            url = "https://youtu.be/H1hkbbVIS1k";
                        }
                    }
                }

                ogp.getOgp(url, new Ogp.OgpListener() {
                    @Override
                    public void onSuccess(OgpData aOgpData) {

                        // Views come from the current child, which is child 0 here because
                        // setDisplayedChild(0) ran first.
                        ImageView ogpImage = (ImageView) viewFlipperForDetail.getCurrentView().findViewById(R.id.ogp_image);
                        ImageLoader loader = ImageLoader.getInstance();
                        loader.displayImage(aOgpData.getImage(), ogpImage);

                        TextView ogpTitle = (TextView) viewFlipperForDetail.getCurrentView().findViewById(R.id.ogp_title);
                        String title = aOgpData.getTitle();
                        // Line breaks and tabs are removed from the fetched title before it is
                        // shown.
                        title = title.replaceAll("\n", "");
                        title = title.replaceAll("\t", "");
                        ogpTitle.setText(title);

                        TextView ogpDesc = (TextView) viewFlipperForDetail.getCurrentView().findViewById(R.id.ogp_description);
                        // The description and site name are shown exactly as fetched, without the
                        // cleanup applied to the title.
                        ogpDesc.setText(aOgpData.getDescription());

                        TextView ogpSiteName = (TextView) viewFlipperForDetail.getCurrentView().findViewById(R.id.ogp_sitename);
                        ogpSiteName.setText(aOgpData.getSiteName());
                    }

                    @Override
                    public void onError(int aErrorCode) {
                        // Failures are only logged, so the card keeps whatever the layout shows by
                        // default.
                        Log.d("Ogp", "aErrorCode:" + aErrorCode);
                    }

                    @Override
                    public void onHttpError(int aHttpStatusCode) {
                        Log.d("Ogp", "aHttpStatusCode:" + aHttpStatusCode);
                    }
                });
                /////////////////////////////////////////////////////////////////////////
                ImageView shareTitleImage = (ImageView) viewFlipperForDetail.getCurrentView().findViewById(R.id.share_title_image);

                if(pref.getBoolean("PBL", false)) {
                    if(selectedMode == AppProperty.PlayMode.CRY_MODE) {
                        shareTitleImage.setImageResource(R.drawable.share_title_cry_tw);
                    } else if(selectedMode == AppProperty.PlayMode.ANGRY_MODE) {
                        shareTitleImage.setImageResource(R.drawable.share_title_angry_tw);
                    }
                } else {
                    if(selectedMode == AppProperty.PlayMode.CRY_MODE) {
                        shareTitleImage.setImageResource(R.drawable.share_title_cry);
                    } else if(selectedMode == AppProperty.PlayMode.ANGRY_MODE) {
                        shareTitleImage.setImageResource(R.drawable.share_title_angry);
                    }
                }

                break;

            case "PBSTDPC":
            case "PBSTDPA":
                // Standard-plan page; buttonClickForUpgrade handles its button.
                viewFlipperForDetail.setDisplayedChild(1);
                ImageView titleImage = (ImageView) viewFlipperForDetail.getCurrentView().findViewById(R.id.limit_title_image);
                ImageView planImage = (ImageView) viewFlipperForDetail.getCurrentView().findViewById(R.id.standard_plan_image);

                // The PBL flag picks between the two image variants for both the title and the
                // plan picture, the same way it does on the other pages.
                if(pref.getBoolean("PBL", false)) {
                    titleImage.setImageResource(R.drawable.title_count_tw);
                    planImage.setImageResource(R.drawable.standard_plan_tw);
                }else{
                    titleImage.setImageResource(R.drawable.title_count);
                    planImage.setImageResource(R.drawable.standard_plan);
                }

                break;

            case "PBFO":
                // Original-mode page, whose share buttons are the ...InOriginalMode handlers.
                viewFlipperForDetail.setDisplayedChild(2);

                ImageView originalTitleImage = (ImageView) viewFlipperForDetail.getCurrentView().findViewById(R.id.title_origina_imagel);

                if(pref.getBoolean("PBL", false)){
                    originalTitleImage.setImageResource(R.drawable.title_original_tw);
                } else{
                    originalTitleImage.setImageResource(R.drawable.title_original);
                }

                // Records that this page has been shown; the check skips the write when the flag
                // is already true.
                if(pref.getBoolean("PBFO", false) == false) {
                    pref.edit().putBoolean("PBFO", true).apply(); // 登場を保存
                }

                break;

            default:
                // An unknown layout closes the activity, but finish only schedules the close, so
                // onCreate still goes on to initFacebook and updatePointForGashWeb.
                finish();
                break;
        }

        initFacebook();

        // Refreshes the point count once at start; onActivityResult runs it again after
        // GashWebActivity returns.
        updatePointForGashWeb();
    }

    /**
     * Builds a separate default AdRequest for each of the two banners.
     */
    private void requestAd() {
        AdView adView = (AdView) this.findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView = (AdView) this.findViewById(R.id.adView2);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first and for every request code, so the Facebook share result reaches its
        // callback even though the switch below does not list it.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_FOR_GETP_ACTIVITY:
                break;

            case REQUEST_CODE_FOR_GASHWEB_ACTIVITY:
                // Returning from GashWebActivity refreshes the point count; returning from
                // GetPointActivity does nothing here.
                updatePointForGashWeb();
                break;
        }
    }

    /**
     * [Gash API 連携]
     * pointの獲得数を取得する
     */
    public static Boolean mRet;
    /**
     * Created on the main thread in updatePointForGashWeb, so work posted to it runs on the main
     * thread.
     */
    public static Handler mHandler1;
    /**
     * Skips everything when Reachability reports no connection. Otherwise it prepares GashGetPoint
     * with this activity, runs the network request for the stored PSUSERID on a new thread, stores
     * its Boolean in the static mRet and posts back to the main thread through mHandler1.
     */
    private void updatePointForGashWeb() {
        // Reset before each request so a stale true from an earlier call is not read as this
        // call's result.
        mRet = false;
        mHandler1 = new Handler();
        // ネット接続判定
        if (Reachability.isConnected(getApplicationContext())) {
            // Runs on the main thread before the worker starts, so the connection is set up before
            // connectToGetGashPoint uses it.
            GashGetPoint.initForConnection(this);

            // The request runs on its own thread because Android forbids network access on the
            // main thread.
            new Thread(new Runnable() {
                public void run() {
                    //接続処理実行
                    mRet = GashGetPoint.connectToGetGashPoint(pref.getString("PSUSERID", ""));

                    // Hands the result back to the main thread, where UI work is allowed.
                    mHandler1.post(new Runnable() {
                        public void run() {
                            //結果判定
                            if (mRet) {
                            }
                        }
                    });

                }
            }).start();
        }
    }

    private void initFacebook() {
        // The SDK is initialised before the ShareDialog and CallbackManager are created, because
        // both depend on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        shareDialog = new ShareDialog(this);
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Returns RESULT_OK with an empty Intent; callers treat this as the unlock or share having
     * succeeded.
     */
    private void finishAndDecide() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns RESULT_CANCELED with an empty Intent.
     */
    private void finishAndCancel() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    public void buttonClickForShareImage(View view){
    }

    // 標準プランUPグレードボタン ///////////////////////////////////////////////////////
    public void buttonClickForUpgrade(View view){
        // Acts only when the mode's plan flag is not yet set; if it is already owned, or in
        // ORIGINAL_MODE, the tap does nothing and the activity stays open. If the points cover
        // STDPLAN_POINT_45, it sets the plan flag, marks the mode as shared and returns OK;
        // otherwise it opens the points screen for this build.
        switch (selectedMode) {
            case CRY_MODE:
                // 標準プランUPグレードボタン所有ない場合
                if(pref.getBoolean("PBSTDPC", false) == false) {
                    // IMPポイントの判定
                    if (decreasePointValue(AppProperty.PointValue.STDPLAN_POINT_45.getInt())) {
                        pref.edit().putBoolean("PBSTDPC", true).apply(); // 標準プランUPグレードボタン所有に保存
                        // Owning the plan also counts as having shared, so later share text skips
                        // the first-time message.
                        if (pref.getBoolean("PBSULC", false) == false) {
                            pref.edit().putBoolean("PBSULC", true).apply(); // 共有した所有に保存
                        }
                        finishAndDecide();
                    } else {
                        // google Playの場合
                        if (AppProperty.googlePlay) {
                            // With too few points, googlePlay builds open GetPointActivity and
                            // other builds open GashWebActivity, both with no transition
                            // animation.
                            Intent intent = new Intent(this, GetPointActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_FOR_GETP_ACTIVITY);
                            overridePendingTransition(0, 0);
                            // GashWEbの場合
                        } else {
                            Intent intent = new Intent(this, GashWebActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_FOR_GASHWEB_ACTIVITY);
                            overridePendingTransition(0, 0);
                        }
                    }
                }
                break;
            case ANGRY_MODE:
                // 標準プランUPグレードボタン所有ない場合
                if(pref.getBoolean("PBSTDPA", false) == false) {
                    // IMPポイントの判定
                    if (decreasePointValue(AppProperty.PointValue.STDPLAN_POINT_45.getInt())) {
                        pref.edit().putBoolean("PBSTDPA", true).apply(); // 標準プランUPグレードボタン所有に保存
                        if (pref.getBoolean("PBSULA", false) == false) {
                            pref.edit().putBoolean("PBSULA", true).apply(); // 共有した所有に保存
                        }
                        finishAndDecide();
                    } else {
                        // google Playの場合
                        if (AppProperty.googlePlay) {
                            Intent intent = new Intent(this, GetPointActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_FOR_GETP_ACTIVITY);
                            overridePendingTransition(0, 0);
                            // GashWEbの場合
                        } else {
                            Intent intent = new Intent(this, GashWebActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_FOR_GASHWEB_ACTIVITY);
                            overridePendingTransition(0, 0);
                        }
                    }
                }
                break;
            case ORIGINAL_MODE:
                break;
        }
    }
    /**
     * Deducts diff from PIMP only when the balance stays at zero or above. With PIMP 10: diff 10
     * stores 0 and returns true; diff 11 gives -1, so nothing is stored and it returns false.
     */
    private Boolean decreasePointValue(int diff){

        Boolean ret = false;

        if(pref.getInt("PIMP", 0) - diff >= 0 ){
            // PIMP is read a second time here; apply updates the in-memory value at once, so a
            // read straight after sees the new balance.
            pref.edit().putInt("PIMP", pref.getInt("PIMP", 0) - diff).apply(); // IMPコインのポイントの保存
            ret = true;
        }

        return (ret);
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////


    // Cry と Angryモードのシェアボタン /////////////////////////////////////////////////
    public void buttonClickForShareFacebook(View view){
        // Logs an analytics event whose category is the mode and whose action is FACEBOOK, then
        // opens the share dialog. The activity is not finished here; the FacebookCallback
        // registered in shareFacebook decides the result.
        Tracker t = ((MainApplication) getApplication()).getTracker();
        if(selectedMode == AppProperty.PlayMode.CRY_MODE) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("CRY_MODE")
                    .setAction("FACEBOOK")
                    .setLabel("SHARE")
                    .build());
        }else if(selectedMode == AppProperty.PlayMode.ANGRY_MODE) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("ANGRY_MODE")
                    .setAction("FACEBOOK")
                    .setLabel("SHARE")
                    .build());
        }else if(selectedMode == AppProperty.PlayMode.ORIGINAL_MODE) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("ORIGINAL_MODE")
                    .setAction("FACEBOOK")
                    .setLabel("SHARE")
                    .build());
        }

        shareFacebook();
    }

    // Cry と Angryモードのシェアボタン /////////////////////////////////////////////////
    public void buttonClickForShareLine(View view){
        // Like the Facebook handler, but shareLine returns as soon as the LINE intent starts, so
        // success is judged there, before the user actually sends anything.
        Tracker t = ((MainApplication) getApplication()).getTracker();
        if(selectedMode == AppProperty.PlayMode.CRY_MODE) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("CRY_MODE")
                    .setAction("LINE")
                    .setLabel("SHARE")
                    .build());
        }else if(selectedMode == AppProperty.PlayMode.ANGRY_MODE) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("ANGRY_MODE")
                    .setAction("LINE")
                    .setLabel("SHARE")
                    .build());
        }else if(selectedMode == AppProperty.PlayMode.ORIGINAL_MODE) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("ORIGINAL_MODE")
                    .setAction("LINE")
                    .setLabel("SHARE")
                    .build());
        }

        if( shareLine() ){
            if(selectedMode == AppProperty.PlayMode.CRY_MODE) {
                // The two checks meet in one state: after any successful share both PBSULC and
                // PBLULC are true. On a fresh install both are false, so the second block sets
                // both; if only PBSULC was set, the first block sets PBLULC.
                if(pref.getBoolean("PBSULC", false)
                        && pref.getBoolean("PBLULC", false) == false){
                    pref.edit().putBoolean("PBLULC", true).apply(); // シェア登場を保存
                }
                if (pref.getBoolean("PBSULC", false) == false) {
                    pref.edit().putBoolean("PBSULC", true).apply(); // 共有した所有に保存
                    pref.edit().putBoolean("PBLULC", true).apply(); // 共有登場を保存
                }
            }else if(selectedMode == AppProperty.PlayMode.ANGRY_MODE) {
                if(pref.getBoolean("PBSULA", false)
                        && pref.getBoolean("PBLULA", false) == false){
                    pref.edit().putBoolean("PBLULA", true).apply(); // シェア登場を保存
                }
                if (pref.getBoolean("PBSULA", false) == false) {
                    pref.edit().putBoolean("PBSULA", true).apply(); // 共有した所有に保存
                    pref.edit().putBoolean("PBLULA", true).apply(); // 共有登場を保存
                }
            }
            // Resets the share counter, which the share-text rule compares against 10.
            pref.edit().putInt("PIUL", 0).apply(); // 共有した回数を保存
            finishAndDecide();
        } else {
            // When LINE fails, CRY and ANGRY modes close with cancel, while ORIGINAL_MODE stays
            // open so the user can try again.
            if(selectedMode != AppProperty.PlayMode.ORIGINAL_MODE) {
                finishAndCancel();
            }
        }
    }

    public void buttonClickForShareFacebookInOriginalMode(View view){
        // Always logs the ORIGINAL_MODE category, whatever selectedMode holds.
        Tracker t = ((MainApplication) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("ORIGINAL_MODE")
                .setAction("FACEBOOK")
                .setLabel("SHARE")
                .build());

        shareFacebook();
    }

    public void buttonClickForShareLineInOriginalMode(View view){
        Tracker t = ((MainApplication) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("ORIGINAL_MODE")
                .setAction("LINE")
                .setLabel("SHARE")
                .build());

        if( shareLine() ){
            // A successful LINE share unlocks the first entry of purchaseVoiceList under both the
            // PBDOV_ and PBTOV_ keys, the same pair the Facebook onSuccess callback writes. If the
            // share fails, the activity stays open.
            pref.edit().putBoolean("PBDOV_" + AppProperty.purchaseVoiceList[0][0], true).apply(); // 音声１の所有に保存
            pref.edit().putBoolean("PBTOV_" + AppProperty.purchaseVoiceList[0][0], true).apply(); // 音声１の試しに保存

            finishAndDecide();
        }
    }

    /**
     * Facebookへの送信
     */
    private void shareFacebook() {
        // If the dialog cannot show link content, or initFacebook has not run, nothing happens and
        // the activity stays open.
        if (ShareDialog.canShow(ShareLinkContent.class)
                && shareDialog != null) {


            // When a case below sets no text, the share goes out with an empty description.
            String content = "";

            switch (selectedMode){
                case CRY_MODE:
                    // First share for the mode uses the introduction text. After that, the "in
                    // use" text is used only while the plan is unowned and either PBLULC is unset
                    // or PIUL is above 10. Example: PBSULC true, PBSTDPC false, PBLULC true, PIUL
                    // 11 gives the text; PIUL 10 leaves it empty.
                    if(pref.getBoolean("PBSULC", false) == false){
                        if(pref.getBoolean("PBL", false)){
                            content = "山田花子的真人發音計算機app登場囉！Cry voice真的是可以治癒人呢！\nDL如下";
                        } else{
                            content = "山田花子のボイス電卓アプリが登場！Cry voiceに癒されよう！\nDLはコチラ";
                        }
                    } else {
                        if(pref.getBoolean("PBSTDPC", false) == false &&
                                (pref.getBoolean("PBLULC", false) == false || pref.getInt("PIUL", 0) > 10)) {
                            if(pref.getBoolean("PBL", false)){
                                content = "我正在使用山田花子的真人發音計算機app！Cry voice真的是可以治癒人呢！\nDL如下";
                            } else{
                                content = "山田花子のボイス電卓アプリを利用中！Cry voiceに癒されよう！\nDLはコチラ";
                            }
                        }
                    }
                    break;
                case ANGRY_MODE:
                    if(pref.getBoolean("PBSULA", false) == false){
                        if(pref.getBoolean("PBL", false)){
                            content = "山田花子的真人發音計算機app登場囉！Angry voice真的是可以治癒人呢！\nDL如下";
                        } else{
                            content = "山田花子のボイス電卓アプリが登場！Angry voiceで怒られよう！\nDLはコチラ";
                        }
                    }else{
                        if(pref.getBoolean("PBSTDPA", false) == false &&
                                (pref.getBoolean("PBLULA", false) == false || pref.getInt("PIUL", 0) > 10)) {
                            if(pref.getBoolean("PBL", false)){
                                content = "我正在使用山田花子的真人發音計算機app！Angry voice真的是可以治癒人呢！\nDL如下";
                            } else{
                                content = "山田花子のボイス電卓アプリを利用中！Angry voiceで怒られよう！\nDLはコチラ";
                            }
                        }
                    }
                    break;
                case ORIGINAL_MODE:
                    if(pref.getBoolean("PBL", false)){
                        content = "可以使用山田花子的聲音創造?愛好的原創計算器。\nDL如下";
                    }else{
                        content = "山田花子のボイスで自分だけのオリジナルボイス電卓が作れる！\nDLはコチラ";
                    }
                    break;
            }

            String url;

            // Unlike the card in onCreate, here ORIGINAL_MODE takes the same link as CRY_MODE, and
            // ANGRY_MODE gets the other one; the build flag and PBL pick the variant.
            if(AppProperty.googlePlay) {
                if(pref.getBoolean("PBL", false)){
                    if(selectedMode == AppProperty.PlayMode.CRY_MODE
                            || selectedMode == AppProperty.PlayMode.ORIGINAL_MODE) {
                        url = "http://voice-calc.example/googleplay/calculator/";
                    } else {
                        url = "https://youtu.be/eSpnZiBVd0U";
                    }
                } else{
                    if(selectedMode == AppProperty.PlayMode.CRY_MODE
                            || selectedMode == AppProperty.PlayMode.ORIGINAL_MODE) {
                        url = "http://voice-calc.example/googleplay/calculator/jp/";
                    } else {
                        url = "https://youtu.be/H1hkbbVIS1k";
                    }
                }
            } else {
                if(pref.getBoolean("PBL", false)){
                    if(selectedMode == AppProperty.PlayMode.CRY_MODE
                            || selectedMode == AppProperty.PlayMode.ORIGINAL_MODE) {
                        url = "http://voice-calc-free.example/freeapp/calculator/";
                    } else {
                        url = "https://youtu.be/eSpnZiBVd0U";
                    }
                } else{
                    if(selectedMode == AppProperty.PlayMode.CRY_MODE
                            || selectedMode == AppProperty.PlayMode.ORIGINAL_MODE) {
                        url = "http://voice-calc-free.example/freeapp/calculator/";
                    } else {
                        url = "https://youtu.be/H1hkbbVIS1k";
                    }
                }
            }

            // The app name is the title, and the mode text becomes the description.
            ShareLinkContent shareContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .setContentTitle(getString(R.string.app_name))
                        .setContentDescription(content)
                    .build();
            // A callback is registered on each call, and it runs when callbackManager gets the
            // dialog's result through onActivityResult.
            shareDialog.registerCallback(
                    callbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        // Sets the same flags as the LINE path: both share flags end up true and
                        // PIUL goes back to 0. In ORIGINAL_MODE it also unlocks the first voice,
                        // then returns OK.
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            // シェア登場を保存
                            if(selectedMode == AppProperty.PlayMode.CRY_MODE) {
                                if(pref.getBoolean("PBSULC", false)
                                        && pref.getBoolean("PBLULC", false) == false){
                                    pref.edit().putBoolean("PBLULC", true).apply();
                                }
                                if (pref.getBoolean("PBSULC", false) == false) {
                                    pref.edit().putBoolean("PBSULC", true).apply(); // 共有した所有に保存
                                    pref.edit().putBoolean("PBLULC", true).apply(); // 共有登場を保存
                                }
                            }else if(selectedMode == AppProperty.PlayMode.ANGRY_MODE) {
                                if(pref.getBoolean("PBSULA", false)
                                        && pref.getBoolean("PBLULA", false) == false){
                                    pref.edit().putBoolean("PBLULA", true).apply();
                                }
                                if (pref.getBoolean("PBSULA", false) == false) {
                                    pref.edit().putBoolean("PBSULA", true).apply(); // 共有した所有に保存
                                    pref.edit().putBoolean("PBLULA", true).apply(); // 共有登場を保存
                                }
                            }
                            pref.edit().putInt("PIUL", 0).apply(); // 共有した回数を保存

                            // オリジナルモードは音声を１つに設定
                            if(selectedMode == AppProperty.PlayMode.ORIGINAL_MODE) {
                                pref.edit().putBoolean("PBDOV_" + AppProperty.purchaseVoiceList[0][0], true).apply(); // 音声１の所有に保存
                                pref.edit().putBoolean("PBTOV_" + AppProperty.purchaseVoiceList[0][0], true).apply(); // 音声１の試し
                            }
                            Log.d("onSuccess", "シェアサクセス");
                            finishAndDecide();
                        }

                        @Override
                        public void onCancel() {
                            if(selectedMode != AppProperty.PlayMode.ORIGINAL_MODE) {
                                finishAndCancel();
                            }
                            Log.d("onCancel", "シェアキャンセル");
                        }

                        @Override
                        public void onError(FacebookException error) {
                            if(selectedMode != AppProperty.PlayMode.ORIGINAL_MODE) {
                                finishAndCancel();
                            }
                            Log.d("onError", "シェアエラー");
                        }
                    }
            );
            ShareDialog.show(this, shareContent);
        }
    }
    /**
     * Treats a successful package lookup as installed; PackageManager throws NameNotFoundException
     * when no package has that name.
     */
    private static boolean appInstalled(Context context, String uri) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Builds the same text and link as shareFacebook and opens LINE's message URI. It returns true
     * once startActivity returns; a missing app or any exception, such as no matching activity,
     * shows a toast and returns false.
     */
    private Boolean shareLine() {

        Boolean ret = false;

        if (appInstalled(this, "jp.naver.line.android")) {
            try {
                String content = "";
                switch (selectedMode){
                    case CRY_MODE:
                        if(pref.getBoolean("PBSULC", false) == false){
                            if(pref.getBoolean("PBL", false)){
                                content = "山田花子的真人發音計算機app登場囉！Cry voice真的是可以治癒人呢！\nDL如下";
                            } else{
                                content = "山田花子のボイス電卓アプリが登場！Cry voiceに癒されよう！\nDLはコチラ";
                            }
                        } else {
                            if(pref.getBoolean("PBSTDPC", false) == false &&
                                    (pref.getBoolean("PBLULC", false) == false || pref.getInt("PIUL", 0) > 10)) {
                                if(pref.getBoolean("PBL", false)){
                                    content = "我正在使用山田花子的真人發音計算機app！Cry voice真的是可以治癒人呢！\nDL如下";
                                } else{
                                    content = "山田花子のボイス電卓アプリを利用中！Cry voiceに癒されよう！\nDLはコチラ";
                                }
                            }
                        }
                        break;
                    case ANGRY_MODE:
                        if(pref.getBoolean("PBSULA", false) == false){
                            if(pref.getBoolean("PBL", false)){
                                content = "山田花子的真人發音計算機app登場囉！Angry voice真的是可以治癒人呢！\nDL如下";
                            } else{
                                content = "山田花子のボイス電卓アプリが登場！Angry voiceで怒られよう！\nDLはコチラ";
                            }
                        }else{
                            if(pref.getBoolean("PBSTDPA", false) == false &&
                                    (pref.getBoolean("PBLULA", false) == false || pref.getInt("PIUL", 0) > 10)) {
                                if(pref.getBoolean("PBL", false)){
                                    content = "我正在使用山田花子的真人發音計算機app！Angry voice真的是可以治癒人呢！\nDL如下";
                                } else{
                                    content = "山田花子のボイス電卓アプリを利用中！Angry voiceで怒られよう！\nDLはコチラ";
                                }
                            }
                        }
                        break;
                    case ORIGINAL_MODE:
                        if(pref.getBoolean("PBL", false)){
                            content = "可以使用山田花子的聲音創造?愛好的原創計算器。\nDL如下";
                        }else{
                            content = "山田花子のボイスで自分だけのオリジナルボイス電卓が作れる！\nDLはコチラ";
                        }
                        break;
                }

                String url;

                if(AppProperty.googlePlay) {
                    if(pref.getBoolean("PBL", false)){
                        if(selectedMode == AppProperty.PlayMode.CRY_MODE
                                || selectedMode == AppProperty.PlayMode.ORIGINAL_MODE) {
                            url = "http://voice-calc.example/googleplay/calculator/";
                        } else {
                            url = "https://youtu.be/eSpnZiBVd0U";
                        }
                    } else{
                        if(selectedMode == AppProperty.PlayMode.CRY_MODE
                                || selectedMode == AppProperty.PlayMode.ORIGINAL_MODE) {
                            url = "http://voice-calc.example/googleplay/calculator/jp/";
                        } else {
                            url = "https://youtu.be/H1hkbbVIS1k";
                        }
                    }
                } else {
                    if(pref.getBoolean("PBL", false)){
                        if(selectedMode == AppProperty.PlayMode.CRY_MODE
                                || selectedMode == AppProperty.PlayMode.ORIGINAL_MODE) {
                            url = "http://voice-calc-free.example/freeapp/calculator/";
                        } else {
                            url = "https://youtu.be/eSpnZiBVd0U";
                        }
                    } else{
                        if(selectedMode == AppProperty.PlayMode.CRY_MODE
                                || selectedMode == AppProperty.PlayMode.ORIGINAL_MODE) {
                            url = "http://voice-calc-free.example/freeapp/calculator/";
                        } else {
                            url = "https://youtu.be/H1hkbbVIS1k";
                        }
                    }
                }

                // 送信文字
                String lineComment
                        = URLEncoder.encode(content + "\n" + url, "utf-8");

                String lineString = "line://msg/text/" + lineComment;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lineString));
                // Limiting the intent to the LINE package stops any other app from handling the
                // URI.
                intent.setPackage("jp.naver.line.android");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                ret = true;

            } catch(Exception e) {
                Toast.makeText(this, "LINEへの送信に失敗しました", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "LINEがインストールされておりません", Toast.LENGTH_LONG).show();
        }

        return ret;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////


    public void buttonClickForClose(View view){
        // Closing mirrors the share failure rule: cancel for CRY and ANGRY, OK for ORIGINAL_MODE,
        // where no share is required.
        if(selectedMode != AppProperty.PlayMode.ORIGINAL_MODE) {
            finishAndCancel();
        }else{
            finishAndDecide();
        }
    }

    @Override
    protected void onDestroy() {
        // Both ad views are destroyed before super.onDestroy; the null checks let this run even if
        // setContentView never set the layout.
        AdView adView = (AdView) this.findViewById(R.id.adView1);
        if (adView != null) {
            adView.destroy();
        }

        adView = (AdView) this.findViewById(R.id.adView2);
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AdView adView = (AdView) this.findViewById(R.id.adView1);
        if (adView != null) {
            adView.pause();
        }

        adView = (AdView) this.findViewById(R.id.adView2);
        if (adView != null) {
            adView.pause();
        }

        // Input is blocked after the ads are paused and the superclass has run, and onResume
        // enables it again.
        super.onPause();
        mInputEnable = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Input is enabled first, then both ads resume, each only if its view exists.
        mInputEnable = true;

        AdView adView = (AdView) this.findViewById(R.id.adView1);
        if (adView != null) {
            adView.resume();
        }

        adView = (AdView) this.findViewById(R.id.adView2);
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Every path that closes the activity, including finishAndDecide and finishAndCancel,
        // comes through here, so none of them plays an exit animation.
        super.finish();
        // アニメーションを無効にする
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While input is disabled, every key is reported as not handled and never reaches super.
        if(mInputEnable) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int soundCurrentVolume;

            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        soundCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // Volume keys change the music stream by one step with flags 0, so no
                        // volume panel is shown, and returning true keeps the system from handling
                        // the key as well.
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, soundCurrentVolume +1, 0);
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        soundCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, soundCurrentVolume -1, 0);
                        return true;
                    // Back follows the close button's rule. Only ACTION_DOWN is handled; the
                    // matching ACTION_UP goes on to super.dispatchKeyEvent.
                    case KeyEvent.KEYCODE_BACK:
                        if (selectedMode != AppProperty.PlayMode.ORIGINAL_MODE) {
                            finishAndCancel();
                        } else {
                            finishAndDecide();
                        }
                        return true;
                }
            }

            return super.dispatchKeyEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are dropped while paused, for the same reason keys are.
        if(mInputEnable) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

}
