/*
 * Wraps one name/value pair as a form body. The pair is percent-encoded as UTF-8 and the resulting
 * ASCII text becomes the entity. The content type is set after super, replacing the one
 * StringEntity assigns.
 */
package com.talletia.ucs.sdk.update.net;

import java.io.UnsupportedEncodingException;
import java.util.Collections;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;

/*
 * 用于http头部Content Type: x-www-form-urlencoded的构造
 */
public final class UrlEncodedEntity extends StringEntity {

    /*
     * 构造函数，单参构造
     */
    public UrlEncodedEntity(NameValuePair nvp) throws UnsupportedEncodingException {
        super(URLEncodedUtils.format(Collections.singletonList(nvp), "UTF-8"), "US-ASCII");
        setContentType("application/x-www-form-urlencoded");
    }
}
