/*
 * Maps the order check answer onto nested objects whose field names mirror the answer's keys,
 * pay_status included; the scalar values stay Strings.
 */
package com.lorlenix.wygamesdk.bean.result;

/**
 * Answer of the order check: {"status", "errmsg", "order":{"id", "pay_status":"0|1"}}.
 */
public class ResultCheckOrder {

    public static class ResultCheckOrderBody {
        private String status;
        private String errmsg;
        private Order order;

        public String getStatus() {
            return status;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public Order getOrder() {
            return order;
        }
    }

    public static class Order {
        private String id;
        /**
         * Held as the string "0" or "1", not as a number.
         */
        private String pay_status;

        public String getId() {
            return id;
        }

        public String getPay_status() {
            return pay_status;
        }
    }
}
