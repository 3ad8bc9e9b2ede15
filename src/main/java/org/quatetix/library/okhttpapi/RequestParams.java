package org.quatetix.library.okhttpapi;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters that a request sends: in the query for GET, HEAD and DELETE, as a form body
 * otherwise.
 */
public class RequestParams {
    protected List<Part> params = new ArrayList<Part>();

    public List<Part> getParams() {
        return params;
    }
}
