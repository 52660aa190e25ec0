/*
 * Serializable holder of five int fields, which read 0 until set, and one url string.
 */
package cn.garrotro.health.model;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, Java computes one from the class members, so adding, removing
 * or renaming fields stops older serialized copies from reading back.
 */
public class ReadTaskDetail implements Serializable {

	private int linktype;
	private int msgseq;
	private int msgtype;
	private int seq;
	private String url;
	private int total;

	public int getLinktype() {
		return linktype;
	}

	public void setLinktype(int linktype) {
		this.linktype = linktype;
	}

	public int getMsgseq() {
		return msgseq;
	}

	public void setMsgseq(int msgseq) {
		this.msgseq = msgseq;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
