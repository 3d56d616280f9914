/*
 * Request body for registration, carrying credentials, a message id and code, a role and a
 * verification photo, all as Strings.
 */
package com.valsazo.iart.network.request;

public class RegistRequest extends BaseRequest {
    public String user_name;
    public String user_password;
    public String msg_id;
    public String msg_code;
    public String user_role;
    public String verification_photo;
}
