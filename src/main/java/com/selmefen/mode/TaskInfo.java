/*
 * Serializable booking state holding a progress value and the chosen area, hospital, department
 * and doctor; YYGH_TaskActivity reads it from the "obj" extra.
 */
package com.selmefen.mode;

import java.io.Serializable;

/**
 * 预约挂号的进度：地区c、医院h、科室s、医生d
 */
public class TaskInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int progress;
	public String cName, hid, hName, sid, sName, did, dName, dPhoto, dDecs;
}
