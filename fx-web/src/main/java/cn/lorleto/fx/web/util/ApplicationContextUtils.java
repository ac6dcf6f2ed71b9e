/*
 * Holds the Spring application context in a static field, so static helpers can read the active
 * profile, look up beans and register new bean definitions at runtime. The field is set only
 * through the setApplicationContext callback, so this class must itself be a Spring bean whose
 * callback has run before any static method is called. Until then each method dereferences null
 * and fails with a NullPointerException. Both registration methods build a definition, register it
 * under the given name, then fetch it from the context, which creates the instance.
 */
package cn.lorleto.fx.web.util;

import cn.lorleto.fx.common.exception.internal.impl.SpringBeanFactoryException;

import java.util.Map;

import javax.annotation.Nonnull;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoUniqueBeanDefinitionException;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有Spring容器的静态访问工具，用于获取和注册Bean
 */
public class ApplicationContextUtils implements ApplicationContextAware {
    /**
     * Static so that callers need no instance, with one context shared by the whole class loader.
     */
    private static ApplicationContext applicationContext;

    private static void init(ApplicationContext applicationContext) {
        ApplicationContextUtils.applicationContext = applicationContext;
    }

    @Override
    public void setApplicationContext(@Nonnull ApplicationContext applicationContext) throws BeansException {
        ApplicationContextUtils.init(applicationContext);
    }

    /**
     * 获取当前生效的环境
     *
     * @return 第一个生效的环境
     */
    public static String getActiveProfile() {
        // With no profile explicitly active, the first default profile is the one in effect.
        var environment = applicationContext.getEnvironment();
        var profiles = environment.getActiveProfiles();
        // For example, active profiles ["dev","test"] give "dev".
        return profiles.length > 0 ? profiles[0] : environment.getDefaultProfiles()[0];
    }

    /**
     * 按类型获取Bean。存在多个同类型Bean时取第一个
     *
     * @param type Class类型
     * @param <T>  泛型类型
     * @return Bean
     */
    public static <T> T getBean(Class<T> type) {
        try {
            return applicationContext.getBean(type);
        } catch (NoUniqueBeanDefinitionException e) {
            // When several beans match, this takes the first name the context lists and fetches
            // that bean by name.
            final String beanName = applicationContext.getBeanNamesForType(type)[0];
            return applicationContext.getBean(beanName, type);
        }
    }

    /**
     * 获取Bean
     *
     * @param beanName Bean名称
     * @param type     Class类型
     * @param <T>      泛型
     * @return Bean
     */
    public static <T> T getBean(String beanName, Class<T> type) {
        return applicationContext.getBean(beanName, type);
    }

    /**
     * 获取指定类型的所有bean映射
     *
     * @param type class类型
     * @param <T>  泛型
     * @return bean映射
     */
    public static <T> Map<String, T> getBeansOfType(Class<T> type) {
        return applicationContext.getBeansOfType(type);
    }

    /**
     * 向Spring容器注册Bean对象
     *
     * @param registerName bean名称
     * @param clazz        bean类型
     * @param args         构造参数
     * @return Bean
     */
    public static <T> T registerBean(String registerName, Class<T> clazz, Object... args) {
        // An existing bean of a compatible type is returned as is, so the args are then ignored
        // and nothing is registered.
        if (applicationContext.containsBean(registerName)) {
            final Object bean = applicationContext.getBean(registerName);
            if (clazz.isInstance(bean)) {
                return (T) bean;
            } else {
                // A name already held by a bean of another type is refused rather than
                // overwritten.
                throw new SpringBeanFactoryException("BeanName 重复 " + registerName);
            }
        }
        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(clazz);
        for (Object arg : args) {
            // Arguments are added by position, so their order must match the constructor's
            // parameter order.
            beanDefinitionBuilder.addConstructorArgValue(arg);
        }
        AbstractBeanDefinition beanDefinition = beanDefinitionBuilder.getBeanDefinition();
        // Requires the context's bean factory to also be a BeanDefinitionRegistry, or this cast
        // throws ClassCastException.
        BeanDefinitionRegistry beanFactory = (BeanDefinitionRegistry) applicationContext.getAutowireCapableBeanFactory();
        beanFactory.registerBeanDefinition(registerName, beanDefinition);
        // Fetching by name and type creates the bean from the new definition and checks its type.
        return applicationContext.getBean(registerName, clazz);
    }

    /**
     * 向Spring容器注册Bean对象
     *
     * @param registerName     bean名称
     * @param factoryBeanClazz 工厂Bean名称
     * @param factoryMethod    工厂方法
     * @param args             构造参数
     * @return Bean
     */
    public static <T> T registerBean(String registerName, String factoryBeanClazz, String factoryMethod, Object... args) {
        // factoryBeanClazz is passed as the name of an existing bean, and factoryMethod is invoked
        // on that bean to make the new one.
        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition().setFactoryMethodOnBean(factoryMethod, factoryBeanClazz);
        for (Object arg : args) {
            // With a factory method, these values become that method's arguments, in order.
            beanDefinitionBuilder.addConstructorArgValue(arg);
        }
        DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) applicationContext.getAutowireCapableBeanFactory();
        AbstractBeanDefinition beanDefinition = beanDefinitionBuilder.getBeanDefinition();
        beanFactory.registerBeanDefinition(registerName, beanDefinition);
        // The cast is unchecked, so a wrong T only fails later, where the caller uses the result.
        return (T) applicationContext.getBean(registerName);
    }

}
