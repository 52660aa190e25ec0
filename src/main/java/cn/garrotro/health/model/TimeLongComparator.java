package cn.garrotro.health.model;

import java.util.Comparator;

public class TimeLongComparator implements Comparator<HealthRecord> {

	public TimeLongComparator() {
		super();
	}

	@Override
	public int compare(HealthRecord lhs, HealthRecord rhs) {
		int flag;

		// Plain string comparison, so all times need the same fixed-width format; null throws.
		flag = lhs.getTime().compareTo(rhs.getTime());

		// 按时间倒序
		return -flag;
	}

}
