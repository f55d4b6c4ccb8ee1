/*
 * Runs once per process start. It opens the shared preference file, asks the server for a user ID
 * on a worker thread if none is stored yet, and picks an analytics tracker from
 * AppProperty.googlePlay. It then starts a second worker thread that fetches points through
 * GashGetPoint, and sets up the global image loader. Each worker thread reads the static pref and
 * hands its result back through a Handler made on the main thread. The user ID is stored under
 * PSUSERID only after parseJsonForUserId accepts the reply.
 */
package com.dorrirex.calculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dorrirex.calculator.utility.Reachability;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends MultiDexApplication
{
    /**
     * Made on the main thread in getUserIdFromServer, so runnables posted to it from the worker
     * thread run on the main thread.
     */
    public Handler              mHandler1;
    /**
     * Replaced with a fresh request on every connectToGetUserId call.
     */
    public HttpPost             mHttpPost;

    /**
     * Static and assigned at the top of onCreate; both worker threads read it, so it must be set
     * before either thread starts.
     */
    private static SharedPreferences pref = null;

    private Tracker             tracker;
    public static Handler       mHandler2;
    /**
     * Written by the point-fetch thread and read by the runnable that thread posts afterwards;
     * reset to false before each fetch.
     */
    public static Boolean       mRet;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Must come before getUserIdFromServer and updatePointForGashWeb, whose threads call
        // pref.getString.
        pref = getSharedPreferences("COM_DORRIREX_CALCULATOR", Context.MODE_PRIVATE);

        // 未だユーザIDを取得していないなら
        if (pref.getString("PSUSERID", "").equals(""))
            getUserIdFromServer();

        // Google Analytics Tracker を取得する
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

        // AppProperty.googlePlayにより Tracker (=トラッカーID) を切り替える
        if (AppProperty.googlePlay) {
            // The tracker config is chosen once here; getTracker returns null if called before
            // onCreate has run.
            tracker = analytics.newTracker(R.xml.app_tracker_googleplay);
        } else {
            tracker = analytics.newTracker(R.xml.app_tracker_gash);
        }

        // ポイント(課金)情報を更新する
        updatePointForGashWeb();

        // 画像キャッシュ対応 UniversalImageLoader の初期化を行う
        initUniversalImageLoader();
    }

    private void updatePointForGashWeb()
    {
        mRet = false;
        // This Handler is created on the thread that runs onCreate, so the posted result is
        // handled there.
        mHandler2 = new Handler();

        // インターネット接続チェック
        if (Reachability.isConnected(getApplicationContext())) {
            // Called on the main thread before the worker starts, so the connection setup is done
            // before connectToGetGashPoint runs.
            GashGetPoint.initForConnection(MainApplication.this);

            // The point fetch starts without waiting for getUserIdFromServer. On a first launch it
            // can read PSUSERID as "".
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // ポイント取得処理（受信処理）
                    mRet = GashGetPoint.connectToGetGashPoint(pref.getString("PSUSERID", ""));
                    // Posting moves the result check back to the main thread; the worker finishes
                    // once the post is queued.
                    mHandler2.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRet == true) {

                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    public Tracker getTracker() {
        return tracker;
    }

    // ユーザIDをサーバから取得する
    private void getUserIdFromServer()
    {
        // Bound to the main looper so the post at the end of the worker thread runs on the UI
        // thread.
        mHandler1 = new Handler();

        // インターネット接続チェック
        if ( Reachability.isConnected(getApplicationContext()) ) {
            new Thread(new Runnable() {

                @Override
                public void run() {

                    // Blocking network call kept off the main thread, where Android throws
                    // NetworkOnMainThreadException.
                    connectToGetUserId();
                    mHandler1.post(new Runnable() {

                        @Override
                        public void run() {

                        }
                    });
                }
            }).start();
        }
    }

    public void connectToGetUserId()
    {
        String          jsonStr         = "";
        // Left empty, so the POST body is an empty url-encoded form.
        List<NameValuePair> post_params = new ArrayList<NameValuePair>();

        DefaultHttpClient hc = new DefaultHttpClient();

        // 意味消失しているが改めて初期化
        mHttpPost = null;

        mHttpPost = new HttpPost(AppProperty.URL_GET_USERID);
        // Returns the body as UTF-8 for every status, 200, 404 or any other, so success is judged
        // only by the JSON "result" field.
        ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

            @Override
            public String handleResponse(HttpResponse response)
                    throws ClientProtocolException, IOException {

                String result = "";

                switch (response.getStatusLine().getStatusCode()) {
                    case HttpStatus.SC_OK:
                        result = EntityUtils.toString(response.getEntity(), "UTF-8");
                        break;
                    case HttpStatus.SC_NOT_FOUND:
                        result = EntityUtils.toString(response.getEntity(), "UTF-8");
                        break;
                    default:
                        result = EntityUtils.toString(response.getEntity(), "UTF-8");
                }

                return result;
            }
        };

        // On an IO failure the stack trace is printed and jsonStr stays "", so
        // parseJsonForUserId returns without changing prefs.
        try {
            // An encoding failure here is an IOException and lands in the catch below, leaving
            // jsonStr as "".
            mHttpPost.setEntity(new UrlEncodedFormEntity(post_params,
                    HTTP.UTF_8));

            jsonStr = hc.execute(mHttpPost, responseHandler);

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so connections are released and parsing is attempted whether or not
            // execute succeeded.
            hc.getConnectionManager().shutdown();

            try {
                // A body that is not JSON, or lacks "result" or "user_id", throws JSONException,
                // which is printed and leaves prefs untouched.
                parseJsonForUserId(jsonStr);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs after the connection manager is already shut down.
        mHttpPost.abort();
    }

    // JSON解析して処理する
    public void parseJsonForUserId(String json_str) throws IOException, JSONException {

        JSONObject jsonObject;

        // Covers the failed-request case, where jsonStr is still "".
        if (json_str == null || json_str.equals(""))
            return;

        jsonObject = new JSONObject(json_str);

        if (jsonObject == null)
            return;

        // For example, {"result":true,"user_id":"u1"} stores "u1", while "result" false or an
        // empty "user_id" stores nothing.
        if (jsonObject.getBoolean("result") == true) {
            if (!jsonObject.getString("user_id").equals("")) {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                pref.edit().putString("PSUSERID", jsonObject.getString("user_id")).apply();
            }
        }
    }


    /**
     * 画像のキャッシュ設定をする
     */
    private void initUniversalImageLoader() {
        // 画像読み込みオプション
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)                                        // サーバからダウンロードする際はメモリにキャッシュする
                .showImageForEmptyUri(R.color.grey200)                   // imageUri が空 or null の場合、指定したdrawableを表示する
                .showImageOnFail(R.color.grey200)                        // 画像の読み込みに失敗した場合、指定したdrawableを表示する
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // 画像処理設定
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(getApplicationContext())))
                .diskCacheSize(64 * 1024 * 1024) // 64 Mb
                .memoryCacheSize(16 * 1024 * 1024) // 16 MB
                .defaultDisplayImageOptions(options)
                .build();

        // 設定を反映
        ImageLoader.getInstance().init(config);
    }
}
