/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.brilavik.client.ui.me.model;

public class CommunityBean {
}
