/*
 * Serializable holder of eight strings and four ints, with the ints reading 0 until set. taskSeq,
 * taskStatus, total and type are ints, while taskID, taskCode and taskTime are strings, and no
 * value is checked or converted here.
 */
package cn.garrotro.health.model;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the computed version id changes with the class members, so
 * changing the fields stops older serialized TaskInfo objects from reading back.
 */
public class TaskInfo implements Serializable {

	private String subTitle;
	private String taskCode;
	private String taskID;
	private String taskIcon;
	private String taskNew;
	private String taskRelation;
	private int taskSeq;
	private int taskStatus;
	private String taskTime;
	private String title;
	private int total;
	private int type;

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getTaskIcon() {
		return taskIcon;
	}

	public void setTaskIcon(String taskIcon) {
		this.taskIcon = taskIcon;
	}

	public void setTaskNew(String taskNew) {
		this.taskNew = taskNew;
	}

	public void setTaskRelation(String taskRelation) {
		this.taskRelation = taskRelation;
	}

	public int getTaskSeq() {
		return taskSeq;
	}

	public void setTaskSeq(int taskSeq) {
		this.taskSeq = taskSeq;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public void setTaskTime(String taskTime) {
		this.taskTime = taskTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
