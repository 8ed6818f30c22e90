package com.lorlenix.wygamesdk.login.phone.bind;

/**
 * Model of BindPhonePresenterImpl: the same code and bind requests as BindPhoneContract.BindPhoneApi.
 */
public interface BindPhoneModel extends BindPhoneContract.BindPhoneApi {
}
