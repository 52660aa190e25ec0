/*
 * Serializable holder of four strings and two ints; level and pageType read 0 until they are set.
 */
package cn.garrotro.health.model;

import java.io.Serializable;

/**
 * The version id is computed from the class members, so adding or removing a field breaks reading
 * copies serialized before.
 */
public class TaskQuestionResult implements Serializable {

	private String content;
	private String desc;
	private String desc1;
	private int level;
	private int pageType;
	private String taskCode;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc1() {
		return desc1;
	}

	public void setDesc1(String desc1) {
		this.desc1 = desc1;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}
}
