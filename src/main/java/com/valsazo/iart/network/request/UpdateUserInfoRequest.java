/*
 * Request body for updating a user's profile; its field names match UserInfo's, but every value,
 * including id and sex, is a String.
 */
package com.valsazo.iart.network.request;

public class UpdateUserInfoRequest extends BaseRequest {
    public String id;
    public String user_name;
    public String user_photo;
    public String user_role;
    public String nick_name;
    public String organize_describe;
    public String qq;
    public String mobile;
    public String real_name;
    public String sex;
    public String verification_photo;
    public String organize_photo;
}
