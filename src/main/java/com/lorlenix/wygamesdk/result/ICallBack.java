/*
 * Result callback: onSuccess with a T value, or onFail with a message.
 */
package com.lorlenix.wygamesdk.result;

public interface ICallBack<T> {

    void onSuccess(T t);

    void onFail(String msg);
}
