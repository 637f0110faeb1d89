/*
 * Converts feed dates. It reads RSS and stored text into a Date, writes the stored UTC form, and
 * renders a Date relative to now for display, using plural resources and the default locale's date
 * and time formats.
 */
package com.mivorio.dev320677.app313451;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class FeedDateUtils {
	/**
	 * The stored form first (UTC ISO 8601, whose string order is time order), then RFC 822 dates
	 * with and without the day name.
	 */
	private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss'Z'", "EEE, d MMM yyyy HH:mm:ss z", "d MMM yyyy HH:mm:ss z"};

	/**
	 * A new format is made on each call, with US month and day names and UTC, so no instance is
	 * shared between calls and English feed dates read on any device.
	 */
	private static SimpleDateFormat dateFormat(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	/**
	 * Returns null when no pattern reads the text.
	 */
	static Date parseDate(String text) {
		for (int i = 0; i < PATTERNS.length; i++) {
			try {
				// Patterns are tried in order and the first that reads wins. For example, a
				// day-named RFC 822 string with a GMT zone fails the stored form and reads with
				// the second pattern.
				return dateFormat(PATTERNS[i]).parse(text.trim());
			} catch (ParseException e) {
			}
		}

		return null;
	}

	static String toStoredDate(Date date) {
		return dateFormat(PATTERNS[0]).format(date);
	}

	/**
	 * The list's rules: seconds, minutes or hours ago, days ago plus time under 3 days, else date
	 * and time.
	 */
	static String formatRelativeDate(Context context, Date date, Date now) {
		long delta = now.getTime() - date.getTime();
		String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
		// Future dates (negative delta) and dates three days old or more get the absolute form;
		// exactly 259200000 ms already does.
		if (delta < 0 || delta >= 3 * DateUtils.DAY_IN_MILLIS) {
			return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) + " - " + time;
		} else if (delta < DateUtils.MINUTE_IN_MILLIS) {
			// The int count picks the plural form and the long fills the text; 59999 ms gives 59
			// seconds, since the division truncates.
			return context.getResources().getQuantityString(R.plurals.seconds_ago, (int) (delta / DateUtils.SECOND_IN_MILLIS), delta / DateUtils.SECOND_IN_MILLIS);
		} else if (delta < DateUtils.HOUR_IN_MILLIS) {
			return context.getResources().getQuantityString(R.plurals.minutes_ago, (int) (delta / DateUtils.MINUTE_IN_MILLIS), delta / DateUtils.MINUTE_IN_MILLIS);
		} else if (delta < DateUtils.DAY_IN_MILLIS) {
			return context.getResources().getQuantityString(R.plurals.hours_ago, (int) (delta / DateUtils.HOUR_IN_MILLIS), delta / DateUtils.HOUR_IN_MILLIS);
		}

		// Here delta lies between 1 and 3 days: 200000000 ms gives 2 days, plus the short time.
		return context.getResources().getQuantityString(R.plurals.days_ago, (int) (delta / DateUtils.DAY_IN_MILLIS), delta / DateUtils.DAY_IN_MILLIS) + " - " + time;
	}
}
