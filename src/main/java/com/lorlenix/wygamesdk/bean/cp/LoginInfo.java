/*
 * Immutable pair of the uid and token that a login hands to the game.
 */
package com.lorlenix.wygamesdk.bean.cp;

public class LoginInfo {

    private String uid;
    private String token;

    public LoginInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
