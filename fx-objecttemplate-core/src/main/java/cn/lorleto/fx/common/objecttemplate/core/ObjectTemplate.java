/*
 * Renders FreeMarker templates against a data model, either for plain strings or for whole objects
 * whose fields hold templates. Object rendering builds the output from a supplier and asks
 * FiledMapperUtils for the field pairs of the output's class. For each pair it reads the template
 * value, then either copies it or renders it before setting it on the output. The FieldProcessor
 * is called before and after each pair through one DefaultContext per object. Collection overloads
 * render items in parallel streams, so one processor may be called from several threads at once.
 */
package cn.lorleto.fx.common.objecttemplate.core;

import cn.lorleto.fx.common.objecttemplate.core.exception.ObjectTemplateException;
import cn.lorleto.fx.common.objecttemplate.core.mapper.FieldMapper;
import cn.lorleto.fx.common.objecttemplate.core.process.DefaultContext;
import cn.lorleto.fx.common.objecttemplate.core.process.FieldProcessor;
import cn.lorleto.fx.common.objecttemplate.core.support.ConfigurationHelper;
import cn.lorleto.fx.common.objecttemplate.core.support.FiledMapperUtils;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class ObjectTemplate<IN, OUT, M> {

	private final FieldProcessor<IN, OUT, M> processor;

	public ObjectTemplate() {
		this(FieldProcessor.empty());
	}

	public ObjectTemplate(FieldProcessor<IN, OUT, M> processor) {
		this.processor = Objects.requireNonNull(processor);
	}

	/**
	 * 对模板内容进行处理
	 */
	public String process(String stringTemplate, M dataModel) {
		// A null template renders to null, so a null template field yields a null output value
		// rather than an error.
		if (Objects.isNull(stringTemplate)) {
			return null;
		}
		Configuration configuration = ConfigurationHelper.getConfiguration();
		try (StringWriter writer = new StringWriter()) {
			// The template text itself is passed as the template name to the shared configuration;
			// FreeMarker and IO errors are rewrapped with that text.
			configuration.getTemplate(stringTemplate).process(dataModel, writer);
			return writer.toString();
		} catch (TemplateException | IOException e) {
			throw new ObjectTemplateException(
					String.format("渲染模板出错”%s“, %s", stringTemplate, e.getMessage()), e);
		}
	}

	/**
	 * 对模板内容进行处理
	 */
	public String process(M dataModel, String stringTemplate) {
		// Goes through the list overload with a one-element array and takes its only result.
		return process(dataModel, new String[]{ stringTemplate }).get(0);
	}

	/**
	 * 对模板内容进行处理
	 */
	public List<String> process(M dataModel, String... templates) {
		return process(Arrays.asList(templates), dataModel);
	}

	public List<String> process(Collection<String> stringTemplates, M dataModel) {
		// toList keeps encounter order, so for a list input result i belongs to template i despite
		// parallel rendering.
		return stringTemplates.parallelStream()
				.map(e -> process(e, dataModel)).collect(Collectors.toList());
	}

	/**
	 * 对模板内容进行处理
	 *
	 * @param dataModel 数据模型
	 * @param supplier  输出对象构造器
	 * @param templates 要处理的模板对象
	 */
	public List<OUT> process(M dataModel, Supplier<OUT> supplier, IN... templates) {
		return process(Arrays.asList(templates), dataModel, supplier);
	}

	/**
	 * 对模板内容进行处理
	 *
	 * @param dataModel 数据模型
	 * @param function  输出对象构造器
	 * @param templates 要处理的模板对象
	 */
	public List<OUT> process(M dataModel, Function<IN, OUT> function, IN... templates) {
		return process(Arrays.asList(templates), dataModel, function);
	}

	public List<OUT> process(Collection<IN> objectTemplates, M dataModel,
			Function<IN, OUT> function) {
		return objectTemplates.parallelStream()
				.map(template -> process(template, dataModel, function))
				.collect(Collectors.toList());
	}

	public List<OUT> process(Collection<IN> objectTemplates, M dataModel,
			Supplier<OUT> supplier) {
		return objectTemplates.parallelStream()
				.map(template -> process(template, dataModel, supplier))
				.collect(Collectors.toList());
	}

	public OUT process(IN objectTemplate, M dataModel, Function<IN, OUT> function) {
		// The function receives the template object itself, so the output can be built from it.
		return process(objectTemplate, dataModel, () -> function.apply(objectTemplate));
	}

	/**
	 * 对模板内容进行处理
	 *
	 * @param dataModel      数据模型
	 * @param supplier       输出对象构造器
	 * @param objectTemplate 要处理的模板对象
	 */
	public OUT process(IN objectTemplate, M dataModel, Supplier<OUT> supplier) {
		Objects.requireNonNull(supplier);
		Objects.requireNonNull(dataModel);
		Objects.requireNonNull(objectTemplate);
		OUT targetObject = supplier.get();
		DefaultContext<IN, OUT, M> context = new DefaultContext<>(objectTemplate, targetObject,
				dataModel);
		// Mappings come from the runtime class of the created output, not from the static type
		// OUT.
		List<FieldMapper> mappers = FiledMapperUtils.mapping(targetObject.getClass());
		for (FieldMapper mapper : mappers) {
			Object templateFieldValue = mapper.getTemplateValue(objectTemplate);
			context.setMapper(mapper);
			// before sees the mapper already set on the context but the output field not yet
			// filled; after sees it filled.
			processor.before(context);
			//如果是拷贝，直接设置值
			if (mapper.isCopy()) {
				mapper.applyValue(targetObject, templateFieldValue);
			} else {
				//不是拷贝，模板字段必须是String类型
				Field field = mapper.template();
				// Only non-copy fields are checked, and the check is on the declared template
				// field type, so a copy field may be of any type.
				if (!Objects.equals(field.getType(), String.class)) {
					throw new ObjectTemplateException(
							"模板字段必须是String类型, " + mapper.template());
				}
				try {
					mapper.applyValue(targetObject, process((String) templateFieldValue, dataModel));
				} catch (ObjectTemplateException e) {
					// The field is prefixed to the message, so the error names both the field and
					// the failing template.
					throw new ObjectTemplateException(
							String.format("字段:%s, %s", field, e.getMessage()), e);
				}
			}
			processor.after(context);
		}
		return targetObject;
	}

}
