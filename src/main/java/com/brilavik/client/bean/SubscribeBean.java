package com.brilavik.client.bean;

import java.io.Serializable;

/**
 * Implements Serializable with no serialVersionUID declared, so Java computes one from the class
 * shape.
 */
public class SubscribeBean implements Serializable {
    public String serviceProjectId;
    public String helperId;
    public String serviceProjectName;
    public int type;

}
