/*
 * Request body for commenting on a training class; the three scores are sent as Strings along with
 * the comment and nick_name.
 */
package com.valsazo.iart.network.request;

public class CommentCourseRequest extends BaseRequest {
    public String user_id;
    public String training_class_id;
    public String content;
    public String teaching_score;
    public String service_score;
    public String description_score;
    public String nick_name;
}
