/*
 * Request body for feedback, with the same four fields as BusinessCooperationRequest.
 */
package com.valsazo.iart.network.request;

public class FeedbackRequest extends BaseRequest {
    public String user_id;
    public String real_name;
    public String mobile;
    public String content;
}
