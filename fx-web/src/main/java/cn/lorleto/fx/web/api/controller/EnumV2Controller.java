/*
 * REST controller that serves dropdown option lists built from enum classes. During bean
 * initialization it scans a fixed list of packages plus any packages named in two configuration
 * properties, and caches the resulting map from key to option list. The two GET endpoints only
 * read that map: one returns the whole map, the other returns one list found by a tolerant key
 * lookup, optionally filtered by option value.
 */
package cn.lorleto.fx.web.api.controller;

import cn.lorleto.fx.common.exception.business.impl.DataNotFoundException;
import cn.lorleto.fx.common.lang.util.ArrayUtils;
import cn.lorleto.fx.common.lang.util.StringUtils;
import cn.lorleto.fx.web.api.annotation.ResponseResult;
import cn.lorleto.fx.web.support.EnumDefinitionScanner;
import cn.lorleto.fx.web.support.EnumDefinitionScanner.SelectOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@ResponseResult
@RequestMapping({"/enums/v2", "/open-api/enums/v2"})
public class EnumV2Controller implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(EnumV2Controller.class);

    // This map is filled once in afterPropertiesSet and only read afterwards. get returns the map
    // itself, not a copy.
    private final Map<String, List<SelectOption>> hmEnums = new HashMap<>();
    private final String[] PACKAGES = new String[]{"cn.lorleto.fx", "cn.pconline.ad", "cn.lorleto.ado", "cn.pcauto.sem"};
    private final String ENUM_SUFFIX = "Enum";

    //扫描配置到yml文件中的mybatis下枚举配置
    @Value("${mybatis-plus.type-enums-package:}")
    private String mybatisEnums;

    //快速配置扫描枚举类
    @Value("${app.enums.package:}")
    private String enumsPackage;

    @GetMapping
    public Map<String, List<SelectOption>> get() {
        return hmEnums;
    }

    @GetMapping("/{id}")
    public List<SelectOption> getEnums(@PathVariable(value = "id") String id,
                                       @RequestParam(value = "onlyInclude", required = false) String onlyInclude,
                                       @RequestParam(value = "exclude", required = false) String exclude) {
        if (hmEnums.containsKey(id)) {
            List<SelectOption> list = hmEnums.get(id);
            return filterByValue(list, onlyInclude, exclude);
        }

        // This fallback runs when the exact key is not found. The id goes through lineToHump and
        // has its first letter upper-cased, and if that still fails, the Enum suffix is added. For
        // example, if the conversion yields OrderStatus and that key is missing, OrderStatusEnum
        // is tried next.
        id = StringUtils.lineToHump(id);
        id = StringUtils.firstToUpper(id);
        List<SelectOption> result = hmEnums.get(id);
        if (Objects.isNull(result) && !id.endsWith(ENUM_SUFFIX)) {
            result = hmEnums.get(id + ENUM_SUFFIX);
        }

        if (Objects.isNull(result)) {
            // The error text shows the converted id, not the one the client sent.
            throw new DataNotFoundException("找不到数据下拉框 key=" + id);
        }
        return filterByValue(result, onlyInclude, exclude);
    }

    @Override
    public void afterPropertiesSet() {
        EnumDefinitionScanner enumDefinitionScanner = new EnumDefinitionScanner();
        ArrayList<String> packages = new ArrayList<>(Arrays.asList(PACKAGES));
        // Each property value may list several packages. The set removes duplicates among the
        // configured packages, but not duplicates of entries already in PACKAGES.
        packages.addAll(Stream.of(ArrayUtils.ignoreBlank(mybatisEnums, enumsPackage))
                .flatMap(pks -> Stream.of(StringUtils.split(pks)))
                .collect(Collectors.toSet()));
        hmEnums.putAll(enumDefinitionScanner.scanSelectOption(packages.toArray(String[]::new)));
    }

    private List<SelectOption> filterByValue(List<SelectOption> options, String onlyInclude, String exclude) {
        String[] includeArr = StringUtils.split(onlyInclude);
        String[] excludeArr = StringUtils.split(exclude);
        // When neither parameter is given, the cached list itself is returned without filtering.
        if (ArrayUtils.isEmpty(includeArr) && ArrayUtils.isEmpty(excludeArr)) {
            return options;
        }
        // An option is kept only if it is not in exclude and, when onlyInclude is non-empty, it is
        // in onlyInclude. With values A, B and C, include {A, B} and exclude {B}, only A remains.
        return options.stream()
                .filter(option -> (!ArrayUtils.isNotEmpty(excludeArr) || !ArrayUtils.contains(excludeArr, option.getValue()))
                        && (!ArrayUtils.isNotEmpty(includeArr) || ArrayUtils.contains(includeArr, option.getValue())))
                .collect(Collectors.toList());
    }
}
