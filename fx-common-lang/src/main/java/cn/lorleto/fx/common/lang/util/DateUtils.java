/*
 * Converts between epoch milliseconds, Date and LocalDateTime in the JVM's default zone, parses
 * and formats with a few fixed patterns, and derives day boundaries, minute indexes and
 * quarter-hour flags. Parsing funnels downward: pattern strings become a formatter array, each
 * formatter is tried in turn through the single-formatter parse, smartParse adds the
 * today/tomorrow/yesterday keywords on top, and parseRange builds on smartParse. The only shared
 * mutable state is the today/tomorrow millisecond pair cached by getMinuteIdx() and refreshed
 * under the class lock. Every conversion uses ZoneId.systemDefault(), so results change if the JVM
 * zone changes.
 */
package cn.lorleto.fx.common.lang.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import org.springframework.util.Assert;

public class DateUtils {

    public final static String DATE_FORMAT_SHORT_PATTERN = "yyyyMMdd";
    public final static String DATE_FORMAT_PATTERN = "yyyy-MM-dd";
    public final static DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern(DATE_FORMAT_PATTERN);
    public final static String DATETIME_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public final static DateTimeFormatter DATETIME_FORMATTER = DateTimeFormatter.ofPattern(DATETIME_FORMAT_PATTERN);
    public final static String SMART_PARAM_TODAY = "today";
    public final static String SMART_PARAM_YESTERDAY = "yesterday";
    public final static String SMART_PARAM_TOMORROW = "tomorrow";

    /**
     * 每天的分钟
     */
    public final static int MINUTE_LENGTH = 24 * 60;

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, small enough to compute in int before widening to long.
     */
    private final static long FULL_DAY = 24 * 3600 * 1000;

    /**
     * Both start at 0, so the first getMinuteIdx() call always refreshes them; volatile lets other
     * threads see a refreshed value without taking the lock.
     */
    private static volatile long tomorrow;
    private static volatile long today;

    public static LocalDateTime from(long timestamp) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.systemDefault());
    }

    public static LocalDateTime from(Date time) {
        Assert.notNull(time, "time is required!");
        return from(time.getTime());
    }

    public static long getTimestamp(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static int getSecondOfDate(LocalDateTime time) {
        return time.get(ChronoField.SECOND_OF_DAY);
    }

    public static int getSecondOfDate() {
        return getSecondOfDate(LocalDateTime.now());
    }

    public static int getMinuteOfDate(LocalDateTime time) {
        return time.get(ChronoField.MINUTE_OF_DAY);
    }

    public static int getMinuteOfDate() {
        return getMinuteOfDate(LocalDateTime.now());
    }

    /**
     * Midnight at the start of the current day, in the default zone.
     */
    public static LocalDateTime getToday() {
        return DateUtils.getStartOfDay(LocalDateTime.now());
    }

    public static LocalDateTime getTomorrow() {
        return getToday().plusDays(1);
    }

    private static LocalDateTime getYesterday() {
        return getToday().plusDays(-1);
    }

    /**
     * Uses the date-time pattern, so the string includes the current time of day as well as the
     * date.
     */
    public static String getTodayStr() {
        return LocalDateTime.now().format(DATETIME_FORMATTER);
    }

    /**
     * A formatter whose fields include minute-of-hour yields a full date-time; otherwise hours and
     * smaller fields are dropped and the result is midnight, e.g. "2021-07-05" with ISO_LOCAL_DATE
     * gives 2021-07-05T00:00.
     */
    public static LocalDateTime parse(String value, DateTimeFormatter formatter) throws DateTimeParseException {
        TemporalAccessor temporalAccessor = formatter.parse(value);
        if (temporalAccessor.isSupported(ChronoField.MINUTE_OF_HOUR)) {
            return LocalDateTime.of(
                    temporalAccessor.get(ChronoField.YEAR),
                    temporalAccessor.get(ChronoField.MONTH_OF_YEAR),
                    temporalAccessor.get(ChronoField.DAY_OF_MONTH),
                    temporalAccessor.get(ChronoField.HOUR_OF_DAY),
                    temporalAccessor.get(ChronoField.MINUTE_OF_HOUR),
                    temporalAccessor.get(ChronoField.SECOND_OF_MINUTE),
                    temporalAccessor.get(ChronoField.NANO_OF_SECOND)
            );
        }
        return LocalDateTime.of(
                temporalAccessor.get(ChronoField.YEAR),
                temporalAccessor.get(ChronoField.MONTH_OF_YEAR),
                temporalAccessor.get(ChronoField.DAY_OF_MONTH),
                0, 0, 0, 0);
    }

    public static LocalDateTime parse(String value, DateTimeFormatter... formatters) throws DateTimeParseException {
        Assert.hasText(value, "value is required!");
        Assert.notNull(formatters, "formatters is required!");
        Assert.isTrue(formatters.length > 0, "formatters is empty!");

        // Only the first failure is kept, so the exception reported is the one from the first
        // formatter in the array.
        RuntimeException exception = null;
        for (DateTimeFormatter formatter : formatters) {
            try {
                return parse(value, formatter);
            } catch (RuntimeException e) {
                if (exception == null) {
                    exception = e;
                }
            }
        }
        // The asserted non-empty array means the loop either returned or recorded an exception, so
        // requireNonNull does not fail here.
        throw Objects.requireNonNull(exception);
    }

    public static LocalDateTime parse(String value) throws DateTimeParseException {
        // Tries "yyyy-MM-dd HH:mm:ss" first, then the plain ISO date.
        return parse(value, DATETIME_FORMATTER, DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /**
     * 根据格式进行解析
     *
     * @param value    值
     * @param patterns 日期格式
     * @return 解析结果
     * @throws java.time.format.DateTimeParseException
     */
    public static LocalDateTime parse(String value, String... patterns) throws DateTimeParseException {
        Assert.hasText(value, "value is required!");
        Assert.notNull(patterns, "formatters is required!");
        Assert.isTrue(patterns.length > 0, "formatters is empty!");
        // Patterns are compiled on every call; an invalid pattern makes ofPattern throw
        // IllegalArgumentException before any parsing is tried.
        DateTimeFormatter[] formatters = Arrays.stream(patterns).map(DateTimeFormatter::ofPattern)
                .toArray(DateTimeFormatter[]::new);
        return parse(value, formatters);
    }

    public static LocalDateTime parseDate(String value) throws DateTimeParseException {
        return parse(value, DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public static LocalDateTime parseDateTime(String value) throws DateTimeParseException {
        return parse(value, DATETIME_FORMATTER);
    }

    public static LocalDateTime smartParse(String date) throws DateTimeParseException {
        Assert.hasText(date, "date is required!");
        // Keywords match only exactly and case-sensitively; anything else goes to the three date
        // patterns in order, e.g. "2021/07/05" fails "yyyy-MM-dd" and then parses with
        // "yyyy/MM/dd".
        switch (date) {
            case SMART_PARAM_TODAY:
                return getToday();
            case SMART_PARAM_TOMORROW:
                return getTomorrow();
            case SMART_PARAM_YESTERDAY:
                return getYesterday();
            default:
                return parse(date, DATE_FORMAT_PATTERN, "yyyy/MM/dd", DATE_FORMAT_SHORT_PATTERN);
        }
    }

    /**
     * 根据入参 解析日期区间 不传值 则查询当天的 传一个 则是该日 如果为 start-end 格式则以-进行分割 begin一定不大于end
     *
     * @param dateRange 日期区间
     * @return 解析的日期区间
     * @throws DateTimeParseException
     */
    public static LocalDateTime[] parseRange(String dateRange) throws DateTimeParseException {
        // A blank input means today, returned as both the start and the end.
        if (StringUtils.isBlank(dateRange)) {
            LocalDateTime today = getToday();
            return new LocalDateTime[]{today, today};
        }
        try {
            // A single date such as "2021-07-05" is tried first, so its dashes are not read as a
            // range separator.
            LocalDateTime date = smartParse(dateRange);
            return new LocalDateTime[]{date, date};
        } catch (DateTimeParseException e) {
            // Only the compact or slash forms survive the split: "20210705-20210701" gives two
            // parts, while a dashed date on both sides yields six parts and an
            // IllegalArgumentException.
            String[] range = dateRange.split("-");
            if (range.length != 2) {
                throw new IllegalArgumentException();
            }
            LocalDateTime d1 = smartParse(range[0]);
            LocalDateTime d2 = smartParse(range[1]);
            // The two ends are ordered, so reversed input still gives start <= end.
            return new LocalDateTime[]{DateUtils.min(d1, d2), DateUtils.max(d1, d2)};
        }
    }

    public static String format(LocalDateTime time, DateTimeFormatter formatter) {
        Assert.notNull(time, "time is required!");
        Assert.notNull(formatter, "formatter is required!");
        return time.format(formatter);
    }

    public static String format(LocalDate date, DateTimeFormatter formatter) {
        Assert.notNull(date, "time is required!");
        Assert.notNull(formatter, "formatter is required!");
        return date.format(formatter);
    }

    public static String format(LocalDateTime time, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(time);
    }

    public static String format(LocalDate date, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(date);
    }

    public static String formatDate(LocalDateTime time) {
        return format(time, DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public static String formatDate(LocalDate date) {
        return format(date, DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public static String formatDatetime(LocalDateTime time) {
        return format(time, DATETIME_FORMATTER);
    }


    public static LocalDateTime getStartOfDay(LocalDateTime time) {
        return time.withHour(0).withMinute(0).withSecond(0).withNano(0);
    }

    public static LocalDateTime getEndOfDay(LocalDateTime time) {
        // Sets the last nanosecond of the day, so the value can serve as an inclusive upper bound.
        return time.withHour(23).withMinute(59).withSecond(59).withNano(999_999_999);
    }

    /**
     * 获取日期在一周的 1 到 7 为周一到周日
     *
     * @param time 日期
     * @return 一周里面的排位 1-7
     */
    public static int getDayOfWeek(LocalDateTime time) {
        return time.getDayOfWeek().getValue();
    }

    public static String getQuarterFlag(LocalDateTime time) {

        String day = format(time, DATE_FORMAT_SHORT_PATTERN);

        // minute-of-day / 15 gives 0 to 95, padded to two digits; at 10:37 that is 637 / 15 = 42,
        // so a flag of the form yyyyMMdd followed by "42".
        int quarter = DateUtils.getMinuteOfDate(time) / 15;
        return day + (quarter >= 10 ? quarter : "0" + quarter);
    }

    public static String getQuarterFlag() {
        return getQuarterFlag(LocalDateTime.now());
    }

    /**
     * 获取一天中的分钟序号
     */
    public static int getMinuteIdx() {
        long time = System.currentTimeMillis();
        // Double-checked locking: the cheap unlocked test is repeated inside the lock so only one
        // thread recomputes the day bounds once the clock passes tomorrow.
        if (time > tomorrow) {
            synchronized (DateUtils.class) {
                if (time > tomorrow) {
                    today = getTimestamp(getToday());
                    tomorrow = today + FULL_DAY;
                }
            }

        }
        // Minutes since the cached midnight, e.g. 90,000 ms past midnight gives 1.
        return (int) ((time - today) / (60 * 1000));
    }

    public static int getMinuteIdx(LocalDateTime dateTime) {
        // The argument only selects which day's midnight to measure from; the elapsed time still
        // comes from the current clock, not from dateTime's own time of day.
        long startOfDay = getTimestamp(getStartOfDay(dateTime));
        long time = System.currentTimeMillis();
        return (int) ((time - startOfDay) / (60 * 1000));
    }

    public static String getDayFromFlag(Integer flag) {
        // Takes the two characters after the first six digits, i.e. the day in a yyyyMMdd-style
        // number: 20210705 gives "05", and a quarter flag such as 2021070542 also gives "05".
        return String.valueOf(flag).substring("209912".length(),
                "20991231".length());
    }

    public static boolean isSameDay(LocalDateTime... times) {
        Assert.notNull(times, "times is required!");
        Assert.isTrue(times.length > 0, "times is empty!");
        if (times.length <= 1) {
            return true;
        }
        // Comparing neighbouring pairs is enough because same-day is transitive; year plus
        // day-of-year identify the calendar date.
        for (int i = 0; i < times.length - 1; i++) {
            if (times[i].getYear() != times[i + 1].getYear()
                    || times[i].getDayOfYear() != times[i + 1].getDayOfYear()) {
                return false;
            }
        }
        return true;
    }

    public static LocalDateTime min(LocalDateTime... dates) {
        // Returns the earliest date; ties keep the earliest position, and an empty array gives
        // null.
        return extremum(false, dates);
    }

    public static LocalDateTime max(LocalDateTime... dates) {
        return extremum(true, dates);
    }

    public static LocalDateTime extremum(boolean isMax, LocalDateTime... dates) {
        LocalDateTime extremum = null;
        // The first element seeds the result; later ones replace it only when strictly later
        // (isMax) or strictly earlier, so ties keep the first occurrence.
        for (LocalDateTime date : dates) {
            if (extremum == null) {
                extremum = date;
            } else if (isMax) {
                if (extremum.isBefore(date)) {
                    extremum = date;
                }
            } else {
                if (extremum.isAfter(date)) {
                    extremum = date;
                }
            }
        }
        return extremum;
    }

    /**
     * 判断一个时间戳是否毫秒级
     *
     * @param timestamp
     * @return
     */
    public static boolean isMsTimestamp(Long timestamp) {
        // 如果为空直接不是时间戳了
        if (timestamp == null) {
            // The threshold is the current millisecond time divided by 100: with a clock of
            // 1,700,000,000,000 ms the cut-off is 17,000,000,000, so the matching second count
            // 1,700,000,000 is rejected.
            return false;
        }
        // 判断一个timestamp是秒级或者毫秒级 通过和当前时间的 秒 值进行比较 秒值放大10倍
        return timestamp > (System.currentTimeMillis() / 100);
    }

    public static String getCurrentTime() {
        return formatDatetime(LocalDateTime.now());
    }

    private DateUtils() {
    }

    /**
     * Prints three sample parses through the pattern-string overload, covering a date-time and two
     * date-only formats.
     */
    public static void main(String[] args) {
        System.out.println(parse("2021-07-05 01:01:01", "yyyy-MM-dd HH:mm:ss"));
        System.out.println(parse("2021-07-05", "yyyy-MM-dd"));
        System.out.println(parse("20210705", "yyyyMMdd"));
    }
}
