/*
 * Holds shared URL path prefixes as string constants, grouped by kind of endpoint: RPC, open API,
 * cron triggers, authorization, access control, monitoring, documentation and Swagger. Every
 * non-root prefix starts with a slash and has no trailing slash, so callers can join it directly
 * with a following segment. OPEN_RPC is kept only as a deprecated alias.
 */
package cn.lorleto.fx.common.lang.constant;

public class ApiConstant {

    /**
     * Private constructor so the class is used only through its static constants.
     */
    private ApiConstant() {

    }

    /**
     * 根接口
     */
    public static final String BASE = "";
    /**
     * RPC接口
     */
    public static final String RPC = "/rpc";

    /**
     * 即将废弃
     */
    @Deprecated(since = "1.1.50.RELEASE")
    public static final String OPEN_RPC = "/open-rpc";

    /**
     * 开放接口
     */
    public static final String OPEN = "/open-api";

    /**
     * CRON 定时请求接口
     */
    public static final String CRON = "/cron";

    /**
     * 授权接口
     */
    public static final String OAUTH = "/oauth";

    /**
     * 检权接口
     */
    public static final String AUTH = "/auth";

    /**
     * 权限控制接口
     */
    public static final String ACL = "/acl";

    /**
     * 信息监控接口
     */
    public static final String ACTUATOR = "/actuator";

    /**
     * 文档管理
     */
    public static final String MAN = "/man";

    /**
     * swagger
     */
    public static final String SWAGGER = "/swagger";

}
