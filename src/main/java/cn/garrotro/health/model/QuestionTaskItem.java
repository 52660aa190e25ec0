/*
 * Plain holder where every field is a string except hasGoto. Number-like values such as
 * defaultValue, minValue and maxValue are neither parsed nor checked here, so a caller must
 * convert them and handle null.
 */
package cn.garrotro.health.model;

public class QuestionTaskItem {

	private String defaultValue;
	private String ifFloat;
	private String itemID;
	private String itemSeq;
	private String itemTitle;
	private String itemUnit;
	private String itemValue;
	/**
	 * maxValue and minValue are not compared with each other or with itemValue in this class.
	 */
	private String maxValue;
	private String minValue;
	/**
	 * Reads 0 until setHasGoto is called.
	 */
	private int hasGoto;

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getIfFloat() {
		return ifFloat;
	}

	public void setIfFloat(String ifFloat) {
		this.ifFloat = ifFloat;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public void setItemSeq(String itemSeq) {
		this.itemSeq = itemSeq;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemUnit() {
		return itemUnit;
	}

	public void setItemUnit(String itemUnit) {
		this.itemUnit = itemUnit;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public int getHasGoto() {
		return hasGoto;
	}

	public void setHasGoto(int hasGoto) {
		this.hasGoto = hasGoto;
	}
}
