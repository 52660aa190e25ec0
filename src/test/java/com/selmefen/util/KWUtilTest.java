/*
 * Checks that KWUtil.getQuot counts the days from its second date to its first, taking "0" as an
 * unset date.
 */
package com.selmefen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KWUtilTest {

	@Test
	public void quotGivesDaysBetweenAndTakesTheUnsetDate() {
		assertEquals(31, KWUtil.getQuot("2026-03-01", "2026-01-29"));
		assertTrue(KWUtil.getQuot(KWUtil.getDate(), "0") > 30);
	}
}
