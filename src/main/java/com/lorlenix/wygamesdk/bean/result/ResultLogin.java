/*
 * Holds the parsed login answer: a status that callers compare with "ok", an error message, the
 * logged-in user and a list of follow-up actions, each with a type and a force flag.
 * Api.fusionLogin reads only the status, errmsg and the user's id, token and name.
 */
package com.lorlenix.wygamesdk.bean.result;

import java.util.List;

public class ResultLogin {

    public static class ResultLoginBody {
        private String status;
        private String errmsg;
        /**
         * This can be null even when status is "ok". Api.fusionLogin checks it before use and
         * treats null as a failed login.
         */
        private User user;
        private List<ResulLoginActions> actions;

        public String getStatus() {
            return status;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public User getUser() {
            return user;
        }

        public List<ResulLoginActions> getActions() {
            return actions;
        }
    }

    public static class User {
        private String id;
        private String token;
        private String name;
        private String password;
        private String created;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getName() {
            return name;
        }

        public String getPassword() {
            return password;
        }

        public String getCreated() {
            return created;
        }
    }

    public static class ResulLoginActions {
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
