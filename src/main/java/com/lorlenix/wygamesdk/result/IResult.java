/*
 * Result callback: onSuccess with a T, or onFail with a message.
 */
package com.lorlenix.wygamesdk.result;

public interface IResult<T> {

    void onSuccess(T t);

    void onFail(String msg);
}
