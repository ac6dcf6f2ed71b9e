/*
 * Gives FreeMarker templates a method that returns the nearest Saturday–Sunday pair as Chinese
 * month-day text, worked out from the current date in the default time zone.
 */
package cn.lorleto.fx.common.objecttemplate.core.method;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WeekendMethod implements TemplateMethodModelEx {

  private final String pattern = "yyyy年MM月dd日";

  @Override
  public Object exec(List arguments) throws TemplateModelException {
    if (!arguments.isEmpty()) {
      SimpleScalar simpleScalar = (SimpleScalar) arguments.get(0);
      String fmt = StringUtils.defaultIfBlank(simpleScalar.getAsString(), pattern);
    }
    return getNextWeekend();
  }

  /**
   * 获取最近的周末（周六至周日）
   */
  private static String getNextWeekend() {
    // From Monday through Saturday, the result is the Saturday and Sunday of the same Monday-based
    // week, so on a Saturday the range starts today.
    LocalDate now = LocalDate.now();
    LocalDate saturday;
    LocalDate sunday;
    //如果当前日期为周日的话，则后一周的周六周日
    if (now.getDayOfWeek() == DayOfWeek.SUNDAY) {
      // On its own, with() stays inside the Monday-based week, so on Sunday the 9th it would give
      // Saturday the 8th. Adding a week first gives the 15th and 16th.
      saturday = now.plusWeeks(1).with(DayOfWeek.SATURDAY);
      sunday = now.plusWeeks(1).with(DayOfWeek.SUNDAY);
    } else {
      saturday = now.with(DayOfWeek.SATURDAY);
      sunday = now.with(DayOfWeek.SUNDAY);
    }
    DateTimeFormatter monthDayFormatter = DateTimeFormatter.ofPattern("M月d日");
    // Within one month the Sunday shows only its day, e.g. "3月8日-9日"; across months both show the
    // month, e.g. "3月31日-4月1日".
    if (saturday.getMonth() == sunday.getMonth()) {
      DateTimeFormatter dayFormatter = DateTimeFormatter.ofPattern("d日");
      return String.format("%s-%s", monthDayFormatter.format(saturday), dayFormatter.format(sunday));
    }
    return String.format("%s-%s", monthDayFormatter.format(saturday), monthDayFormatter.format(sunday));
  }
}
