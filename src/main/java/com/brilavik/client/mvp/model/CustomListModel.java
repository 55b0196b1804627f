/*
 * Reply envelope with a list of entries, each holding an int id plus two strings, name and
 * descript.
 */
package com.brilavik.client.mvp.model;

import java.util.List;

/**
 * Help-centre questions and answers.
 */
public class CustomListModel {
    private int result;
    private String message;
    /**
     * Null until set; getData returns the stored list, not a copy.
     */
    private List<DataBean> data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    /**
     * Named CustomListModel.DataBean to tell it apart from the top-level DataBean in this package.
     */
    public static class DataBean {
        private int id;
        private String name;
        private String descript;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getDescript() { return descript; }
        public void setDescript(String descript) { this.descript = descript; }
    }
}
