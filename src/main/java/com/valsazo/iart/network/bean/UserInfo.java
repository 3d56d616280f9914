/*
 * Holds one user's profile fields and also serves as an xUtils database entity.
 */
package com.valsazo.iart.network.bean;

import com.lidroid.xutils.db.annotation.Id;

public class UserInfo {
    @Id
    public int _id;

    public int id;
    public String user_name;
    public String user_password;
    public int user_role;
    public String nick_name;
    public String real_name;
    public String user_photo;
    public int sex;
    public String mobile;
    public String qq;
    public String organize_photo;
    public String verification_photo;
    /**
     * 简介
     */
    public String organize_describe;
    public long create_time;
    public int is_pass;
    public int is_embar;
    public int status;
}
