/*
 * Tests ObjectTemplate, which renders template expressions either in one string or in the
 * annotated fields of a target built from a template object. String rendering is checked through
 * the date functions. Object rendering is checked through field mapping, value copying and a
 * FieldProcessor's before and after hooks. Failures are checked as ObjectTemplateException.
 */
package cn.lorleto.fx.common.objecttemplate.core;

import static org.junit.jupiter.api.Assertions.*;

import cn.lorleto.fx.common.objecttemplate.annotation.AttributeValue;
import cn.lorleto.fx.common.objecttemplate.annotation.ObjectReference;
import cn.lorleto.fx.common.objecttemplate.core.exception.ObjectTemplateException;
import cn.lorleto.fx.common.objecttemplate.core.process.Context;
import cn.lorleto.fx.common.objecttemplate.core.process.FieldProcessor;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.junit.jupiter.api.Test;

class ObjectTemplateTest {

    /**
     * Every test renders against this model; templates use its "name" entry.
     */
    static final Map<String, Object> MODEL = Map.of("name", "Ann");

    @Data
    public static class Tpl {
        private String title;
        private Integer count;
    }

    @Data
    @ObjectReference(template = Tpl.class)
    public static class Out {
        @AttributeValue
        private String title;
        /**
         * Reads Tpl.title, so it gets the same rendered text as title.
         */
        @AttributeValue(field = "title")
        private String heading;
        /**
         * copy takes the Integer over as it is; the test expects 3.
         */
        @AttributeValue(copy = true)
        private Integer count;
        /**
         * Not annotated, so only the after hook fills it.
         */
        private String note;
    }

    @Data
    @ObjectReference(template = Tpl.class)
    public static class Bad {
        /**
         * Maps an Integer template field to a String without copy; the errors test expects this to
         * throw.
         */
        @AttributeValue
        private String count;
    }

    @Test
    void processString() {
        ObjectTemplate<Tpl, Out, Map<String, Object>> template = new ObjectTemplate<>();
        DateTimeFormatter pattern = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
        String today = LocalDate.now().format(pattern);
        // today() with no argument uses the year-month-day pattern built above.
        assertEquals("Hi Ann " + today, template.process("Hi ${name} ${today()}", MODEL));
        assertEquals(LocalDate.now().toString(), template.process("${today('yyyy-MM-dd')}", MODEL));
        String[] days = template.process("${today()}|${tomorrow()}", MODEL).split("\\|");
        // tomorrow() must be one day after today() in the same pattern.
        assertEquals(LocalDate.parse(days[0], pattern).plusDays(1), LocalDate.parse(days[1], pattern));
        // weekend() yields a month-day range; in the expected form the second month is optional.
        assertTrue(template.process("${weekend()}", MODEL).matches("\\d+月\\d+日-(\\d+月)?\\d+日"));
        // A null template gives null, not an exception.
        assertNull(template.process((String) null, MODEL));
    }

    @Test
    void processObjectWithFieldProcessor() {
        List<String> before = new ArrayList<>();
        ObjectTemplate<Tpl, Out, Map<String, Object>> template = new ObjectTemplate<>(new FieldProcessor<>() {
            @Override
            public void before(Context<Tpl, Out, Map<String, Object>> context) {
                // Records the target field's name and the target's count before each field is
                // processed.
                before.add(context.mapper().target().getName() + "=" + context.target().getCount());
            }

            @Override
            public void after(Context<Tpl, Out, Map<String, Object>> context) {
                // Acts only for the copied field, after its value is set, so note becomes "n3".
                if (context.mapper().isCopy()) {
                    context.target().setNote("n" + context.target().getCount());
                }
            }
        });
        Tpl tpl = new Tpl();
        tpl.setTitle("Dear ${name}");
        tpl.setCount(3);
        Out out = template.process(tpl, MODEL, Out::new);
        assertEquals("Dear Ann", out.getTitle());
        assertEquals("Dear Ann", out.getHeading());
        assertEquals(3, out.getCount());
        assertEquals("n3", out.getNote());
        // before runs once for each annotated field: title, heading and count.
        assertEquals(3, before.size());
        // count is still null when its own before hook runs, so hooks see the target before that
        // field is written.
        assertTrue(before.contains("count=null"));
    }

    @Test
    void errors() {
        Tpl tpl = new Tpl();
        tpl.setCount(1);
        assertThrows(ObjectTemplateException.class, () -> new ObjectTemplate<Tpl, Bad, Map<String, Object>>()
                .process(tpl, MODEL, Bad::new));
        // An unclosed expression makes object rendering fail.
        tpl.setTitle("${name");
        ObjectTemplateException e = assertThrows(ObjectTemplateException.class,
                () -> new ObjectTemplate<Tpl, Out, Map<String, Object>>().process(tpl, MODEL, Out::new));
        // Failures in object processing carry a message with this prefix.
        assertTrue(e.getMessage().startsWith("字段:"));
        // A variable missing from the model also throws.
        assertThrows(ObjectTemplateException.class, () -> new ObjectTemplate<>().process("${missing}", MODEL));
    }
}
