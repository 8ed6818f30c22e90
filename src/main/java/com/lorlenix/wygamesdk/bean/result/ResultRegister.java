/*
 * Holds the parsed register answer: status, error message, the new user's id, token and creation
 * time, and a list of follow-up actions with a type and a force flag. It mirrors the login answer,
 * but its User has no name or password.
 */
package com.lorlenix.wygamesdk.bean.result;

import java.util.List;

public class ResultRegister {

    public static class ResultRegisterBody {
        private String status;
        private String errmsg;
        /**
         * This uses its own nested User type, separate from ResultLogin.User, so one cannot be
         * passed where the other is expected.
         */
        private User user;
        private List<ResulRegisterActions> actions;

        public String getStatus() {
            return status;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public User getUser() {
            return user;
        }

        public List<ResulRegisterActions> getActions() {
            return actions;
        }
    }

    public static class User {
        private String id;
        private String token;
        private String created;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getCreated() {
            return created;
        }
    }

    public static class ResulRegisterActions {
        private String type;
        private String force;

        public String getType() {
            return type;
        }

        public String getForce() {
            return force;
        }
    }
}
