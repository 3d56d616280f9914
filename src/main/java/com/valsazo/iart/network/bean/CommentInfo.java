/*
 * Plain holder for one comment record: public fields only, with no behaviour or validation.
 */
package com.valsazo.iart.network.bean;

public class CommentInfo {
    public int id;
    public int user_id;
    public String nick_name;
    public String content;
    public long create_time;
    public int training_class_id;
}
