/*
 * Shows one of four pages in a ViewFlipper, chosen by the "request" extra: a trial offer, a
 * purchase (download) offer, a sample image view, or a not-enough-points notice. The trial and
 * download buttons take a cost from the point balance kept in shared preferences under "PIMP", set
 * a per-filename flag and finish with RESULT_OK. When the balance is too low, they open a new copy
 * of this same activity in error mode and finish. Follow-up steps are also further copies of this
 * activity, started with animations off. Two banner ads follow the lifecycle, UpdateService runs
 * between onResume and onDestroy, and input is ignored while paused.
 */
package com.dorrirex.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorrirex.calculator.utility.Reachability;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PopupActivity extends Activity {

    /**
     * Read by dispatchKeyEvent and dispatchTouchEvent; it is false from onPause until onResume, so
     * key and touch events that arrive in that window are dropped.
     */
    private boolean mInputEnable = true;
    /**
     * Static, so every instance of this class shares the last preferences object set in onCreate;
     * the click listeners read it when tapped, not when created.
     */
    private static SharedPreferences pref;
    /**
     * Only REQUEST_CODE_FOR_GASHWEB_ACTIVITY has a branch in onActivityResult; results for the
     * other two codes fall through to default and are ignored.
     */
    private final int REQUEST_CODE_FOR_GETP_ACTIVITY = 400;
    private final int REQUEST_CODE_FOR_POPUP_ACTIVITY = 401;
    private final int REQUEST_CODE_FOR_GASHWEB_ACTIVITY = 402;
    /**
     * Values matched by the onCreate switch on "request"; any other value cancels the popup.
     */
    private final String POPUP_REQUEST_TRY = "try";
    private final String POPUP_REQUEST_PLAY = "play";
    private final String POPUP_REQUEST_DL = "download";
    private final String POPUP_REQUEST_ERROR = "error";
    private final String POPUP_ITEM_VOICE = "voice";
    private final String POPUP_ITEM_IMAGE = "image";
    /**
     * All four come from the launching intent's extras; position is a decimal string turned into a
     * list index with Integer.valueOf when a voice trial is played.
     */
    private String request, filename, item, position;
    private AppProperty.PointValue value;
    /**
     * Static and created on the main thread in onActivityResult, so runnables the worker thread
     * posts to it run on the main thread.
     */
    public static Handler mHandler1;
    /**
     * Written by the worker thread and read later inside the runnable that the worker posts to
     * mHandler1.
     */
    public static Boolean mRet;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so both banners request a fresh ad each time the popup becomes
        // visible again, not only on the first show.
        requestAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // タイトルを非表示にする（このメソッドはsetContentViewメソッドより前に記述しなければならない）
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_activity);
        // 設定データ
        pref = getSharedPreferences("COM_DORRIREX_CALCULATOR", Activity.MODE_PRIVATE);
        // Pages are chosen by child index below: 0 trial, 1 download, 2 play, 3 error. Views are
        // then looked up inside getCurrentView(), because different pages reuse the same ids such
        // as dialog_image and dialog_dl.
        ViewFlipper viewFlipperForDialog = (ViewFlipper) findViewById(R.id.viewFlipperForDialog);

        // リクエスト内容取得
        request = getIntent().getStringExtra("request");
        // 画像ファイル名
        filename = getIntent().getStringExtra("filename");
        // アイテム種類
        item = getIntent().getStringExtra("item");
        // ポイント要求値
        value = (AppProperty.PointValue) getIntent()
                .getSerializableExtra("value");
        // サウンドポジション
        position = getIntent().getStringExtra("position");

        // A switch on a String compares with equals; a value that matches no case reaches default,
        // which finishes with RESULT_CANCELED.
        switch (request) {

            case POPUP_REQUEST_TRY:
                viewFlipperForDialog.setDisplayedChild(0);
                ImageView playDialogImage;
                playDialogImage = (ImageView) viewFlipperForDialog
                        .getCurrentView().findViewById(R.id.dialog_image);
                if (item.equals(POPUP_ITEM_VOICE)) {
                    // The "PBL" flag picks the "_tw" version of each dialog image; an unset flag
                    // reads as false.
                    if (pref.getBoolean("PBL", false) == true) {
                        playDialogImage.setImageResource(R.drawable.play_dialog1_tw);
                    } else {
                        playDialogImage.setImageResource(R.drawable.play_dialog1);
                    }
                } else {
                    // Image
                    if (pref.getBoolean("PBL", false) == true) {
                        playDialogImage.setImageResource(R.drawable.sample_dialog1_tw);
                    } else {
                        playDialogImage.setImageResource(R.drawable.sample_dialog1);
                    }
                }

                // Any item other than "voice" is treated as an image, both here and in the image
                // choice above.
                if (item.equals(POPUP_ITEM_VOICE)) {
                    // Voice
                    ImageButton playButton;
                    playButton = (ImageButton) viewFlipperForDialog.getCurrentView().findViewById(R.id.dialog_play);
                    playButton.findViewById(R.id.dialog_play).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Once the trial flag for this filename is set, a tap does
                                    // nothing. The flag is written only after a successful
                                    // deduction, so a failed attempt leaves it unset.
                                    if (!pref.getBoolean("PBTOV_" + filename, false)) {
                                        // The flat trial cost is charged. On success the flag is
                                        // stored and the sound at the given position is played. On
                                        // failure nothing is stored, the error popup is started
                                        // and this popup finishes.
                                        if (decreasePointValue(AppProperty.PointValue.TRY_POINT_1.getInt())) {
                                            pref.edit().putBoolean("PBTOV_" + filename, true).apply();
                                            // ポジション指定
                                            AppProperty.spForOriginal.play(AppProperty.soundArrayForOriginal.get(Integer.valueOf(position)), (float) 1.0, (float) 1.0, 1, 0, (float) 1.0);
                                            // Sets RESULT_OK before finishing, so the activity
                                            // that started this popup can tell a successful trial
                                            // from a dismissal.
                                            finishAndDecide();
                                        } else {
                                            openDialogForPointError();
                                            finish();
                                        }
                                    }
                                }
                            });
                } else {
                    // Image
                    ImageButton playButton;
                    playButton = (ImageButton) viewFlipperForDialog.getCurrentView().findViewById(R.id.dialog_play);
                    playButton.findViewById(R.id.dialog_play).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same once-per-filename guard as the voice trial, but with
                                    // the image key prefix "PBTOI_".
                                    if (!pref.getBoolean("PBTOI_" + filename, false)) {
                                        if (decreasePointValue(AppProperty.PointValue.TRY_POINT_1.getInt())) {
                                            pref.edit().putBoolean("PBTOI_" + filename, true).apply();
                                            // Instead of playing a sound, an image trial starts a
                                            // play-mode copy of this activity to show the picture;
                                            // this instance then finishes right away.
                                            playSampleImage(filename, value);
                                            finishAndDecide();
                                        } else {
                                            openDialogForPointError();
                                            finish();
                                        }
                                    }
                                }
                            });
                }
                break;

            case POPUP_REQUEST_DL:
                // The dialog image name is built from the item's point value. For example, if
                // getInt() returned 300, it would be "dialog_voice_dl_300" or
                // "dialog_voice_dl_300_tw". getIdentifier returns 0 when no drawable has that
                // name.
                viewFlipperForDialog.setDisplayedChild(1);
                if (item.equals(POPUP_ITEM_VOICE)) {
                    // 音声のDL
                    ImageView dialogImage;
                    dialogImage = (ImageView) viewFlipperForDialog.getCurrentView().findViewById(R.id.dialog_image);
                    if (pref.getBoolean("PBL", false) == true) {
                        dialogImage.setImageResource(getResources().getIdentifier("dialog_voice_dl_" + value.getInt() + "_tw", "drawable", getPackageName()));
                    } else {
                        dialogImage.setImageResource(getResources().getIdentifier("dialog_voice_dl_" + value.getInt(), "drawable", getPackageName()));
                    }

                    ImageButton dlButton;
                    dlButton = (ImageButton) viewFlipperForDialog.getCurrentView().findViewById(R.id.dialog_dl);
                    dlButton.findViewById(R.id.dialog_dl).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A download charges the item's full value instead of the
                                    // trial cost. On success both the download flag and the trial
                                    // flag are set, so a downloaded item also counts as tried.
                                    if (!pref.getBoolean("PBDOV_" + filename, false)) {
                                        if (decreasePointValue(value.getInt())) {
                                            pref.edit().putBoolean("PBDOV_" + filename, true).apply();
                                            pref.edit().putBoolean("PBTOV_" + filename, true).apply();
                                            finishAndDecide();
                                        } else {
                                            openDialogForPointError();
                                            finish();
                                        }
                                    }
                                }
                            });

                } else {
                    // Image
                    ImageView dialogImage;
                    dialogImage = (ImageView) viewFlipperForDialog
                            .getCurrentView().findViewById(R.id.dialog_image);
                    if (pref.getBoolean("PBL", false) == true) {
                        dialogImage.setImageResource(getResources().getIdentifier("dialog_dl_" + value.getInt() + "_tw", "drawable", getPackageName()));
                    } else {
                        dialogImage.setImageResource(getResources().getIdentifier("dialog_dl_" + value.getInt(), "drawable", getPackageName()));
                    }
                    ImageButton dlButton;
                    dlButton = (ImageButton) viewFlipperForDialog.getCurrentView().findViewById(R.id.dialog_dl);
                    dlButton.findViewById(R.id.dialog_dl).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Image version of the download path: the same charge, and
                                    // both "PBDOI_" and "PBTOI_" flags are written on success.
                                    if (!pref.getBoolean("PBDOI_" + filename, false)) {
                                        if (decreasePointValue(value.getInt())) {
                                            pref.edit().putBoolean("PBDOI_" + filename, true).apply();
                                            pref.edit().putBoolean("PBTOI_" + filename, true).apply();
                                            finishAndDecide();
                                        } else {
                                            openDialogForPointError();
                                            finish();
                                        }
                                    }
                                }
                            });
                }
                break;

            // Voiceの場合は、画面表示のみ
            case POPUP_REQUEST_PLAY:
                // For voice items only the page is shown, with no listener attached; image items
                // get their picture and a download button.
                viewFlipperForDialog.setDisplayedChild(2);
                if (!item.equals(POPUP_ITEM_VOICE)) {
                    ImageView sampleImage;
                    sampleImage = (ImageView) viewFlipperForDialog.getCurrentView().findViewById(R.id.sample_image);
                    // The filename extra is used directly as a drawable resource name in this
                    // package.
                    sampleImage.setImageResource(getResources().getIdentifier(filename, "drawable", getPackageName()));
                    ImageButton dlButton;
                    dlButton = (ImageButton) viewFlipperForDialog.getCurrentView().findViewById(R.id.dialog_dl);
                    dlButton.findViewById(R.id.dialog_dl).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Nothing is charged here. The tap opens a download-mode copy
                                    // of this activity, which does the charging, and the tap does
                                    // nothing once the image is already downloaded.
                                    if (!pref.getBoolean("PBDOI_" + filename, false)) {
                                        displayDialogForDownloadImage(filename, value);
                                        // This play popup finishes with RESULT_OK as soon as the
                                        // download popup is started, whatever the user then does
                                        // there.
                                        finishAndDecide();
                                    }
                                }
                            });
                }
                break;
            case POPUP_REQUEST_ERROR:
                // The error page reads no extras, which is why openDialogForPointError sends only
                // the request value.
                viewFlipperForDialog.setDisplayedChild(3);
                ImageView errorDialogImage;
                errorDialogImage = (ImageView) viewFlipperForDialog.getCurrentView().findViewById(R.id.dialog_image);
                if (pref.getBoolean("PBL", false) == true) {
                    errorDialogImage.setImageResource(R.drawable.point_error_tw);
                } else {
                    errorDialogImage.setImageResource(R.drawable.point_error);
                }
                break;
            default:
                // 未定義なら、キャンセル
                finishAndCancel();
                break;
        }
    }

    private void requestAd() {
        // 広告
        AdView adView1 = (AdView) findViewById(R.id.adView1);
        // Each banner gets its own AdRequest built with default settings.
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView1.loadAd(adRequest1);
        AdView adView2 = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView2.loadAd(adRequest2);
    }


    /*************************************************
     * playSampleImage
     *************************************************/
    private void playSampleImage(String filename, AppProperty.PointValue value) {
        Intent intent = new Intent(PopupActivity.this, PopupActivity.class);
        intent.putExtra("request", POPUP_REQUEST_PLAY);
        intent.putExtra("item", POPUP_ITEM_IMAGE);
        intent.putExtra("filename", filename);
        intent.putExtra("value", value);
        // Started for result, but onActivityResult has no branch for this request code, so the
        // result is ignored.
        startActivityForResult(intent, REQUEST_CODE_FOR_POPUP_ACTIVITY);
        // Passing zero for both animations turns off the transition, so the new popup appears in
        // place.
        overridePendingTransition(0, 0);
    }

    /*************************************************
     * Dialog Display for Download Image
     *************************************************/
    private void displayDialogForDownloadImage(String filename, AppProperty.PointValue value) {
        // Preparation
        Intent intent = new Intent(PopupActivity.this, PopupActivity.class);
        intent.putExtra("request", POPUP_REQUEST_DL);
        intent.putExtra("item", POPUP_ITEM_IMAGE);
        intent.putExtra("filename", filename);
        intent.putExtra("value", value);
        // 起動
        startActivityForResult(intent, REQUEST_CODE_FOR_POPUP_ACTIVITY);
        overridePendingTransition(0, 0);
    }


    /*************************************************
     * Point for $Value
     *************************************************/
    private Boolean decreasePointValue(int value) {
        // The balance under "PIMP" is read as 0 when missing, and the new value is stored only if
        // it does not go below zero. For example, a balance of 5 with a cost of 3 stores 2 and
        // returns true. A cost of 6 gives -1, so nothing is written and the method returns false.
        // A cost of 0 always succeeds.
        Boolean ret = false;
        if (pref.getInt("PIMP", 0) - value >= 0) {
            pref.edit().putInt("PIMP", (pref.getInt("PIMP", 0) - value)).apply();
            ret = true;
        }
        return ret;
    }


    /*************************************************
     * openDialogForPointError
     *************************************************/
    private void openDialogForPointError() {
        Intent intent = new Intent(PopupActivity.this, PopupActivity.class);
        intent.putExtra("request", POPUP_REQUEST_ERROR);
        // The error popup gets only the request value, because the error case in onCreate reads no
        // other extras.
        startActivityForResult(intent, REQUEST_CODE_FOR_POPUP_ACTIVITY);
        overridePendingTransition(0, 0);
    }


    /**
     * Public with a single View parameter, the signature a layout's onClick attribute needs. No
     * result is set here, so the caller gets the activity's default RESULT_CANCELED.
     */
    public void buttonClickForCancel(View v) {
        finish();
    }

    public void buttonClickForOk(View v) {
        finish();
    }

    public void buttonClickForPoint(View v) {

        // AppProperty.googlePlay chooses between GetPointActivity and GashWebActivity; only the
        // GashWebActivity return is handled in onActivityResult.
        if (AppProperty.googlePlay) {
            // ショップ画面を開く
            Intent intent = new Intent(PopupActivity.this, GetPointActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_GETP_ACTIVITY);
            overridePendingTransition(0, 0);
        } else {
            // GashWebActivity を開く
            Intent intent = new Intent(PopupActivity.this, GashWebActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_GASHWEB_ACTIVITY);
            overridePendingTransition(0, 0);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // ガシャ決済からの戻り
            case REQUEST_CODE_FOR_GASHWEB_ACTIVITY:

                // ガシャポイントの更新処理
                mRet = false;
                // A Handler created here is bound to the main thread's looper, which is what lets
                // the worker post back to the UI thread.
                mHandler1 = new Handler();

                // The balance refresh runs only when Reachability reports a connection; otherwise
                // the case ends without doing anything.
                if (Reachability.isConnected(getApplicationContext())) {
                    // Set up on the main thread with this activity before the worker thread
                    // starts, so connectToGetGashPoint runs after this call.
                    GashGetPoint.initForConnection(this);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The network call runs off the main thread. The user id comes from
                            // "PSUSERID" and is an empty string if that key was never stored.
                            mRet = GashGetPoint.connectToGetGashPoint(pref.getString("PSUSERID", ""));

                            mHandler1.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The result is checked, but nothing is done with it on either
                                    // outcome.
                                    if (mRet) {
                                        // アクションなし
                                    }
                                }
                            });

                        }
                    }).start();
                }
                break;
            default:
                break;
        }

    }


    @Override
    protected void onDestroy() {
        // Admob
        AdView adView1 = (AdView) findViewById(R.id.adView1);
        // findViewById can return null here, so each banner is checked before destroy, which comes
        // before super.onDestroy.
        if (adView1 != null) {
            adView1.destroy();
        }
        AdView adView2 = (AdView) findViewById(R.id.adView2);
        if (adView2 != null) {
            adView2.destroy();
        }
        super.onDestroy();
        // Stops the UpdateService started in onResume using the stored intent field, then clears
        // the field.
        if (intent != null) {
            stopService(intent);
        }
        intent = null;
    }


    @Override
    protected void onPause() {
        // Admob
        AdView adView1 = (AdView) findViewById(R.id.adView1);
        if (adView1 != null) {
            adView1.pause();
        }
        AdView adView2 = (AdView) findViewById(R.id.adView2);
        if (adView2 != null) {
            adView2.pause();
        }
        super.onPause();
        // Cleared after super.onPause. From here until onResume runs, dispatchKeyEvent and
        // dispatchTouchEvent reject all input.
        mInputEnable = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        mInputEnable = true;
        // A new service intent is built and the service is started on every resume; the field
        // keeps the latest intent so onDestroy can stop the service.
        intent = new Intent(getBaseContext(), UpdateService.class);
        startService(intent);

        // Admob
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
    public void onStop() {
        super.onStop();
    }

    /**
     * Sets an empty RESULT_OK intent, then goes through the overridden finish, so the closing
     * transition is also turned off.
     */
    private void finishAndDecide() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishAndCancel() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing animation is off. finishAndDecide,
        // finishAndCancel and the back key all end here.
        overridePendingTransition(0, 0);
    }

    /**
     * Shared by onResume and onDestroy for UpdateService. The local variables named intent in
     * other methods hide this field and do not change it.
     */
    Intent intent = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;

        // While input is disabled, every key event returns false without reaching super, so the
        // activity ignores keys while paused.
        if (mInputEnable) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int soundCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Only ACTION_DOWN is acted on. The matching key-up events for volume and back go to
            // super.dispatchKeyEvent.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        // Each volume key press changes the music stream by one step. Flags of 0
                        // change the volume without showing the system volume panel.
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, soundCurrentVolume + 1, 0);
                        result = true;
                        break;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, soundCurrentVolume - 1, 0);
                        result = true;
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        // Back finishes without setting a result, so the caller gets
                        // RESULT_CANCELED unless a result was set earlier.
                        finish();
                        result = true;
                        break;
                }
            }
            if (!result) {
                result = super.dispatchKeyEvent(event);
            }
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false while paused drops the touch without passing it to any view.
        if (!mInputEnable) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
