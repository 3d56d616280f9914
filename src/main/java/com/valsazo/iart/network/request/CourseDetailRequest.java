/*
 * Request body for one training class's details for a given user id and user role.
 */
package com.valsazo.iart.network.request;

public class CourseDetailRequest extends BaseRequest {
    public String user_id;
    public String training_class_id;
    public String user_role;
}
