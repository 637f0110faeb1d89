/*
 * Checks date parsing against each accepted pattern, and the relative text at the boundary of each
 * unit, under Robolectric so plural resources resolve.
 */
package com.mivorio.dev320677.app313451;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FeedDateUtilsTest {
	@Test
	public void parseDateReadsRssDatesAndStoredForm() {
		Date date = FeedDateUtils.parseDate("2026-12-15T09:00:00Z");
		assertEquals(date, FeedDateUtils.parseDate("Tue, 15 Dec 2026 09:00:00 +0000"));
		assertEquals(date, FeedDateUtils.parseDate("Tue, 15 Dec 2026 09:00:00 GMT"));
		// 10:00 at +0100 is 09:00 UTC, the same instant.
		assertEquals(date, FeedDateUtils.parseDate("15 Dec 2026 10:00:00 +0100"));
		assertEquals("2026-12-15T09:00:00Z", FeedDateUtils.toStoredDate(date));
		assertNull(FeedDateUtils.parseDate("someday"));
	}

	@Test
	public void relativeDateFollowsTheListsRules() {
		Context context = RuntimeEnvironment.getApplication();
		Date now = new Date();
		String[] expected = {"59 seconds ago", "1 minute ago", "23 hours ago", "2 days ago - "};
		// Each delta sits just inside a unit: 59999 ms truncates to 59 seconds, 90000 to 1 minute,
		// 86399999 to 23 hours, and 200000000 to 2 days.
		long[] deltas = {59999, 90000, 86399999, 200000000};
		for (int i = 0; i < deltas.length; i++) {
			Date date = new Date(now.getTime() - deltas[i]);
			String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
			// Only the day form appends the short time, so the expected text is completed here.
			assertEquals(expected[i] + (i == 3 ? time : ""), FeedDateUtils.formatRelativeDate(context, date, now));
		}
		// 259200000 ms is exactly three days, the first delta that gets the date and time form.
		Date old = new Date(now.getTime() - 259200000);
		assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(old) + " - " + DateFormat.getTimeInstance(DateFormat.SHORT).format(old), FeedDateUtils.formatRelativeDate(context, old, now));
	}
}
