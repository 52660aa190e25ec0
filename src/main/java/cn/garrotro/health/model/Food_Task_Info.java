/*
 * Serializable holder for one diet task. It keeps text for breakfast, lunch and dinner and for the
 * extra snack after each, plus calorie, content, date and description strings and four int
 * counters. It has no logic of its own: every getter returns its field and every setter overwrites
 * it without checks, so unset String fields read as null and unset ints as 0.
 */
package cn.garrotro.health.model;

import java.io.Serializable;

/**
 * 每餐饮食任务
 */
public class Food_Task_Info implements Serializable {

	private String breakfast; //早餐
	private String breakfastadd; //早餐加餐
	/**
	 * Calorie is stored as text, so any arithmetic needs the caller to parse it first.
	 */
	private String calorie;
	private String content;
	private String date;
	private String desc;
	/**
	 * A second, array form of the description; nothing here keeps it in step with desc.
	 */
	private String[] desc1;
	private String dinner; //晚餐
	private String dinneradd; //晚餐加餐
	private String lunch; //午餐
	private String lunchadd; //午餐加餐
	private int msgseq;
	private int pagetype;
	private int seq;
	private int total;

	public String getBreakfast() {
		return breakfast;
	}
	public void setBreakfast(String breakfast) {
		this.breakfast = breakfast;
	}
	public String getBreakfastadd() {
		return breakfastadd;
	}
	public void setBreakfastadd(String breakfastadd) {
		this.breakfastadd = breakfastadd;
	}
	public String getCalorie() {
		return calorie;
	}
	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * Returns the stored array itself, so changes to its elements change this object.
	 */
	public String[] getDesc1() {
		return desc1;
	}
	public void setDesc1(String[] desc1) {
		this.desc1 = desc1;
	}
	public String getDinner() {
		return dinner;
	}
	public void setDinner(String dinner) {
		this.dinner = dinner;
	}
	public String getDinneradd() {
		return dinneradd;
	}
	public void setDinneradd(String dinneradd) {
		this.dinneradd = dinneradd;
	}
	public String getLunch() {
		return lunch;
	}
	public void setLunch(String lunch) {
		this.lunch = lunch;
	}
	public String getLunchadd() {
		return lunchadd;
	}
	public void setLunchadd(String lunchadd) {
		this.lunchadd = lunchadd;
	}
	public int getMsgseq() {
		return msgseq;
	}
	public void setMsgseq(int msgseq) {
		this.msgseq = msgseq;
	}
	public int getPagetype() {
		return pagetype;
	}
	public void setPagetype(int pagetype) {
		this.pagetype = pagetype;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	
}
