/*
 * Fills the inherited parameter list from a RequestModel through ParamUtil.toParams.
 */
package org.quatetix.library.okhttpapi.normal;

import android.content.Context;

import org.quatetix.library.okhttpapi.HttpCycleContext;
import org.quatetix.library.okhttpapi.RequestModel;
import org.quatetix.library.okhttpapi.RequestParams;
import org.quatetix.library.okhttpapi.params.ParamUtil;

/**
 * The model's @JsonColunm fields as parameters.
 */
public class NormalRequestParams extends RequestParams {

    /**
     * The cycle context and the Android context are both ignored; either public constructor only
     * converts the model.
     */
    public NormalRequestParams(HttpCycleContext cycleContext, RequestModel model) {
        this(model);
    }

    public NormalRequestParams(Context context, RequestModel model) {
        this(model);
    }

    private NormalRequestParams(RequestModel model) {
        // Any exception from the conversion is rethrown as an unchecked IllegalArgumentException
        // that wraps it.
        try {
            params.addAll(ParamUtil.toParams(model));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
