/*
 * Plain holder of one topic's fields plus its list of QuestionTaskItem entries; no field is
 * checked or derived from another.
 */
package cn.garrotro.health.model;

import java.util.List;

public class QuestionTaskDetail {

	/**
	 * An int, so it reads 0 until it is set.
	 */
	private int hasGoto;
	private String titleBar;
	private String topicID;
	private String topicIcon;
	private String topicKeyword;
	/**
	 * topicSeq is an int while topicID is a string; nothing here converts between them.
	 */
	private int topicSeq;
	private String topicTitle;
	private String topicType;
	/**
	 * Stored and returned as the same List object, so changing the list a caller got also changes
	 * this detail; null until set.
	 */
	private List<QuestionTaskItem> topicItems;

	public int getHasGoto() {
		return hasGoto;
	}

	public void setHasGoto(int hasGoto) {
		this.hasGoto = hasGoto;
	}

	public String getTitleBar() {
		return titleBar;
	}

	public void setTitleBar(String titleBar) {
		this.titleBar = titleBar;
	}

	public String getTopicID() {
		return topicID;
	}

	public void setTopicID(String topicID) {
		this.topicID = topicID;
	}

	public String getTopicIcon() {
		return topicIcon;
	}

	public void setTopicIcon(String topicIcon) {
		this.topicIcon = topicIcon;
	}

	public String getTopicKeyword() {
		return topicKeyword;
	}

	public void setTopicKeyword(String topicKeyword) {
		this.topicKeyword = topicKeyword;
	}

	public int getTopicSeq() {
		return topicSeq;
	}

	public void setTopicSeq(int topicSeq) {
		this.topicSeq = topicSeq;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}

	public List<QuestionTaskItem> getTopicItems() {
		return topicItems;
	}

	public void setTopicItems(List<QuestionTaskItem> topicItems) {
		this.topicItems = topicItems;
	}
}
