/*
 * Holds the parsed SMS-code answer as a status string and an error message string, read through
 * getters only.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultSmsCode {

    public static class ResultSmsCodeBody {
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
