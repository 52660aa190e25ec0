/*
 * Plain holder of four strings and a string array, with no checks on set.
 */
package cn.garrotro.health.model;

public class CheckTaskDetail {

	private String button;
	private String desc;
	private String title;
	private String titlebar;
	private String[] list;

	public String getButton() {
		return button;
	}

	public void setButton(String button) {
		this.button = button;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

	public String[] getList() {
		return list;
	}

	/**
	 * Stores the array itself, not a copy, so later changes to it show through getList.
	 */
	public void setList(String[] list) {
		this.list = list;
	}
}
