/*
 * Plain holder of six string fields and an int status. value and maxValue are kept as strings, so
 * callers parse them before comparing; nothing here converts or checks them.
 */
package cn.garrotro.health.model;

public class BloodData {

	private String unit;
	private String title;
	private String value;
	private String maxValue;
	private String recode_time;
	private String sid;
	/**
	 * Reads 0 until setBloodGlucoseStatus is called.
	 */
	private int bloodGlucoseStatus;

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getRecode_time() {
		return recode_time;
	}

	public void setRecode_time(String recode_time) {
		this.recode_time = recode_time;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public int getBloodGlucoseStatus() {
		return bloodGlucoseStatus;
	}

	public void setBloodGlucoseStatus(int bloodGlucoseStatus) {
		this.bloodGlucoseStatus = bloodGlucoseStatus;
	}
}
