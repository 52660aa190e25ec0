/*
 * Plain holder for a favourite doctor's area, hospital, department and doctor fields, all strings.
 */
package com.selmefen.mode;

/**
 * 收藏的医生
 */
public class DocFavInfo {

	public String areaName, hospitalName, hospitalID, departmentName, departmentID, doctorName, doctorID, docPhoto,
			docPosition, collectDocType;
}
