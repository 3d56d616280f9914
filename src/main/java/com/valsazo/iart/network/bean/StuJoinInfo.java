/*
 * Plain holder for one join record: the student and class ids, the contact details given, a status
 * and a time.
 */
package com.valsazo.iart.network.bean;

public class StuJoinInfo {
    public int id;
    public int student_id;
    public int training_class_id;
    public String real_name;
    public String mobile;
    public int status;
    public long create_time;
}
