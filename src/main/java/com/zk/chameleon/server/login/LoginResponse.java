/*
 * Immutable holder of one authorize code, set only through the constructor.
 */
package com.zk.chameleon.server.login;

/**
 * The union server's answer to a login.
 */
public class LoginResponse {
    private final String authorizeCode;

    public LoginResponse(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }
}
