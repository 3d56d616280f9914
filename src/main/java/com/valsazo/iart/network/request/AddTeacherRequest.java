/*
 * Request body for adding a teacher; work_year is a String here, though TeacherInfo holds it as an
 * int.
 */
package com.valsazo.iart.network.request;

public class AddTeacherRequest extends BaseRequest {
    public String user_id;
    public String teacher_name;
    public String teacher_photo;
    public String verification_photo;
    public String work_year;
    public String school;
    public String introduction;
}
