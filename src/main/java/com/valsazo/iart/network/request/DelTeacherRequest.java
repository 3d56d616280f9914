/*
 * Request body for deleting a teacher, which it names by teacher_id sent as a String.
 */
package com.valsazo.iart.network.request;

public class DelTeacherRequest extends BaseRequest {
    public String teacher_id;
}
