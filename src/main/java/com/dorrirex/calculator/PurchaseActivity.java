/*
 * Shows a purchase screen with two lists, voice samples and background images, built from
 * AppProperty tables; in ORIGINAL_MODE a toggle button swaps which list, background and title are
 * visible. Row buttons carry their list position as a view tag. The play and download handlers
 * record the tapped item in fields, then open PopupActivity with request, item, file name and
 * point-value extras, while the check handlers store the chosen voice or image in
 * SharedPreferences. The point count shown is reread from the PIMP preference when popup or point
 * screens return with their results, on every UpdateReceiver broadcast, and after a background
 * Gash point fetch succeeds. Back finishes with RESULT_OK only if a voice or image choice was
 * changed, otherwise with RESULT_CANCELED.
 */
package com.dorrirex.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorrirex.calculator.adapter.ImageListAdapter;
import com.dorrirex.calculator.adapter.VoiceListAdapter;
import com.dorrirex.calculator.format.ImageItem;
import com.dorrirex.calculator.format.VoiceItem;
import com.dorrirex.calculator.utility.AutoshrinkTextView;
import com.dorrirex.calculator.utility.FileMngForIntegerList;
import com.dorrirex.calculator.utility.Reachability;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The mSaved* fields connect the row-button handlers to the popup launchers: a handler stores the
 * tapped item, and the launcher reads it back when it builds the intent.
 */
public class PurchaseActivity extends Activity {

	
	/**
	 * Cleared in onPause and set again in onResume; while it is false, dispatchKeyEvent and
	 * dispatchTouchEvent return false, so input arriving during a pause is dropped.
	 */
	private boolean mInputEnable = true;
	
	/**
	 * Registered in onCreate for UpdateService.actionName and unregistered in onDestroy, so
	 * broadcasts refresh the point view only while this activity exists.
	 */
	IntentFilter intentFilter;
    UpdateReceiver receiver;

    // for calc mode
	private AppProperty.PlayMode selectedMode;
	
	/**
	 * Static and assigned in onCreate; the worker thread in updatePointForGashWeb also reads
	 * PSUSERID from it.
	 */
	private static SharedPreferences pref;

    // for Activity interface
	private final int REQUEST_CODE_FOR_GETP_ACTIVITY = 500;
	/**
	 * The three request codes are what onActivityResult switches on to decide which refresh to
	 * run.
	 */
	private final int REQUEST_CODE_FOR_POPUP_ACTIVITY = 501;
	private final int REQUEST_CODE_FOR_GASHWEB_ACTIVITY = 502;

    // for sampling to play
    final private String POPUP_REQUEST_TRY = "try";
    /**
     * These strings are the values of the "request" and "item" extras sent to PopupActivity: try
     * or play or download, for a voice or an image.
     */
    final private String POPUP_REQUEST_PLAY = "play";
    final private String POPUP_REQUEST_DL = "download";
    final private String POPUP_ITEM_VOICE = "voice";
    final private String POPUP_ITEM_IMAGE = "image";

    /**
     * One-way flags, set the first time a voice or an image is chosen; the back key uses them to
     * pick RESULT_OK over RESULT_CANCELED.
     */
    private Boolean mEditedOriginalVoiceFlag = false;
    private Boolean mEditedOriginalImageFlag = false;

    // for List View
    private ListView mListViewForPurchaseList = null;

    // for ViewFlipper
    private ViewFlipper mViewFlipperForBackground;
    /**
     * In both title and background flippers, child 0 goes with the voice list and child 1 with the
     * image list, kept in step by buttonClickForChangeItem.
     */
    private ViewFlipper mViewFlipperForTitle;
    private ViewFlipper mViewFlipperForBuyArea;

    // for switching purchase item
    private Boolean imageListFlag = false;

    // for Voice List
    private VoiceListAdapter mAdapterForVoiceList = null;
    private ArrayList<VoiceItem> mListItemsForVoiceList = null;
    /**
     * Position of the last voice row whose play button was tapped; openDialogToPlayVoice sends it
     * to the popup as a string.
     */
    private int mSavedVoicePosition = 0;
    private VoiceItem mSavedVoiceItem = null;

    // for Image List
    private ImageListAdapter mAdapterForImageList = null;
    private ArrayList<ImageItem> mListItemsForImageList = null;
    private ImageItem mSavedImageItem = null;
    /**
     * PointValue constant whose getInt equals the tapped image's value, or null when no constant
     * matches, in which case no popup is opened.
     */
    private AppProperty.PointValue mSavedImageValue = null;

    AdRequest mAdRequest1;
    AdRequest mAdRequest2;

    // for gash point
    public static Boolean mRet;
    /**
     * Static so the worker thread in updatePointForGashWeb can write the fetch result and post
     * back to the main thread through this handler.
     */
    public static Handler mHandler1;

	@Override
	protected void attachBaseContext(Context newBase) {
	    // Wrapping the base context with Calligraphy lets its custom font handling apply to views
	    // inflated by this activity.
	    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so both banners get a fresh load each time the screen becomes
		// visible again.
		requestAd();	
	}
	
	// =============================================================================================
	// onCreate
	// =============================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this line must stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.purchase_activity);
		
		// Receiverの初期化
        receiver = new UpdateReceiver();
        receiver.activity = this;
        intentFilter = new IntentFilter();
        intentFilter.addAction(UpdateService.actionName);
        // From here on, every broadcast with this action makes the receiver call
        // refreshPointValueView on this activity.
        registerReceiver(receiver, intentFilter);

        pref = getSharedPreferences("COM_DORRIREX_CALCULATOR", Context.MODE_PRIVATE);

        // ビットマップ読み込み
        ImageView backgroundImage = (ImageView)findViewById(R.id.bg_image1);
        ImageLoader loader = ImageLoader.getInstance();

        loader.displayImage("drawable://2130837932", backgroundImage);

        // ビットマップ読み込み
        ImageView backgroundImage2 = (ImageView)findViewById(R.id.bg_image2);

        loader.displayImage("drawable://2130837789", backgroundImage2);

        // 背景ビューフリッパー
        mViewFlipperForBackground = (ViewFlipper)findViewById(R.id.viewFlipperForBackground);
        // Start on the voice background to match the voice list that initProcess attaches first.
        mViewFlipperForBackground.setDisplayedChild(0);

        // タイトルビューフリッパー
        mViewFlipperForTitle = (ViewFlipper)findViewById(R.id.viewFlipperForTitle);
        mViewFlipperForTitle.setDisplayedChild(0);

        // テキスト表示
        AutoshrinkTextView pointTextViewForMenu = (AutoshrinkTextView) findViewById(R.id.point_text);
        pointTextViewForMenu.setTypeface(Typeface.createFromAsset(getAssets(), "mplus-1c-thin.ttf"));
        pointTextViewForMenu.setDefaultTextSize();
        // Shows the int stored under PIMP as text, or 0 when nothing has been stored yet.
        pointTextViewForMenu.setText((String.valueOf(pref.getInt("PIMP", 0))));

        // テキスト表示
        TextView constPointTextView = (TextView) findViewById(R.id.const_point_text);
        constPointTextView.setTypeface(Typeface.createFromAsset(getAssets(), "mplus-1c-thin.ttf"));

        // グーグルプレイがtrueならポイント購入エリアを表示
        mViewFlipperForBuyArea = (ViewFlipper)findViewById(R.id.viewFlipperForBuyArea);
        // When AppProperty.googlePlay is true the first buy-area child is shown, otherwise the
        // second.
        if(AppProperty.googlePlay){
            mViewFlipperForBuyArea.setDisplayedChild(0);
        }else{
            mViewFlipperForBuyArea.setDisplayedChild(1);
        }

        // パラメータによって再生モードを変える
        selectedMode = (AppProperty.PlayMode) getIntent().getSerializableExtra("mode");

        // 初期化
        initProcess();

        // ガシャのポイントを更新する
        updatePointForGashWeb();
	}

    // =============================================================================================
    // 初期化処理
    // =============================================================================================
	private void initProcess(){

        // for Voice List
        mListItemsForVoiceList = new ArrayList<VoiceItem>();
        // Each adapter is built over its own list here; initProcess fills both lists further down.
        mAdapterForVoiceList = new VoiceListAdapter(this, mListItemsForVoiceList);

        // for Image List
        mListItemsForImageList = new ArrayList<ImageItem>();
        mAdapterForImageList = new ImageListAdapter(this, mListItemsForImageList);

		mListViewForPurchaseList = (ListView)findViewById(R.id.listView);
        // The voice list is attached first, matching imageListFlag starting as false.
        mListViewForPurchaseList.setAdapter(mAdapterForVoiceList);

        // Row clicks do nothing; each row action goes through its button's click handler, which
        // reads the row position from the button's tag.
        mListViewForPurchaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        mListViewForPurchaseList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true marks the long press as consumed, so nothing further acts on it.
                return true;
            }
        });

        // Each purchaseVoiceList row holds file name, title, point value as a decimal string, and
        // a flag where "1" marks the item as special; Integer.valueOf throws on a non-numeric
        // value.
        for(int i = 0; i < AppProperty.purchaseVoiceList.length; i++){

            VoiceItem thisItem = new VoiceItem();

            thisItem.setFileName(AppProperty.purchaseVoiceList[i][0]);
            thisItem.setTitle(AppProperty.purchaseVoiceList[i][1]);
            thisItem.setValue(Integer.valueOf(AppProperty.purchaseVoiceList[i][2]));
            if(AppProperty.purchaseVoiceList[i][3].equals("1")){
                thisItem.setSpecial(true);
            }else{
                thisItem.setSpecial(false);
            }

            mListItemsForVoiceList.add(thisItem);
        }

        for(int i = 0; i < AppProperty.purchaseImageList.length; i++){

            ImageItem thisItem = new ImageItem();

            // The sample file name comes from the purchase name by replacing every "buyimage" with
            // "sample", for example "buyimage_03" becomes "sample_03".
            String temp = AppProperty.purchaseImageList[i][0].replaceAll("buyimage","sample");
            thisItem.setFileName(temp);
            // Column 1 holds the point value; that value is later matched against PointValue
            // constants.
            thisItem.setValue(Integer.valueOf(AppProperty.purchaseImageList[i][1]));

            mListItemsForImageList.add(thisItem);
        }

	}

    // =============================================================================================
    // AdMob requests
    // =============================================================================================
    private void requestAd() {
        mAdRequest1 = new AdRequest.Builder().build();
        mAdRequest2 = new AdRequest.Builder().build();

        // Both banner views are loaded with new requests built right here.
        AdView adView1 = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView1.loadAd(adRequest1);

        AdView adView2 = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView2.loadAd(adRequest2);
    }

    // =============================================================================================
    // ポイント取得画面へ
    // =============================================================================================
    public void buttonClickForGetPointMenu(View v) {

        Intent startIntent;

        startIntent = new Intent(this, GetPointActivity.class);
        // The result comes back through onActivityResult, where the point display is always
        // refreshed and the list is redrawn on RESULT_OK.
        startActivityForResult(startIntent, REQUEST_CODE_FOR_GETP_ACTIVITY);

        // Passing 0 for both animations opens the next screen with no transition.
        overridePendingTransition(0, 0);

    }

    // =============================================================================================
    // ガシャ購入画面へ
    // =============================================================================================
    public void buttonClickForGash(View v) {

        Intent startIntent;

        startIntent = new Intent(this, GashWebActivity.class);
        // When this screen returns, onActivityResult starts a new Gash point fetch.
        startActivityForResult(startIntent,REQUEST_CODE_FOR_GASHWEB_ACTIVITY);

        overridePendingTransition(0, 0);

    }

    // =============================================================================================
    // トグル
    // =============================================================================================
    public void buttonClickForChangeItem(View v) {

        // Only ORIGINAL_MODE can switch lists; in any other mode the button leaves the screen
        // unchanged.
        if(selectedMode == AppProperty.PlayMode.ORIGINAL_MODE){

            // Going to the voice list shows bg_btn on the button and flipper child 0; going to the
            // image list shows voice_btn and child 1.
            if(imageListFlag){

                imageListFlag = false;

                ImageButton changeItemButton = (ImageButton)findViewById(R.id.bt_buy);
                changeItemButton.setImageResource(R.drawable.bg_btn);

                mListViewForPurchaseList.setAdapter(mAdapterForVoiceList);
                // invalidateViews redraws the rows so they show the adapter that was just
                // attached.
                mListViewForPurchaseList.invalidateViews();

                mViewFlipperForBackground.setDisplayedChild(0);
                mViewFlipperForTitle.setDisplayedChild(0);

            }else{

                imageListFlag = true;

                ImageButton changeItemButton = (ImageButton)findViewById(R.id.bt_buy);
                changeItemButton.setImageResource(R.drawable.voice_btn);

                mListViewForPurchaseList.setAdapter(mAdapterForImageList);
                mListViewForPurchaseList.invalidateViews();

                mViewFlipperForBackground.setDisplayedChild(1);
                mViewFlipperForTitle.setDisplayedChild(1);

            }

        }



    }

    // =============================================================================================
    // 音声を選択する
    // =============================================================================================
    public void buttonClickForCheckForVoiceList(View v){

        int position;
        VoiceItem thisItem;

        // A button without a tag is ignored; the tag is the row position, cast to Integer.
        if(v.getTag() != null){
            position = (Integer)v.getTag();

            // The size check keeps get from being called past the end of the list.
            if(mListItemsForVoiceList.size() > 0 && mListItemsForVoiceList.size() > position){
                thisItem = mListItemsForVoiceList.get(position);

                // The chosen voice file name is stored per edited button, under PSCOV_ followed by
                // AppProperty.gSavedEditButtonString; apply writes it asynchronously.
                pref.edit().putString("PSCOV_" + AppProperty.gSavedEditButtonString, thisItem.getFileName()).apply();

                // Also records the row position in the sound index list at the slot for the edited
                // button, then saves the whole list under POOSL.
                AppProperty.soundIndexArrayForOriginal.set(
                        MainActivity.convertIndexForCalcString(AppProperty.gSavedEditButtonString),
                        position);
                FileMngForIntegerList.Save(this, AppProperty.soundIndexArrayForOriginal, "POOSL");

                // リストビュー更新
                mListViewForPurchaseList.invalidateViews();

                if(!mEditedOriginalVoiceFlag){
                    mEditedOriginalVoiceFlag = true;
                }

            }
        }
    }

    // =============================================================================================
    // 背景画像を選択する
    // =============================================================================================
    public void buttonClickForCheckForImageList(View v){

        int position;
        ImageItem thisItem;

        if(v.getTag() != null){
            position = (Integer)v.getTag();

            if(mListItemsForImageList.size() > 0 && mListItemsForImageList.size() > position){
                thisItem = mListItemsForImageList.get(position);

                // Every image choice goes to the same PSCOI key, so a new choice replaces the
                // previous one.
                pref.edit().putString("PSCOI", thisItem.getFileName()).apply();

                // リストビュー更新
                mListViewForPurchaseList.invalidateViews();

                if(!mEditedOriginalImageFlag){
                    mEditedOriginalImageFlag = true;
                }

            }
        }

    }

    // =============================================================================================
    // 音声サンプルをプレイする
    // =============================================================================================
    public void buttonClickForPlayForVoiceList(View v){

        if(v.getTag() != null) {
            int position = (Integer) v.getTag();

            if(mListItemsForVoiceList.size() > 0 && mListItemsForVoiceList.size() > position) {
                VoiceItem thisItem = mListItemsForVoiceList.get(position);

                // Stored for openDialogToPlayVoice. If the PBTOV_ flag for this file is false the
                // try popup opens; otherwise the sound at this row's position in
                // soundArrayForOriginal plays directly.
                mSavedVoiceItem = thisItem;
                mSavedVoicePosition = position;

                // 既に購入ずみか？
                if(!pref.getBoolean("PBTOV_" + thisItem.getFileName() , false)){
                    // 購入ずみでない場合
                    openDialogToPlayVoice();
                }else{
                    // 購入ずみの場合はすぐにサンプルを再生する
                    AppProperty.spForOriginal.play(
                            AppProperty.soundArrayForOriginal.get(position),
                            1.0f, 1.0f, 1, 0, 1.0f);
                }
            }

        }

    }

    // =============================================================================================
    // イメージサンプルをプレイする
    // =============================================================================================
    public void buttonClickForPlayForImageList(View v){
        if(v.getTag() != null) {

            int position = (Integer) v.getTag();

            if(mListItemsForImageList.size() > 0 && mListItemsForImageList.size() > position) {

                ImageItem thisItem = mListItemsForImageList.get(position);
                mSavedImageItem = thisItem;

                // Reset first so that a value left over from an earlier tap is not reused when
                // nothing matches this time.
                mSavedImageValue = null;
                AppProperty.PointValue[] wkPointValue = AppProperty.PointValue.values();
                // Takes the first PointValue constant whose getInt equals the item's value, in
                // enum order.
                for(int i = 0; i < wkPointValue.length; i++){
                    AppProperty.PointValue wkValue = wkPointValue[i];
                    int value = wkValue.getInt();
                    if(thisItem.getValue() == value){
                        mSavedImageValue = wkValue;
                        break;
                    }
                }

                // Without a matching value nothing opens; with one, the PBTOI_ flag for this file
                // chooses the try popup when false and the play popup when true.
                if(mSavedImageValue != null){

                    // 既に購入ずみか？
                    if(!pref.getBoolean("PBTOI_" + thisItem.getFileName() , false)){

                        // 未購入の場合
                        openDialogToPlayImage();

                    }else{

                        // 購入ずみの場合はすぐにサンプルを再生する
                        playSampleImage();
                    }
                }
            }
        }
    }

    // =============================================================================================
    // サンプルイメージを設定する
    // =============================================================================================
    private void playSampleImage(){

        Intent startIntent;
        // Uses mSavedImageItem and mSavedImageValue, so the caller must set both first.
        startIntent = new Intent(this, PopupActivity.class);

        startIntent.putExtra("request", POPUP_REQUEST_PLAY);
        startIntent.putExtra("item", POPUP_ITEM_IMAGE);
        startIntent.putExtra("filename", mSavedImageItem.getFileName());
        startIntent.putExtra("value", mSavedImageValue);

        startActivityForResult(startIntent, REQUEST_CODE_FOR_POPUP_ACTIVITY);

        overridePendingTransition(0, 0);

    }

    // =============================================================================================
    // 音声サンプルのダイアログを開く
    // =============================================================================================
    private void openDialogToPlayVoice(){

        Intent startIntent;
        // Uses mSavedVoiceItem and mSavedVoicePosition from the play handler.
        startIntent = new Intent(this, PopupActivity.class);

        startIntent.putExtra("request", POPUP_REQUEST_TRY);
        startIntent.putExtra("item", POPUP_ITEM_VOICE);
        startIntent.putExtra("filename", mSavedVoiceItem.getFileName());
        // The voice popup always gets TRY_POINT_1, whatever point value the item itself carries.
        startIntent.putExtra("value", AppProperty.PointValue.TRY_POINT_1);
        startIntent.putExtra("position", String.valueOf(mSavedVoicePosition));

        startActivityForResult(startIntent, REQUEST_CODE_FOR_POPUP_ACTIVITY);

        overridePendingTransition(0, 0);

    }

    // =============================================================================================
    // 背景サンプルのダイアログを開く
    // =============================================================================================
    private void openDialogToPlayImage() {

		Intent startIntent;
		// Sends the PointValue matched in buttonClickForPlayForImageList rather than a fixed
		// value.
		startIntent = new Intent(this, PopupActivity.class);

        startIntent.putExtra("request", POPUP_REQUEST_TRY);
        startIntent.putExtra("item", POPUP_ITEM_IMAGE);
        startIntent.putExtra("filename", mSavedImageItem.getFileName());
        startIntent.putExtra("value", mSavedImageValue);

		startActivityForResult(startIntent, REQUEST_CODE_FOR_POPUP_ACTIVITY);

		overridePendingTransition(0, 0);

	}

    // =============================================================================================
    // 音声購入ボタン
    // =============================================================================================
    public void buttonClickForDownloadForVoiceList(View v) {

        // A row already marked with its PBDOV_ flag, or a value with no matching PointValue, opens
        // nothing.
        if(v.getTag() != null) {

            int position = (Integer) v.getTag();

            if(mListItemsForVoiceList.size() > 0 && mListItemsForVoiceList.size() > position) {

                VoiceItem thisItem = mListItemsForVoiceList.get(position);
                mSavedVoiceItem = thisItem;

                // 既に購入ずみか？
                if(!pref.getBoolean("PBDOV_" + thisItem.getFileName() , false)){

                    // The first constant whose getInt equals the item value is sent as the price,
                    // and the method returns straight away so only one popup opens.
                    AppProperty.PointValue[] wkPointValue = AppProperty.PointValue.values();
                    for(int i = 0; i < wkPointValue.length; i++){
                        AppProperty.PointValue wkValue = wkPointValue[i];
                        int value = wkValue.getInt();
                        if(thisItem.getValue() == value){

                            // 購入確認のダイアログ表示
                            Intent startIntent;
                            startIntent = new Intent(this, PopupActivity.class);

                            startIntent.putExtra("request", POPUP_REQUEST_DL);
                            startIntent.putExtra("item", POPUP_ITEM_VOICE);
                            startIntent.putExtra("filename", mSavedVoiceItem.getFileName());
                            startIntent.putExtra("value", wkValue);
                            startActivityForResult(startIntent, REQUEST_CODE_FOR_POPUP_ACTIVITY);

                            overridePendingTransition(0, 0);
                            return;
                        }
                    }
                }
            }
        }

    }

    // =============================================================================================
    // 背景購入ボタン
    // =============================================================================================
    public void buttonClickForDownloadForImageList(View v) {

        // With no tag, this falls back to mSavedImageItem, the last image stored by a play or
        // download tap; a tag outside the list leaves thisItem null, and nothing happens.
        ImageItem thisItem = null;

        if (v.getTag() != null) {

            int position = (Integer) v.getTag();

            if (mListItemsForImageList.size() > 0 && mListItemsForImageList.size() > position) {

                thisItem = mListItemsForImageList.get(position);
                mSavedImageItem = thisItem;
            }

        }else {

            thisItem = mSavedImageItem;
        }

        // Proceeds only if an item was found and its PBDOI_ flag is not yet set.
        if(thisItem != null && !pref.getBoolean("PBDOI_" + thisItem.getFileName() , false)){
            AppProperty.PointValue[] wkPointValue = AppProperty.PointValue.values();
            for(int i = 0; i < wkPointValue.length; i++){
                AppProperty.PointValue wkValue = wkPointValue[i];
                int value = wkValue.getInt();
                if(thisItem.getValue() == value){

                    // 購入確認のダイアログ表示
                    Intent startIntent;
                    startIntent = new Intent(this, PopupActivity.class);

                    startIntent.putExtra("request", POPUP_REQUEST_DL);
                    startIntent.putExtra("item", POPUP_ITEM_IMAGE);
                    // In both branches above mSavedImageItem is the same item as thisItem, so this
                    // is the file being priced.
                    startIntent.putExtra("filename", mSavedImageItem.getFileName());
                    startIntent.putExtra("value", wkValue);
                    startActivityForResult(startIntent, REQUEST_CODE_FOR_POPUP_ACTIVITY);

                    overridePendingTransition(0, 0);
                    return;
                }
            }
        }
    }

    // =============================================================================================
    // ポイントをリフレッシュする
    // =============================================================================================
	public void refreshPointValueView(){
		// 再読み込み
		AutoshrinkTextView pointTextViewForMenu = (AutoshrinkTextView)findViewById(R.id.point_text);
		// Called from onActivityResult, from UpdateReceiver on each broadcast, and after a
		// successful Gash fetch; the size is reset before the new text so shrinking starts from
		// the default size.
		pointTextViewForMenu.setTypeface(Typeface.createFromAsset(getAssets(), "mplus-1c-thin.ttf"));
        pointTextViewForMenu.setDefaultTextSize();
        pointTextViewForMenu.setText(String.valueOf( pref.getInt("PIMP", 0)));	
	}

    // =============================================================================================
    // Activity template
    // =============================================================================================
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// GetPoint returns always refresh points and redraw the list on RESULT_OK; popup returns
		// do both only on RESULT_OK; Gash web returns start a new point fetch.
		switch(requestCode) {
		
		case REQUEST_CODE_FOR_GETP_ACTIVITY:
			if(resultCode == RESULT_OK) {
                mListViewForPurchaseList.invalidateViews();
			}
			refreshPointValueView(); // ポイント表示更新
			break;
		case REQUEST_CODE_FOR_POPUP_ACTIVITY:
			if(resultCode == RESULT_OK) {
                mListViewForPurchaseList.invalidateViews();
				refreshPointValueView(); // ポイント表示更新
			}
			break;
        case REQUEST_CODE_FOR_GASHWEB_ACTIVITY:
            // ガシャのポイントを更新する
            updatePointForGashWeb();
            break;
		default:
			break;
		}
	}
	
    // =============================================================================================
    // ガシャのポイントを更新する
    // =============================================================================================
    private void updatePointForGashWeb(){

        // Reset before the fetch so the posted callback cannot act on the result of an earlier
        // fetch.
        mRet = false;

        // Created on the calling main thread, so runnables posted to it run on the UI thread,
        // where refreshPointValueView can touch views.
        mHandler1 = new Handler();

        // 接続できるかを確認
        if(Reachability.isConnected(getApplicationContext())) {

            // Done on the main thread before the worker starts; when there is no connection,
            // neither this nor the fetch happens.
            GashGetPoint.initForConnection(this);

            // 別スレッドでポイントを取得し、成功したら表示を更新する
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The blocking fetch runs off the main thread with the user id stored under
                    // PSUSERID.
                    mRet = GashGetPoint.connectToGetGashPoint(
                            pref.getString("PSUSERID", ""));
                    mHandler1.post(new Runnable() {

                        @Override
                        public void run() {
                            // Points are redisplayed only when the fetch reports success.
                            if (mRet) {
                                refreshPointValueView();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    // =============================================================================================
    // Activity template
    // =============================================================================================
	@Override
	protected void onDestroy() {
        // AdViewの後始末
        AdView adView1 = (AdView) findViewById(R.id.adView1);
        // findViewById may return null here, so each banner is destroyed only if found.
        if (adView1 != null) {
            adView1.destroy();
        }
        AdView adView2 = (AdView) findViewById(R.id.adView2);
        if (adView2 != null) {
            adView2.destroy();
        }

        // The receiver registered in onCreate is released here so it stops holding this activity.
        super.onDestroy();

        // Receiverの解放
        unregisterReceiver(receiver);
	}

    @Override
    protected void onPause() {

        // AdViewを一時停止
        AdView adView1 = (AdView) findViewById(R.id.adView1);
        // Both banners are paused before the activity itself pauses.
        if (adView1 != null) {
            adView1.pause();
        }
        AdView adView2 = (AdView) findViewById(R.id.adView2);
        if (adView2 != null) {
            adView2.pause();
        }

        // 親クラスのメソッドを呼び出し
        super.onPause();
        // From here until onResume, key and touch events are dropped.
        mInputEnable = false;

    }

	@Override
	protected void onResume() {
		// 親クラスのメソッドを呼び出し
		super.onResume();
        // Input is accepted again before the banners resume.
        mInputEnable = true;

        // AdViewを再開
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
	
	private void finishAndDecide() {
		
			// RESULT_OK with an empty intent tells the caller that a voice or image choice was
			// changed.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		
	}
	
	private void finishAndCancel() {
		
			// RESULT_CANCELED tells the caller nothing was changed.
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		
	}
	
	@Override
	public void finish() {
	    super.finish();
	    // Applies to both finish helpers, so closing this screen also runs with no transition.
	    overridePendingTransition(0, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);

	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false drops the key while the activity is paused.
		if( mInputEnable == false ) return false;
		
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Read before the switch, because both volume keys step from this value.
		int		soundCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			switch (event.getKeyCode()){
			// Back is handled here on key down and returns true, so the default back handling
			// never runs for it.
			case KeyEvent.KEYCODE_BACK:
				// 選択を変更した場合はOKを返す
				if(mEditedOriginalVoiceFlag || mEditedOriginalImageFlag){
					finishAndDecide();
				}else{
                    finishAndCancel();
                }
				return true;
			// One step on the music stream with flags 0, so no volume panel is shown; for example,
			// volume 5 becomes 4.
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				am.setStreamVolume(
						AudioManager.STREAM_MUSIC, soundCurrentVolume - 1,
						0);
				return true;
			// Mirror of the down case: volume 5 becomes 6.
			case KeyEvent.KEYCODE_VOLUME_UP:
				am.setStreamVolume(
						AudioManager.STREAM_MUSIC, soundCurrentVolume + 1,
						0);
				return true;
			}
		}
		// Other keys, and every key-up event, get the default handling.
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches are dropped while the activity is paused.
		if( mInputEnable == false ) return false;
		return super.dispatchTouchEvent(ev);
	}

}
