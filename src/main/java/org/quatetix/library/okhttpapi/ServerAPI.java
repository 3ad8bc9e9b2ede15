/*
 * Static entry points that send a RequestModel through HttpRequest, building NormalRequestParams
 * from the model, parsing replies with NormalResponseData and handing results to an
 * OnReceiveListener. The server URL and protocol mode are process-wide static state. setServerUrl
 * must therefore run before the two methods that use the stored URL. Each method copies actionId
 * into action and sends only when the mode is not ENCRYPT. In ENCRYPT mode no request is made and
 * the listener is never passed on.
 */
package org.quatetix.library.okhttpapi;

import android.content.Context;

import org.quatetix.library.okhttpapi.normal.NormalRequestParams;
import org.quatetix.library.okhttpapi.normal.NormalResponseData;

public class ServerAPI {
    private static Protocol.Mode sMode = Protocol.Mode.NORMAL;
    // 接口地址
    private static String sSeverUrl = "";

    public static void setServerUrl(String url) {
        sSeverUrl = url;
    }

    public static String getServerUrl() {
        return sSeverUrl;
    }

    public static void setProtocolMode(Protocol.Mode mode) {
        sMode = mode;
    }

    public static <T> void postAsync(Context context, RequestModel requestModel, final OnReceiveListener<T> lisetner) {
        // Copies the short actionId into the int action field before NormalRequestParams is built
        // from the model.
        requestModel.action = (int) requestModel.actionId;
        // ENCRYPT mode has no branch here, so in that mode the call returns without sending.
        if (Protocol.Mode.ENCRYPT != sMode) {
            HttpRequest.post(context,
                    sSeverUrl,
                    new NormalRequestParams(context, requestModel),
                    new NormalResponseData(),
                    lisetner);
        }
    }

    /**
     * Same as the other postAsync, but sends to the given url instead of the stored server URL.
     */
    public static <T> void postAsync(Context context, String url, RequestModel requestModel,
                                     final OnReceiveListener<T> lisetner) {
        requestModel.action = (int) requestModel.actionId;
        if (Protocol.Mode.ENCRYPT != sMode) {
            HttpRequest.post(context,
                    url,
                    new NormalRequestParams(context,requestModel),
                    new NormalResponseData(),
                    lisetner);
        }
    }

    /**
     * GET counterpart of postAsync that sends to the stored server URL.
     */
    public static <T> void getAsync(Context context, RequestModel requestModel, final OnReceiveListener<T> lisetner) {
        requestModel.action = (int) requestModel.actionId;
        if (Protocol.Mode.ENCRYPT != sMode) {
            HttpRequest.get(context,
                    sSeverUrl,
                    new NormalRequestParams(context,requestModel),
                    new NormalResponseData(),
                    lisetner);
        }
    }
}
