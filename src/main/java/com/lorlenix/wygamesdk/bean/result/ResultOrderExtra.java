/*
 * Two plain holders: the outer body with status and errmsg strings, and a nested Popup with title
 * and content, all read through getters only.
 */
package com.lorlenix.wygamesdk.bean.result;

/**
 * Answer of the order-extra request: {"status", "errmsg", "popup":{"title", "content"}}; popup may be
 * absent.
 */
public class ResultOrderExtra {

    public static class ResultOrderExtraBody {
        private String status;
        private String errmsg;
        /**
         * This is null when the answer has no popup object, so callers must check it before
         * reading title or content.
         */
        private Popup popup;

        public String getStatus() {
            return status;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public Popup getPopup() {
            return popup;
        }
    }

    public static class Popup {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
