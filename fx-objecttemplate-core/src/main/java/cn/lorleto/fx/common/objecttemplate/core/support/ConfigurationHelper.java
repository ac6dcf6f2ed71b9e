/*
 * Builds one FreeMarker Configuration once, when the class is initialized, and getConfiguration
 * hands that same instance to every caller, so any change made through it is seen by all template
 * processing. Templates get three shared variables (today, tomorrow, weekend). Names are resolved
 * through the custom loader and the lookup strategy defined here.
 */
package cn.lorleto.fx.common.objecttemplate.core.support;

import cn.lorleto.fx.common.objecttemplate.core.method.TodayMethod;
import cn.lorleto.fx.common.objecttemplate.core.method.WeekendMethod;

import freemarker.cache.TemplateLookupContext;
import freemarker.cache.TemplateLookupResult;
import freemarker.cache.TemplateLookupStrategy;
import freemarker.template.Configuration;

import java.io.IOException;

public class ConfigurationHelper {
    private static final Configuration CONFIGURATION;

    static {
        // Pinning the incompatible-improvements level at 2.3.30 keeps that release's behaviour
        // even when a newer FreeMarker jar is on the classpath.
        CONFIGURATION = new Configuration(Configuration.VERSION_2_3_30);
        CONFIGURATION.setSharedVariable("today", new TodayMethod());
        CONFIGURATION.setSharedVariable("tomorrow", new TodayMethod(1));
        CONFIGURATION.setSharedVariable("weekend", new WeekendMethod());
        CONFIGURATION.setTemplateLoader(new ObjectTemplateLoader());
        CONFIGURATION.setTemplateLookupStrategy(new ObjectTemplateLookupStrategy());
    }

    public static Configuration getConfiguration() {
        return CONFIGURATION;
    }

    private ConfigurationHelper() {
    }

    static class ObjectTemplateLookupStrategy extends TemplateLookupStrategy {
        @Override
        public TemplateLookupResult lookup(TemplateLookupContext ctx) throws IOException {
            // Uses the raw template name with only the acquisition step, so unlike FreeMarker's
            // default strategy no locale-suffixed variants such as name_en_US are tried first.
            return ctx.lookupWithAcquisitionStrategy(ctx.getTemplateName());
        }
    }
}
