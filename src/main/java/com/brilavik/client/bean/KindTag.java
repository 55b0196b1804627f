/*
 * Plain row holder with getters and setters; every field is stored as given.
 */
package com.brilavik.client.bean;

/**
 * One service order row; paramal is its status and picks the row layout.
 */
public class KindTag {
    private String name;
    private String date;
    /**
     * The amount and the date are kept as text, so no number or date parsing happens here.
     */
    private String totalMoney;
    private String picurl;
    /**
     * paramal is an int and reads 0 until set.
     */
    private int paramal;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTotalMoney() { return totalMoney; }
    public void setTotalMoney(String totalMoney) { this.totalMoney = totalMoney; }
    public String getPicurl() { return picurl; }
    public void setPicurl(String picurl) { this.picurl = picurl; }
    public int getParamal() { return paramal; }
    public void setParamal(int paramal) { this.paramal = paramal; }
}
