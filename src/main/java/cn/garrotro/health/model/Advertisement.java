/*
 * Plain holder for four string fields with a getter and setter each; every field is null until it
 * is set, and no setter checks its input.
 */
package cn.garrotro.health.model;

public class Advertisement {

	private String titlebar;
	private String icon;
	private String title;
	private String url;

	public String getTitlebar() {
		return titlebar;
	}

	public void setTitlebar(String titlebar) {
		this.titlebar = titlebar;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
