package com.telrenex.stubs.signin;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the sign-in service (another program, not rebuilt here). Signing in happens there;
 * this stand-in only knows the tokens it handed out, as the settings list them under
 * stub.sign-in.tokens (token: user name), and resolves a token to its user name.
 */
@Component
@ConfigurationProperties(prefix = "stub.sign-in")
public class SignInStandIn {

    private Map<String, String> tokens = new HashMap<>();

    /** The user name of a token, or null for a token the sign-in service never issued. */
    public String resolveUserName(String token) {
        return token == null ? null : tokens.get(token);
    }

    public Map<String, String> getTokens() {
        return tokens;
    }

    public void setTokens(Map<String, String> tokens) {
        this.tokens = tokens;
    }
}
