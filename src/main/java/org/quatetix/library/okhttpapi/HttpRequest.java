/*
 * Static entry points for HTTP calls, file downloads, request cancellation and connectivity
 * checks. Each verb has three overloads: the short form supplies Constants.REQ_TIMEOUT, the
 * timeout form sets read, connect and write timeouts on the builder from OkHttpFinal, and the
 * builder form passes the caller's builder straight on. All of them end in executeRequest, which
 * checks connectivity, rejects an empty URL, then builds an OkHttpTask and executes it. cancel and
 * download work outside that path, through OkHttpCallManager and FileDownloadTask.
 */
package org.quatetix.library.okhttpapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.quatetix.library.util.StringUtils;

/**
 * HTTP请求-对外提供了常见的http访问方式
 */
public final class HttpRequest {
	
	/**
	 * 对返回的数据进行处理，通过listener回调给使用的实例
	 * @param context	上下文对象
	 * @param url		请求的URL
	 * @param params	请求的参数对象(有序列化功能)
	 * @param responseData	接收后台返回的数据绑定对象
	 * @param listener 回调接口的实例
	 */
	public static void get(final Context context, final String url,
                              final RequestParams params, final ResponseData responseData, OnReceiveListener listener) {
		get(context, url, params, responseData, Constants.REQ_TIMEOUT, listener);
	}
	
	/**
	 * 对返回的数据进行处理，通过listener回调给使用的实例
	 * @param context	上下文对象
	 * @param url		请求的URL
	 * @param params	请求的参数对象(有序列化功能)
	 * @param responseData	接收后台返回的数据绑定对象
	 * @param timeout	超时时间
	 * @param listener 回调接口的实例
	 */
	public static void get(final Context context, final String url,
                           final RequestParams params, final ResponseData responseData, long timeout,OnReceiveListener listener) {
		// The same timeout, in milliseconds, applies to all three phases; the default 30000 gives
		// 30 seconds for each of read, connect and write.
		OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
		builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
		builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
		builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        executeRequest(context, Method.GET, url, params, responseData,
		builder,listener);
	}
	
	/**
	 * 对返回的数据进行处理，通过listener回调给使用的实例
	 * @param context	上下文对象
	 * @param url		请求的URL
	 * @param params	请求的参数对象(有序列化功能)
	 * @param responseData	接收后台返回的数据绑定对象
	 * @param builder 使用自定义的OkhttpClient
	 * @param listener 回调接口的实例
	 */
	public static void get(final Context context, final String url,
			final RequestParams params, final ResponseData responseData,
                           final OkHttpClient.Builder builder,OnReceiveListener listener) {
        // The builder is used as given, with no timeout set here; a null builder is replaced by
        // the OkHttpFinal builder inside executeRequest.
        executeRequest(context, Method.GET, url, params, responseData,
		builder,listener);
	}

	
	/**
	 * 对返回的数据进行处理，通过listener回调给使用的实例
	 * @param context	上下文对象
	 * @param url		请求的URL
	 * @param params	请求的参数对象(有序列化功能)
	 * @param responseData	接收后台返回的数据绑定对象
	 * @param listener 回调接口的实例
	 */
	public static <T> void post(final Context context, final String url,
			final RequestParams params, final ResponseData responseData,OnReceiveListener<T> listener) {
		// The listener's type parameter is carried through executeRequest to OkHttpTask.
		post(context, url, params, responseData, Constants.REQ_TIMEOUT, listener);
	}
	
	/**
	 * 对返回的数据进行处理，通过listener回调给使用的实例
	 * @param context	上下文对象
	 * @param url		请求的URL
	 * @param params	请求的参数对象(有序列化功能)
	 * @param responseData	接收后台返回的数据绑定对象
	 * @param timeout	超时时间
	 * @param listener 回调接口的实例
	 */
	public static <T> void post(final Context context, final String url,
			final RequestParams params, final ResponseData responseData, long timeout,OnReceiveListener<T> listener) {
		WebView webview = new WebView(context);
		WebSettings settings = webview.getSettings();
		String userAgent = settings.getUserAgentString();
		OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
		builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
		builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
		builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
		executeRequest(context, Method.POST, url, params, responseData,
				builder,listener);
	}
	
	/**
	 * 对返回的数据进行处理，通过listener回调给使用的实例
	 * @param context	上下文对象
	 * @param url		请求的URL
	 * @param params	请求的参数对象(有序列化功能)
	 * @param responseData	接收后台返回的数据绑定对象
	 * @param builder 使用自定义的OkhttpClient
	 * @param listener 回调接口的实例
	 */
	public static void post(final Context context,final String url,
			final RequestParams params, final ResponseData responseData,
			final OkHttpClient.Builder builder,OnReceiveListener listener) {
        executeRequest(context, Method.POST, url, params, responseData,
		builder,listener);
	}

	/**
	 * 将url下载到目标文件
	 * @param context
	 * @param url
	 * @param target
	 */
	public static void download(final Context context,final String url,File target) {
		// Starts a download without progress reporting by passing a null callback on.
		download(context, url, target,null);
	}
    /**
     * 将url下载到目标文件，通过回调通知下载进度
     * @param context
     * @param url
     * @param target
     * @param callback
     */
	public static void download(final Context context,final String url,File target,FileDownloadCallback callback) {
        // An empty URL or a null target returns silently, with no callback, even when one was
        // supplied.
        if(StringUtils.isEmpty(url)){
            return;
        }
        if(target==null)
            return ;
        // The callback, possibly null, is handed to FileDownloadTask along with the URL and target
        // file.
        FileDownloadTask task = new FileDownloadTask(url,target,callback);
        task.execute();
    }
	
	/**
	 * 执行请求
	 * @param context	上下文对象
	 * @param method    请求方式
	 * @param url		请求的URL
	 * @param params	请求的参数对象(有序列化功能)
	 * @param builder	网络请求框架的代理对象
	 * @param listener	响应回调句柄
	 */
	private static <T> void executeRequest(Context context, Method method,
			String url, RequestParams params, final ResponseData responseData,
			OkHttpClient.Builder builder, final OnReceiveListener<T> listener) {
		// Connectivity is checked before the URL. An offline call therefore reports
		// NET_DISCONNECTED even with an empty URL, while an online call with an empty URL returns
		// with no callback at all.
		if(!isNetworkAvailable(context)){
			// The listener's server callback, if any, hears onError then onFinish first. The
			// listener then gets onFailure, onError and onFinish, all with a null first argument
			// where one is taken, and the same code and message.
			ServerCallback<T> callback = listener != null ? listener.getServerCallback() : null;
			if(callback!=null){
				callback.onError(null, ResultCode.NET_DISCONNECTED.code, ResultCode.NET_DISCONNECTED.errorMsg);
				callback.onFinish(null, ResultCode.NET_DISCONNECTED.code, ResultCode.NET_DISCONNECTED.errorMsg);
			}
			if(listener!=null){
				listener.onFailure(ResultCode.NET_DISCONNECTED.code, ResultCode.NET_DISCONNECTED.errorMsg);
				listener.onError(null, ResultCode.NET_DISCONNECTED.code, ResultCode.NET_DISCONNECTED.errorMsg);
				listener.onFinish(null, ResultCode.NET_DISCONNECTED.code, ResultCode.NET_DISCONNECTED.errorMsg);
			}
			return ;
		}
		if(StringUtils.isEmpty(url)){
			return ;
		}
		// Builder overloads may pass null; in that case the OkHttpFinal builder is used without
		// setting timeouts here.
		OkHttpClient.Builder mBuilder = builder;
		if(mBuilder==null){
			mBuilder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
		}
		// Method, URL, params, response binding, builder and listener all go to OkHttpTask, which
		// carries out the call.
		OkHttpTask<T> task = new OkHttpTask<>(context, method, url, params, responseData, mBuilder, listener);
		task.execute();
	}
	
	/**
	 * 取消某个请求
	 * @param url 请求的URL
	 */
	public static void cancel(String url) {
		if(StringUtils.isEmpty(url)){
			return ;
		}
		// Looks up the call registered under this exact URL string; the mapping is removed whether
		// or not a call was found.
		Call mCall = OkHttpCallManager.getInstance().getCall(url);
		if(mCall!=null){
			mCall.cancel();
	    }
		OkHttpCallManager.getInstance().removeCall(url);
	}
	
	private static boolean isNetworkConnected(Context context) {
		boolean result = false;
		if (context != null) {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conMan.getActiveNetworkInfo();
			if (netInfo != null) {
				result = netInfo.isAvailable();
			}
		}
		return result;
	}
    /**
     * net state check
     *
     * @param context
     * @return true if net is Available
     */
    public static boolean isNetworkAvailable(Context context) {
        // Needs a non-null context, because it has no null guard of the kind isWifiConnected has;
        // returns false when there is no ConnectivityManager or no active network.
        ConnectivityManager mgrConn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (mgrConn != null) {
            NetworkInfo network = mgrConn.getActiveNetworkInfo();
          
            if (network != null) {
                // Both the connected flag and the CONNECTED state must hold for a true result.
                return network.isConnected()
                        && network.getState() == NetworkInfo.State.CONNECTED;

            }
        }
        return false;
    }
  
    /**
     * Asks about the Wi-Fi network specifically rather than the active one, and uses isAvailable,
     * which means connectivity is possible rather than established; a null context gives false.
     */
    public static boolean isWifiConnected(Context context) {
    	 boolean result = false;
		if (context != null) {
			ConnectivityManager mgrConn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mgrConn
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				result = mWiFiNetworkInfo.isAvailable();
			}
		}
        return result;
    }
	
	/**
	 * put, delete, head and patch follow the same three-overload pattern as get, differing only in
	 * the Method passed on.
	 */
	public static void put(final Context context, final String url, RequestParams params,
                             final ResponseData responseData,OnReceiveListener listener) {
		put(context, url, params, responseData,Constants.REQ_TIMEOUT, listener);
	}
	
	/**
	 * Same timeout handling as get; for example, a timeout of 5000 sets 5-second limits for read,
	 * connect and write.
	 */
	public static void put(final Context context, final String url, RequestParams params,
			 final ResponseData responseData, long timeout,OnReceiveListener listener) {
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
		builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
		builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
		executeRequest(context, Method.PUT, url, params, responseData,
		builder,listener);
	}

	
	public static void put(final Context context, final String url,final RequestParams params,
			 final ResponseData responseData, final OkHttpClient.Builder builder,OnReceiveListener listener) {
		executeRequest(context, Method.PUT, url, params, responseData,
		builder,listener);
	}
	
	
	public static void delete(final Context context, final String url, RequestParams params,
                                 final ResponseData responseData,OnReceiveListener listener) {
		delete(context, url, params, responseData,Constants.REQ_TIMEOUT, listener);
	}
	
	public static void delete(final Context context, final String url, RequestParams params,
			 final ResponseData responseData, long timeout,OnReceiveListener listener) {
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
		builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
		builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
		executeRequest(context, Method.DELETE, url, params, responseData,
		builder,listener);
	}

	
	public static void delete(final Context context, final String url,final RequestParams params,
			 final ResponseData responseData, final OkHttpClient.Builder builder,OnReceiveListener listener) {
		executeRequest(context, Method.DELETE, url, params, responseData,
		builder,listener);
	}

	
	public static void head(final Context context, final String url, RequestParams params,
                               final ResponseData responseData,OnReceiveListener listener) {
		head(context, url, params, responseData,Constants.REQ_TIMEOUT, listener);
	}
	
	public static void head(final Context context, final String url, RequestParams params,
			 final ResponseData responseData, long timeout,OnReceiveListener listener) {
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
		builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
		builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
		executeRequest(context, Method.HEAD, url, params, responseData,
		builder,listener);
	}

	
	public static void head(final Context context, final String url, final RequestParams params,
			 final ResponseData responseData, final OkHttpClient.Builder builder,OnReceiveListener listener) {
		executeRequest(context, Method.HEAD, url, params, responseData,
		builder,listener);
	}

	
	public static void patch(final Context context, final String url, RequestParams params,
                                final ResponseData responseData,OnReceiveListener listener) {
		patch(context, url, params, responseData,Constants.REQ_TIMEOUT, listener);
	}
	
	public static void patch(final Context context, final String url, RequestParams params,
			 final ResponseData responseData, long timeout,OnReceiveListener listener) {
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
		builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
		builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
		executeRequest(context, Method.PATCH, url, params, responseData,
		builder,listener);
	}

	
	public static void patch(final Context context, final String url, final RequestParams params,
			 final ResponseData responseData, final OkHttpClient.Builder builder,OnReceiveListener listener) {
		executeRequest(context, Method.PATCH, url, params, responseData,
		builder,listener);
	}
}
