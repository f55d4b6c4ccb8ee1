/*
 * Posts a user id to a server URL, reads back a JSON array of item ids, converts each known id
 * into a point amount and adds the sum to an integer stored under "PIMP" in private shared
 * preferences. initForConnection must run before any response that earns points, because
 * increasePointValue reads the preferences field it sets. connectToGetGashPoint blocks on the
 * request, always shuts the client down, then hands the body to parseJsonForGashPoint, which
 * totals and stores the points. mHttpPost and ret are static state shared across calls.
 */
package com.dorrirex.calculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GashGetPoint
{
	/**
	 * Ids recognised by parseJsonForGashPoint; the points actually added come from the
	 * PurchaseMenu constant chosen for each id in its switch, not from these trailing comments.
	 */
	static final String ITEM_TID1="item01";  //50 point
	static final String ITEM_TID2="item02";  //100 point
	static final String ITEM_TID3="item03"; //150 point
	static final String ITEM_TID4="item04"; //300 point
	static final String ITEM_TID5="item05"; //500 point
	static final String ITEM_TID6="item06";  //1000 point
	static final String ITEM_TID7="item07";  //1200 point
	static final String ITEM_TID8="item08"; //1500 point
	static final String ITEM_TID9="item09"; //2000 point
	static final String ITEM_TID10="item10"; //3000 point
	static final String ITEM_TID11="item11"; //5000 point
//TESTアイテム
	static final String ITEM_TESTID1="item001";
	static final String ITEM_TESTID2="item0001";


	/**
	 * Same mapping as the item series, except that itemg07 and itemg08 take the 3000 and 5000
	 * constants.
	 */
	static final String ITEM_GID1="itemg01";  //50 point
	static final String ITEM_GID2="itemg02";  //100 point
	static final String ITEM_GID3="itemg03"; //150 point
	static final String ITEM_GID4="itemg04"; //300 point
	static final String ITEM_GID5="itemg05"; //500 point
	static final String ITEM_GID6="itemg06";  //1000 point
	static final String ITEM_GID7="itemg07"; //3000 point
	static final String ITEM_GID8="itemg08"; //5000 point
//TEST
	static final String ITEM_TESTGID1 ="itemg001";
	static final String ITEM_TESTGID2 ="itemg0001";

	public static Handler mHandler1;
	/**
	 * Replaced by every connectToGetGashPoint call and aborted at its end.
	 */
	public static  HttpPost mHttpPost;

	private static SharedPreferences pref;
	/**
	 * Set true by parseJsonForGashPoint only when a positive total was stored;
	 * connectToGetGashPoint uses its own local of the same name instead.
	 */
	public static  Boolean ret = false;


	/**
	 * Must precede any parse that earns points, or increasePointValue dereferences a null pref.
	 */
	public static void initForConnection(Context context){
		pref = context.getSharedPreferences("COM_DORRIREX_CALCULATOR", Context.MODE_PRIVATE);

	}

	/**
	 * Returns false only when execute throws, because that return value is fixed before the
	 * finally block runs. Otherwise it returns true, even when the body is empty or parsing fails.
	 */
	public static Boolean connectToGetGashPoint(final String USERID)
	{
		ResponseHandler<String> responseHandler;
		Boolean ret = false;
		//ただのPOST
		String postURL=AppProperty.URL_GET_GASHPOINT;


		mHttpPost =null;
		String result ="";
		List<NameValuePair> post_params=new ArrayList<NameValuePair>();

		final DefaultHttpClient httpClient=new DefaultHttpClient();
		mHttpPost = new HttpPost(postURL);

		post_params.add(new BasicNameValuePair("user_id", USERID));

		try
		{
			mHttpPost.setEntity(new UrlEncodedFormEntity(post_params, "UTF-8")); //UTF-8で送信
			// Every status code, including 404, yields the body as UTF-8 text, so a non-200 body
			// still reaches the JSON parser, where a non-array body ends in a caught
			// JSONException.
			responseHandler = new ResponseHandler<String>() {
				@Override
				public String handleResponse(final HttpResponse response) throws ClientProtocolException,IOException
				{
					String responseBody = null;
					switch (response.getStatusLine().getStatusCode())
					{
						case HttpStatus.SC_OK: //リクエスト成功時に実行される処理
							responseBody = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
							break;

						case HttpStatus.SC_NOT_FOUND:	//リクエスト失敗時に実行される処理
							responseBody = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
							break;

						default:
							responseBody = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
							break;

					}

					return responseBody;

				}

			};

			// Blocks the calling thread until the server answers.
			result = httpClient.execute(mHttpPost,responseHandler); //パラメータ付きで実行

		}
		catch (final ClientProtocolException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (final IOException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			// Connectionを解放。　確実にConnectionを解放することでリソースの無駄使いを防ぐ
			httpClient.getConnectionManager().shutdown();

			// On a failed request result is still "", so the parse returns at once without
			// touching preferences.
			try {
				// Set before parsing, so a JSONException does not change the returned true.
				ret=true;
				parseJsonForGashPoint(result);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Runs after the connection manager has already been shut down in the finally block.
		mHttpPost.abort();


		
		

		
		return  ret;

	}

	//jsonテキスト解析,ガシャポイントの加算
	public static void parseJsonForGashPoint(String jsonText) throws IOException, JSONException
	{
		int jsonGashPoint =0;
		
		// Null or empty text stores nothing.
		if (jsonText == null || jsonText.equals("")) {
			return;
		}


		// The body must be a top-level JSON array; a JSON object throws JSONException here.
		JSONArray array = new JSONArray(jsonText); //jsonText全体を配列にいれる

		for (int i = 0; i < array.length(); ++i) {

			JSONObject json = array.getJSONObject(i);
			// A missing item_id throws and abandons the whole batch; nothing is saved, since
			// storing happens only after the loop.
			String itemIdTemp = json.getString("item_id");

			// Unknown ids match no case and add nothing. For example, ["itemg02","item09","other"]
			// totals PC_POINT_100 plus PC_POINT_2000.
			switch (itemIdTemp) {
				//*****ガシャ*****
				//入ってきたアイテムIDに応じてポイントを加える
			case ITEM_GID1:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_50.getInt();
				break;
			case ITEM_GID2:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_100.getInt();
				break;
			case ITEM_GID3:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_150.getInt();
				break;
			case ITEM_GID4:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_300.getInt();
				break;
			case ITEM_GID5:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_500.getInt();
				break;
			case ITEM_GID6:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_1000.getInt();
				break;
			case ITEM_GID7:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_3000.getInt();
				break;
			case ITEM_GID8:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_5000.getInt();
				break;


				//************ガチャ****************
			case ITEM_TID1:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_50.getInt();
				break;
			case ITEM_TID2:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_100.getInt();
				break;
			case ITEM_TID3:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_150.getInt();
				break;
			case ITEM_TID4:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_300.getInt();
				break;
			case ITEM_TID5:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_500.getInt();
				break;
			case ITEM_TID6:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_1000.getInt();
				break;
			case ITEM_TID7:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_1200.getInt();
				break;
			case ITEM_TID8:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_1500.getInt();
				break;
			case ITEM_TID9:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_2000.getInt();
				break;
			case ITEM_TID10:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_3000.getInt();
				break;
			case ITEM_TID11:
				jsonGashPoint += AppProperty.PurchaseMenu.PC_POINT_5000.getInt();
				break;


				//TEST
			case ITEM_TESTID1:
				jsonGashPoint +=1;
				break;
			case ITEM_TESTID2:
				jsonGashPoint+=1;
				break;
			case ITEM_TESTGID1:
				jsonGashPoint +=1;
				break;
			case ITEM_TESTGID2:
				jsonGashPoint+=1;
				break;

			}

		}

		// Zero or negative totals are not written.
		if(jsonGashPoint>0){
			increasePointValue(jsonGashPoint);
			ret=true;
		}
		
	}
	/**
	 * Reads, adds and writes back with apply, which commits asynchronously. For example, stored
	 * 200 plus g 50 saves 250.
	 */
	private static void increasePointValue(int g)
	{
		int tempPImp= pref.getInt("PIMP", 0);
		pref.edit().putInt("PIMP", (tempPImp+g)).apply();
	}

}
