/*
 * Shows a dialog chosen by the "request" extra, here the daily-login bonus image, above two ad
 * banners, and closes on the OK button or the back key. Input handling matches GetPointActivity:
 * mInputEnable, cleared in onPause and set in onResume, gates keys and touches, and the volume
 * keys adjust the music stream.
 */
package com.dorrirex.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginEventActivity extends Activity{
	/**
	 * The only request value onCreate acts on; any other value leaves the layout's default image.
	 */
	final private String POPUP_REQUEST_DAILYLOGIN="daily";
	private String request;
	
	private boolean mInputEnable=true;
	
	private static SharedPreferences pref;
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onStart() {
		super.onStart();
		requestAd();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        //タイトルバーを非表示にします
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.loginevent_activity);

        pref=getSharedPreferences("COM_DORRIREX_CALCULATOR",MODE_PRIVATE);

        // The caller must supply the "request" extra, because a switch on a null String throws
        // NullPointerException.
        request=getIntent().getStringExtra("request");
        switch(request){
        	case POPUP_REQUEST_DAILYLOGIN:
        		ImageView dailyBonusDialogImage=(ImageView)findViewById(R.id.dialog_image);
        		// PBL true selects the alternate dialog image, using the same preferences file and
        		// key as GetPointActivity.
        		if(pref.getBoolean("PBL",false)){
        			dailyBonusDialogImage.setImageResource(R.drawable.dialog_daypoint_tw);
        		}else{
        			dailyBonusDialogImage.setImageResource(R.drawable.dialog_daypoint);
        		}
        		break;
			default:
				break;
        }
	}

	/**
	 * Admobバナーに広告をリクエストします。
	 * 
	 */
	private void requestAd(){
		AdView adView1=(AdView)findViewById(R.id.adView1);
		AdRequest adRequest1=new AdRequest.Builder().build();
		adView1.loadAd(adRequest1);
		AdView adView2=(AdView)findViewById(R.id.adView2);
		AdRequest adRequest2=new AdRequest.Builder().build();
		adView2.loadAd(adRequest2);
	}
	
	/**
	 * Closes without setting a result, so a caller using startActivityForResult receives
	 * RESULT_CANCELED.
	 */
	public void buttonClickForOk(View v){
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
	}
	
	@Override
	protected void onDestroy(){
		//AdView破棄
		AdView adView1=(AdView)findViewById(R.id.adView1);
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
		// Set after pausing the ads, so no event is handled while the screen is not in front.
		mInputEnable=false;
	}
	
	@Override
	protected void onResume(){
	    super.onResume();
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
	 * 終了時の画面遷移アニメーションを無効にします。
	 *
	 */
	@Override
	public void finish(){
	    // Both the OK button and the back key come through here, so neither shows an exit
	    // animation.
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

		// While input is disabled, events are neither handled nor passed on, and false is
		// returned.
		if(mInputEnable){
			am=(AudioManager)getSystemService(AUDIO_SERVICE);
			soundCurrentVolume=am.getStreamVolume(AudioManager.STREAM_MUSIC);
			
			if(event.getAction()==KeyEvent.ACTION_DOWN){
				switch(event.getKeyCode()){
					case KeyEvent.KEYCODE_VOLUME_UP:
						am.setStreamVolume(AudioManager.STREAM_MUSIC,soundCurrentVolume+1,0);
						ret=true;
						break;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						am.setStreamVolume(AudioManager.STREAM_MUSIC,soundCurrentVolume-1,0);
						ret=true;
						break;
					// Back finishes without setting a result, unlike GetPointActivity, which
					// chooses between RESULT_OK and RESULT_CANCELED.
					case KeyEvent.KEYCODE_BACK:
						finish();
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
	 * Touches are dropped while input is disabled.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		//入力禁止中はタッチイベントを無視する
		return mInputEnable?super.dispatchTouchEvent(ev):false;
	}
}
