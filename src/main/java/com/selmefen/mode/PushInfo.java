/*
 * Serializable holder for the fields of one push message. toString prints all six fields in
 * declaration order.
 */
package com.selmefen.mode;

import java.io.Serializable;

/**
 * 推送消息：busi_type为业务类型，type为1时只提示
 */
public class PushInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int busi_type;
	public int type;
	public String id;
	public String url;
	public String title;
	public String decs;

	@Override
	public String toString() {
		return "PushInfo [busi_type=" + busi_type + ", type=" + type + ", id=" + id + ", url=" + url + ", title=" + title
				+ ", decs=" + decs + "]";
	}
}
