/*
 * Describes a helper by portrait, id, name, an int level and an int work status code.
 */
package com.brilavik.client.bean;

public class HelperBean {

    public String portrait;
    public String helperId;
    public String helperName;
    public int helperLevel;
    public int workStatus;

}
