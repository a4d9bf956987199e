/*
 * Reports its method as GET but keeps HttpPost's support for a request body, so this GET can carry
 * an entity.
 */
package com.talletia.ucs.sdk.update.net;

import org.apache.http.client.methods.HttpPost;

/*
 * 用于http GET请求的构造
 */
public final class HttpGetRequest extends HttpPost {

    /*
     * 构造函数，单参构造
     */
    public HttpGetRequest(final String uri) {
        super(uri);
    }

    /*
     * 返回HTTP方法名GET
     */
    @Override
    public final String getMethod() {
        return "GET";
    }

}
