/*
 * Drives ResourceTestApplication through MockMvc with RS256 tokens the test signs itself. The
 * static key pair is made when the class loads, and publicKey publishes its public half before the
 * context starts. The token method signs claims with any private key, so a token from a fresh key
 * can be shown to fail. Tests cover the unauthenticated paths, the signature check, audience-bound
 * authorities, and what SecurityUtils reads inside and outside a request.
 */
package cn.lorleto.iam.resource;

import cn.lorleto.iam.resource.util.SecurityUtils;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The sign-in service that issues tokens is not rebuilt: this test makes its RSA key pair, signs the
 * tokens with the private key and hands the public key to the resource server through
 * spring.security.oauth2.resourceserver.jwt.public-key-location.
 */
@SpringBootTest(classes = ResourceTestApplication.class)
@AutoConfigureMockMvc
class ResourceServerTest {

    /**
     * Static because the DynamicPropertySource method runs before any test instance exists and
     * must read the public key.
     */
    private static final KeyPair ISSUER = keyPair();

    @Autowired
    private MockMvc mvc;

    @DynamicPropertySource
    static void publicKey(DynamicPropertyRegistry registry) throws Exception {
        // The property takes a resource location rather than key text, hence a temp file, which is
        // removed when the JVM exits.
        Path pem = Files.createTempFile("issuer", ".pem");
        pem.toFile().deleteOnExit();
        // The MIME encoder breaks the DER key into 76-character lines, the layout a PEM body uses.
        Files.writeString(pem, "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(ISSUER.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n", StandardCharsets.US_ASCII);
        registry.add("spring.security.oauth2.resourceserver.jwt.public-key-location", () -> "file:" + pem);
    }

    @Test
    void whitelistAnswersWithoutToken() throws Exception {
        mvc.perform(get("/open-api/hello")).andExpect(status().isOk());
        // These share a handler with /hello, so only the security rules explain why they answer
        // 200 without a token while /hello gets 401.
        mvc.perform(get("/v3/api-docs/hello")).andExpect(status().isOk());
    }

    @Test
    void otherPathsNeedAValidlySignedToken() throws Exception {
        mvc.perform(get("/hello")).andExpect(status().isUnauthorized());
        call("/hello", token(ISSUER.getPrivate(), Map.of("user_id", 7))).andExpect(status().isOk());
        // Identical claims signed with a newly generated key fail verification against the
        // published public key.
        call("/hello", token(keyPair().getPrivate(), Map.of("user_id", 7))).andExpect(status().isUnauthorized());
    }

    @Test
    void authoritiesOnlyForTheAudience() throws Exception {
        List<String> authorities = List.of("order:read");
        // An aud naming AUDIENCE among others grants order:read. An aud of only "iam", or none,
        // leaves the token valid but without authorities, so @PreAuthorize answers 403, not 401.
        call("/orders", token(ISSUER.getPrivate(),
                Map.of("aud", List.of("iam", ResourceTestApplication.AUDIENCE), "authorities", authorities)))
                .andExpect(status().isOk());
        call("/orders", token(ISSUER.getPrivate(), Map.of("aud", List.of("iam"), "authorities", authorities)))
                .andExpect(status().isForbidden());
        call("/orders", token(ISSUER.getPrivate(), Map.of("authorities", authorities)))
                .andExpect(status().isForbidden());
    }

    @Test
    void securityUtilsReadTheRequestToken() throws Exception {
        String token = token(ISSUER.getPrivate(), Map.of(
                "name", "Li Lei", "user_name", "lilei", "user_id", 7, "client_id", "web", "scope", "iam",
                "authorities", List.of("order:read"),
                "authorizations", Map.of("DEPARTMENT_3_ROLE_5", List.of("order:read"), "ADMIN", List.of()),
                "departments", List.of("3_Sales", "4_Finance"),
                "roles", List.of("5_Manager", "6_Clerk")));
        // The test expects ADMIN, whose list is empty, to be left out. It expects
        // DEPARTMENT_3_ROLE_5 to read "Sales-Manager", joining the names of department 3 and role
        // 5.
        call("/me", token).andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value("Li Lei"))
                .andExpect(jsonPath("$.username").value("lilei"))
                .andExpect(jsonPath("$.userId").value(7))
                .andExpect(jsonPath("$.current").value(true))
                .andExpect(jsonPath("$.other").value(false))
                .andExpect(jsonPath("$.clientId").value("web"))
                .andExpect(jsonPath("$.scope").value("iam"))
                .andExpect(jsonPath("$.claims", org.hamcrest.Matchers.hasItems("user_id", "exp")))
                .andExpect(jsonPath("$.login").value(true))
                .andExpect(jsonPath("$.authorities", contains("order:read")))
                .andExpect(jsonPath("$.authorizations.length()").value(1))
                .andExpect(jsonPath("$.authorizations.DEPARTMENT_3_ROLE_5").value("Sales-Manager"));
        // A token with only client_id and exp is expected to read as not logged in, with no
        // authorizations.
        call("/me", token(ISSUER.getPrivate(), Map.of("client_id", "cron")))
                .andExpect(jsonPath("$.login").value(false))
                .andExpect(jsonPath("$.authorizations.length()").value(0));
    }

    @Test
    void securityUtilsOutsideAJwtRequestAnswerEmpty() {
        // No MockMvc request runs here, so there is no token, and every lookup is expected to
        // answer empty or false rather than throw.
        assertThat(SecurityUtils.getName()).isEmpty();
        assertThat(SecurityUtils.getUserId()).isEmpty();
        assertThat(SecurityUtils.isCurrentUser(7)).isFalse();
        assertThat(SecurityUtils.isLogin()).isFalse();
        assertThat(SecurityUtils.getClaims()).isEmpty();
        assertThat(SecurityUtils.getAuthorities()).isEmpty();
        assertThat(SecurityUtils.getAuthorizations()).isEmpty();
    }

    private ResultActions call(String path, String token) throws Exception {
        return mvc.perform(get(path).header("Authorization", "Bearer " + token));
    }

    private static String token(PrivateKey key, Map<String, Object> claims) throws Exception {
        // Each token expires one minute after it is built; apart from exp, only the given claims
        // are set.
        JWTClaimsSet.Builder builder = new JWTClaimsSet.Builder()
                .expirationTime(new Date(System.currentTimeMillis() + 60_000));
        claims.forEach(builder::claim);
        SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.RS256), builder.build());
        jwt.sign(new RSASSASigner(key));
        return jwt.serialize();
    }

    private static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // Any failure becomes unchecked so the static initialiser of ISSUER can call this
            // method.
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
