/*
 * Feeds string templates to FreeMarker: each requested name becomes a StringTemplateSource, and
 * that source answers the later timestamp and reader calls.
 */
package cn.lorleto.fx.common.objecttemplate.core.support;

import freemarker.cache.TemplateLoader;

import java.io.Reader;

/**
 * The template's name is its text, read through a StringTemplateSource.
 */
public class ObjectTemplateLoader implements TemplateLoader {

    @Override
    public Object findTemplateSource(String name) {
        return StringTemplateSource.instance(name);
    }

    @Override
    public long getLastModified(Object templateSource) {
        // The unchecked cast accepts only sources made by findTemplateSource.
        return ((StringTemplateSource) templateSource).getLastModified();
    }

    @Override
    public Reader getReader(Object templateSource, String encoding) {
        return ((StringTemplateSource) templateSource).asStringReader();
    }

    @Override
    public void closeTemplateSource(Object templateSource) {
    }
}
