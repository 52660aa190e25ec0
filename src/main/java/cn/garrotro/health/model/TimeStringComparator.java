/*
 * Orders strings in descending natural order by swapping the compareTo operands.
 */
package cn.garrotro.health.model;

import java.util.Comparator;

public class TimeStringComparator implements Comparator<String> {

	@Override
	public int compare(String obj1, String obj2) {
		return obj2.compareTo(obj1);
	}
}
