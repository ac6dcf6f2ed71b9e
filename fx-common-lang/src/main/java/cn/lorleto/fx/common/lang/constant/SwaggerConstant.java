/*
 * Holds the path patterns, some ending in ** wildcards, of the Swagger UI, its resources and the
 * API docs.
 */
package cn.lorleto.fx.common.lang.constant;

/**
 * Swagger 相关路径
 */
public class SwaggerConstant {

    /**
     * The class only holds constants and is never instantiated.
     */
    private SwaggerConstant() {
    }

    /**
     * swagger UI 与 API 文档的路径
     */
    public static final String[] WHITELIST = {
            "/swagger-ui.html",
            "/swagger-ui/**",
            "/swagger-resources/**",
            "/v2/api-docs",
            "/v3/api-docs/**",
            "/webjars/**",
            "/doc.html"
    };
}
