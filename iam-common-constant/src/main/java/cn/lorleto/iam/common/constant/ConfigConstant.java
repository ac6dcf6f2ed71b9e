/*
 * Declares two shared string constants: a display name and a short scope key.
 */
package cn.lorleto.iam.common.constant;

public interface ConfigConstant {
  String IAM_SCOPE_NAME = "身份识别/访问管理";
  String IAM_SCOPE      = "iam";
}
