/*
 * A message record in which every field except the long createTime, including status, version and
 * isRead, is a string.
 */
package com.brilavik.client.bean;

public class MsgBean {

	public String infoId;
	public String title;
	public String content;
	public String id;
	public String status;
	public long createTime;
	public String version;
	public String isRead;
	public String bannerUrl;

}
