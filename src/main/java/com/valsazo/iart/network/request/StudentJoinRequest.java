/*
 * Request body for a student joining a training class, with a name and a mobile.
 */
package com.valsazo.iart.network.request;

public class StudentJoinRequest extends BaseRequest {
    public String user_id;
    public String training_class_id;
    public String real_name;
    public String mobile;
}
