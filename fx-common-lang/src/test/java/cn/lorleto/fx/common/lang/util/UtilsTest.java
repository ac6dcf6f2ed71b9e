/*
 * Tests the string, array, bean-copy, reflection, number, collection and regex helpers on small
 * inputs. Bean and View share only name and active, so copying between them checks copying by
 * property name, and Bean's fields cover each branch of the getter lookup.
 */
package cn.lorleto.fx.common.lang.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import org.junit.jupiter.api.Test;

class UtilsTest {

    /**
     * Lombok gives active the getter isActive and flag the getter getFlag, while hidden gets only
     * a setter.
     */
    @Data
    public static class Bean {
        private String name;
        private boolean active;
        private Boolean flag;
        @Getter(AccessLevel.NONE)
        private int hidden;
    }

    /**
     * Target of convertList; it has no flag or hidden, so only name and active are copied.
     */
    @Data
    public static class View {
        private String name;
        private boolean active;
    }

    @Test
    void stringUtils() {
        assertArrayEquals(new String[]{"a", "b"}, StringUtils.split("a,b"));
        // split keeps the null result of the inherited Commons Lang split.
        assertNull(StringUtils.split(null));
        assertEquals("create_time", StringUtils.humpToUnderline("createTime"));
        // lineToHump lowercases the text and uppercases each letter after an underscore, giving
        // orderStatus; firstToUpper then gives OrderStatus.
        assertEquals("OrderStatus", StringUtils.firstToUpper(StringUtils.lineToHump("order_status")));
        // Pieces are trimmed before parsing, so " 2" becomes 2.
        assertArrayEquals(new Long[]{1L, 2L, 3L}, StringUtils.splitLongs("1, 2,3", false));
        // With ignoreInvalid true, the x piece is skipped and the rest keep their order.
        assertArrayEquals(new Long[]{1L, 3L}, StringUtils.splitLongs("1,x,3", true));
        assertThrows(NumberFormatException.class, () -> StringUtils.splitLongs("1,x", false));
        assertArrayEquals(new String[]{"a"}, ArrayUtils.ignoreBlank("a", " ", null));
    }

    @Test
    void beanAndReflection() throws Exception {
        Bean bean = new Bean();
        bean.setName("n");
        bean.setActive(true);
        // View::new supplies one fresh target for each source element.
        List<View> views = BeanUtils.convertList(List.of(bean), View::new);
        assertEquals(1, views.size());
        assertEquals("n", views.get(0).getName());
        assertTrue(views.get(0).isActive());
        assertEquals(Bean.class.getMethod("isActive"), ReflectionUtils.findAccessMethod(Bean.class.getDeclaredField("active")));
        // Boxed Boolean has no isFlag, so the lookup falls back to getFlag.
        assertEquals(Bean.class.getMethod("getFlag"), ReflectionUtils.findAccessMethod(Bean.class.getDeclaredField("flag")));
        assertEquals(Bean.class.getMethod("getName"), ReflectionUtils.findAccessMethod(Bean.class.getDeclaredField("name")));
        // hidden has no getter, so the lookup returns null.
        assertNull(ReflectionUtils.findAccessMethod(Bean.class.getDeclaredField("hidden")));
    }

    @Test
    void numbersCollectionsRegex() {
        assertEquals(6L, NumberUtils.sum(new Long[]{1L, 2L, 3L}));
        // The upper bound is excluded, so (3, 4) can only give 3; equal bounds give that bound.
        assertEquals(3, NumberUtils.nextInt(3, 4));
        assertEquals(5, NumberUtils.nextInt(5, 5));
        // -1 is replaced by the default, not only zero.
        assertEquals(9L, NumberUtils.defaultIfZero(-1L, 9L));
        // range excludes its end, so (2, 5) gives 2, 3, 4; a start above the end throws.
        assertEquals(List.of(2, 3, 4), CollectionUtils.range(2, 5));
        assertThrows(IllegalArgumentException.class, () -> CollectionUtils.range(5, 2));
        // checkOne gives null for an empty list and the element for one, and throws for more.
        assertNull(CollectionUtils.checkOne(List.of()));
        assertEquals(1, CollectionUtils.checkOne(List.of(1)));
        assertThrows(IllegalArgumentException.class, () -> CollectionUtils.checkOne(List.of(1, 2)));
        assertTrue(CollectionUtils.isAnyNull(Arrays.asList(1, null)));
        assertFalse(CollectionUtils.isAnyNull(List.of(1)));
        // findMatch needs the whole text to match: . matches any character, an extra trailing
        // character fails, and null text gives false.
        assertTrue(RegExUtils.findMatch("a.b", "a.b"));
        assertTrue(RegExUtils.findMatch("axb", "a.b"));
        assertFalse(RegExUtils.findMatch("axbc", "a.b"));
        assertFalse(RegExUtils.findMatch(null, "a.b"));
    }
}
