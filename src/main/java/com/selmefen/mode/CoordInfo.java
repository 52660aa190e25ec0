/*
 * Serializable track point holding a position and a timestamp.
 */
package com.selmefen.mode;

import java.io.Serializable;

/**
 * 步行轨迹上的一个点
 */
public class CoordInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public double latitude;
	public double longitude;
	public long time;
}
