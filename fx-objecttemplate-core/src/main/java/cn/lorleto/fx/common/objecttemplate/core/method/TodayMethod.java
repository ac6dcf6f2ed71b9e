/*
 * FreeMarker method that formats the current date shifted by a fixed number of days, using an
 * optional pattern argument.
 */
package cn.lorleto.fx.common.objecttemplate.core.method;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TodayMethod implements TemplateMethodModelEx {

  private final String PATTERN = "yyyy年MM月dd日";

  // Days added to the current date: 0 for today, 1 for tomorrow.
  private final long days;

  public TodayMethod() {
    this(0);
  }

  public TodayMethod(long days) {
    this.days = days;
  }

  @Override
  public Object exec(List arguments) {
    String fmt = PATTERN;
    if (!arguments.isEmpty()) {
      SimpleScalar simpleScalar = (SimpleScalar) arguments.get(0);
      // Only the first argument is read and it must be a SimpleScalar; a blank string falls back
      // to the default pattern, as does calling with no argument.
      fmt = StringUtils.defaultIfBlank(simpleScalar.getAsString(), PATTERN);
    }
    return DateTimeFormatter.ofPattern(fmt).format(LocalDate.now().plusDays(days));
  }
}
