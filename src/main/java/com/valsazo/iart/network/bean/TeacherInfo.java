/*
 * Plain holder for one teacher record, with public fields and no behaviour.
 */
package com.valsazo.iart.network.bean;

public class TeacherInfo {
    public int id;
    public int user_id;
    public String teacher_name;
    public String teacher_photo;
    /**
     * This field is camelCase while the others are snake_case; name-based JSON mapping fills a
     * field only from a key spelled exactly the same way.
     */
    public String verificationPhoto;
    public int work_year;
    public String school;
    public String introduction;
    public int status;
    public long create_time;
}
