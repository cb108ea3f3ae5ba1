/*
 * An asynchronous answer: a typed result on success, or a text message on failure.
 */
package com.zk.chameleon.interfaces;

public interface UnionCallBack<T> {
    void onSuccess(T result);

    void onFailure(String msg);
}
