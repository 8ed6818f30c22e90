/*
 * Holds the status and error message returned for a phone binding request.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultBindPhone {

    public static class ResultBindPhoneBody {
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
