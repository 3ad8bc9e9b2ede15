/*
 * Runs one HTTP request as a PlusAsyncTask. The constructor builds the OkHttp Call and registers
 * it in OkHttpCallManager under its URL. doInBackground executes the call, lets the ResponseData
 * parse the body and maps the data JSON with Gson. onPostExecute turns the stored code, message
 * and failed flag into callbacks. The result type comes from the listener subclass's type
 * argument, and the call is unregistered when doInBackground ends.
 */
package org.quatetix.library.okhttpapi;

import android.content.Context;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.quatetix.library.async.PlusAsyncTask;
import org.quatetix.library.json.JsonColunm;
import org.quatetix.library.okhttpapi.exception.UnParseableResponseDataException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends one request off the main thread, parses the reply into the ResponseData, maps its data to
 * the listener's type by the @JsonColunm names and tells the listener on the main thread.
 */
class OkHttpTask<T> extends PlusAsyncTask<Void, T> {
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            JsonColunm colunm = field.getAnnotation(JsonColunm.class);
            return colunm != null ? colunm.name() : field.getName();
        }
    }).create();

    private final String url;
    private final ResponseData responseData;
    private final OnReceiveListener<T> listener;
    private final Call call;
    private boolean failed;
    private int code;
    private String msg;

    OkHttpTask(Context context, Method method, String url, RequestParams params, ResponseData responseData,
               OkHttpClient.Builder builder, OnReceiveListener<T> listener) {
        this.url = url;
        this.responseData = responseData;
        this.listener = listener;
        Request.Builder request = new Request.Builder();
        // GET, HEAD and DELETE carry the parameters in the query string; every other method sends
        // them as a form body, which is empty when params is null. HttpUrl.get throws
        // IllegalArgumentException for a URL it cannot parse.
        if (method == Method.GET || method == Method.HEAD || method == Method.DELETE) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Part part : params.getParams()) {
                    urlBuilder.addQueryParameter(part.getKey(), part.getValue());
                }
            }
            request.url(urlBuilder.build()).method(method.name(), null);
        } else {
            FormBody.Builder body = new FormBody.Builder();
            if (params != null) {
                for (Part part : params.getParams()) {
                    body.add(part.getKey(), part.getValue());
                }
            }
            request.url(url).method(method.name(), body.build());
        }
        call = builder.build().newCall(request.build());
        // Registered at once, so that a cancel right after the request still finds the call.
        OkHttpCallManager.getInstance().addCall(url, call);
    }

    @Override
    public T doInBackground(Void... voids) {
        try {
            responseData.response = call.execute().body().string();
            responseData.parse();
            code = responseData.code;
            msg = responseData.errormsg;
            String json = responseData.getJson();
            // Only code OK with non-null JSON yields a model; any other status returns null while
            // keeping the reply's code and message.
            if (code == ResultCode.OK.code && json != null) {
                return GSON.fromJson(json, dataType());
            }
        } catch (IOException e) {
            // Only an I/O error sets failed, so only it reaches listener.onFailure; a parse error
            // keeps failed false but still counts as unsuccessful.
            failed = true;
            code = ResultCode.NET_IO_ERROR.code;
            msg = ResultCode.NET_IO_ERROR.errorMsg;
        } catch (UnParseableResponseDataException | JsonParseException e) {
            code = ResultCode.DATA_PARSE_ERROR.code;
            msg = ResultCode.DATA_PARSE_ERROR.errorMsg;
        } finally {
            OkHttpCallManager.getInstance().removeCall(url);
        }
        return null;
    }

    @Override
    public void onPostExecute(T model, String taskid) {
        // A cancelled request tells nobody.
        if (call.isCanceled() || listener == null) {
            return;
        }
        // For an I/O error the order is callback.onError, callback.onFinish, listener.onFailure,
        // listener.onError, then listener.onFinish; a success skips both onError calls and
        // onFailure.
        boolean succeed = !failed && code == ResultCode.OK.code;
        ServerCallback<T> callback = listener.getServerCallback();
        if (callback != null) {
            if (!succeed) {
                callback.onError(model, code, msg);
            }
            callback.onFinish(model, code, msg);
        }
        if (failed) {
            listener.onFailure(code, msg);
        }
        if (succeed) {
            listener.onSucceed(model);
        } else {
            listener.onError(model, code, msg);
        }
        listener.onFinish(model, code, msg);
    }

    /**
     * The type argument that the listener's class gives OnReceiveListener, Object when it gives
     * none.
     */
    private Type dataType() {
        Type type = listener == null ? null : listener.getClass().getGenericSuperclass();
        // Only the direct superclass is read: new OnReceiveListener<User>() {} gives User, while a
        // class extending such a subclass, or a null listener, gives Object.class, and Gson then
        // builds plain maps and lists.
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }
}
