package cn.garrotro.health.model;

import java.util.Comparator;

public class TimeLongComparator implements Comparator<HealthRecord> {

	public TimeLongComparator() {
		super();
	}

	@Override
	public int compare(HealthRecord lhs, HealthRecord rhs) {
		// Plain string comparison, so all times need the same fixed-width format; null throws.
		// 按时间倒序
		return -lhs.getTime().compareTo(rhs.getTime());
	}

}
