/*
 * Holds one helper's id, name, portrait, level and workStatus code.
 */
package com.brilavik.client.ui.me.model;

public class HelperBean {

    public int workStatus;
    public String helperId;
    public int helperLevel;
    public String helperName;
    public String portrait;

}
