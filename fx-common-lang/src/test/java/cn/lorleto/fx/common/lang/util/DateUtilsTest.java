/*
 * Tests DateUtils parsing with explicit and default patterns, keyword and range parsing,
 * quarter-hour flags, minute indexes, same-day checks, min/max and end of day. D1 and D5 are
 * midnight fixtures, and assertRange compares a range against a two-element array.
 */
package cn.lorleto.fx.common.lang.util;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;

import org.junit.jupiter.api.Test;

class DateUtilsTest {

    static final LocalDateTime D1 = LocalDateTime.of(2021, 7, 1, 0, 0);
    static final LocalDateTime D5 = LocalDateTime.of(2021, 7, 5, 0, 0);

    /**
     * Ranges come back as a two-element array, begin first.
     */
    static void assertRange(LocalDateTime begin, LocalDateTime end, LocalDateTime[] range) {
        assertArrayEquals(new LocalDateTime[]{begin, end}, range);
    }

    @Test
    void parseTriesEachPattern() {
        // Patterns are tried in order: yyyy-MM-dd fails on this text and yyyyMMdd matches it.
        assertEquals(D5, DateUtils.parse("20210705", "yyyy-MM-dd", "yyyyMMdd"));
        // With no patterns given, both datetime and date-only text parse, and a date-only value
        // becomes midnight.
        assertEquals(D5.withHour(1).withMinute(2).withSecond(3), DateUtils.parse("2021-07-05 01:02:03"));
        assertEquals(D5, DateUtils.parse("2021-07-05"));
        // When no pattern matches, DateTimeParseException is thrown.
        assertThrows(DateTimeParseException.class, () -> DateUtils.parse("05.07.2021", "yyyy-MM-dd", "yyyyMMdd"));
    }

    @Test
    void smartParseKeywordsAndForms() {
        LocalDateTime today = LocalDate.now().atStartOfDay();
        assertEquals(today, DateUtils.smartParse("today"));
        assertEquals(today.plusDays(1), DateUtils.smartParse("tomorrow"));
        assertEquals(today.minusDays(1), DateUtils.smartParse("yesterday"));
        for (String s : new String[]{"2021-07-05", "2021/07/05", "20210705"}) {
            assertEquals(D5, DateUtils.smartParse(s));
        }
        // Keywords are case-sensitive, so Today is rejected.
        assertThrows(DateTimeParseException.class, () -> DateUtils.smartParse("Today"));
    }

    @Test
    void parseRange() {
        LocalDateTime today = LocalDate.now().atStartOfDay();
        // Blank text gives today for both ends.
        assertRange(today, today, DateUtils.parseRange(" "));
        assertRange(D5, D5, DateUtils.parseRange("2021-07-05"));
        assertRange(D1, D5, DateUtils.parseRange("20210701-20210705"));
        // The ends are ordered, so reversed input still yields the earlier day first.
        assertRange(D1, D5, DateUtils.parseRange("2021/07/05-2021/07/01"));
        assertRange(today.minusDays(1), today, DateUtils.parseRange("today-yesterday"));
        // Dash-formatted dates cannot be joined by the dash range separator, and
        // IllegalArgumentException is raised.
        assertThrows(IllegalArgumentException.class, () -> DateUtils.parseRange("2021-07-01-2021-07-05"));
        assertThrows(DateTimeParseException.class, () -> DateUtils.parseRange("x-20210705"));
    }

    @Test
    void quarterFlagsAndMinuteIndex() {
        // The flag is the date plus the quarter-hour of the day: 10:20 is 620 minutes, 620 / 15 =
        // 41.
        assertEquals("2021070541", DateUtils.getQuarterFlag(D5.withHour(10).withMinute(20)));
        // 00:14 is 14 minutes, 14 / 15 = 0, padded to 00.
        assertEquals("2021070500", DateUtils.getQuarterFlag(D5.withMinute(14)));
        // 23:59 is 1439 minutes, 1439 / 15 = 95, the last quarter.
        assertEquals("2021070595", DateUtils.getQuarterFlag(D5.withHour(23).withMinute(59)));
        assertEquals("05", DateUtils.getDayFromFlag(20210705));
        LocalDateTime now = LocalDateTime.now();
        int minute = DateUtils.getMinuteOfDate(now);
        // Allows one minute of drift between the two readings of the clock.
        assertTrue(DateUtils.getMinuteIdx() - minute <= 1);
        // Bounds the index for the same time one day earlier by MINUTE_LENGTH plus the current
        // minute of day, with one minute of slack.
        assertTrue(DateUtils.getMinuteIdx(now.minusDays(1)) - DateUtils.MINUTE_LENGTH - minute <= 1);
    }

    @Test
    void sameDayMinMax() {
        assertTrue(DateUtils.isSameDay(D5, D5.withHour(23), D5.withMinute(59)));
        assertFalse(DateUtils.isSameDay(D5, D5.plusYears(1)));
        // A single argument counts as the same day.
        assertTrue(DateUtils.isSameDay(D1));
        assertEquals(D1, DateUtils.min(D5, D1, D5.plusDays(1)));
        assertEquals(D5, DateUtils.max(D1, D5, D1));
        // max with no arguments returns null.
        assertNull(DateUtils.max());
        // End of day is one nanosecond before the next midnight.
        assertEquals(D5.plusDays(1).minusNanos(1), DateUtils.getEndOfDay(D5.withHour(10)));
    }
}
