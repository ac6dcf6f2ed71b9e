/*
 * Blocking HTTP helper over the JDK HttpClient. The public get, post and postJson methods pass
 * through a chain of buildRequest overloads that all end in the raw-string one. Each request is
 * then sent with a client that getHttpClient builds anew on every call, adding the configured
 * proxy for hosts isLan rejects and the chosen redirect policy. Bodies are returned whatever the
 * status code, and failures are wrapped by failed. The JSON helpers parse GET bodies with
 * fastjson, while download and copy stream bodies to a file or to a caller's stream.
 */
package cn.lorleto.fx.web.component;

import cn.lorleto.fx.common.lang.util.MapUtils;
import cn.lorleto.fx.common.lang.util.ObjectUtils;
import cn.lorleto.fx.common.lang.util.StringUtils;
import cn.lorleto.fx.web.configuration.ProxyProperties;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * HTTP模式
 */
@Component("ad-HttpTemplate")
public class HttpTemplate {

    private static final Logger log = LoggerFactory.getLogger(HttpTemplate.class);

    /**
     * 默认字符集
     */
    public static final String DEF_CHARSET = "utf-8";

    /**
     * 协议-HTTP
     */
    public static final String PROTOCOL_HTTP = "http";

    /**
     * 协议-HTTPS
     */
    public static final String PROTOCOL_HTTPS = "https";

    /**
     * Read afresh on every getHttpClient call rather than held in a cached client.
     */
    private final ProxyProperties proxyProperties;

    @Autowired
    public HttpTemplate(ProxyProperties proxyProperties) {
        this.proxyProperties = proxyProperties;
    }

    /**
     * Follows redirects, like getWithRedirect.
     */
    public String get(final String url) {
        return getWithRedirect(url);
    }

    public String getWithRedirect(final String url) {
        return get(url, true);
    }

    public String getWithoutRedirect(final String url) {
        return get(url, false);
    }

    /**
     * 进行get请求
     *
     * @param url applyFor 完整的url地址，不带参数
     * @return String
     */
    public String get(final String url, final boolean supportedRedirect) {
        // Any failure, including interruption, is rethrown as IllegalStateException.
        try {
            log.debug("url {}", url);
            HttpRequest request = buildRequest(url, RequestMethod.GET);
            HttpClient client = getHttpClient(url, supportedRedirect);
            // The body is returned for any status, so a 404 or 500 page comes back as ordinary
            // text.
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            return response.body();
        } catch (Exception e) {
            throw failed(url, e);
        }
    }

    /**
     * Sends params as a form body and follows redirects.
     */
    public String post(final String url, final Map<String, String> params) {
        return postWithRedirect(url, params);
    }

    public String postWithRedirect(final String url, final Map<String, String> params) {
        return post(url, params, true);
    }

    public String postWithoutRedirect(final String url, final Map<String, String> params) {
        return post(url, params, false);
    }

    /**
     * 进行POST请求
     *
     * @param url    applyFor String
     * @param params applyFor Map<String, String>
     * @return String
     */
    public String post(final String url, final Map<String, String> params,
            final boolean supportedRedirect) {
        try {
            // A Map argument selects the form overload, so params are sent as an
            // application/x-www-form-urlencoded body.
            HttpRequest request = buildRequest(url, RequestMethod.POST, params);
            HttpClient client = getHttpClient(url, supportedRedirect);
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            return response.body();
        } catch (Exception e) {
            throw failed(url, e);
        }
    }

    /**
     * 进行POST请求
     *
     * @param url    applyFor String
     * @param params applyFor JSONObject
     * @return String
     */
    public String postJson(final String url, final JSONObject params,
            final boolean supportedRedirect) {
        try {
            // JSONObject is also a Map, but the overload taking JSONObject is the more specific
            // one and is chosen, so params go as a JSON body.
            HttpRequest request = buildRequest(url, RequestMethod.POST, params);
            HttpClient client = getHttpClient(url, supportedRedirect);
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            return response.body();
        } catch (Exception e) {
            throw failed(url, e);
        }
    }

    public boolean isLan(final String url) {
        if (StringUtils.isBlank(url)) {
            return false;
        }
        String domain = getDomain(url);
        return domain.startsWith("127.0.0.1") || domain.startsWith("192.168") || domain.startsWith("localhost") || url.matches("http(s)?://[\\w-_]+:\\d+/");

    }

    public String getDomain(final String url) {
        String domain = url;
        if (domain.startsWith("http") && domain.contains("://")) {
            domain = domain.substring(domain.indexOf("://") + 3);
        }
        if (domain.contains("/")) {
            domain = domain.substring(0, domain.indexOf("/"));
        }
        return domain;
    }

    private HttpRequest buildRequest(final String url, final RequestMethod method, final JSONObject params) throws URISyntaxException, IllegalArgumentException {
        Map<String, String> header = new HashMap<>(1);
        header.put("Content-Type", "application/json");
        // Sends params serialized by toJSONString as the body under a JSON content type.
        return buildRequest(url, method, DEF_CHARSET, header, params.toJSONString());
    }

    private HttpRequest buildRequest(final String url, final RequestMethod method, final String charset,
                                     Map<String, String> header, final JSONObject params) throws URISyntaxException, IllegalArgumentException {
        // GET is rejected with IllegalArgumentException because the JSON text can only travel as a
        // body; a non-null header map passed in gets Content-Type written into it.
        if (method == RequestMethod.GET) {
            throw new IllegalArgumentException();
        }
        header = ObjectUtils.defaultIfNull(header, new HashMap<>(1));
        header.put("Content-Type", "application/json");
        return buildRequest(url, method, charset, header, params.toJSONString());
    }

    /**
     * 创建 一个Request对象
     *
     * @param url    url
     * @param method method
     * @return Request
     * @throws URISyntaxException       URISyntaxException
     * @throws IllegalArgumentException IllegalArgumentException
     */
    private HttpRequest buildRequest(final String url, final RequestMethod method) throws UnsupportedEncodingException, URISyntaxException, IllegalArgumentException {
        // The cast to Map picks the form overload among those a bare null could match; with no
        // params the URL is used unchanged.
        return buildRequest(url, method, null, null, (Map<String, ?>) null);
    }

    /**
     * 创建 一个Request对象
     *
     * @param method method RequestMethod
     * @param params applyFor Map<String, String>
     * @return Request
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws URISyntaxException URISyntaxException
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     */
    private HttpRequest buildRequest(final String url, final RequestMethod method, final Map<String, ?> params) throws URISyntaxException, IllegalArgumentException, UnsupportedEncodingException {
        return buildRequest(url, method, null, null, params);
    }

    /**
     * 创建 一个Request对象
     *
     * @param method method RequestMethod
     * @param params applyFor Map<String, String>
     * @return Request
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws URISyntaxException URISyntaxException
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     */
    private HttpRequest buildRequest(final String url, final RequestMethod method, final String charset,
                                     Map<String, String> header, final Map<String, ?> params) throws URISyntaxException, UnsupportedEncodingException, IllegalArgumentException {
        String paramCharset = StringUtils.defaultString(charset, DEF_CHARSET);
        StringBuilder rawBuilder = new StringBuilder();
        // Each value is turned to text with toString, so values must be non-null; with charset
        // utf-8, a value of a b under key q is sent as q=a+b.
        if (MapUtils.isNotEmpty(params)) {
            // 编码请求参数
            for (String key : params.keySet()) {
                rawBuilder.append(key).append("=").append(URLEncoder.encode(params.get(key).toString(), paramCharset)).append("&");
            }
        }
        if (rawBuilder.length() > 0) {
            // Drops the trailing &, turning a=1&b=2& into a=1&b=2; with no params the builder
            // stays empty.
            rawBuilder.setLength(rawBuilder.length() - 1);
        }
        header = ObjectUtils.defaultIfNull(header, new HashMap<>(1));
        // GET gets a text/plain type carrying the charset; every other method is sent as a form
        // body.
        if (method == RequestMethod.GET) {
            header.put("Content-Type", "text/plain;charset=" + paramCharset);
        } else {
            header.put("Content-Type", "application/x-www-form-urlencoded");
        }
        return buildRequest(url, method, charset, header, rawBuilder.toString());
    }

    private HttpRequest buildRequest(String url, RequestMethod method, String charset,
                                     Map<String, String> header, String rawParams) throws URISyntaxException, IllegalArgumentException {
        // Commons Validate throws NullPointerException for a null url and IllegalArgumentException
        // for a blank one.
        Validate.notBlank(url);
        Validate.notNull(method);

        HttpRequest.Builder builder = HttpRequest.newBuilder().uri(new URI(url));
        // Every caller above fills in Content-Type, so this guard trips only on an empty map
        // passed in directly.
        if (MapUtils.isEmpty(header)) {
            throw new IllegalArgumentException("header 必须设置");
        }
        for (String name : header.keySet()) {
            builder.header(name, header.get(name));
        }

        // A GET with blank params keeps the URL as it is; other methods send them as the body,
        // empty when blank.
        if (StringUtils.isNoneBlank(rawParams) || method != RequestMethod.GET) {
            switch (method) {
                case GET:
                    url += (url.contains("?") ? "&" : "?") + rawParams;
                    builder.uri(new URI(url)).GET();
                    break;
                case POST:
                case PUT:
                case DELETE:
                    // PUT and DELETE are also sent with the POST method, carrying the params as
                    // the body.
                    builder.POST(HttpRequest.BodyPublishers.ofString(rawParams));
                    break;
                default:
                    throw new RuntimeException("method unsupported!");
            }
        }
        // A GET with no params sets no method, and the JDK builder defaults to GET.
        return builder.build();
    }

    public JSONObject getJson(String url) {
        String json = get(url);
        // The cast throws ClassCastException when the body parses to a JSON array rather than an
        // object.
        return (JSONObject) JSONObject.parse(json);
    }

    public JSONArray getJsonArray(String url) {
        String json = get(url);
        return JSONArray.parseArray(json);
    }

    public <T> List<T> getArray(String url, Class<T> cls) {
        String json = get(url);
        // Each element is bound to cls by fastjson from the GET body.
        return JSON.parseArray(json, cls);
    }

    public <T> T getObject(String url, Class<T> clazz) {
        return JSON.parseObject(get(url), clazz);
    }

    public <T> T getObject(String url, TypeReference<T> reference) {
        return JSON.parseObject(get(url), reference);
    }

    /**
     * Deletes dest first, then writes the body whatever the status. A failure deletes what was
     * written and is rethrown as IllegalStateException; the streams are always closed.
     */
    public void download(final String url, final String dest) {
        OutputStream out = null;
        try {
            HttpRequest request = HttpRequest.newBuilder().uri(new URI(url)).build();
            HttpClient client = getHttpClient(url, true);
            FileUtils.deleteQuietly(new File(dest));
            out = new BufferedOutputStream(new BufferedOutputStream(new FileOutputStream(dest)));
            HttpResponse<InputStream> response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());
            try (InputStream body = response.body()) {
                IOUtils.copy(body, out);
            }
        } catch (URISyntaxException | InterruptedException | IOException e) {
            IOUtils.closeQuietly(out);
            FileUtils.deleteQuietly(new File(dest));
            throw failed(url, e);
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike the other calls, checked exceptions propagate unwrapped, and out is flushed but left
     * open for the caller to close.
     */
    public void copy(final String url, final OutputStream out) throws IOException, URISyntaxException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder().uri(new URI(url)).build();
        HttpClient client = getHttpClient(url, true);
        HttpResponse<InputStream> response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());
        try (InputStream body = response.body()) {
            IOUtils.copy(body, out);
        }
        out.flush();
    }

    /**
     * A failed call as an unchecked exception; an interrupted one keeps the thread's interrupt
     * flag.
     */
    private static IllegalStateException failed(final String url, final Exception e) {
        if (e instanceof InterruptedException) {
            // Restoring the flag lets code further up see the interrupt that send consumed.
            Thread.currentThread().interrupt();
        }
        return new IllegalStateException("request " + url + " failed", e);
    }

    private HttpClient getHttpClient(final String url, final boolean supportedRedirect) {
        // A new client on every call means connections are not shared between requests.
        HttpClient.Builder builder = HttpClient.newBuilder();
        if (!isLan(url) && proxyProperties.isEnable()) {
            // These asserts throw IllegalArgumentException, which get and post wrap through failed
            // into IllegalStateException.
            Assert.hasText(proxyProperties.getHost(), "proxy host is required!");
            Assert.isTrue(proxyProperties.getPort() > 0, "proxy post is required!");
            //设置代理
            builder.proxy(ProxySelector.of(new InetSocketAddress(proxyProperties.getHost(), proxyProperties.getPort())));

            // Credentials are supplied only when an account is set; the password is read when the
            // proxy asks for it, so it must be non-null by then.
            if (StringUtils.isNoneBlank(proxyProperties.getAccount())) {
                builder.authenticator(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(proxyProperties.getAccount(), proxyProperties.getPassword().toCharArray());
                    }
                });
            }
        }
        // NEVER hands a 3xx response back unfollowed, and its body is what the caller receives.
        builder.followRedirects(supportedRedirect ? HttpClient.Redirect.ALWAYS : HttpClient.Redirect.NEVER);
        return builder.build();
    }
}
