/*
 * Plain holder of four strings and a string array; starttime is kept as text and not parsed.
 */
package cn.garrotro.health.model;

public class SugarTaskDetail {

	private String bstType;
	private String starttime;
	private String title;
	private String titlebar;
	private String[] content;

	public void setBstType(String bstType) {
		this.bstType = bstType;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitlebar() {
		return titlebar;
	}

	public void setTitlebar(String titlebar) {
		this.titlebar = titlebar;
	}

	public String[] getContent() {
		return content;
	}

	/**
	 * The array is stored as passed, so it stays shared with the caller.
	 */
	public void setContent(String[] content) {
		this.content = content;
	}
}
