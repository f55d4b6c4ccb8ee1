package com.dorrirex.calculator;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

/**
 * While started, it broadcasts actionName once a second. Each registered UpdateReceiver refreshes
 * its activity's point text.
 */
public class UpdateService extends Service {

    //ブロードキャストに送るインテントアクション
    public static final String actionName = "UPDATESERVICE_ACTION";

    //staticなコンテキスト
    private static Context context;

    //ハンドラ
    UpdateHandler mHandler = null;

    //ハンドラ用クラス
    static class UpdateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            //ブロードキャスト送信 リスナーはレシーバ
            Intent intent = new Intent();
            intent.setAction(actionName);
            // context is assigned in onStartCommand before this first message is handled, because
            // the message is delivered only after onStartCommand returns on the same thread.
            context.sendBroadcast(intent);

            //1秒後にまた自身を呼ぶ
            sendEmptyMessageDelayed(1, 1000);
        }
    }

    //--------------------------------------------------------------
    //サービスが開始された時に呼ばれる
    //--------------------------------------------------------------
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("UpdateService", "onStartCommand");

        // Only the first start creates the handler and begins the loop. Later starts just reassign
        // context.
        if (mHandler == null) {

            //ハンドラを生成
            mHandler = new UpdateHandler();

            //メッセージを送信
            mHandler.sendEmptyMessage(1);
        }

        //コンテキストだけは本物が欲しい
        context = getBaseContext();

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    //--------------------------------------------------------------
    //サービスが終了された時に呼ばれる
    //--------------------------------------------------------------
    @Override
    public void onDestroy() {

        //メッセージの削除
        if (mHandler != null) {
            // Removing what=1 messages ends the one-second repost loop.
            mHandler.removeMessages(1);
            mHandler = null;
        }
        super.onDestroy();
    }

}
