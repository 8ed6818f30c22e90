/*
 * Holds the parsed password-reset answer: a status, an error message and a user that carries only
 * the account name.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultResetPwd {

    public static class ResultResetPwdBody {
        private String status;
        private String errmsg;
        private User user;

        public String getStatus() {
            return status;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * This User is local to this answer and carries only name, unlike the login and register User
     * classes.
     */
    public static class User {
        private String name;

        public String getName() {
            return name;
        }
    }
}
