/*
 * Holds a logistics trace response: a result code and message with a list of steps, each a time
 * and a text.
 */
package com.brilavik.client.ui.me.model;

import java.util.List;

/**
 * Logistics trace of an order: one entry per step, newest first.
 */
public class TranslateBean {
    private int result;
    private String message;
    private List<DataBean> data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * A string as received; nothing here parses it, so ordering rests on the list order, not
         * on this value.
         */
        private String time;
        private String context;

        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public String getContext() { return context; }
        public void setContext(String context) { this.context = context; }
    }
}
