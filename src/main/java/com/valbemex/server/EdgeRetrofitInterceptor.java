/*
 * Adds an HTTP Basic Authorization header and a Base64 UserName header to every Retrofit request,
 * or neither header when the user name is null.
 */
package com.valbemex.server;

import android.util.Base64;

import retrofit.RequestInterceptor;

public class EdgeRetrofitInterceptor implements RequestInterceptor {

    private String authorization = null;
    private String userName = null;

    public EdgeRetrofitInterceptor(String userName, String password) {
        if(userName != null) {
            // Encoded once here as user:password; NO_WRAP keeps the Base64 text on one line, as a
            // header value needs.
            authorization = Base64.encodeToString((userName + ":" + password).getBytes(), Base64.NO_WRAP);
        }
        this.userName = userName;
    }

    @Override
    public void intercept(RequestFacade request) {
        if(userName != null) {
            request.addHeader("Authorization", "Basic " + authorization);
            request.addHeader("UserName", Base64.encodeToString(userName.getBytes(), Base64.NO_WRAP));
        }
    }
}
