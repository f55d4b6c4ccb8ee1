/*
 * Fetches a web page on a background thread with Jsoup and extracts Open Graph title, description,
 * image and site name into an OgpData. When og properties are missing it falls back to the page
 * title, the description meta tag, itemprop images and img tags. getOgp checks connectivity on the
 * calling thread, then starts a new thread per request. Results and failures are posted through a
 * Handler made in the constructor, so listener callbacks run on the thread that built the Ogp.
 * Non-200 responses go to onHttpError, and exceptions are mapped to the negative codes in
 * OgpListener for onError.
 */
package com.dorrirex.calculator.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.UnsupportedMimeTypeException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Ogp {
    
    private Context _mContext = null;
    private Handler _mHandler = null;
    /**
     * Default User-Agent sent with every request unless the two-argument constructor replaces it.
     */
    private String _mUa = "Mozilla/5.0 (Linux; Android 4.4.2; SOT21 Build/17.1.1.C.1.45) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Safari/537.36";
    
    /**
     * コンストラクタ
     * @param aContext
     */
    public Ogp(Context aContext) {
        // The application context is kept instead of the caller's context; here it is used only
        // for the connectivity check.
        this._mContext = aContext.getApplicationContext();
        // Handler() binds to the Looper of the constructing thread, so the constructor must run on
        // a thread that has one, and every posted callback runs there.
        this._mHandler = new Handler();
    }
    
    /**
     * コンストラクタ
     * @param aContext
     * @param aUa
     */
    public Ogp(Context aContext, String aUa) {
        this._mContext = aContext.getApplicationContext();
        this._mHandler = new Handler();
        this._mUa = aUa;
    }
    
    /**
     * OGP取得
     * @param aUrl OGP取得対象となるURL
     * @param aListener
     */
    public void getOgp(final String aUrl, final OgpListener aListener) {
        
        // This failure is reported synchronously on the calling thread, unlike all later errors,
        // which are posted through the handler.
        if (!_isConnectedNetwork(this._mContext)) {
            aListener.onError(OgpListener.NETWORK_ERROR);
            return;
        }
        
        // Each call starts its own thread, and nothing here limits or cancels concurrent requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                
                try {
                    
                    // Redirects are followed and the timeout is 12 seconds (1000*12 ms).
                    // ignoreHttpErrors makes error statuses come back as a response, so they can
                    // reach onHttpError instead of throwing. ignoreContentType lets non-HTML
                    // bodies through to parse.
                    Connection.Response response = Jsoup.connect(aUrl)
                                     .followRedirects(true)
                                     .ignoreContentType(true)
                                     .ignoreHttpErrors(true)
                                     .timeout(1000*12)
                                     .header("Accept-Language", "pt-BR,pt;q=0.8")
                                     .header("Accept-Encoding", "gzip,deflate,sdch")
                                     .userAgent(Ogp.this._mUa)
                                     .referrer("http://www.google.com")
                                     .execute();
                    
                    final int statusCode = response.statusCode();
                    // Only exactly 200 counts as success; for example, a 204 or 404 is posted to
                    // onHttpError and nothing is parsed.
                    if (statusCode != 200) {
                        Ogp.this._mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                aListener.onHttpError(statusCode);
                            }
                        });
                        return;
                    }
                    Document document = response.parse();
                    
                    // The OgpData is filled completely on the worker thread before being posted,
                    // so the listener sees every field already set.
                    final OgpData ogpData = new OgpData();
                    ogpData.setUrl(aUrl);
                    ogpData.setTitle(Ogp.this._getTitle(document));
                    ogpData.setDescription(Ogp.this._getDescription(document));
                    ogpData.setImage(Ogp.this._getImage(document, aUrl));
                    ogpData.setSiteName(Ogp.this._getSiteName(document));
                    
                    Ogp.this._mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            aListener.onSuccess(ogpData);
                        }
                    });
                }
                catch(UnsupportedMimeTypeException e) {
                    // JSoupはURL先のcontentTypeがtext/html以外もしくは
                    // application/xhtml+xml以外の場合例外を投げる
                    e.printStackTrace();
                    Ogp.this._postError(OgpListener.UNSUPPORTED_MIME_TYPE_ERROR, aListener);
                }
                catch(UnknownHostException e) {
                    e.printStackTrace();
                    Ogp.this._postError(OgpListener.UNKNOWN_HOST_ERROR, aListener);
                }
                catch(SocketTimeoutException e) {
                    e.printStackTrace();
                    Ogp.this._postError(OgpListener.TIMEOUT_ERROR, aListener);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    // Catches are tried in order, so timeouts and unknown hosts, both
                    // IOExceptions, get their own codes first; any other failure, including parse
                    // errors, maps to UNKNOWN_ERROR.
                    Ogp.this._postError(OgpListener.UNKNOWN_ERROR, aListener);
                }
            }
        }).start();
    }
    
    /**
     * og:title wins when any element with property og:title has a content attribute, and
     * Elements.attr then returns the value from the first such element. Otherwise the title
     * element's text is used.
     */
    private String _getTitle(Document aDocument) {
        
        String title;
        Elements elements;
        
        // タイトルを取得
        elements = aDocument.getElementsByAttributeValue("property", "og:title");
        if (elements.hasAttr("content")) {
            title = elements.attr("content");
        } else {
            title = aDocument.title();
            if (title == null) title = "";
        }
        
        return title;
    }
    
    /**
     * Tries og:description, then a meta tag named description, and otherwise returns an empty
     * string, so the result is never null.
     */
    private String _getDescription(Document aDocument) {
        
        String description;
        Elements elements;
        
        // 概要を取得
        elements = aDocument.getElementsByAttributeValue("property", "og:description");
        if (elements.hasAttr("content")) {
            description = elements.attr("content");
        }
        else {
        	// og:description が無ければ、
        	// <meta content="CONTENTS" name="description" /> から取得
        	elements = aDocument.getElementsByAttributeValue("name", "description");
            if (elements.hasAttr("content")) {
                description = elements.attr("content");
            }
            else {
            	description = "";
            }
        }
        
        return description;
    }
    
    /**
     * Returns the first candidate that _getFullPath can turn into a URL, trying og:image content,
     * then the content of each itemprop image element, then the src of each img tag in document
     * order. With no usable candidate it returns an empty string.
     */
    private String _getImage(Document aDocument, String aUrl) {
        String image;
        Elements elements;
        
        elements = aDocument.getElementsByAttributeValue("property", "og:image");
        if (elements.hasAttr("content")) {
            String imgPath = elements.attr("content");
            image = this._getFullPath(imgPath, aUrl);
            if (image != null) {
            	return image;
            }
        }
        
        elements = aDocument.getElementsByAttributeValue("itemprop", "image");
        for (Element element : elements) {
            // Elements without a content attribute yield an empty string here, which _getFullPath
            // rejects, so the loop moves on to the next element.
            String imgPath = element.attr("content");
            image = this._getFullPath(imgPath, aUrl);
            if (image != null) {
            	return image;
            }
        }
        
        
        elements = aDocument.getElementsByTag("img");
        for (Element element : elements) {
            String imgPath = element.attr("src");
            image = this._getFullPath(imgPath, aUrl);
            if (image != null) {
            	return image;
            }
        }
        
        image = "";
        return image;
    }
    
    /**
     * URLのパスを正しいパスに変換する
     * @return 変換に成功した場合はURLを返し、失敗した場合はnullを返す
     */
    private String _getFullPath(String aImagePathStr, String aOgpUrlStr) {
        // An empty path would resolve to the page itself.
        if (aImagePathStr.isEmpty()) {
            return null;
        }
    	if (aImagePathStr.indexOf("http://") != 0 && aImagePathStr.indexOf("https://") != 0) {
            try {
                URI	ogpUri = new URI(aOgpUrlStr);
                URI imgUri = ogpUri.resolve(aImagePathStr);
                aImagePathStr = imgUri.toString();
            } catch (URISyntaxException | IllegalArgumentException e) {
                // Null when the page URL or the image path cannot be parsed, which makes _getImage
                // try the next candidate.
                aImagePathStr = null;
            }
        }
        return aImagePathStr;
    }
    
    /**
     * Works like _getTitle but reads og:site_name, so a page without og tags gets the same string
     * for title and site name.
     */
    private String _getSiteName(Document aDocument) {
        
        String siteName;
        Elements elements;
        
        // サイト名を取得
        elements = aDocument.getElementsByAttributeValue("property", "og:site_name");
        if (elements.hasAttr("content")) {
            siteName = elements.attr("content");
        }
        else {
            siteName = aDocument.title();
            if (siteName == null) siteName = "";
        }
        
        return siteName;
    }
    
    /**
     * Posting keeps onError on the handler's thread for every error raised inside the worker.
     */
    private void _postError(final int aErrorCode, final OgpListener aListener) {
        this._mHandler.post(new Runnable() {
            @Override
            public void run() {
                aListener.onError(aErrorCode);
            }
        });
    }
    
    /**
     * getActiveNetworkInfo returns null when there is no active network, which counts as not
     * connected; the call needs the ACCESS_NETWORK_STATE permission.
     */
    private static boolean _isConnectedNetwork(Context aContext) {
        ConnectivityManager connectivityManager =
            (ConnectivityManager)aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }
    
    
    /**
     * OGP取得のリスナ
     */
    public interface OgpListener {
        //------------------------------
        // Const
        //------------------------------
        public static final int NETWORK_ERROR           = -1;
        /**
         * onError receives one of these codes; NETWORK_ERROR comes directly from getOgp, while the
         * other four are posted from the worker thread.
         */
        public static final int UNSUPPORTED_MIME_TYPE_ERROR = -2;
        public static final int UNKNOWN_HOST_ERROR      = -3;
        public static final int TIMEOUT_ERROR           = -4;
        public static final int UNKNOWN_ERROR           = -5;
        
        //------------------------------
        // Interface method
        //------------------------------
        /**
         * OGP取得成功
         * @param aOgpData OGPデータ
         */
        public void onSuccess(OgpData aOgpData);
        
        /**
         * HTTPステータスコードが200じゃない場合に呼ばれる
         * @param aHttpStatusCode HTTPステータスコード
         */
        public void onHttpError(int aHttpStatusCode);
        
        /**
         * OGP取得失敗
         * NETWORK_ERROR|UNSUPPORTED_MIME_TYPE_ERROR|UNKNOWN_HOST_ERROR|TIMEOUT_ERROR|UNKNOWN_ERROR
         * @param aErrorCode エラーコード
         */
        public void onError(int aErrorCode);
    }
}
