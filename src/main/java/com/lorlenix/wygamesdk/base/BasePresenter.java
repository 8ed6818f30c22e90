/*
 * Presenter contract with a single start method and nothing else.
 */
package com.lorlenix.wygamesdk.base;

public interface BasePresenter {

    void start();
}
