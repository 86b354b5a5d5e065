// Stand-in for okhttputils' string POST builder, on okhttp3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
    private String url;
    private MediaType mediaType;
    private String content;
    private final Headers.Builder headers = new Headers.Builder();

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder addHeader(String name, String value) {
        headers.add(name, value);
        return this;
    }

    /** A bad url throws here. */
    public RequestCall build() {
        // A null media type leaves the body with no content type, where okhttputils would send
        // text/plain with UTF-8.
        return new RequestCall(new Request.Builder().url(url).headers(headers.build())
                .post(RequestBody.create(mediaType, content)).build());
    }
}
