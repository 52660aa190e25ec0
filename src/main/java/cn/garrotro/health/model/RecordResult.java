/*
 * Serializable holder of five strings and two ints; bloodGlucoseStatus and linkType read 0 until
 * they are set.
 */
package cn.garrotro.health.model;

import java.io.Serializable;

/**
 * The version id is computed from the class members, so changing the fields breaks reading
 * instances serialized before the change.
 */
public class RecordResult implements Serializable {

	private int bloodGlucoseStatus;
	private String desc;
	private String head;
	private String img;
	private String key;
	private String title;
	private int linkType;

	public int getBloodGlucoseStatus() {
		return bloodGlucoseStatus;
	}

	public void setBloodGlucoseStatus(int bloodGlucoseStatus) {
		this.bloodGlucoseStatus = bloodGlucoseStatus;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLinkType() {
		return linkType;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}
}
