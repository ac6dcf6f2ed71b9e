/*
 * Tests SnapshotFactories, which gives back a User that also implements Snapshot<User>. The object
 * records field values as a baseline and reports which fields differ from it, as maps or as text.
 * Each test builds the object in its own way: from an instance, from a class, or with constructor
 * arguments. It then changes fields through the normal setters. The baseline moves only when
 * snapshot() is called.
 */
package cn.lorleto.fx.common.objectlogger.core;

import static org.junit.jupiter.api.Assertions.*;

import cn.lorleto.fx.common.objectlogger.common.Format;
import cn.lorleto.fx.common.objectlogger.common.MethodHandleUtils;
import cn.lorleto.fx.common.objectlogger.common.Snapshot;
import cn.lorleto.fx.common.objectlogger.common.SnapshotField;
import cn.lorleto.fx.common.objectlogger.core.comparator.ToStringComparator;
import cn.lorleto.fx.common.objectlogger.core.exception.ObjectLoggerInstanceException;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import org.junit.jupiter.api.Test;

class SnapshotFactoriesTest {

    /**
     * The logger output joins lines with the platform separator, so the expected strings use it
     * too.
     */
    static final String NL = System.lineSeparator();

    /**
     * Overrides neither equals nor toString; the ignoredFieldAndComparator test expects two
     * instances with the same city to compare equal through the field's comparator.
     */
    @Getter
    @AllArgsConstructor
    public static class Address {
        private final String city;
    }

    @Data
    @NoArgsConstructor
    public static class User {
        private String name;
        private Integer age;
        /**
         * Setting it never makes isChange true, yet logger(Format.CREATE) still prints it.
         */
        @SnapshotField(ignore = true)
        private String remark;
        @SnapshotField(fieldComparator = ToStringComparator.class)
        private Address address;

        /**
         * Lets create(Class, Class[], Object[]) pick a one-argument constructor.
         */
        public User(String name) {
            this.name = name;
        }
    }

    /**
     * User itself does not implement Snapshot, so passing a User built with new throws
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    static Snapshot<User> snapshot(User user) {
        return (Snapshot<User>) user;
    }

    @Test
    void createThenLogChanges() {
        User bean = new User("a");
        bean.setAge(1);
        User user = SnapshotFactories.create(bean);
        Snapshot<User> s = snapshot(user);
        assertFalse(s.isChange());
        // An object that is already a snapshot comes back as it is, not wrapped again.
        assertSame(user, SnapshotFactories.create(user));
        user.setName("b");
        user.setAge(2);
        assertTrue(s.isChange());
        assertTrue(s.isChange(User::getName));
        assertTrue(s.isEquals(User::getRemark));
        // Reads the baseline "a", not the current "b".
        assertEquals("a", s.getSnapshotValue(User::getName));
        // Only changed fields appear, as "old => new"; remark and address are null in both states
        // and are left out.
        assertEquals(Map.of("name", "a => b", "age", "1 => 2"), s.map(Format.UPDATE));
        assertEquals("name: a => b" + NL + "age: 1 => 2", s.logger(Format.UPDATE));
        // CREATE lists every field in declaration order with its current value.
        assertEquals("name: b" + NL + "age: 2" + NL + "remark: null" + NL + "address: null", s.logger(Format.CREATE));
        s.snapshot();
        assertFalse(s.isChange());
    }

    @Test
    void ignoredFieldAndComparator() {
        User user = SnapshotFactories.create(User.class);
        Snapshot<User> s = snapshot(user);
        user.setRemark("r");
        // remark is ignored, so this change is not seen.
        assertFalse(s.isChange());
        user.setAddress(new Address("x"));
        assertTrue(s.isChange());
        s.snapshot();
        // After the new baseline, a fresh Address with the same city is unchanged; a different
        // city is a change.
        user.setAddress(new Address("x"));
        assertFalse(s.isChange());
        user.setAddress(new Address("y"));
        assertTrue(s.isChange());
    }

    @Test
    void constructorArgsAndCopyValueFrom() {
        // The parameter types select User(String), and name "a" becomes the baseline.
        User user = SnapshotFactories.create(User.class, new Class<?>[]{String.class}, new Object[]{"a"});
        assertEquals("a", user.getName());
        assertFalse(snapshot(user).isChange());
        User source = new User("c");
        source.setAge(3);
        // Copies the source's values without moving the baseline, so age reads "null => 3".
        snapshot(user).copyValueFrom(source);
        assertEquals(Map.of("name", "a => c", "age", "null => 3"), snapshot(user).map(Format.UPDATE));
        // No constructor takes an Integer, so creation fails.
        assertThrows(ObjectLoggerInstanceException.class,
                () -> SnapshotFactories.create(User.class, new Class<?>[]{Integer.class}, new Object[]{1}));
    }

    /**
     * The receiver and the argument go to MethodHandleUtils.invoke as separate arguments, receiver
     * first.
     */
    @Test
    void methodHandleTakesTheArgumentsOneByOne() throws Exception {
        User user = new User();
        MethodHandleUtils.invoke(MethodHandles.lookup().findVirtual(User.class, "setName",
                MethodType.methodType(void.class, String.class)), user, "d");
        assertEquals("d", user.getName());
    }
}
