/*
 * Lists a set of fonts, each with a display label and the family name passed to java.awt.Font. The
 * of methods build a Font of that family at a given size and style, bold by default.
 */
package cn.lorleto.fx.video.enums;

import java.awt.Font;

public enum FontEnum {
  FANG_ZHENG_DA_HEI_JIAN_TI("方正大黑简体", "FZDaHei-B02S"),
  FANG_ZHENG_LAN_TING_HEI_JIAN("方正兰亭黑简体", "FZLanTingHeiS-R-GB"),
  FANG_ZHENG_ZONG_YI_JIAN_TI("方正综艺简体", "FZZongYi-M05S"),
  FANG_ZHEN_HAN_ZHEN_GUANG_BIAO("方正汉真广标", "FZHanZhenGuangBiaoS-GB"),
  FANG_ZHEN_LA_GOU_BIAO_TI("方正拉勾标题体", "FZLaGouBiaoTiTiS Bold"),
  HAN_YI_LING_XIN_JIAN_TI("汉仪菱心体简", "HYLingXinJ"),
  HAN_YI_ZONG_YI_JIAN_TI("汉仪综艺体简", "HYZongYiJ"),
  HAN_YI_CHAO_CU_HEI_JIAN("汉仪超粗黑简", "HYChaoCuHeiJ"),
  HAN_YI_YA_KU_HEI_95J("汉仪雅酷黑", "HYYaKuHei"),
  HAN_YI_DA_HEI_JIAN("汉仪大黑简", "HYDaHeiJ"),
  MS_YA_HEI("微软雅黑", "Microsoft YaHei"),
  PING_FANG("苹方", "PingFang SC"),
  PING_FANG_CU_TI("苹方粗体", "苹方 粗体"),
  ARIAL("Arial", "Arial"),
  PING_FANG_TE_CU_TI("苹方特粗", "苹方 特粗"),
  SONG_TI("宋体", "宋体"),
  DIN("DIN", "DIN"),
  TAHOMA("Tahoma", "Tahoma"),
  ;

  private final String code;
  private final String desc;

  public String getCode() {
    return code;
  }

  public String getDesc() {
    return desc;
  }

  /**
   * The label comes first and the family name second, matching the order in the constant
   * declarations.
   */
  FontEnum(String desc, String code) {
    this.desc = desc;
    this.code = code;
  }

  public Font of(int size, int style) {
    // If the family is not installed, AWT substitutes its default logical font instead of failing.
    return new Font(code, style, size);
  }

  public Font of(int size) {
    return new Font(code, Font.BOLD, size);
  }
}
