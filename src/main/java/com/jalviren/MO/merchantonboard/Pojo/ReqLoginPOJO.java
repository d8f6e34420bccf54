/*
 * Has setters but no getters; ApiService.login sends it as the request body.
 */
package com.jalviren.MO.merchantonboard.Pojo;

/**
 * Login request body: {"userId", "password"}.
 */
public class ReqLoginPOJO {
    private String userId;
    private String password;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
