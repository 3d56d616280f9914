/*
 * Request body for deleting a student publish entry, which it names by its id sent as a String.
 */
package com.valsazo.iart.network.request;

public class DelStuPublishRequest extends BaseRequest {
    public String student_publish_id;
}
