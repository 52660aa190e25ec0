/*
 * Holds one health reading: its log id, member id, slot code, value text, an int glucose status
 * and type, and time fields split into year, md and hm plus the time and insertDt strings. Every
 * accessor is a direct read or write without checks.
 */
package cn.garrotro.health.model;

public class HealthRecord {

	private String paramLogId;
	
	private String md;

	private String year;

	private String hm;

	private String code;

	/**
	 * RecordListAdapter colors a cell from this value: 1 or 2, 3, and 4 or 5 each get their own
	 * color, and the default 0 gets none.
	 */
	private int bloodGlucoseStatus;
	
	private int type;

	public void setCode(String code) {
		this.code = code;
	}
	
	public String getParamLogId() {
		return paramLogId;
	}

	public void setParamLogId(String paramLogId) {
		this.paramLogId = paramLogId;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMd() {
		return md;
	}

	public void setMd(String md) {
		this.md = md;
	}

	public String getHm() {
		return hm;
	}

	public void setHm(String hm) {
		this.hm = hm;
	}

	public String getCode() {
		return code;
	}

	private String memberId;

	public void setMemberId(String memberId) {

		this.memberId = memberId;
	}

	public String getMemberId() {

		return memberId;
	}

	/**
	 * Both comparators order records by comparing this string, so it must be set before sorting.
	 */
	private String time;

	public void setTime(String time) {

		this.time = time;
	}

	public String getTime() {

		return time;
	}

	public void setBloodGlucoseStatus(int bloodGlucoseStatus) {

		this.bloodGlucoseStatus = bloodGlucoseStatus;
	}

	public int getBloodGlucoseStatus() {

		return bloodGlucoseStatus;
	}

	/**
	 * The record list reads this back as a number with Double.parseDouble, so it should hold
	 * numeric text.
	 */
	private String value;

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	private String insertDt;

	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;

	}

	public String getInsertDt() {
		return insertDt;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;

	}
}
