package com.dorderex.sdk.update;

import com.dorderex.android.pay.http.HttpHelper;
import com.dorderex.android.pay.http.RequestEntity;

import java.util.HashMap;
import java.util.Map;

class RequestSender {

    /**
     * Sends the request (mode 0 GET with the params as query, otherwise POST form) and returns the body.
     */
    static String send(UpdateRequest request) throws Exception {
        Map<String, Object> params = request.getParams() == null ? new HashMap<String, Object>() : request.getParams();
        if (request.getMode() == 0) {
            String query = HttpHelper.toUrlEncodedFormParams(params);
            return HttpHelper.get(query.isEmpty() ? request.getUrl() : request.getUrl() + "?" + query);
        }
        return HttpHelper.execute(new RequestEntity(request.getUrl(), params));
    }

}
