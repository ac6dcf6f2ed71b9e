/*
 * Finds enums annotated with EnumDefinition under the given packages and turns their constants
 * into label/value options for select lists. scan resolves candidate classes from the classpath.
 * scanSelectOption names each enum's option list and rejects name clashes. converterSelectOption
 * reads the constants' annotated fields by reflection into SelectOption objects. One instance
 * holds one configured classpath provider and can run any number of scans.
 */
package cn.lorleto.fx.web.support;

import cn.lorleto.fx.common.lang.annotation.EnumDefinition;
import cn.lorleto.fx.common.lang.annotation.EnumKey;
import cn.lorleto.fx.common.lang.annotation.EnumLabel;
import cn.lorleto.fx.common.lang.annotation.EnumSkipScan;
import cn.lorleto.fx.common.lang.util.CollectionUtils;
import cn.lorleto.fx.common.lang.util.Message;
import cn.lorleto.fx.common.lang.util.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.util.ClassUtils;

public class EnumDefinitionScanner {
    private static final Logger log = LoggerFactory.getLogger(EnumDefinitionScanner.class);

    private final ClassPathScanningCandidateComponentProvider scan;
    public EnumDefinitionScanner() {
        // Passing false disables Spring's default stereotype filters, so only classes directly
        // annotated with EnumDefinition become candidates.
        this.scan = new ClassPathScanningCandidateComponentProvider(false);
        this.scan.addIncludeFilter(((metadataReader, metadataReaderFactory) ->
                metadataReader.getAnnotationMetadata()
                        .hasAnnotation(EnumDefinition.class.getName())));
    }

    /**
     * 枚举扫描供下拉框
     * @param packageNames 待扫枚举包
     */
    public Set<Class<? extends Enum<?>>> scan(String... packageNames) {
        // A set, so an enum found through overlapping packages such as a and a.b is kept once.
        Set<Class<? extends Enum<?>>> classes = new HashSet<>();
        for (String packageName : packageNames) {
            log.info("扫描包: {}", packageName);
            for (BeanDefinition candidate : this.scan.findCandidateComponents(packageName)) {
                try {
                    Class cls = ClassUtils.resolveClassName(candidate.getBeanClassName(), ClassUtils.getDefaultClassLoader());
                    // Annotated classes that are not enums are dropped without notice.
                    if (cls.isEnum()) {
                        classes.add(cls);
                    }
                } catch (IllegalArgumentException ex) {
                    // A class name that cannot be resolved aborts the whole scan rather than being
                    // skipped.
                    throw new RuntimeException(ex);
                }
            }
        }
        log.info("扫描到 @{} 注解的枚举有 {} 个", EnumDefinition.class.getName(), classes.size());
        return classes;
    }



    /**
     * 下拉框所需要的选项
     */
    public Map<String, List<SelectOption>> scanSelectOption(String... packageNames) {
        final HashMap<String, List<SelectOption>> map = new HashMap<>();
        final HashMap<String, List<Class<? extends Enum>>> conflictMap = new HashMap<>();
        for (Class<? extends Enum<?>> enumClass : this.scan(packageNames)) {
            final EnumDefinition annotation = enumClass.getAnnotation(EnumDefinition.class);
            // The key is the annotation value, or the enum's simple name when that value is blank.
            String key = StringUtils.isBlank(annotation.value()) ? enumClass.getSimpleName() : annotation.value();

            final List<SelectOption> selectOptions = converterSelectOption(enumClass);
            // A clashing key overwrites the earlier entry here; conflictMap keeps every class per
            // key, so the clash is reported below instead of being lost.
            map.put(key, selectOptions);
            conflictMap.computeIfAbsent(key, k->new ArrayList<>())
                    .add(enumClass);
            log.info("{} ( {} ) {}", key, enumClass.getName(), selectOptions);
        }

        List<String> conflict = new ArrayList<>();
        conflictMap.forEach((key, values) ->{
            // Two enums named Status in different packages with no annotation value both map to
            // key Status, giving a list of two and one conflict message.
            if (values.size() > 1) {
                conflict.add(Message.of("key: {}, 请使用 @{} 进行别名设置\n\t冲突存在于枚举类: {}",
                        key,
                        EnumDefinition.class.getName(),
                        values.stream()
                                .map(Class::getName)
                                .collect(Collectors.joining(", "))));
            }
        });
        if (CollectionUtils.isNotEmpty(conflict)) {
            // All conflicts are gathered first and thrown together in one exception, so the map is
            // returned only when every key is unique.
            throw new RuntimeException(String.join(System.lineSeparator(), conflict));
        }

        return map;
    }

    /**
     * 转换为下拉选项
     */
    public List<SelectOption> converterSelectOption(Class<? extends Enum> enumClass) {
        // Only the first annotated declared field is used; getDeclaredFields has no guaranteed
        // order, so an enum with several such fields has no fixed choice.
        final Optional<Field> labelField = Stream.of(enumClass.getDeclaredFields())
                .filter(field -> Objects.nonNull(field.getAnnotation(EnumLabel.class)))
                .findFirst();
        final Optional<Field> keyField = Stream.of(enumClass.getDeclaredFields())
                .filter(field -> Objects.nonNull(field.getAnnotation(EnumKey.class)))
                .findFirst();
        // Enum constants are declared fields too, so marking a constant with EnumSkipScan removes
        // that constant from the options by matching its name.
        final Set<String> skipScanFields = Stream.of(enumClass.getDeclaredFields())
                .filter(field -> field.getAnnotation(EnumSkipScan.class) != null)
                .map(Field::getName)
                .collect(Collectors.toSet());

        return Stream.of(enumClass.getEnumConstants())
                .filter(anEnum -> !skipScanFields.contains(anEnum.name()))
                .map(enumObject -> {
                    //field mapping value
                    final Function<Field, String> map = field -> {
                        try {
                            // Needed so private fields can be read; String.valueOf turns a null
                            // field into the text null, so SelectOption never receives null here.
                            field.setAccessible(true);
                            return String.valueOf(FieldUtils.readField(field, enumObject));
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    };
                    // Without annotated fields both label and value fall back to the constant
                    // name; with EnumKey on code=1 and EnumLabel on desc=Active, constant ACTIVE
                    // becomes {label=Active, value=1}.
                    final String labelValue = labelField.map(map)
                            .orElse(enumObject.name());
                    final String keyValue = keyField.map(map)
                            .orElse(enumObject.name());
                    return SelectOption.of(labelValue, keyValue);
                })
                .collect(Collectors.toList());
    }

    /**
     * 下拉选项
     */
    public static class SelectOption implements Serializable {
        private final String label;
        private final String value;

        public static SelectOption of(String label, String value) {
            return new SelectOption(label, value);
        }
        /**
         * A null label or value fails at once with NullPointerException, so every instance holds
         * two non-null strings.
         */
        public SelectOption(String label, String value) {
            this.label = Objects.requireNonNull(label, "label is null.");
            this.value = Objects.requireNonNull(value, "value is null.");
        }

        @Override
        public String toString() {
            return String.format("{label=%s, value=%s}", label, value);
        }

        public String getLabel() {
            return label;
        }
        public String getValue() {
            return value;
        }
    }



}
