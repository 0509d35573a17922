// Stand-in for the NetEase IM SDK pending-request handle: the result goes to the callback set here.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
