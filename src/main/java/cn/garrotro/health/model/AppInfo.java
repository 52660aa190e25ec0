/*
 * Plain holder of five string fields and a boolean, set through setters with no checks; the
 * strings start as null.
 */
package cn.garrotro.health.model;

public class AppInfo {

	private String appname;
	private String content;
	private String downURL;
	private String imgURL;
	private String name;
	/**
	 * Reads false until setState is called.
	 */
	private boolean state;

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDownURL(String downURL) {
		this.downURL = downURL;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
