/*
 * Builds OkHttp requests that share a set of common parameters. init chooses query parameters for
 * GET or a form body for POST, then adds app key, os, channel, user id and token. addParam appends
 * further pairs to whichever builder exists. init must run before addParam and build; with any
 * other method both builders stay null, parameters are dropped, and build returns null.
 */
package com.zenmerix.dzsdk.base.net;

import com.zenmerix.dzsdk.common.GameConfig;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public final class HttpRequests {

    public static final class RequestBuilder {
        private String method;
        private HttpUrl.Builder urlBuilder;
        private FormBody.Builder formBuilder;
        private String url;

        public RequestBuilder(String method){
            this.method = method;
        }

        public final void init(String url){
            this.url = url;
            if("GET".equals(method)){
                // For GET, each parameter is appended to the parsed url's query string.
                this.urlBuilder = HttpUrl.parse(url).newBuilder();
            }else if("POST".equals(method)){
                this.formBuilder = new FormBody.Builder();
            }
            addParam("appKey",GameConfig.getAppKey());
            addParam("os", "1");
            addParam("channel",GameConfig.getChannel());
            addParam("userId",String.valueOf(GameConfig.getUserId()));
            addParam("token",GameConfig.getToken());
        }

        public final void addParam(String key,String value){
            if(urlBuilder != null) {
                urlBuilder.addQueryParameter(key, value);
            }else if(formBuilder != null) {
                formBuilder.add(key, value);
            }
        }

        public final Request build(){
            if(urlBuilder != null) {
                return new Request.Builder().url(urlBuilder.build()).build();
            }else if(formBuilder != null) {
                // For POST, the form body is sent to the url exactly as it was given to init.
                return new Request.Builder().url(this.url).post(formBuilder.build()).build();
            }
            return null;
        }
    }

}
