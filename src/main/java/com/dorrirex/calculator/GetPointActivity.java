/*
 * Shows the point balance stored under the preference key PIMP and lets the user add points
 * through Google Play in-app purchases or through GashWebActivity. onCreate builds the screen,
 * starts IabHelper setup, and refreshes the balance from GashGetPoint on a worker thread. Once
 * setup succeeds, the inventory is queried and any of the five SKUs still owned is consumed. A
 * button tag picks the SKU for launchPurchaseFlow, and the purchase listener adds that SKU's
 * points to PIMP before consuming it. mInputEnable, cleared in onPause and set in onResume, gates
 * key and touch input, and the back key reports RESULT_OK only after a successful purchase.
 */
package com.dorrirex.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorrirex.calculator.utility.AutoshrinkTextView;
import com.dorrirex.calculator.utility.IabHelper;
import com.dorrirex.calculator.utility.IabResult;
import com.dorrirex.calculator.utility.Inventory;
import com.dorrirex.calculator.utility.Purchase;
import com.dorrirex.calculator.utility.Reachability;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GetPointActivity extends Activity{
	/**
	 * SKUs offered for sale; buttonClickForBuyPointGoogle maps button tags 1 to 5 onto them in
	 * this order, and the inventory listener checks each one.
	 */
	static final String PRODUCT_ID1="pt500";
	static final String PRODUCT_ID2="pt300";
	static final String PRODUCT_ID3="pt150";
	static final String PRODUCT_ID4="pt100";
	static final String PRODUCT_ID5="pt50";

	/**
	 * onActivityResult matches this code to refresh the balance when GashWebActivity returns.
	 */
	private final int REQUEST_CODE_FOR_GASHWEB_ACTIVITY=600;
	/**
	 * While false, dispatchKeyEvent and dispatchTouchEvent drop every event.
	 */
	private boolean mInputEnable=true;
	/**
	 * Set only when a purchase finishes successfully; the back key then ends the screen with
	 * RESULT_OK instead of RESULT_CANCELED.
	 */
	private Boolean mPurchaseFlag=false;
	
	/**
	 * Static and reassigned in onCreate; it is read by the billing listeners and by the worker
	 * thread in updatePointForGashWeb.
	 */
	private static SharedPreferences pref;
	
	/**
	 * Created in initGoogleBilling; the setup, inventory and purchase callbacks return early when
	 * it is null.
	 */
	static IabHelper mHelper;
	/**
	 * Passed to launchPurchaseFlow; the purchase result comes back through onActivityResult to
	 * mHelper.handleActivityResult.
	 */
	static final int REQUEST_CODE=10001;
	
	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets the Calligraphy library apply its fonts to the views this
		// activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Ads are requested on every onStart, so both banners load again each time the screen
		// becomes visible.
		requestAd();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        //タイトルバーを非表示にします
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The no-title feature requested just above must come before setContentView, or the
        // framework throws.
        setContentView(R.layout.getpoint_activity);

        // Uses the same preferences file as LoginEventActivity, so both screens read the same PBL
        // flag.
        pref=getSharedPreferences("COM_DORRIREX_CALCULATOR",MODE_PRIVATE);
        
        //背景の設定
		ImageView backgroundImage=(ImageView)findViewById(R.id.bg_image);
		ImageLoader loader=ImageLoader.getInstance();
		loader.displayImage("drawable://2130837796", backgroundImage);

		//メニュー画面のポイント数表示設定
		//値段テーブルの画像を変更(PBLが有効の場合有料機能なので)
		ImageView pointTableImage=(ImageView)findViewById(R.id.point_table);
		// When PBL is true the alternate price table is shown; the flag defaults to false if it
		// was never stored.
		if(pref.getBoolean("PBL",false)){
			pointTableImage.setImageResource(R.drawable.point_table_tw);
		}else{
			pointTableImage.setImageResource(R.drawable.point_table);
		}
		
		AutoshrinkTextView pointTextViewForMenu=(AutoshrinkTextView)findViewById(R.id.point_text);
		pointTextViewForMenu.setTypeface(Typeface.createFromAsset(getAssets(),"mplus-1c-thin.ttf"));
		pointTextViewForMenu.setDefaultTextSize();
		// The balance defaults to 0 when PIMP was never written; refreshPointValueView repeats
		// these steps after every change.
		pointTextViewForMenu.setText(String.valueOf(pref.getInt("PIMP",0)));
		
		TextView constPointTextView=(TextView)findViewById(R.id.const_point_text);
		constPointTextView.setTypeface(Typeface.createFromAsset(getAssets(),"mplus-1c-thin.ttf"));
		
		// mHelper exists once this returns, but its setup finishes later in a callback.
		initGoogleBilling();
		
		//GASH経由で付与されたポイント情報を更新する
		updatePointForGashWeb();
	}

	/**
	 * Admobバナーに広告をリクエストします。
	 * 
	 */
	private void requestAd(){
		// Each banner gets its own freshly built AdRequest.
		AdView adView1=(AdView)findViewById(R.id.adView1);
		AdRequest adRequest1=new AdRequest.Builder().build();
		adView1.loadAd(adRequest1);
		AdView adView2=(AdView)findViewById(R.id.adView2);
		AdRequest adRequest2=new AdRequest.Builder().build();
		adView2.loadAd(adRequest2);
	}

	/**
	 * Google Play Billingの初期化を行います。
	 * 
	 */
	private void initGoogleBilling(){
		//Google Playの「アプリ情報」→「サービスと機能」→「ライセンス情報」をコピペ
		String base64EncodedPublicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";
	 
		//IabHelperインスタンス生成
		mHelper=new IabHelper(this,base64EncodedPublicKey);
	 
		//セットアップ開始（非同期、結果を次に返す）
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener(){
			// Only a successful setup goes on to query owned items, and that result is delivered
			// to mGotInventoryListener.
			public void onIabSetupFinished(IabResult result){
				Log.d("IAB","セットアップ完了");
				if(!result.isSuccess()){
					//セットアップ失敗
					Log.d("IAB","セットアップ失敗");
				}else{
					if(mHelper==null)return;
					//購入済みアイテムの取得を開始（非同期、結果を次に返す）
					Log.d("IAB","セットアップ成功。購入済みアイテムを取得する");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});
	}
	
	/**
	 * インベントリ（アイテムの購入状況のオブジェクトを指す語）を取得する際のコールバック関数です。
	 * ここでは、購入済みで未消費の商品を消費します。
	 * 
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener=new IabHelper.QueryInventoryFinishedListener(){
		// Consumes leftover owned SKUs so they can be bought again; it adds no points, because
		// points are credited only in mPurchaseFinishedListener.
		public void onQueryInventoryFinished(IabResult result,Inventory inventory){
			Log.d("IAB","購入済みアイテムの取得完了");
	 
			//非同期処理中にmHelperが破棄された場合の対策
			if(mHelper==null)return;
	 
			if(result.isFailure()){
				Log.d("IAB","購入済みアイテムの取得失敗");
			}else{
				Log.d("IAB","購入済みアイテムの取得成功");
				 
				//SKUを指定して、購入アイテムを取得
				Purchase purchase;
				// The five SKUs are checked separately, so several can be consumed in one pass,
				// each with its own consumeAsync call.
				purchase=inventory.getPurchase(PRODUCT_ID1);
				if(purchase!=null){
					Log.d("IAB",PRODUCT_ID1+"商品を購入済みです。");
					//購入済みのアイテムを消費
					mHelper.consumeAsync(purchase,mConsumeFinishedListener);
				}
				purchase=inventory.getPurchase(PRODUCT_ID2);
				if(purchase!=null){
					Log.d("IAB",PRODUCT_ID2+"商品を購入済みです。");
					//購入済みのアイテムを消費
					mHelper.consumeAsync(purchase,mConsumeFinishedListener);
				}
				purchase=inventory.getPurchase(PRODUCT_ID3);
				if(purchase!=null){
					Log.d("IAB",PRODUCT_ID3+"商品を購入済みです。");
					//購入済みのアイテムを消費
					mHelper.consumeAsync(purchase,mConsumeFinishedListener);
				}
				purchase=inventory.getPurchase(PRODUCT_ID4);
				if(purchase!=null){
					Log.d("IAB",PRODUCT_ID4+"商品を購入済みです。");
					//購入済みのアイテムを消費
					mHelper.consumeAsync(purchase,mConsumeFinishedListener);
				}
				purchase=inventory.getPurchase(PRODUCT_ID5);
				if(purchase!=null){
					Log.d("IAB",PRODUCT_ID5+"商品を購入済みです。");
					//購入済みのアイテムを消費
					mHelper.consumeAsync(purchase,mConsumeFinishedListener);
				}
			}
		}
	};
	
	/**
	 * 商品を購入することができるかチェックします。
	 * 可能な場合、Google Billingへのジャンプを行います。
	 * 
	 */
	public void buttonClickForBuyPointGoogle(View v){
		// A purchase starts only when mHelper reports subscription support; otherwise the click
		// only logs.
		if(!mHelper.subscriptionsSupported()){
			Log.d("IAB","あなたの端末ではサブスクリプション購入はできません。");
		}else{
			Log.d("IAB","購入処理を開始");
	 
			//アイテムの購入
			String product_id="";
			// The tag must be a string holding an integer: "3" selects pt150, and any value
			// outside 1 to 5 leaves product_id empty, so no purchase starts. A missing or
			// non-numeric tag throws NumberFormatException.
			switch(Integer.valueOf((String)v.getTag())){
				case 1:
					product_id=PRODUCT_ID1;
					break;
				case 2:
					product_id=PRODUCT_ID2;
					break;
				case 3:
					product_id=PRODUCT_ID3;
					break;
				case 4:
					product_id=PRODUCT_ID4;
					break;
				case 5:
					product_id=PRODUCT_ID5;
					break;
				default:
					break;
			
			}
			if(!product_id.equals("")){
				try{
					// An IllegalStateException from launchPurchaseFlow is only logged, and the
					// screen stays unchanged.
					mHelper.launchPurchaseFlow(this,product_id,REQUEST_CODE,mPurchaseFinishedListener,null); 
				}catch(IllegalStateException e){
					Log.d("IAB","例外：購入処理中です。");
				}
			}
		}
	}
	
	/**
	 * 商品の購入結果を実際に受け取る部分です。
	 * 
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener=new IabHelper.OnIabPurchaseFinishedListener(){
		public void onIabPurchaseFinished(IabResult result,Purchase purchase){
			Log.d("IAB","購入完了 result:"+result+", purchase: "+purchase);
	 
			//非同期処理中にmHelperが破棄された場合の対策
			if(mHelper==null)return;
	 
			if(result.isFailure()){
				//購入失敗
				Log.d("IAB","購入失敗");
			}else{
				// Set before the SKU switch, so even an SKU that matches no case still makes the
				// back key return RESULT_OK.
				mPurchaseFlag=true;
				//購入成功
				Log.d("IAB","購入成功");
				Log.d("IAB","あなたの商品："+purchase.getSku()+"を購入しました。");
				Log.d("IAB","orderIdは："+purchase.getOrderId());
				
				// Each SKU's point amount comes from AppProperty.PurchaseMenu; an unknown SKU adds
				// nothing but is still consumed below.
				switch(purchase.getSku()){
				case "pt500":
					increasePointValue(AppProperty.PurchaseMenu.PC_POINT_500.getInt());
					break;
				case "pt300":
					increasePointValue(AppProperty.PurchaseMenu.PC_POINT_300.getInt());
					break;
				case "pt150":
					increasePointValue(AppProperty.PurchaseMenu.PC_POINT_150.getInt());
					break;
				case "pt100":
					increasePointValue(AppProperty.PurchaseMenu.PC_POINT_100.getInt());
					break;
				case "pt50":
					increasePointValue(AppProperty.PurchaseMenu.PC_POINT_50.getInt());
					break;
				default:
					break;
				}
	 
				//本来はサーバと通信し、問題がなければ購入したアイテムを消費（未消費のアイテムを再購入することができない）
				mHelper.consumeAsync(purchase,mConsumeFinishedListener);
			}
		}
	};
	
	/**
	 * アイテムを消費する際のコールバック関数です。
	 * 
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener=new IabHelper.OnConsumeFinishedListener(){
		// Only logs. A failed consume leaves the item owned, and the inventory query on the next
		// onCreate tries to consume it again.
		public void onConsumeFinished(Purchase purchase,IabResult result){
			if(result.isSuccess()){
				Log.d("IAB",purchase.getSku()+"商品を再購入可能にしました。");
			}
		}
	};
	
	/**
	 * Reads, adds and writes PIMP in one chain. apply() saves in the background but updates the
	 * in-memory value at once, so the refresh already shows the new total: 120 stored plus 50
	 * shows 170.
	 */
	private void increasePointValue(int value){
		pref.edit().putInt("PIMP", pref.getInt("PIMP",0)+value).apply();
		refreshPointValueView();
	}
	
	/**
	 * Rebuilds the point label from PIMP with the same font, size reset and text steps as
	 * onCreate.
	 */
	private void refreshPointValueView(){
		AutoshrinkTextView pointTextViewForMenu=(AutoshrinkTextView)findViewById(R.id.point_text);
		pointTextViewForMenu.setTypeface(Typeface.createFromAsset(getAssets(),"mplus-1c-thin.ttf"));
		pointTextViewForMenu.setDefaultTextSize();
		pointTextViewForMenu.setText(String.valueOf(pref.getInt("PIMP",0)));
	}
	
	/**
	 * GASHボタンのon clickに割り当てられたメソッドです。
	 * GashWebActivityへ遷移します。
	 * 
	 */
	public void buttonClickForGash(View v){
		// Started for a result so that onActivityResult can refresh the balance when that screen
		// returns; the transition animation is turned off.
		Intent startIntent=new Intent(this,GashWebActivity.class);
		startActivityForResult(startIntent,REQUEST_CODE_FOR_GASHWEB_ACTIVITY);
		overridePendingTransition(0,0);
	}
	
	/**
	 * Google BillingやGashWebActivityからResultが戻ってきた時に、このメソッドが実行されます。
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		
		// When handleActivityResult returns true, the result belonged to billing; only otherwise
		// is the request code checked here.
		if(!mHelper.handleActivityResult(requestCode,resultCode,data)){
			super.onActivityResult(requestCode,resultCode,data);
	 
			switch(requestCode){
				case REQUEST_CODE_FOR_GASHWEB_ACTIVITY:
					updatePointForGashWeb();
					break;
				default:
					//不明な場合の処理
					break;
			}
		}else{
			Log.d("IAB","onActivityResult handled by IABUtil.");
		}
	}
	
	/**
	 * Shared between the worker thread, which writes the result, and the posted Runnable, which
	 * reads it.
	 */
	static public Boolean mRet;
	static public Handler mHandler1; 	
	private void updatePointForGashWeb(){
		mRet=false;
		// Created on the main thread, so Runnables posted to it run where views may be updated.
		mHandler1=new Handler();
		
		// Without a connection nothing is fetched, and the shown balance stays as read from PIMP.
		if(Reachability.isConnected(getApplicationContext())){
			GashGetPoint.initForConnection(this);
			new Thread(new Runnable(){
				@Override
				public void run(){
					// The stored PSUSERID is passed in, and the label is redrawn from PIMP only
					// when this returns true.
					mRet=GashGetPoint.connectToGetGashPoint(pref.getString("PSUSERID",""));
					mHandler1.post(new Runnable(){
						@Override
						public void run(){
							if(mRet){
								refreshPointValueView();
							}
						}
					});
				}
			}).start();
		}
	}
	
	@Override
	protected void onDestroy(){
		//AdView破棄
		AdView adView1=(AdView)findViewById(R.id.adView1);
		// The banners are released before super.onDestroy, with null checks in case the layout
		// lacks them.
		if(adView1 != null){
			adView1.destroy();
		}

		AdView adView2=(AdView)findViewById(R.id.adView2);
		if(adView2 != null){
			adView2.destroy();
		}

		super.onDestroy();
	}
	
	@Override
	protected void onPause(){
		//AdViewポーズ
		AdView adView1=(AdView)findViewById(R.id.adView1);
		if(adView1 != null){
			adView1.pause();
		}

		AdView adView2=(AdView)findViewById(R.id.adView2);
		if(adView2 != null){
			adView2.pause();
		}

		super.onPause();
		// Set after pausing the ads, so no key or touch is handled while the screen is not in
		// front.
		mInputEnable=false;
	}
	
	@Override
	protected void onResume(){
	    super.onResume();
	    // Input is enabled again before the ads resume.
	    mInputEnable=true;
	    
	    //AdViewリジューム
		AdView adView1=(AdView)findViewById(R.id.adView1);
		if(adView1 != null){
			adView1.resume();
		}

		AdView adView2=(AdView)findViewById(R.id.adView2);
		if(adView2 != null){
			adView2.resume();
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}

	/**
	 * 商品を購入した場合はOKを返し、そのままでよい場合や失敗した場合はCANCEL扱いとします。
	 * 
	 */
	private void finishAndDecide(){
		Intent intent=new Intent();
		// Empty intent: the caller learns only the result code.
		setResult(RESULT_OK,intent);
		finish();
	}

	private void finishAndCancel(){
		Intent intent=new Intent();
		setResult(RESULT_CANCELED,intent);
		finish();
	}

	/**
	 * 終了時の画面遷移アニメーションを無効にします。
	 *
	 */
	@Override
	public void finish(){
	    // Overriding here removes the exit animation on every finish path, including
	    // finishAndDecide and finishAndCancel.
	    super.finish();
	    overridePendingTransition(0,0);
	}

	/**
	 * 一応書いておく。
	 * dispatchKeyEventで対応するが。
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		//この下にまだイベントがある場合はそれも処理する
		return super.onKeyDown(keyCode,event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		AudioManager am;
		boolean ret=false;
		int soundCurrentVolume;

		// While input is disabled, every key event is swallowed: it is not passed to super, and
		// false is returned.
		if(mInputEnable){
			am=(AudioManager)getSystemService(AUDIO_SERVICE);
			soundCurrentVolume=am.getStreamVolume(AudioManager.STREAM_MUSIC);
			
			// Only ACTION_DOWN is acted on; the ACTION_UP of a handled key still goes to super
			// because ret stays false for it.
			if(event.getAction()==KeyEvent.ACTION_DOWN){
				switch(event.getKeyCode()){
					case KeyEvent.KEYCODE_VOLUME_UP:
						// Flags of 0 change the music stream by one step without showing the
						// system volume panel.
						am.setStreamVolume(AudioManager.STREAM_MUSIC,soundCurrentVolume+1,0);
						ret=true;
						break;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						am.setStreamVolume(AudioManager.STREAM_MUSIC,soundCurrentVolume-1,0);
						ret=true;
						break;
					//購入した場合はOK、それ以外はCANCELとして終了する
					case KeyEvent.KEYCODE_BACK:
						// After one successful purchase, a back press returns RESULT_OK; without
						// one, it returns RESULT_CANCELED.
						if(mPurchaseFlag){
							finishAndDecide();
						}else{
							finishAndCancel();
						}
						ret=true;
						break;
				}
			}

			//イベントがある場合はそれも処理する
			if(ret==false){
				ret=super.dispatchKeyEvent(event);
			}
		}
		return ret;
	}
	
	/**
	 * Returning false while input is disabled drops the touch before any view receives it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		//入力禁止中はタッチイベントを無視する
		return mInputEnable?super.dispatchTouchEvent(ev):false;
	}
}
