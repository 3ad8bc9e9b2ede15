/*
 * Reads the inherited response text as a JSON object. The status member goes into code, message
 * into errormsg, and the data member into dataString as raw JSON text, which getJson then returns.
 */
package org.quatetix.library.okhttpapi.normal;

import android.util.Log;

import org.quatetix.library.okhttpapi.ResponseData;
import org.quatetix.library.okhttpapi.exception.UnParseableResponseDataException;
import org.json.JSONObject;

public class NormalResponseData<T> extends ResponseData<T> {

    @Override
    public void parse() throws UnParseableResponseDataException {
        JSONObject jsonObject;
        try {
            // Missing keys do not throw, because optInt gives 0 and optString gives an empty
            // string. For example, {"status":1,"message":"ok","data":{"id":2}} yields code 1,
            // errormsg "ok" and dataString {"id":2}.
            jsonObject = new JSONObject(response);
            code = jsonObject.optInt("status");
            errormsg = jsonObject.optString("message");
            // When data is absent, dataString keeps whatever value it held before. A JSON null
            // comes back as JSONObject.NULL, so it becomes the text "null".
            if (jsonObject.opt("data") != null) {
                dataString = jsonObject.opt("data").toString();
            }
            Log.i("ckk", ">>>>response>>> code:" + code + "; errormsg:" + errormsg + "; dataString:"
                    + dataString + "<<<<<");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including text that is not a JSON object, is rethrown as the checked
            // parse exception carrying the cause's message.
            throw new UnParseableResponseDataException(e.getMessage());
        }
    }

    @Override
    public String getJson() {
        // Meaningful only after parse has run.
        return this.dataString;
    }

}
