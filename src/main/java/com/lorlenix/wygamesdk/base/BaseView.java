/*
 * View contract, generic in its presenter type, that receives that presenter.
 */
package com.lorlenix.wygamesdk.base;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
