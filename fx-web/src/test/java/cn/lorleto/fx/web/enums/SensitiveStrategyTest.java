/*
 * Feeds the NAME and MOBILE_PHONE masking strategies values paired with the @Sensitive annotations
 * on this class's own fields, covering both the default replacer and '#'.
 */
package cn.lorleto.fx.web.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.lorleto.fx.web.api.annotation.Sensitive;
import cn.lorleto.fx.web.enums.SensitiveStrategy.SensitiveWrapper;

import org.junit.jupiter.api.Test;

class SensitiveStrategyTest {

    @Sensitive
    private String name;

    @Sensitive(replacer = '#')
    private String phone;

    /**
     * Reads the field's real annotation by reflection, so the strategy sees its replacer.
     */
    private String apply(SensitiveStrategy strategy, String field, String value) throws Exception {
        var declared = getClass().getDeclaredField(field);
        return strategy.apply(new SensitiveWrapper(declared, value, declared.getAnnotation(Sensitive.class)));
    }

    @Test
    void masksNamesAndMobilePhones() throws Exception {
        assertEquals("王**", apply(SensitiveStrategy.NAME, "name", "王小明"));
        assertEquals("138####0000", apply(SensitiveStrategy.MOBILE_PHONE, "phone", "13800000000"));
        // A blank name and a null phone both mask to the empty string, not null.
        assertEquals("", apply(SensitiveStrategy.NAME, "name", " "));
        assertEquals("", apply(SensitiveStrategy.MOBILE_PHONE, "phone", null));
    }
}
