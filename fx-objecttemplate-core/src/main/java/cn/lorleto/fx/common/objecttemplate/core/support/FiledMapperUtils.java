/*
 * Pairs the fields of an annotated target class with fields of a template class, once per class.
 * mapping is the only entry point: it reads the cache, and the lazy map calls doMapping on a miss.
 * doMapping finds the template class through findObjectReference, then matches each
 * @AttributeValue field to a template field by name.
 */
package cn.lorleto.fx.common.objecttemplate.core.support;

import cn.lorleto.fx.common.objecttemplate.annotation.AttributeValue;
import cn.lorleto.fx.common.objecttemplate.annotation.ObjectReference;
import cn.lorleto.fx.common.objecttemplate.core.exception.ObjectTemplateException;
import cn.lorleto.fx.common.objecttemplate.core.mapper.DefaultFieldMapper;
import cn.lorleto.fx.common.objecttemplate.core.mapper.FieldMapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.map.LRUMap;
import org.apache.commons.collections4.map.LazyMap;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

public class FiledMapperUtils {

    /**
     * Mappings are built on the first lookup of a class and cached in an LRU map, which keeps up
     * to 100 classes by default; an evicted class is rebuilt on its next lookup. Lookups are
     * synchronized, since the LRU map reorders its entries even on get.
     */
    private static final Map<Class, List<FieldMapper>> MAPPING = Collections.synchronizedMap(LazyMap.lazyMap(
            new LRUMap<>(),
            clazz -> doMapping(clazz)
    ));

    /**
     * Walks up the superclass chain and stops at the first class carrying the annotation. For
     * example, if B extends A and only A is annotated, A's annotation is returned. Past Object the
     * superclass is null, so the result is null.
     */
    private static ObjectReference findObjectReference(Class<?> clazz) {
        if (Objects.isNull(clazz)) {
            return null;
        }
        ObjectReference annotation = clazz.getAnnotation(ObjectReference.class);
        return Objects.nonNull(annotation) ? annotation : findObjectReference(clazz.getSuperclass());
    }

    private static <T> List<FieldMapper> doMapping(Class<T> targetClass) {
        List<FieldMapper> mapping = new ArrayList<>();
        ObjectReference objectReference = Objects.requireNonNull(findObjectReference(targetClass),
                () -> String.format("[ %s ]类找不到模板注解[ %s ]", targetClass, ObjectReference.class));
        Class<?> templateClass = objectReference.template();
        // FieldUtils collects annotated fields declared in the class and in its superclasses.
        for (Field targetField : FieldUtils.getFieldsWithAnnotation(targetClass, AttributeValue.class)) {
            AttributeValue annotation = targetField.getAnnotation(AttributeValue.class);
            // A blank field() falls back to the target field's own name, so a field price with
            // field() empty maps to the template field price.
            String fieldName = StringUtils.defaultIfBlank(annotation.field(), targetField.getName());
            if(StringUtils.isBlank(fieldName)) {
                throw new ObjectTemplateException(String.format("field %s", targetField));
            }
            // With forceAccess true, non-public fields of the template class and its ancestors are
            // found too. The result is null when no field has that name.
            Field sourceField = FieldUtils.getField(templateClass, fieldName, true);
            mapping.add(new DefaultFieldMapper(targetField, sourceField));
        }
        return mapping;
    }

    public static List<FieldMapper> mapping(Class<?> clazz) {
        return MAPPING.get(clazz);
    }

}
