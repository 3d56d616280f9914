/*
 * Request body for login: a user name and a password, which BaseRequest.toJson serializes as they
 * are.
 */
package com.valsazo.iart.network.request;

public class LoginRequest extends BaseRequest {
    public String user_name;
    public String user_password;
}
