/*
 * Reads the current user's JWT claims from the Spring security context and returns them as typed
 * values. Every accessor goes through getAuthenticationToken. When the current authentication is
 * not a JWT token, the accessors fall back to empty Optionals, lists or maps instead of failing.
 * getAuthorizations joins three claims into readable department-role labels.
 */
package cn.lorleto.iam.resource.util;

import cn.lorleto.fx.common.lang.util.MapUtils;
import cn.lorleto.fx.common.lang.util.NumberUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;

public class SecurityUtils {

    public static final String SYSTEM_USERNAME = "system";

    /**
     * Captures the department id and the role id of an authorization code; for example,
     * DEPARTMENT_3_ROLE_7 gives 3 and 7.
     */
    private static final Pattern pattern = Pattern.compile("DEPARTMENT_(\\d+)_ROLE_(\\d+)");

    public static Optional<String> getName() {
        return getClaimAsString("name");
    }

    public static Optional<String> getUsername() {
        return getClaimAsString("user_name");
    }

    public static Optional<Long> getUserId() {
        return getClaimAsLong("user_id");
    }

    /**
     * Returns false when there is no user_id claim, because the empty Optional yields no element.
     */
    public static boolean isCurrentUser(long userId) {
        return getUserId().stream()
                .anyMatch(id -> id.longValue() == userId);
    }

    public static Optional<String> getClientId() {
        return getClaimAsString("client_id");
    }

    public static Optional<String> getScope() {
        return getClaimAsString("scope");
    }

    /**
     * Turns any claim type into its string form, so a numeric 42 becomes "42"; a missing claim
     * gives an empty Optional.
     */
    public static Optional<String> getClaimAsString(String key) {
        Object value = getClaims().get(key);
        return Optional.ofNullable(value == null ? null : value.toString());
    }

    public static List<String> getClaimAsStringList(String key) {
        Optional<JwtAuthenticationToken> authentication = getAuthenticationToken();
        if (authentication.isPresent()) {
            Jwt principal = (Jwt) authentication.get().getPrincipal();
            return principal.getClaimAsStringList(key);
        }
        return List.of();
    }

    /**
     * Parses the claim's string form with NumberUtils, so numeric and string-valued claims are
     * read the same way.
     */
    public static Optional<Long> getClaimAsLong(String key) {
        Object value = getClaims().get(key);
        if (value == null) {
            return Optional.empty();
        }
        return Optional.of(NumberUtils.toLong(value.toString()));
    }

    /**
     * Counts the request as logged in only when its JWT carries a user_id claim; a JWT without one
     * returns false.
     */
    public static boolean isLogin() {
        return getClaims().containsKey("user_id");
    }

    public static Map<String, Object> getClaims() {
        Optional<JwtAuthenticationToken> authentication = getAuthenticationToken();
        if (authentication.isPresent()) {
            Jwt principal = (Jwt) authentication.get().getPrincipal();
            return principal.getClaims();
        }
        return Map.of();
    }

    /**
     * Builds code-to-label entries. Roles entries like 7_admin and departments entries like
     * 3_sales are split at the underscore into id-to-name maps. The authorization code
     * DEPARTMENT_3_ROLE_7 then maps to sales-admin.
     */
    public static Map<String, String> getAuthorizations() {
        Map<String, List<String>> hmAuthorizations = (Map<String, List<String>>) getClaims().get("authorizations");

        if (MapUtils.isEmpty(hmAuthorizations)) {
            return Map.of();
        }

        HashMap<Long, String> hmRoles = new HashMap<>();
        // Only the first two underscore-separated parts are used, and a repeated id keeps the name
        // from the last entry.
        getClaimAsStringList("roles").forEach(role -> {
            String[] temp = role.split("_");
            hmRoles.put(Long.parseLong(temp[0]), temp[1]);
        });

        HashMap<Long, String> hmDepartments = new HashMap<>();
        getClaimAsStringList("departments").forEach(dept -> {
            String[] temp = dept.split("_");
            hmDepartments.put(Long.parseLong(temp[0]), temp[1]);
        });

        Matcher matcher = null;
        LinkedHashMap<String, String> result = new LinkedHashMap<>(hmAuthorizations.size());
        // Keys in which the pattern is not found are left out. An id with no matching entry is
        // concatenated as the text null. The result keeps the key order of the claim map.
        for (String code : hmAuthorizations.keySet()) {
            matcher = pattern.matcher(code);
            if (matcher.find()) {
                result.put(code,
                        hmDepartments.get(Long.parseLong(matcher.group(1)))
                                + "-"
                                + hmRoles.get(Long.parseLong(matcher.group(2)))
                );
            }
        }

        return result;
    }

    public static List<String> getAuthorities() {
        return getClaimAsStringList("authorities");
    }

    /**
     * Only a JwtAuthenticationToken whose principal is a Jwt counts, which makes the Jwt casts in
     * the other methods hold.
     */
    private static Optional<JwtAuthenticationToken> getAuthenticationToken() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication instanceof JwtAuthenticationToken) {
            Object principal = authentication.getPrincipal();
            if (principal instanceof Jwt) {
                return Optional.of((JwtAuthenticationToken) authentication);
            }
        }
        return Optional.empty();
    }

    private SecurityUtils() {
    }
}
