/*
 * Holds template text whose name is the text itself, stamped with its creation time.
 */
package cn.lorleto.fx.common.objecttemplate.core.support;

import java.io.StringReader;

class StringTemplateSource {
    private final String name;
    private final String templateContent;
    private final long lastModified;

    public static StringTemplateSource instance(String name) {
        return new StringTemplateSource(name);
    }

    public StringTemplateSource(String name) {
        this.name = name;
        // The name doubles as the content, so the text is given directly rather than a reference
        // to it.
        this.templateContent = name;
        this.lastModified = System.currentTimeMillis();
    }

    public StringReader asStringReader() {
        // Each call returns a fresh reader, so repeated reads each start from the beginning.
        return new StringReader(this.templateContent);
    }

    public String getName() {
        return this.name;
    }

    public String getTemplateContent() {
        return this.templateContent;
    }

    public long getLastModified() {
        return this.lastModified;
    }

}
