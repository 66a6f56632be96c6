/*
 * Routes server-reported errors to onNetError, passing the server status as the error code.
 */
package com.renvolio.vt.youlucky.common;

public abstract class HttpResponseSimpleListener implements HttpRequest.HttpResponseListener {

    @Override
    public void onWebServiceError(String url, int status, String msg, String response) {
        this.onNetError(url, status);
    }

}
