/*
 * Checks the two comparators over HealthRecord times: TimeLongComparator puts the newest first and
 * HealthRecordComparator the oldest first. The sample times include two readings on one day and
 * one from the previous year, so the ordering must use both the date and the time of day.
 */
package cn.garrotro.health.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The order of the glucose history: newest first for the list, oldest first otherwise. */
public class RecordOrderTest {

	/**
	 * Builds records that differ only in their time, so any reordering can come only from that
	 * field.
	 */
	private static List<HealthRecord> records(String... times) {
		List<HealthRecord> list = new ArrayList<HealthRecord>();
		for (String time : times) {
			HealthRecord r = new HealthRecord();
			r.setTime(time);
			list.add(r);
		}
		return list;
	}

	private static List<String> times(List<HealthRecord> list) {
		List<String> out = new ArrayList<String>();
		for (HealthRecord r : list) {
			out.add(r.getTime());
		}
		return out;
	}

	@Test
	public void historySortsNewestFirst() {
		List<HealthRecord> list = records("2026-03-01 08:00:00", "2026-12-01 07:30:00", "2026-03-01 19:45:00");
		Collections.sort(list, new TimeLongComparator());
		assertEquals(Arrays.asList("2026-12-01 07:30:00", "2026-03-01 19:45:00", "2026-03-01 08:00:00"), times(list));
	}

	@Test
	public void recordComparatorSortsOldestFirst() {
		List<HealthRecord> list = records("2026-03-01 19:45:00", "2025-11-30 23:59:00", "2026-03-01 08:00:00");
		Collections.sort(list, new HealthRecordComparator());
		assertEquals(Arrays.asList("2025-11-30 23:59:00", "2026-03-01 08:00:00", "2026-03-01 19:45:00"), times(list));
	}
}
