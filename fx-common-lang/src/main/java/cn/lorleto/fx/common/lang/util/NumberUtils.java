/*
 * Extends the Commons Lang number utilities with random integers from a shared Random,
 * null-tolerant sign checks, sums over primitive and boxed arrays, and defaults for non-positive
 * values. Each boxed sum converts its array to primitives and hands it to the matching primitive
 * overload. The sign checks compare on longValue(), so fractional parts are discarded before the
 * test.
 */
package cn.lorleto.fx.common.lang.util;

import java.util.Arrays;
import java.util.Random;

public class NumberUtils extends org.apache.commons.lang3.math.NumberUtils {

    public static final String STRING_ZERO = "0";

    /**
     * One Random instance is shared by all nextInt overloads.
     */
    private static Random random = new Random();

    /**
     * [0,Integer.MAX_VALUE)
     *
     * @return
     */
    public static int nextInt() {
        // The bound excludes Integer.MAX_VALUE itself.
        return random.nextInt(Integer.MAX_VALUE);
    }

    /**
     * [0,max)
     *
     * @param max
     * @return
     */
    public static int nextInt(int max) {
        return nextInt(0, max);
    }

    /**
     * [begin,end) 若begin和end相等 则返回该数值
     *
     * @param begin
     * @param end
     * @return
     */
    public static int nextInt(int begin, int end) {
        // Equal bounds short-circuit, because Random.nextInt(0) would throw
        // IllegalArgumentException; end < begin also gives a non-positive bound and throws.
        if (begin == end) {
            return begin;
        }

        // Shifts a draw from [0, end - begin): nextInt(3, 7) returns 3, 4, 5 or 6.
        return begin + random.nextInt(end - begin);
    }

    public static <T extends Number> boolean geZero(T number) {
        // longValue() truncates, so -0.5 becomes 0 and passes this check, while 0.5 fails gtZero.
        return number != null && number.longValue() >= 0;
    }

    public static <T extends Number> boolean gtZero(T number) {
        return number != null && number.longValue() > 0;
    }

    @Deprecated
    public static <T extends Number> T greaterZero(T number) {
        // Zero and negatives throw; the value is returned unchanged so the call can be used
        // inline.
        if (number.longValue() <= 0) {
            throw new RuntimeException("数值必须大于0");
        }
        return number;
    }

    public static long sum(long... array) {
        return Arrays.stream(array).sum();
    }

    public static Long sum(Long... array) {
        return sum(ArrayUtils.toPrimitive(array));
    }

    public static int sum(int... array) {
        return Arrays.stream(array).sum();
    }

    public static Integer sum(Integer... array) {
        return sum(ArrayUtils.toPrimitive(array));
    }

    public static double sum(double... array) {
        return Arrays.stream(array).sum();
    }

    public static Double sum(Double... array) {
        return sum(ArrayUtils.toPrimitive(array));
    }

    public static Long defaultIfZero(Long num, Long defValue) {
        // The negated comparison sends zero and negatives to the default alike: defaultIfZero(-3L,
        // 10L) returns 10.
        if (num == null || !(num > 0)) {
            return defValue;
        }
        return num;
    }

    public static Integer defaultIfZero(Integer num, Integer defValue) {
        if (num == null || !(num > 0)) {
            return defValue;
        }
        return num;
    }

    private NumberUtils() {
    }

    public static void main(String[] args) {
        // Casting char bounds to int prints a random letter from 'a' to 'k'; 'l' is excluded.
        System.out.println((char) nextInt('a', 'l'));
    }
}
