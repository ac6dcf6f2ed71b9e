/*
 * Adds a cached regex lookup to the Commons Lang regex utilities and a full-match test built on
 * it. findMatch checks literal equality first and only then compiles the pattern through the
 * cache.
 */
package cn.lorleto.fx.common.lang.util;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;

import java.time.Duration;
import java.util.regex.Pattern;

public class RegExUtils extends org.apache.commons.lang3.RegExUtils {

    /**
     * Holds up to 1000 compiled patterns, each dropped after five minutes without access; weakKeys
     * makes Caffeine compare keys by identity, so equal but distinct String instances are compiled
     * and cached separately.
     */
    private static final LoadingCache<String, Pattern> CACHE = Caffeine.newBuilder()
            .maximumSize(1000)
            .weakKeys()
            .expireAfterAccess(Duration.ofMinutes(5))
            .build(key -> Pattern.compile(key));

    public static Pattern of(String pattern) {
        return CACHE.get(pattern);
    }

    /**
     * 文本与正则表达式相等或完整匹配该正则时返回true
     *
     * @param text
     * @param pattern
     * @return
     */
    public static boolean findMatch(String text, String pattern) {
        // Equality wins before any compiling, so a pattern such as "a+b" matches its own literal
        // text even though the regex would not.
        if (StringUtils.equals(text, pattern)) {
            return true;
        }
        // matches() requires the whole text to fit the pattern, not just a substring.
        return text != null && of(pattern).matcher(text).matches();
    }


    private RegExUtils() {
    }
}
