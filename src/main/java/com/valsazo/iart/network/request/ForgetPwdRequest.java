/*
 * Request body for resetting a password, with a message id and code plus the new password.
 */
package com.valsazo.iart.network.request;

public class ForgetPwdRequest extends BaseRequest {
    public String user_name;
    public String msg_id;
    public String msg_code;
    public String new_user_password;
}
