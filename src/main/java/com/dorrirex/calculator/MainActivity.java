/*
 * Runs a calculator screen whose keys play recorded voice clips chosen by a play mode, along with
 * banner and interstitial ads, a once-a-day bonus screen, and description and purchase screens for
 * particular modes. onCreate loads the shared preferences, runs first-launch setup, fills the
 * background images and resets the calculation state, then starts background tasks that build one
 * SoundPool per mode. onStart requests ads and checks the date for the daily bonus. The key
 * handlers share stackedValue, savedChainOptionValue, isStacked, afterCalc, lockCalc and the two
 * last-operator strings, and they read back the number shown in resultTextView as comma-grouped
 * US-format text. In ORIGINAL_MODE, a key whose PSCOV_ preference is empty opens the purchase
 * screen instead of calculating, and the sound tables for that mode live in static AppProperty
 * fields.
 */
package com.dorrirex.calculator;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dorrirex.calculator.utility.AutoshrinkTextView;
import com.dorrirex.calculator.utility.FileMngForIntegerList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Holds all calculator state in instance fields and in the display text itself, with no separate
 * model. Operators are applied at once from left to right, with no precedence: 2 + 3 × 4 = first
 * shows 5 when × is pressed and then 20. The mode, language and menu handlers are public and take
 * the tapped View. They read that view's tag to decide what to do.
 */
public class MainActivity extends Activity {
    /**
     * 入力可能フラグ.
     */
    private boolean mInputEnable = true;

    /**
     * 変数名とともにアクティビティからのリクエストのレスポンス判定に使うコード
     */
    private final int REQUEST_CODE_FOR_MENU_ACTIVITY = 100;
    /**
     * Request codes matched in onActivityResult. Only the description and purchase codes have
     * handling there; menu results reach the default branch and are ignored.
     */
    private final int REQUEST_CODE_FOR_DESC_ACTIVITY = 101;
    private final int REQUEST_CODE_FOR_PURC_ACTIVITY = 102;

    /**
     * 変数名とともにダイアログ表示リクエストのコードに使う文字列
     */
    private final String POPUP_REQUEST_DAILYLOGIN = "daily";

    /**
     * プリファレンス
     */
    private static SharedPreferences pref;

    /**
     * Created once by requestAd and reused on later onStart calls, so its close listener is
     * attached only once per activity instance.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * 各種Viewオブジェクト
     */
    private ViewFlipper mViewFlipperForBackground;
    /**
     * Holds the only copy of the number being entered. Handlers parse its text back into a double
     * with convertFormatNumberToDouble, so anything written here must be US-format with comma
     * grouping. The error mark "E" is the exception: parsing it fails, and the catch turns it into
     * 0.
     */
    private AutoshrinkTextView resultTextView = null;

    /**
     * 計算データ
     */
    private double stackedValue = 0;
    /**
     * Right-hand operand of the most recent operation, kept so that repeated "=" presses apply it
     * again. For example, 5 + 3 = shows 8, and pressing = again adds 3 once more to show 11.
     */
    private double savedChainOptionValue = 0;
    /**
     * Becomes true at the first operator key and stays true until AC. Before that, an operator key
     * skips the arithmetic and only takes the shown number as stackedValue.
     */
    private boolean isStacked = false;
    /**
     * Set by every operator key and by "=". The next digit then replaces the display instead of
     * extending it, and backspace does nothing while it is set.
     */
    private boolean afterCalc = false;
    /**
     * Set by an operator other than "=" and cleared by any digit. A second operator pressed before
     * a digit skips the arithmetic, so 5 + - does not compute 5 + 5; the later operator just
     * replaces the pending one.
     */
    private boolean lockCalc = false;
    /**
     * Last key handled by buttonClickForCalc, "=" included. It is used to tell a repeated "=" from
     * an operator that follows "=".
     */
    private String lastSelectedOption = "";
    /**
     * Pending operator that the next operator or "=" applies to stackedValue. "=" never overwrites
     * it, which is what lets repeated "=" repeat the operation.
     */
    private String lastSelectedCalcOption = "";

    /**
     * 選択中のモード.
     */
    private AppProperty.PlayMode selectedMode;

    /**
     * メイン用サウンド管理
     */
    private SoundPool spForMain = null;
    /**
     * Sound IDs returned by SoundPool.load, stored in the order of AppProperty.mainSoundIdList, so
     * a SoundIndexForMain value picks the clip. The list is filled by a background task and built
     * only once per activity instance.
     */
    private ArrayList<Integer> soundArrayForMain = null;

    /**
     * 通常モード用サウンド管理
     */
    private SoundPool spForNormal = null;
    /**
     * Built in the order of the TW or JP normal clip list, depending on PBL, so a
     * SoundIndexForCalc value indexes it directly. loadProcess rebuilds it on each language
     * switch.
     */
    private ArrayList<Integer> soundArrayForNormal = null;

    /**
     * 泣きモード用サウンド管理
     */
    private SoundPool spForCry = null;
    /**
     * Same layout as the normal list, built from the cry clip lists and rebuilt with the language.
     */
    private ArrayList<Integer> soundArrayForCry = null;

    /**
     * 怒りモード用サウンド管理
     */
    private SoundPool spForAngry = null;
    /**
     * Same layout as the normal list, built from the angry clip lists and rebuilt with the
     * language.
     */
    private ArrayList<Integer> soundArrayForAngry = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated later. It
        // has to happen here, before setContentView in onCreate inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        // Runs each time the screen comes back to the foreground, so ads are requested again and
        // the day check repeats each time. pref is already set because onCreate runs before
        // onStart.
        super.onStart();

        requestAd();

        // checkDateForUpdate also stores today's date, so the bonus screen opens at most once per
        // calendar day however often the activity restarts.
        if (checkDateForUpdate() == true) {
            openDialogForDailyLoginBonus();
        }
    }

    /**
     * 日時データの更新チェック.
     *
     * 日付が更新されたかをチェックし、最終更新日時のデータを更新します。
     *
     * @return 日付が更新されたかどうか
     */
    private boolean checkDateForUpdate() {
        // Returns true and stores today's date only when no date was stored or today sorts after
        // the stored one. If the clock has moved back, it returns false and leaves the stored date
        // alone.
        boolean ret = false;

        Date date = new Date();
        // The pattern puts year, then month, then day, all zero-padded, so comparing the strings
        // character by character gives the same order as comparing the dates. This is why
        // compareTo works below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String currentDate = simpleDateFormat.format(date);
        String lastUpdateDate = pref.getString("LAST_UPDATE_DATETIME", "");

        if (lastUpdateDate.equals("")) {
            // commit writes synchronously, so the new date is on disk before the bonus screen is
            // started.
            pref.edit().putString("LAST_UPDATE_DATETIME", simpleDateFormat.format(date)).commit();
            ret = true;

        } else if (currentDate.compareTo(lastUpdateDate) > 0) {
            pref.edit().putString("LAST_UPDATE_DATETIME", simpleDateFormat.format(date)).commit();
            ret = true;
        }

        return ret;
    }

    /**
     * デイリーログインボーナスを表示.
     *
     * デイリーログインボーナスの画面を表示します。
     * また、デイリーログインボーナスのポイントを加算します。
     */
    private void openDialogForDailyLoginBonus() {
        // Points are added before the screen opens, so the bonus counts even if that screen is
        // closed at once. A zero transition turns off the opening animation.
        increasePointValue(AppProperty.PointValue.DAILY_POINT_2.getInt());

        Intent startIntent = new Intent(MainActivity.this, LoginEventActivity.class);
        startIntent.putExtra("request", POPUP_REQUEST_DAILYLOGIN);
        startActivity(startIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * Read-modify-write on PIMP with a default of 0. apply() writes to disk in the background, but
     * the in-memory preferences change at once, so a following getInt already sees the new total.
     */
    private void increasePointValue(int value) {
        int currentPoint = pref.getInt("PIMP", 0);
        pref.edit().putInt("PIMP", (currentPoint + value)).apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_activity);
        // pref is a static field set here, and nearly every other method reads it. Nothing that
        // touches preferences can run before this line.
        pref = getSharedPreferences("COM_DORRIREX_CALCULATOR", MODE_PRIVATE);

        // PBFB is false or unset only on first launch, and initProcessForFirstBoot sets it, so the
        // setup runs once per install. It must run before initProcess, which reads PBL to pick the
        // flag image.
        if (pref.getBoolean("PBFB", false) == false) {
            initProcessForFirstBoot();
        }

        // 背景画像の初期化処理
        ImageView backgroundImage1 = (ImageView)findViewById(R.id.bg_image1);
        ImageLoader loader = ImageLoader.getInstance();
        loader.displayImage("drawable://2130837832", backgroundImage1);

        ImageView backgroundImage2 = (ImageView)findViewById(R.id.bg_image2);
        loader.displayImage("drawable://2130837697", backgroundImage2);

        ImageView backgroundImage3 = (ImageView)findViewById(R.id.bg_image3);
        loader.displayImage("drawable://2130837586", backgroundImage3);

        ImageView backgroundImage4 = (ImageView)findViewById(R.id.bg_image4);
        loader.displayImage("drawable://2130837598", backgroundImage4);

        mViewFlipperForBackground = (ViewFlipper)findViewById(R.id.viewFlipperForBackground);
        // Shows child 0, the NORMAL_MODE background, which matches the mode that initProcess
        // selects.
        mViewFlipperForBackground.setDisplayedChild(0);

        // 初期化
        initProcess();

        // 非同期モジュールのロード初期化処理
        loadProcess();
    }

    /**
     * アクティビティのリクエストレスポンス.
     *
     * 各アクティビティが終了してこのアクティビティにレスポンスを返すメソッド.
     *
     * @param requestCode メソッドサイド用リクエストコード
     * @param resultCode アクティビティサイド用結果コード
     * @param data データ実体
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled description screen sends the user back to NORMAL_MODE. A successful purchase
        // screen redraws the original-mode key images and background, since the stored voices or
        // image may have changed.
        switch (requestCode) {
            // 共有アクティビティの結果処理
            case REQUEST_CODE_FOR_DESC_ACTIVITY:
                if (resultCode == Activity.RESULT_CANCELED) {
                    resetPlayModeToCancelShare();
                }
                break;

            // 購入アクティビティの結果処理
            case REQUEST_CODE_FOR_PURC_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    refreshForOriginalMode();
                    refreshBackground();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 広告のロードリクエスト.
     *
     * 両方の広告欄にて広告のロードリクエストを行います。
     * また、インタースティシャル広告のコンテキストの登録と、広告クローズ時のリスナーの登録を行います。
     */
    private void requestAd() {
        // バナー広告１のロードリクエスト
        AdView adView1 = (AdView)this.findViewById(R.id.adView1);
        // Both banners get a new request on each onStart.
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView1.loadAd(adRequest1);

        // バナー広告２のロードリクエスト
        AdView adView2 = (AdView)this.findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView2.loadAd(adRequest2);

        // インタースティシャル広告のロードリクエスト
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(MainActivity.this);
            mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_interstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Requesting the next ad as soon as one closes keeps one ready for the next
                    // menu tap.
                    loadInterstitial();
                }
            });
        }
        loadInterstitial();
    }

    /**
     * Needs mInterstitialAd to have been created by requestAd first.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void displayInterstitial() {
        // Shows the ad only once it has loaded. Otherwise, if no load is running, the second check
        // starts one so that a later menu tap can show it.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() == true) {
            mInterstitialAd.show();
        }

        if (mInterstitialAd != null && mInterstitialAd.isLoading() == false && mInterstitialAd.isLoaded() == false) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * 初期起動時の初期化
     *
     */
    private void initProcessForFirstBoot() {
        // 初初期起動フラグをTrueに変更
        pref.edit().putBoolean("PBFB", true).apply();

        // 言語切替フラグの検出処理とボタン画像・プログラムの言語フラグ初期化
        Locale locale = Locale.getDefault();
        // Locale.equals compares language and country together, so only zh_TW and ja_JP match
        // here. Every other locale, plain "ja" included, takes the last branch and gets the same
        // TW flag as Taiwan.
        if (Locale.TAIWAN.equals(locale)) {
            // 初初期起動時に台湾で起動した場合は、言語フラグをＴｗにする。
            pref.edit().putBoolean("PBL", true).apply();
        } else if (Locale.JAPAN.equals(locale)) {
            // 初初期起動時に日本で起動した場合は、言語フラグをＪｐにする。
            pref.edit().putBoolean("PBL", false).apply();
        } else {
            // 初初期起動時に上記以外で起動した場合は、言語フラグをＴｗにする。
            pref.edit().putBoolean("PBL", true).apply();
        }

        // ポイントを初初期起動時に３０に
        pref.edit().putInt("PIMP", 30).apply();

        // 無料のファイル名を加工して購入済みフラグの初期化
        String freeImageFilename = AppProperty.purchaseImageList[0][0];
        // The first entry of purchaseImageList counts as free. Its name, with "buyimage" replaced
        // by "sample", becomes the suffix of two owned flags and is stored as PSCOI, which
        // refreshBackground reads in ORIGINAL_MODE.
        freeImageFilename = freeImageFilename.replaceAll("buyimage", "sample");

        pref.edit().putBoolean("PBDOI_" + freeImageFilename, true).apply();
        pref.edit().putBoolean("PBTOI_" + freeImageFilename, true).apply();
        pref.edit().putString("PSCOI", freeImageFilename).apply();
    }

    /**
     * 初期化処理
     *
     * 計算用データの初期化処理及びボタンの初期化処理を行います。
     */
    private void initProcess() {
        // 入力・選択系変数初期化
        resultTextView = (AutoshrinkTextView)findViewById(R.id.result_text);

        // フォントを適用
        resultTextView.setTypeface(Typeface.createFromAsset(getAssets(), "mplus-1c-thin.ttf"));
        // Sets the starting size. The handlers repeat this call before they write new text.
        resultTextView.setDefaultTextSize();

        // モード用変数の初期化と各モードボタンへのタグ設定
        selectedMode = AppProperty.PlayMode.NORMAL_MODE;
        ImageButton normalModeButton = (ImageButton)findViewById(R.id.normal_mode);
        normalModeButton.setTag(AppProperty.PlayMode.NORMAL_MODE);

        ImageButton cryModeButton = (ImageButton)findViewById(R.id.cry_mode);
        cryModeButton.setTag(AppProperty.PlayMode.CRY_MODE);

        ImageButton angryModeButton = (ImageButton)findViewById(R.id.angry_mode);
        angryModeButton.setTag(AppProperty.PlayMode.ANGRY_MODE);

        ImageButton originalModeButton = (ImageButton)findViewById(R.id.original_mode);
        originalModeButton.setTag(AppProperty.PlayMode.ORIGINAL_MODE);

        // ロングタッチでボタンの編集を開くように設定
        ImageButton acButton = (ImageButton)findViewById(R.id.bt_ac);
        // Every calculator key gets the same long-press handler. displayEditOriginalMode ignores
        // the press outside ORIGINAL_MODE, and returning true consumes it, so no ordinary click
        // fires after a long press.
        acButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton bsButton = (ImageButton)findViewById(R.id.bt_bs);
        bsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton percButton = (ImageButton)findViewById(R.id.bt_perc);
        percButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton divButton = (ImageButton)findViewById(R.id.bt_div);
        divButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton sevenButton = (ImageButton)findViewById(R.id.bt_seven);
        sevenButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton eightButton = (ImageButton)findViewById(R.id.bt_eight);
        eightButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton nineButton = (ImageButton)findViewById(R.id.bt_nine);
        nineButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton multiButton = (ImageButton)findViewById(R.id.bt_multi);
        multiButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton fourButton = (ImageButton)findViewById(R.id.bt_four);
        fourButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton fiveButton = (ImageButton)findViewById(R.id.bt_five);
        fiveButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton sixButton = (ImageButton)findViewById(R.id.bt_six);
        sixButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton minusButton = (ImageButton)findViewById(R.id.bt_minus);
        minusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton oneButton = (ImageButton)findViewById(R.id.bt_one);
        oneButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton twoButton = (ImageButton)findViewById(R.id.bt_two);
        twoButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton threeButton = (ImageButton)findViewById(R.id.bt_three);
        threeButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton plusButton = (ImageButton)findViewById(R.id.bt_plus);
        plusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton zeroButton = (ImageButton)findViewById(R.id.bt_zero);
        zeroButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton dotButton = (ImageButton)findViewById(R.id.bt_dot);
        dotButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        ImageButton equalButton = (ImageButton)findViewById(R.id.bt_equal);
        equalButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // オリジナルモードのみボタンの編集を開く
                displayEditOriginalMode(v);
                return true;
            }
        });

        // 言語フラグを取得し、言語変数の初期化とボタン画像の変更処理
        if (pref.getBoolean("PBL", false) == true) {
            // PBL true shows the TW flag and tags the button TW. buttonClickForLang decides which
            // way to switch from this tag, so the image, the tag and the preference have to stay
            // in step.
            ImageButton langButton = (ImageButton)findViewById(R.id.bt_lang);
            langButton.setImageResource(R.drawable.twflag);
            langButton.setTag(AppProperty.Language.TW);
        } else {
            ImageButton langButton = (ImageButton)findViewById(R.id.bt_lang);
            langButton.setImageResource(R.drawable.jpflag);
            langButton.setTag(AppProperty.Language.JP);
        }

        // 計算用データの初期化処理
        initProcessForCalcData();
    }

    /**
     * 計算用データの初期化処理
     *
     */
    private void initProcessForCalcData() {
        // 入力・選択系変数初期化
        stackedValue = 0;
        // Resets every field that buttonClickForCalc reads. After AC, the next operator again only
        // records the shown number, because isStacked is false, and the display goes back to "0".
        savedChainOptionValue = 0;
        afterCalc = false;
        isStacked = false;
        lockCalc = false;
        lastSelectedOption = "";
        lastSelectedCalcOption = "";
        resultTextView.setDefaultTextSize();
        resultTextView.setText("0");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Drawable getDrawableResource(int id) {
        Drawable ret;

        // Uses Context.getDrawable, which honours the theme, on API 21 and later, and the older
        // Resources.getDrawable below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ret = getDrawable(id);
        } else {
            ret = getResources().getDrawable(id);
        }

        return ret;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private SoundPool buildSoundPool(int poolMax) {
        SoundPool pool;

        // The pool can play poolMax streams at once. Both branches play on the music stream, or as
        // media, which is the stream the volume keys in dispatchKeyEvent adjust.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // APIレベル２１未満
            pool = new SoundPool(poolMax, AudioManager.STREAM_MUSIC, 0);
        } else {
            // APIレベル２１以上
            AudioAttributes attr = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            pool = new SoundPool.Builder()
                    .setAudioAttributes(attr)
                    .setMaxStreams(poolMax)
                    .build();
        }

        return pool;
    }

    private void refreshBackground() {
        ImageView backgroundImage;
        ImageLoader loader;
        String uri;
        // Maps the selected mode to a flipper child: NORMAL to 0, CRY to 1, ANGRY to 2, ORIGINAL
        // to 3.
        switch (selectedMode) {
            case NORMAL_MODE:
                mViewFlipperForBackground.setDisplayedChild(0);
                break;

            case CRY_MODE:
                mViewFlipperForBackground.setDisplayedChild(1);
                break;

            case ANGRY_MODE:
                mViewFlipperForBackground.setDisplayedChild(2);
                break;

            case ORIGINAL_MODE:
                if (pref.getString("PSCOI", "").equals("") == false) {
                    // 背景画像の初期化処理
                    backgroundImage = (ImageView)findViewById(R.id.bg_image4);
                    loader = ImageLoader.getInstance();
                    uri = "drawable://" + getResources().getIdentifier(pref.getString("PSCOI", "").replaceAll(AppProperty.PREFIX_SAMPLE, AppProperty.PREFIX_IMAGE), "drawable", getPackageName());
                    loader.displayImage(uri, backgroundImage);

                    mViewFlipperForBackground.setDisplayedChild(3);
                } else {
                    mViewFlipperForBackground.setDisplayedChild(3);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Starts up to five AsyncTasks on the thread-pool executor so the pools load in parallel, away
     * from the UI thread. The main pool is built only once. The mode pools are released and
     * rebuilt on each call, so a language switch picks up the other clip lists.
     */
    private void loadProcess() {
        if (spForMain == null) {
            new AsyncTask<Void, Integer, Void>() {
                @Override
                protected Void doInBackground(Void... unused) {
                    Log.v("task1", "start!!!");

                    // One stream per clip. load returns a sound ID right away, and each ID's
                    // position in the list matches the clip's position in mainSoundIdList.
                    spForMain = buildSoundPool(AppProperty.mainSoundIdList.length);

                    soundArrayForMain = new ArrayList<Integer>();
                    for (int i = 0; i < AppProperty.mainSoundIdList.length; i++) {
                        soundArrayForMain.add(spForMain.load(getApplicationContext(), AppProperty.mainSoundIdList[i], 0));
                    }

                    return null;
                }
                @Override
                protected void onPostExecute(Void unused) {
                    super.onPostExecute(unused);
                    Log.v("task1", "done!!!");
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... unused) {
                Log.v("task2", "start!!!");

                // The old pool is released before it is replaced, freeing its clips. The ID list
                // is then rebuilt from scratch for the language that PBL selects.
                if (spForNormal != null) {
                    spForNormal.release();
                }

                if (pref.getBoolean("PBL", false) == true) {
                    spForNormal = buildSoundPool(AppProperty.normalSoundIdListTw.length);

                    soundArrayForNormal = new ArrayList<Integer>();
                    for (int i = 0; i < AppProperty.normalSoundIdListTw.length; i++) {
                        soundArrayForNormal.add(spForNormal.load(getApplicationContext(), AppProperty.normalSoundIdListTw[i], 0));
                    }
                } else {
                    spForNormal = buildSoundPool(AppProperty.normalSoundIdListJp.length);

                    soundArrayForNormal = new ArrayList<Integer>();
                    for (int i = 0; i < AppProperty.normalSoundIdListJp.length; i++) {
                        soundArrayForNormal.add(spForNormal.load(getApplicationContext(), AppProperty.normalSoundIdListJp[i], 0));
                    }
                }

                return null;
            }
            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                Log.v("task2", "done!!!");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... unused) {
                Log.v("task3", "start!!!");

                if (spForCry != null) {
                    spForCry.release();
                }

                if (pref.getBoolean("PBL", false) == true) {
                    spForCry = buildSoundPool(AppProperty.crySoundIdListTw.length);

                    soundArrayForCry = new ArrayList<Integer>();
                    for (int i = 0; i < AppProperty.crySoundIdListTw.length; i++) {
                        soundArrayForCry.add(spForCry.load(getApplicationContext(), AppProperty.crySoundIdListTw[i], 0));
                    }
                } else {
                    spForCry = buildSoundPool(AppProperty.crySoundIdListJp.length);

                    soundArrayForCry = new ArrayList<Integer>();
                    for (int i = 0; i < AppProperty.crySoundIdListJp.length; i++) {
                        soundArrayForCry.add(spForCry.load(getApplicationContext(), AppProperty.crySoundIdListJp[i], 0));
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                Log.v("task3", "done!!!");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... unused) {
                Log.v("task4", "start!!!");

                if (spForAngry != null) {
                    spForAngry.release();
                }

                if (pref.getBoolean("PBL", false) == true) {
                    spForAngry = buildSoundPool(AppProperty.angrySoundIdListTw.length);

                    soundArrayForAngry = new ArrayList<Integer>();
                    for (int i = 0; i < AppProperty.angrySoundIdListTw.length; i++) {
                        soundArrayForAngry.add(spForAngry.load(getApplicationContext(), AppProperty.angrySoundIdListTw[i], 0));
                    }
                } else {
                    spForAngry = buildSoundPool(AppProperty.angrySoundIdListJp.length);

                    soundArrayForAngry = new ArrayList<Integer>();
                    for (int i = 0; i < AppProperty.angrySoundIdListJp.length; i++) {
                        soundArrayForAngry.add(spForAngry.load(getApplicationContext(), AppProperty.angrySoundIdListJp[i], 0));
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                Log.v("task4", "done!!!");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        // The per-key clip choice for ORIGINAL_MODE is read from the file POOSL on the calling
        // thread, before the task starts. The task only fills in defaults when nothing usable was
        // stored.
        AppProperty.soundIndexArrayForOriginal = (ArrayList<Integer>)FileMngForIntegerList.Load(this, "POOSL");
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... unused) {
                Log.v("task5", "start!!!");

                // Unlike the other pools, this one and its lists are static AppProperty fields
                // rather than fields of this activity.
                if (AppProperty.spForOriginal != null) {
                    AppProperty.spForOriginal.release();
                }

                if (pref.getBoolean("PBL", false) == true) {
                    AppProperty.spForOriginal = buildSoundPool(AppProperty.originalSoundIdListTw.length);

                    AppProperty.soundArrayForOriginal = new ArrayList<Integer>();
                    for (int i = 0; i < AppProperty.originalSoundIdListTw.length; i++) {
                        AppProperty.soundArrayForOriginal.add(AppProperty.spForOriginal.load(getApplicationContext(), AppProperty.originalSoundIdListTw[i], 0));
                    }

                    // When no list was stored, every key defaults to clip position 0. There is one
                    // entry per normal-mode clip, so each index that playSoundForCalc may look up
                    // exists.
                    if (AppProperty.soundIndexArrayForOriginal == null || AppProperty.soundIndexArrayForOriginal.size() <= 0) {
                        AppProperty.soundIndexArrayForOriginal = new ArrayList<Integer>();
                        for (int i = 0; i < AppProperty.normalSoundIdListTw.length; i++) {
                            AppProperty.soundIndexArrayForOriginal.add(0);
                        }
                    }
                } else {
                    AppProperty.spForOriginal = buildSoundPool(AppProperty.originalSoundIdListJp.length);

                    AppProperty.soundArrayForOriginal = new ArrayList<Integer>();
                    for (int i = 0; i < AppProperty.originalSoundIdListJp.length; i++) {
                        AppProperty.soundArrayForOriginal.add(AppProperty.spForOriginal.load(getApplicationContext(), AppProperty.originalSoundIdListJp[i], 0));
                    }

                    if (AppProperty.soundIndexArrayForOriginal == null || AppProperty.soundIndexArrayForOriginal.size() <= 0) {
                        AppProperty.soundIndexArrayForOriginal = new ArrayList<Integer>();
                        for (int i = 0; i < AppProperty.normalSoundIdListJp.length; i++) {
                            AppProperty.soundIndexArrayForOriginal.add(0);
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                Log.v("task5", "done!!!");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Plays at full volume on both channels, with priority 1, no loop and normal rate. An index
     * past the current end of the list is skipped.
     */
    private void playSoundForMain(int num) {
        if (this.soundArrayForMain != null && soundArrayForMain.size() > num) {
            // Nothing plays until the background load has reached that sound.
            spForMain.play(soundArrayForMain.get(num), 1F, 1F, 1, 0, 1F);
        }
    }

    /**
     * num is a SoundIndexForCalc value. Each branch checks the list size first, so a key pressed
     * while the pool is still filling stays silent.
     */
    private void playSoundForCalc(int num) {
        switch (selectedMode) {
            case NORMAL_MODE:
                if (this.soundArrayForNormal != null && soundArrayForNormal.size() > num) {
                    spForNormal.play(soundArrayForNormal.get(num), 1F, 1F, 1, 0, 1F);
                }
                break;

            case CRY_MODE:
                if (this.soundArrayForCry != null && soundArrayForCry.size() > num) {
                    spForCry.play(soundArrayForCry.get(num), 1F, 1F, 1, 0, 1F);
                }
                break;

            case ANGRY_MODE:
                if (this.soundArrayForAngry != null && soundArrayForAngry.size() > num) {
                    spForAngry.play(soundArrayForAngry.get(num), 1F, 1F, 1, 0, 1F);
                }
                break;

            case ORIGINAL_MODE:
                // ORIGINAL_MODE looks the clip up in two steps. soundIndexArrayForOriginal maps
                // the key index to a position in soundArrayForOriginal, and that position holds
                // the sound ID. For example, if entry 3 holds 7, key index 3 plays the eighth
                // loaded original clip.
                if (AppProperty.soundIndexArrayForOriginal != null && AppProperty.soundIndexArrayForOriginal.size() > num
                        && AppProperty.soundArrayForOriginal != null
                        && AppProperty.soundArrayForOriginal.size() > AppProperty.soundIndexArrayForOriginal.get(num)) {
                    AppProperty.spForOriginal.play(AppProperty.soundArrayForOriginal.get(AppProperty.soundIndexArrayForOriginal.get(num)), 1F, 1F, 1, 0, 1F);
                }
                break;

            default:
                if (this.soundArrayForNormal != null && soundArrayForNormal.size() > num) {
                    spForNormal.play(soundArrayForNormal.get(num), 1F, 1F, 1, 0, 1F);
                }
                break;
        }
    }

    public void buttonClickForMode(View v) {
        // 画像変更処理
        LinearLayout modeAreaLayout = (LinearLayout)findViewById(R.id.mode_area);
        // selectedMode still holds the previous mode here. That is what lets the old button be
        // found and reset to its plain image before the tapped view's tag replaces the mode.
        ImageButton lastSelectedModeButton = (ImageButton)modeAreaLayout.findViewWithTag(selectedMode);

        // 前回選択ボタン画像からの画像にする
        switch (selectedMode) {
            case NORMAL_MODE:
                lastSelectedModeButton.setImageResource(R.drawable.normal);
                break;

            case CRY_MODE:
                lastSelectedModeButton.setImageResource(R.drawable.cry);
                break;

            case ANGRY_MODE:
                lastSelectedModeButton.setImageResource(R.drawable.angry);
                break;

            case ORIGINAL_MODE:
                lastSelectedModeButton.setImageResource(R.drawable.original);
                break;

            default:
                break;
        }

        ImageButton selectModeButton = (ImageButton)v;
        selectedMode = (AppProperty.PlayMode)v.getTag();
        // モードを変更して選択ボタン画像の変更
        switch (selectedMode) {
            case NORMAL_MODE:
                selectModeButton.setImageResource(R.drawable.normal_on);
                playSoundForMain(AppProperty.SoundIndexForMain.SE_NORMAL.getInt());

                refreshForNormalCalcMode();
                refreshBackground();
                break;

            case CRY_MODE:
                selectModeButton.setImageResource(R.drawable.cry_on);
                playSoundForMain(AppProperty.SoundIndexForMain.SE_CRY.getInt());

                // CRY_MODE opens the description screen the first time, while PBSULC is unset.
                // After that it opens the screen whenever PBSTDPC is unset and either PBLULC is
                // false or PIUL has passed 10. The mode switch finishes regardless, and a cancel
                // returns to NORMAL_MODE through onActivityResult.
                if (pref.getBoolean("PBSULC", false) == false) {
                    // はじめて利用した場合は、同意画面を表示
                    Intent startIntent = new Intent(MainActivity.this, DescriptionActivity.class);
                    startIntent.putExtra("layout", "PBSULC");
                    startIntent.putExtra("mode", AppProperty.PlayMode.CRY_MODE);
                    startActivityForResult(startIntent, REQUEST_CODE_FOR_DESC_ACTIVITY);
                    overridePendingTransition(0, 0);
                } else if (pref.getBoolean("PBSTDPC", false) == false && (pref.getBoolean("PBLULC", false) == false || pref.getInt("PIUL", 0) > 10)) {
                    // プランを設定していなく、無料期間内ではない場合、プランを選択するように表示
                    Intent startIntent = new Intent(MainActivity.this, DescriptionActivity.class);
                    startIntent.putExtra("layout", "PBSTDPC");
                    startIntent.putExtra("mode", AppProperty.PlayMode.CRY_MODE);
                    startActivityForResult(startIntent, REQUEST_CODE_FOR_DESC_ACTIVITY);
                    overridePendingTransition(0, 0);
                }

                refreshForNormalCalcMode();
                refreshBackground();
                break;

            case ANGRY_MODE:
                selectModeButton.setImageResource(R.drawable.angry_on);
                playSoundForMain(AppProperty.SoundIndexForMain.SE_ANGRY.getInt());

                // Same gate as CRY_MODE, using the PBSULA, PBSTDPA and PBLULA flags and the same
                // shared PIUL count.
                if (pref.getBoolean("PBSULA", false) == false) {
                    // はじめて怒りモードを利用した場合は、同意画面を表示
                    Intent startIntent = new Intent(MainActivity.this, DescriptionActivity.class);
                    startIntent.putExtra("layout", "PBSULA");
                    startIntent.putExtra("mode", AppProperty.PlayMode.ANGRY_MODE);
                    startActivityForResult(startIntent, REQUEST_CODE_FOR_DESC_ACTIVITY);
                    overridePendingTransition(0, 0);
                } else if (pref.getBoolean("PBSTDPA", false) == false && (pref.getBoolean("PBLULA", false) == false || pref.getInt("PIUL", 0) > 10)) {
                    // プランを設定していなく、無料期間内ではない場合、プランを選択するように表示
                    Intent startIntent = new Intent(MainActivity.this, DescriptionActivity.class);
                    startIntent.putExtra("layout", "PBSTDPA");
                    startIntent.putExtra("mode", AppProperty.PlayMode.ANGRY_MODE);
                    startActivityForResult(startIntent, REQUEST_CODE_FOR_DESC_ACTIVITY);
                    overridePendingTransition(0, 0);
                }

                refreshForNormalCalcMode();
                refreshBackground();
                break;

            case ORIGINAL_MODE:
                selectModeButton.setImageResource(R.drawable.original_on);
                // The opening clip follows the language flag.
                if (pref.getBoolean("PBL", false) == true) {
                    playSoundForMain(AppProperty.SoundIndexForMain.SE_ORIGINAL_TW.getInt());
                } else {
                    playSoundForMain(AppProperty.SoundIndexForMain.SE_ORIGINAL.getInt());
                }

                // ORIGINAL_MODE is gated only by PBFO. No plan flag or use count is checked here.
                if (pref.getBoolean("PBFO", false) == false) {
                    // はじめてオリジナルモードを利用した場合は、説明画面を表示
                    Intent startIntent = new Intent(MainActivity.this, DescriptionActivity.class);
                    startIntent.putExtra("layout", "PBFO");
                    startIntent.putExtra("mode", AppProperty.PlayMode.ORIGINAL_MODE);
                    startActivityForResult(startIntent, REQUEST_CODE_FOR_DESC_ACTIVITY);
                    overridePendingTransition(0, 0);
                }

                // Keys with no stored voice then show their _on image, marking the ones that open
                // the purchase screen when tapped.
                refreshForOriginalMode();
                refreshBackground();
                break;

            default:
                break;
        }
    }

    /**
     * 通常モードボタン画像のリフレッシュ.
     *
     * 通常モードのボタン画像のリフレッシュを行います。
     */
    private void refreshForNormalCalcMode() {
        // ボタン画像の変更処理
        ImageButton acButton = (ImageButton)findViewById(R.id.bt_ac);
        // Puts the plain image back on every key, undoing the _on markers that
        // refreshForOriginalMode sets.
        acButton.setImageResource(R.drawable.ac);

        ImageButton bsButton = (ImageButton)findViewById(R.id.bt_bs);
        bsButton.setImageResource(R.drawable.bs);

        ImageButton percButton = (ImageButton)findViewById(R.id.bt_perc);
        percButton.setImageResource(R.drawable.perc);

        ImageButton divButton = (ImageButton)findViewById(R.id.bt_div);
        divButton.setImageResource(R.drawable.div);

        ImageButton sevenButton = (ImageButton)findViewById(R.id.bt_seven);
        sevenButton.setImageResource(R.drawable.seven);

        ImageButton eightButton = (ImageButton)findViewById(R.id.bt_eight);
        eightButton.setImageResource(R.drawable.eight);

        ImageButton nineButton = (ImageButton)findViewById(R.id.bt_nine);
        nineButton.setImageResource(R.drawable.nine);

        ImageButton multiButton = (ImageButton)findViewById(R.id.bt_multi);
        multiButton.setImageResource(R.drawable.multi);

        ImageButton fourButton = (ImageButton)findViewById(R.id.bt_four);
        fourButton.setImageResource(R.drawable.four);

        ImageButton fiveButton = (ImageButton)findViewById(R.id.bt_five);
        fiveButton.setImageResource(R.drawable.five);

        ImageButton sixButton = (ImageButton)findViewById(R.id.bt_six);
        sixButton.setImageResource(R.drawable.six);

        ImageButton minusButton = (ImageButton)findViewById(R.id.bt_minus);
        minusButton.setImageResource(R.drawable.minus);

        ImageButton oneButton = (ImageButton)findViewById(R.id.bt_one);
        oneButton.setImageResource(R.drawable.one);

        ImageButton twoButton = (ImageButton)findViewById(R.id.bt_two);
        twoButton.setImageResource(R.drawable.two);

        ImageButton threeButton = (ImageButton)findViewById(R.id.bt_three);
        threeButton.setImageResource(R.drawable.three);

        ImageButton plusButton = (ImageButton)findViewById(R.id.bt_plus);
        plusButton.setImageResource(R.drawable.plus);

        ImageButton zeroButton = (ImageButton)findViewById(R.id.bt_zero);
        zeroButton.setImageResource(R.drawable.zero);

        ImageButton dotButton = (ImageButton)findViewById(R.id.bt_dot);
        dotButton.setImageResource(R.drawable.dot);

        ImageButton equalButton = (ImageButton)findViewById(R.id.bt_equal);
        equalButton.setImageResource(R.drawable.equal);
    }

    private void displayEditOriginalMode(View v) {
        // Does nothing outside ORIGINAL_MODE. The key's tag is converted to its PSCOV_ suffix
        // form, for example "*" to "MULTI". It is left in the static
        // AppProperty.gSavedEditButtonString before PurchaseActivity starts, rather than passed as
        // an intent extra.
        if (selectedMode == AppProperty.PlayMode.ORIGINAL_MODE) {
            // オリジナルモードのみボタンの編集を開く
            AppProperty.gSavedEditButtonString = (String) v.getTag();
            AppProperty.gSavedEditButtonString = convertStringForSymbol(AppProperty.gSavedEditButtonString);

            Intent startIntent = new Intent(MainActivity.this, PurchaseActivity.class);
            startIntent.putExtra("mode", selectedMode);
            startActivityForResult(startIntent, REQUEST_CODE_FOR_PURC_ACTIVITY);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * オリジナルモードボタン画像のリフレッシュ.
     *
     * オリジナルモードのボタン画像のリフレッシュを行います。
     */
    private void refreshForOriginalMode() {
        // A key whose PSCOV_ preference is empty gets its _on image.
        // checkButtonToEditVoiceForOriginalMode uses the same test to send taps to the edit
        // screen. The key names used here must match what convertStringForSymbol produces from
        // each tag.
        ImageButton button;

        button = (ImageButton)findViewById(R.id.bt_ac);
        if (pref.getString("PSCOV_AC", "").equals("") == true) {
            button.setImageResource(R.drawable.ac_on);
        } else {
            button.setImageResource(R.drawable.ac);
        }

        button = (ImageButton)findViewById(R.id.bt_bs);
        if (pref.getString("PSCOV_BS", "").equals("") == true) {
            button.setImageResource(R.drawable.bs_on);
        } else {
            button.setImageResource(R.drawable.bs);
        }

        button = (ImageButton)findViewById(R.id.bt_perc);
        if (pref.getString("PSCOV_PERC", "").equals("") == true) {
            button.setImageResource(R.drawable.perc_on);
        } else {
            button.setImageResource(R.drawable.perc);
        }

        button = (ImageButton)findViewById(R.id.bt_div);
        if (pref.getString("PSCOV_DIV", "").equals("") == true) {
            button.setImageResource(R.drawable.div_on);
        } else {
            button.setImageResource(R.drawable.div);
        }

        button = (ImageButton)findViewById(R.id.bt_seven);
        if (pref.getString("PSCOV_7", "").equals("") == true) {
            button.setImageResource(R.drawable.seven_on);
        } else {
            button.setImageResource(R.drawable.seven);
        }

        button = (ImageButton)findViewById(R.id.bt_eight);
        if (pref.getString("PSCOV_8", "").equals("") == true) {
            button.setImageResource(R.drawable.eight_on);
        } else {
            button.setImageResource(R.drawable.eight);
        }

        button = (ImageButton)findViewById(R.id.bt_nine);
        if (pref.getString("PSCOV_9", "").equals("") == true) {
            button.setImageResource(R.drawable.nine_on);
        } else {
            button.setImageResource(R.drawable.nine);
        }

        button = (ImageButton)findViewById(R.id.bt_multi);
        if (pref.getString("PSCOV_MULTI", "").equals("") == true) {
            button.setImageResource(R.drawable.multi_on);
        } else {
            button.setImageResource(R.drawable.multi);
        }

        button = (ImageButton)findViewById(R.id.bt_four);
        if (pref.getString("PSCOV_4", "").equals("") == true) {
            button.setImageResource(R.drawable.four_on);
        } else {
            button.setImageResource(R.drawable.four);
        }

        button = (ImageButton)findViewById(R.id.bt_five);
        if (pref.getString("PSCOV_5", "").equals("") == true) {
            button.setImageResource(R.drawable.five_on);
        } else {
            button.setImageResource(R.drawable.five);
        }

        button = (ImageButton)findViewById(R.id.bt_six);
        if (pref.getString("PSCOV_6", "").equals("") == true) {
            button.setImageResource(R.drawable.six_on);
        } else {
            button.setImageResource(R.drawable.six);
        }

        button = (ImageButton)findViewById(R.id.bt_minus);
        if (pref.getString("PSCOV_MINUS", "").equals("") == true) {
            button.setImageResource(R.drawable.minus_on);
        } else {
            button.setImageResource(R.drawable.minus);
        }

        button = (ImageButton)findViewById(R.id.bt_one);
        if (pref.getString("PSCOV_1", "").equals("") == true) {
            button.setImageResource(R.drawable.one_on);
        } else {
            button.setImageResource(R.drawable.one);
        }

        button = (ImageButton)findViewById(R.id.bt_two);
        if (pref.getString("PSCOV_2", "").equals("") == true) {
            button.setImageResource(R.drawable.two_on);
        } else {
            button.setImageResource(R.drawable.two);
        }

        button = (ImageButton)findViewById(R.id.bt_three);
        if (pref.getString("PSCOV_3", "").equals("") == true) {
            button.setImageResource(R.drawable.three_on);
        } else {
            button.setImageResource(R.drawable.three);
        }

        button = (ImageButton)findViewById(R.id.bt_plus);
        if (pref.getString("PSCOV_PLUS", "").equals("") == true) {
            button.setImageResource(R.drawable.plus_on);
        } else {
            button.setImageResource(R.drawable.plus);
        }

        button = (ImageButton)findViewById(R.id.bt_zero);
        if (pref.getString("PSCOV_0", "").equals("") == true) {
            button.setImageResource(R.drawable.zero_on);
        } else {
            button.setImageResource(R.drawable.zero);
        }

        button = (ImageButton)findViewById(R.id.bt_dot);
        if (pref.getString("PSCOV_DOT", "").equals("") == true) {
            button.setImageResource(R.drawable.dot_on);
        } else {
            button.setImageResource(R.drawable.dot);
        }

        button = (ImageButton)findViewById(R.id.bt_equal);
        if (pref.getString("PSCOV_EQUAL", "").equals("") == true) {
            button.setImageResource(R.drawable.equal_on);
        } else {
            button.setImageResource(R.drawable.equal);
        }
    }

    /**
     * 共有画面がキャンセルされた時のプレイモードの復帰処理
     *
     */
    public void resetPlayModeToCancelShare() {
        // 画像変更処理
        LinearLayout modeAreaLayout = (LinearLayout)findViewById(R.id.mode_area);
        // Removes the highlight from the CRY or ANGRY button, highlights NORMAL, switches the mode
        // back and redraws the background. The key images are left alone because CRY and ANGRY
        // already show the plain ones.
        ImageButton lastSelectedModeButton = (ImageButton)modeAreaLayout.findViewWithTag(selectedMode);

        // 前回選択ボタン画像からの画像にする
        switch (selectedMode) {
            case CRY_MODE:
                lastSelectedModeButton.setImageResource(R.drawable.cry);
                break;

            case ANGRY_MODE:
                lastSelectedModeButton.setImageResource(R.drawable.angry);
                break;

            default:
                break;
        }

        ImageButton nextSelectModeButton = (ImageButton)modeAreaLayout.findViewWithTag(AppProperty.PlayMode.NORMAL_MODE);
        nextSelectModeButton.setImageResource(R.drawable.normal_on);

        selectedMode = AppProperty.PlayMode.NORMAL_MODE;

        refreshBackground();
    }

    /**
     * 言語切替ボタン.
     *
     * 言語切替ボタンのイベント（シングルクリックのみ）
     */
    public void buttonClickForLang(View v) {
        // ボタン画像の変更処理
        ImageButton langButton = (ImageButton)v;
        // The button's tag, not the preference, decides which way to switch. After the image, tag
        // and PBL are flipped, loadProcess rebuilds the mode pools for the new language and keeps
        // the main pool.
        AppProperty.Language langTag = (AppProperty.Language)v.getTag();

        switch (langTag) {
            case JP:
                // 現在日本の状態から押されたので、ボタンの表示を台湾に変更
                langButton.setImageResource(R.drawable.twflag);
                langButton.setTag(AppProperty.Language.TW);
                pref.edit().putBoolean("PBL", true).apply();
                break;

            case TW:
                // 現在台湾の状態から押されたので、ボタンの表示を日本に変更
                langButton.setImageResource(R.drawable.jpflag);
                langButton.setTag(AppProperty.Language.JP);
                pref.edit().putBoolean("PBL", false).apply();
                break;

            default:
                break;
        }

        loadProcess();
    }

    /**
     * オプションメニューボタン.
     *
     * 画面上部メニューボタンのイベント（シングルクリックのみ）
     */
    public void buttonClickForMenu(View v) {
        Intent startIntent = new Intent(MainActivity.this, MenuActivity.class);
        startActivityForResult(startIntent, REQUEST_CODE_FOR_MENU_ACTIVITY);
        overridePendingTransition(0, 0);

        // Each menu tap also tries to show the interstitial, or starts loading one if none is
        // ready.
        displayInterstitial();
    }

    /**
     * ＡＣボタン
     *
     * ＡＣボタンは、計算に関するデータを初期化しリフレッシュするボタンです。
     */
    public void buttonClickForAc(View v) {
        // checkButtonToEditVoiceForOriginalMode returns true only in ORIGINAL_MODE for a key with
        // no stored voice. The tap then opens the edit screen instead of running the key. The
        // other key handlers below route taps the same way.
        if (checkButtonToEditVoiceForOriginalMode((String) v.getTag()) == false) {
            initProcessForCalcData();

            // 音声再生
            playSoundForCalc(AppProperty.SoundIndexForCalc.SE_AC.getInt());
        } else {
            // オリジナルモードのみボタンの編集を開く
            displayEditOriginalMode(v);
        }
    }

    /**
     * ＢＳボタン
     *
     * ＢＳボタンは、計算結果のバックスペースをするボタンです。
     */
    public void buttonClickForBs(View v) {
        if (checkButtonToEditVoiceForOriginalMode((String)v.getTag()) == false) {
            // Skipped right after an operator key, because afterCalc is still set then.
            backspaceResult();

            // 音声再生
            playSoundForCalc(AppProperty.SoundIndexForCalc.SE_BS.getInt());
        } else {
            // オリジナルモードのみボタンの編集を開く
            displayEditOriginalMode(v);
        }
    }

    /**
     * 数値入力関連ボタン
     *
     * 数値入力関連ボタンは、数値を入力するためのボタンです。
     */
    public void buttonClickForNumber(View v) {
        String strNumber = (String)v.getTag();

        // The clip plays before the display changes. It plays even when the digit is then refused
        // by the decimal-point rule or by the length limit in appendResult.
        if (checkButtonToEditVoiceForOriginalMode(strNumber) == false) {
            // 音声再生
            switch (strNumber) {
                case "0":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_ZERO.getInt());
                    break;
                case "1":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_ONE.getInt());
                    break;
                case "2":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_TWO.getInt());
                    break;
                case "3":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_THREE.getInt());
                    break;
                case "4":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_FOUR.getInt());
                    break;
                case "5":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_FIVE.getInt());
                    break;
                case "6":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_SIX.getInt());
                    break;
                case "7":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_SEVEN.getInt());
                    break;
                case "8":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_EIGHT.getInt());
                    break;
                case "9":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_NINE.getInt());
                    break;
                case ".":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_DOT.getInt());
                    break;
                default:
                    break;
            }

            resultTextView.setDefaultTextSize();
            String resultStr = String.valueOf(resultTextView.getText());
            double resultValue = 0.0;
            if (resultStr != null && resultStr.equals("") == false) {
                resultValue = convertFormatNumberToDouble(resultTextView.getText().toString());
            }

            // 表示が１桁の「0」の場合の置き換え処理
            if (resultValue == 0) {
                if (resultStr != null && resultStr.length() == 1) {
                    if (strNumber.equals(".")) {
                        // 入力が小数点の場合、頭に0を付与する
                        resultTextView.setText("0");
                    } else {
                        // 当該値のクリア処理のみ
                        resultTextView.setText("");
                    }
                }
            }

            // 小数点が含まれる場合には、小数点を連続で追加できないようにする。（計算直後は追加出来るようにする）
            if (!(strNumber.equals(".") == true && String.valueOf(resultTextView.getText()).contains(".") == true) || afterCalc == true) {
                // Digits always get through. "." gets through only when the display has no point
                // yet or an operator was just pressed. After an operator the display is reset to
                // "0" first, so "." gives "0." and 7 gives "7", because "07" is reparsed.
                if (afterCalc == true) {
                    resultTextView.setText("0");
                    afterCalc = false;
                }

                // 結果にてクリック時のコードの処理
                appendResult(strNumber);
            }

            // Any digit unlocks the operators, so the next operator runs its arithmetic.
            lockCalc = false;
        } else {
            // オリジナルモードのみボタンの編集を開く
            displayEditOriginalMode(v);
        }
    }

    /**
     * 計算オプション関連ボタン
     *
     * 計算オプション関連ボタンは、「ｘ」「÷」「ー」「＋」「＝」
     */
    public void buttonClickForCalc(View v) {
        String currentOption = (String) v.getTag();

        if (checkButtonToEditVoiceForOriginalMode(currentOption) == false) {
            // 音声再生
            switch (currentOption) {
                case "+":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_PLUS.getInt());
                    break;
                case "-":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_MINUS.getInt());
                    break;
                case "*":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_MULTI.getInt());
                    break;
                case "/":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_DIV.getInt());
                    break;
                case "=":
                    playSoundForCalc(AppProperty.SoundIndexForCalc.SE_EQUAL.getInt());
                    break;
                default:
                    break;
            }

            resultTextView.setDefaultTextSize();
            // Operators run the arithmetic only while unlocked, and "=" always does. Any other
            // operator locks until a digit is typed.
            if (lockCalc == false || currentOption.equals("=") == true) {
                if (currentOption.equals("=") == false) {
                    lockCalc = true;
                }

                if (isStacked == true) {
                    // イコールで連続で「＝」をクリックした場合に直前の計算を繰り返すための処理
                    boolean calcFlag = true;
                    double resultValue = 0;
                    // For a repeated "=", the left operand is read again from the display, which %
                    // may have changed. The saved right operand is reused. For example, 5 + 3 = =
                    // shows 8, then 11.
                    if (lastSelectedOption.equals("=") == true && currentOption.equals("=") == true) {
                        double parsedResultValue = convertFormatNumberToDouble(resultTextView.getText().toString());
                        if (stackedValue != parsedResultValue) {
                            stackedValue = parsedResultValue;
                        }

                        resultValue = savedChainOptionValue;
                    } else {
                        // An operator right after "=" starts a new chain from the shown result: no
                        // arithmetic runs and the saved operand is cleared. In every other case
                        // the shown number becomes the right operand and is saved for later "="
                        // presses.
                        if (lastSelectedOption.equals("=") == true && currentOption.equals("=") != true) {
                            savedChainOptionValue = 0;
                            resultValue = savedChainOptionValue;
                            calcFlag = false;
                        } else {
                            resultValue = convertFormatNumberToDouble(resultTextView.getText().toString());
                            savedChainOptionValue = resultValue;
                        }
                    }

                    if (calcFlag == true) {
                        // 積まれた数値に今の結果を演算
                        if (lastSelectedCalcOption.equals("+") == true) {
                            // Applies lastSelectedCalcOption, the operator pressed before this
                            // key, not the current key. So 5 + 3 × computes 8 at ×, then waits for
                            // the next number to multiply.
                            stackedValue = stackedValue + resultValue;
                        } else if (lastSelectedCalcOption.equals("-") == true) {
                            stackedValue = stackedValue - resultValue;
                        } else if (lastSelectedCalcOption.equals("*") == true) {
                            stackedValue = stackedValue * resultValue;
                        } else if (lastSelectedCalcOption.equals("/") == true) {
                            stackedValue = stackedValue / resultValue;
                        }

                        // 非科学記数表記に変更、小数点以下１７桁の数値を取得
                        String tempStr = String.format(Locale.US, "%,.17f",
                                Double.parseDouble(String.format(Locale.US, "%.14e", stackedValue)));
                        // The value was rounded to fifteen significant digits, so 0.1 + 0.2 shows
                        // 0.3, and formatted with grouping and 17 fraction digits so no scientific
                        // notation appears; the surplus zeros are trimmed here.
                        // Example: 1234.5 becomes "1,234.50000000000000000" and then "1,234.5".
                        // Grouping is "," and the point "." in every locale, as the keys type them.
                        tempStr = removeLastZeroForFormatNumber(tempStr);

                        // 「＝」の場合、桁あふれならエラー表示
                        if (currentOption.equals("=") == true) {
                            // Only "=" replaces an oversized result with "E". Any other operator
                            // shows the number even above MAX_VALUE, and the check just below then
                            // resets the stack in both cases.
                            if (stackedValue > AppProperty.MAX_VALUE) {
                                resultTextView.setText("E");
                            } else {
                                resultTextView.setText(tempStr);
                            }
                        } else {
                            resultTextView.setText(tempStr);
                        }
                    }
                }
            }

            // In the normal case stackedValue is read back from the display, so the left operand
            // matches what is shown, rounded to fifteen significant digits. For the first
            // operator, this is where the typed number is taken in.
            if (stackedValue > AppProperty.MAX_VALUE) {
                stackedValue = 0;
                savedChainOptionValue = 0;
            } else {
                stackedValue = convertFormatNumberToDouble(resultTextView.getText().toString());
            }

            // "=" unlocks the operators. In CRY or ANGRY mode without that mode's plan flag, it
            // also counts one use. Any other operator records itself as the pending operation and
            // marks the chain as started.
            if (currentOption.equals("=") == true) {
                // イコールの場合にフリーユーザーの利用回数をカウント＆制限
                lockCalc = false;
                if (selectedMode == AppProperty.PlayMode.CRY_MODE && pref.getBoolean("PBSTDPC", false) == false) {
                    addUseCountAndCheckLimitForFreePlan();
                } else if (selectedMode == AppProperty.PlayMode.ANGRY_MODE && pref.getBoolean("PBSTDPA", false) == false) {
                    addUseCountAndCheckLimitForFreePlan();
                }
            } else {
                lastSelectedCalcOption = currentOption;
                isStacked = true;
            }

            // afterCalc makes the next digit start a new number.
            lastSelectedOption = currentOption;
            afterCalc = true;
        } else {
            // オリジナルモードのみボタンの編集を開く
            displayEditOriginalMode(v);
        }
    }

    /**
     * ％ボタン
     *
     * ％ボタンは、直前の値に対する現在の値のパーセント分の値を計算するボタンです。
     * 計算式は、（直前の値 × 現在の値 ÷ １００ = ％の値）。
     * 計算後の表示を行います。
     *
     */
    public void buttonClickForPerc(View v) {
        // Multiplies the shown value by stackedValue, the left operand of the pending operation.
        // For example, 200 + 10 % shows 20, and a following = gives 220. If no operator has been
        // pressed since AC, stackedValue is 0, so the result is 0.
        if (checkButtonToEditVoiceForOriginalMode((String)v.getTag()) == false) {
            resultTextView.setDefaultTextSize();
            String resultStr = String.valueOf(resultTextView.getText());
            if (resultStr != null && resultStr.equals("") == false) {
                double resultValue = convertFormatNumberToDouble(resultTextView.getText().toString());
                resultValue = stackedValue * resultValue / 100;

                // The default US number format groups with commas and rounds to at most three
                // decimal places, so 1234.5678 shows as "1,234.568".
                NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                resultTextView.setText(numberFormat.format(resultValue));
            }

            // 音声再生
            playSoundForCalc(AppProperty.SoundIndexForCalc.SE_PERC.getInt());
        } else {
            // オリジナルモードのみボタンの編集を開く
            displayEditOriginalMode(v);
        }
    }

    /**
     * カンマフォーマットの文字列を数値に変換.
     *
     * 与えられたカンマフォーマットの文字列からカンマを除き、数値に変換するメソッド。
     * 変換できない場合は0を返します。
     *
     * @param numStr カンマフォーマットされた文字列
     * @return 変換された数値
     */
    private double convertFormatNumberToDouble(String numStr) {
        double ret = 0.0;

        // Commas are removed first, then the text is parsed in US format, where "." is the decimal
        // point. Parsing stops at the first character it cannot use, so "0." gives 0. Text with no
        // leading number, such as "E", throws, and the method returns 0.
        if (numStr.contains(",") == true) {
            numStr = numStr.replaceAll(",", "");
        }

        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        try {
            ret = numberFormat.parse(numStr).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * フォーマット化した結果から、後方から「０」を削除する. 
     *
     * フォーマット化した結果から、後方から「０」を削除するメソッド。
     * また、もし小数点がケツに残っていた場合には、小数点も削除されます。
     * フォーマット化された値を、見かけはそのままに余分な文字を削除することが出来ます。
     *
     * @param numStr フォーマット化された文字列
     * @return 結果文字列
     */
    private String removeLastZeroForFormatNumber(String numStr) {
        // Trims only when a point exists, so "1,200" keeps its zeros. Each pass removes one
        // trailing zero, and a point left at the end goes too. For example, "3.1400" becomes
        // "3.14", and "8.000" becomes "8." and then "8". The loop bound only limits the number of
        // passes.
        int len = numStr.length();

        // 小数点を含む場合のみ処理する
        if (numStr.contains(".")) {
            for (int i = 0; i < len; i++) {
                if (numStr.endsWith("0")) {
                    // 後方の「０」がなくなるまで削除し続ける
                    numStr = numStr.substring(0, numStr.lastIndexOf("0"));
                } else {
                    // もし最後に小数点が残った場合には、小数点を削除する
                    if (numStr.endsWith(".")) {
                        numStr = numStr.substring(0, numStr.lastIndexOf("."));
                    }
                    break;
                }
            }
        }

        return numStr;
    }

    /**
     * 結果に文字を追加するメソッド.
     *
     * 結果に足すメソッド。長すぎる場合は足されない。
     * 既存の内容の続きから足される場合と、新たに足される場合の２パターンあり。
     */
    private void appendResult(String strNum) {
        resultTextView.setDefaultTextSize();
        // Input is refused once the display, commas included, reaches MAX_DIGIT characters. A
        // whole number is reparsed and regrouped, so "1,234" plus 5 shows "12,345". Once a point
        // is present, characters are added as typed, so "1.0" keeps its trailing zero, which
        // reformatting would drop.
        if (String.valueOf(resultTextView.getText()).length() < AppProperty.MAX_DIGIT) {
            if (afterCalc == false) {
                if (strNum.equals(".") == true) {
                    // 小数点を入力として追加する場合にはカンマフォーマットをかけずに連結する。
                    resultTextView.setText(resultTextView.getText() + strNum);
                } else if (String.valueOf(resultTextView.getText()).contains(".") == true) {
                    // 小数点がすでに含まれている場合にはカンマフォーマットをかけずに連結する
                    resultTextView.setText(resultTextView.getText() + strNum);
                } else {
                    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                    String resultStr = String.valueOf(resultTextView.getText() + strNum);
                    double resultValue = convertFormatNumberToDouble(resultStr);
                    resultTextView.setText(numberFormat.format(resultValue));
                }
            } else {
                resultTextView.setText(strNum);
                afterCalc = false;
            }
        }
    }

    /**
     * 結果全体にたいするバックスペース処理.
     *
     * 結果全体にたいするバックスペース処理を行うメソッド。
     * ＢＳボタンのタッチにより実処理が行われます。
     */
    private void backspaceResult() {
        resultTextView.setDefaultTextSize();
        // If the text has a point, the last character is simply dropped: "1.25" becomes "1.2" and
        // "1." becomes "1". Without a point, the rest is reparsed and regrouped, so "12,345"
        // becomes "1,234". A single "7" leaves nothing to parse, which gives 0 and shows "0".
        if (afterCalc == false) {
            String resultStr = String.valueOf(resultTextView.getText());
            if (resultStr.length() > 0) {
                if (resultStr.contains(".") == true) {
                    resultTextView.setText(resultStr.substring(0, resultStr.length() - 1));

                } else {
                    resultStr = resultStr.substring(0, resultStr.length() - 1);
                    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                    double resultValue = convertFormatNumberToDouble(resultStr);
                    resultTextView.setText(numberFormat.format(resultValue));
                }
            }
        }
    }

    /**
     * 無料ユーザーの無料期間ないの計算回数のカウント＆制限.
     *
     * 無料ユーザーの無料期間ないの計算回数のカウント＆制限を行うメソッド。
     */
    private void addUseCountAndCheckLimitForFreePlan() {
        // PIUL counts each "=" pressed in CRY or ANGRY mode without a plan, and both modes share
        // the count. From the eleventh use on, both free flags are cleared and the plan screen for
        // the current mode opens on every further "=".
        pref.edit().putInt("PIUL", (pref.getInt("PIUL", 0) + 1)).apply();

        if (pref.getInt("PIUL", 0) > 10) {
            // 無料期間分の計算回数を超えたときは無料期間のフラグを解除し、プラン選択画面を表示
            pref.edit().putBoolean("PBLULC", false).apply();
            pref.edit().putBoolean("PBLULA", false).apply();

            Intent startIntent = new Intent(MainActivity.this, DescriptionActivity.class);
            if (selectedMode == AppProperty.PlayMode.CRY_MODE) {
                startIntent.putExtra("layout", "PBSTDPC");
            } else {
                startIntent.putExtra("layout", "PBSTDPA");
            }
            startIntent.putExtra("mode", selectedMode);
            startActivityForResult(startIntent, REQUEST_CODE_FOR_DESC_ACTIVITY);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * オリジナルモードのみボタン編集の可能性チェック.
     *
     * オリジナルモードのみボタン編集の可能性をチェックするメソッド。
     * @param inputStr 判定元のボタン
     *
     * @return オリジナルモード時のみ編集可能か
     */
    private Boolean checkButtonToEditVoiceForOriginalMode(String inputStr) {
        // Returns true only in ORIGINAL_MODE when the key's PSCOV_ preference is empty. A stored
        // voice, or any other mode, lets the key calculate. For example, tag "+" maps to "PLUS",
        // so PSCOV_PLUS is the preference checked.
        Boolean ret = true;

        if (selectedMode == AppProperty.PlayMode.ORIGINAL_MODE) {
            String symbol = convertStringForSymbol(inputStr);
            if (symbol != null && symbol.equals("") == false) {
                if (pref.getString("PSCOV_" + symbol, "").equals("") == false) {
                    ret = false;
                }
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * 記号文字列から、プリファレンス用の文字列に変換. 
     *
     * 記号文字列から、プリファレンス用の文字列に変換するメソッド
     * @param symbol 判定元の文字列
     *
     * @return 変換された文字列
     */
    private String convertStringForSymbol(String symbol) {
        String ret;

        // Maps the seven symbol tags to the word forms used in PSCOV_ keys. Digits and any other
        // tag pass through unchanged.
        switch (symbol) {
            case "%":
                ret = symbol.replace("%","PERC");
                break;
            case "/":
                ret = symbol.replace("/","DIV");
                break;
            case "*":
                ret = symbol.replace("*","MULTI");
                break;
            case "-":
                ret = symbol.replace("-","MINUS");
                break;
            case "+":
                ret = symbol.replace("+","PLUS");
                break;
            case ".":
                ret = symbol.replace(".","DOT");
                break;
            case "=":
                ret = symbol.replace("=","EQUAL");
                break;
            default:
                ret = symbol;
                break;
        }

        return ret;
    }

    /**
     * 計算用文字列に対するインデックス値変換
     * @param calcStr 判定元文字列
     *
     * @return インデックス
     */
    public static int convertIndexForCalcString(String calcStr) {
        int ret = 0;

        // Turns a key name in the PSCOV_ suffix form, such as "MULTI" or "7", into its
        // SoundIndexForCalc index. An unknown string gives 0.
        switch (calcStr) {
            case "AC":
                ret = AppProperty.SoundIndexForCalc.SE_AC.getInt();
                break;
            case "BS":
                ret = AppProperty.SoundIndexForCalc.SE_BS.getInt();
                break;
            case "PERC":
                ret = AppProperty.SoundIndexForCalc.SE_PERC.getInt();
                break;
            case "DIV":
                ret = AppProperty.SoundIndexForCalc.SE_DIV.getInt();
                break;
            case "7":
                ret = AppProperty.SoundIndexForCalc.SE_SEVEN.getInt();
                break;
            case "8":
                ret = AppProperty.SoundIndexForCalc.SE_EIGHT.getInt();
                break;
            case "9":
                ret = AppProperty.SoundIndexForCalc.SE_NINE.getInt();
                break;
            case "MULTI":
                ret = AppProperty.SoundIndexForCalc.SE_MULTI.getInt();
                break;
            case "4":
                ret = AppProperty.SoundIndexForCalc.SE_FOUR.getInt();
                break;
            case "5":
                ret = AppProperty.SoundIndexForCalc.SE_FIVE.getInt();
                break;
            case "6":
                ret = AppProperty.SoundIndexForCalc.SE_SIX.getInt();
                break;
            case "MINUS":
                ret = AppProperty.SoundIndexForCalc.SE_MINUS.getInt();
                break;
            case "1":
                ret = AppProperty.SoundIndexForCalc.SE_ONE.getInt();
                break;
            case "2":
                ret = AppProperty.SoundIndexForCalc.SE_TWO.getInt();
                break;
            case "3":
                ret = AppProperty.SoundIndexForCalc.SE_THREE.getInt();
                break;
            case "PLUS":
                ret = AppProperty.SoundIndexForCalc.SE_PLUS.getInt();
                break;
            case "0":
                ret = AppProperty.SoundIndexForCalc.SE_ZERO.getInt();
                break;
            case "DOT":
                ret = AppProperty.SoundIndexForCalc.SE_DOT.getInt();
                break;
            case "EQUAL":
                ret = AppProperty.SoundIndexForCalc.SE_EQUAL.getInt();
                break;
            default:
                break;
        }

        return ret;
    }

    @Override
    protected void onDestroy() {
        // Both banners are destroyed before super.onDestroy, and every pool is released after it,
        // including the static original-mode pool held in AppProperty.
        AdView adView1 = (AdView)this.findViewById(R.id.adView1);
        if (adView1 != null) {
            adView1.destroy();
        }

        AdView adView2 = (AdView)this.findViewById(R.id.adView2);
        if (adView2 != null) {
            adView2.destroy();
        }

        super.onDestroy();

        if (spForMain != null) {
            spForMain.release();
        }

        if (spForNormal != null) {
            spForNormal.release();
        }

        if (spForCry != null) {
            spForCry.release();
        }

        if (spForAngry != null) {
            spForAngry.release();
        }

        if (AppProperty.spForOriginal != null) {
            AppProperty.spForOriginal.release();
        }

        // Facebook SDKへのログ記録
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        // 広告のポーズ処理
        AdView adView1 = (AdView)this.findViewById(R.id.adView1);
        if (adView1 != null) {
            adView1.pause();
        }

        AdView adView2 = (AdView)this.findViewById(R.id.adView2);
        if (adView2 != null) {
            adView2.pause();
        }

        // Clearing mInputEnable makes both dispatch methods drop all key and touch input until
        // onResume sets it again.
        super.onPause();

        // 入力を受け付けないようにする
        mInputEnable = false;

        // Facebook SDKへのログ記録
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 入力を受け付けるようにする
        mInputEnable = true;

        // Facebook SDKへのログ記録
        AppEventsLogger.activateApp(this);

        // 広告のレジューム処理
        AdView adView1 = (AdView)this.findViewById(R.id.adView1);
        if (adView1 != null) {
            adView1.resume();
        }

        AdView adView2 = (AdView)this.findViewById(R.id.adView2);
        if (adView2 != null) {
            adView2.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 入力可の場合のみ処理を通す
        if (mInputEnable == true) {
            // The volume keys move the music stream, the one buildSoundPool plays on, up or down
            // one step. A flags value of 0 shows no volume panel. Back finishes the activity
            // directly. Key-up events and every other key go on to super.
            AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
            final int soundCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, soundCurrentVolume + 1, 0);
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, soundCurrentVolume - 1, 0);
                        return true;
                    case KeyEvent.KEYCODE_BACK:
                        // 戻るボタン押下時の処理（終了リクエスト）
                        finish();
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
        // Returning false before super means no view receives touches while the activity is
        // paused.
        if (mInputEnable == false) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }
}
