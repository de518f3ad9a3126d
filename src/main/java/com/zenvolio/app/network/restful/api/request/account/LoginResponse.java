/*
 * Result of a login call, read through getters: a session token string, the numeric user id, the
 * roles the account holds and a flag marking guest accounts.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

public class LoginResponse extends AbstractResponse {

    private String token;
    private long userId;
    private List<UserRole> roles;
    private boolean guest;

    public String getToken() {
        return token;
    }

    public long getUserId() {
        return userId;
    }

    public List<UserRole> getRoles() {
        return roles;
    }

    public boolean isGuest() {
        return guest;
    }
}
