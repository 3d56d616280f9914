/*
 * Plain holder for one organisation record, with public fields and no behaviour.
 */
package com.valsazo.iart.network.bean;

public class OrganizeInfo {
    public int id;
    public String nick_name;
    public String user_photo;
    public int organize_status;
    public int teacher_count;
    public String organize_photo;
    /**
     * join_count is a String, unlike the int counts beside it, so callers must parse it before
     * doing arithmetic.
     */
    public String join_count;
    public double organize_score;
    public int is_top;
    public int status;
}
