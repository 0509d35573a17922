// Stand-in for the xUtils 2 request parameters: headers, a body entity, or form body fields.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestParams {
    private final List<String[]> headers = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private HttpEntity bodyEntity;

    /** Adds a header, keeping any earlier ones of the same name. */
    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /** Sets a header, replacing any earlier ones of the same name. */
    public void setHeader(String name, String value) {
        Iterator<String[]> it = headers.iterator();
        while (it.hasNext()) {
            if (it.next()[0].equalsIgnoreCase(name)) {
                it.remove();
            }
        }
        headers.add(new String[]{name, value});
    }

    /** Form field sent as application/x-www-form-urlencoded (ignored when a body entity is set). */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void setBodyEntity(HttpEntity entity) {
        this.bodyEntity = entity;
    }

    /** Read by HttpUtils: {name, value} pairs in the order added. */
    public List<String[]> getHeaders() {
        return headers;
    }

    /** Read by HttpUtils: {name, value} form fields in the order added. */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }

    /** Read by HttpUtils. */
    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }
}
