/*
 * Serializable, so one instance can be passed whole as a Bundle or Intent extra.
 */
package com.brilavik.client.ui.me.model;

import java.io.Serializable;

public class SubscribeBean implements Serializable {

    public String serviceProjectName;
    public String helperId;
    public int type;
    public String serviceProjectId;

}
