/*
 * Sorts HealthRecord objects by time string in ascending lexicographic order.
 */
package cn.garrotro.health.model;

import java.util.Comparator;

public class HealthRecordComparator implements Comparator<HealthRecord> {
	

	@Override
	public int compare(HealthRecord obj1, HealthRecord obj2) {

		return obj1.getTime().compareTo(obj2.getTime());

	}
}
