/*
 * Holds the parsed role-report answer. status and errmsg have no initial values, so each stays
 * null unless the parser fills it.
 */
package com.lorlenix.wygamesdk.bean.result;

/**
 * Answer of the role report: {"status", "errmsg"}.
 */
public class ResultSendRoleInfo {

    public static class ResultSendRoleInfoBody {
        private String status;
        private String errmsg;

        public String getStatus() {
            return status;
        }

        public String getErrmsg() {
            return errmsg;
        }
    }
}
