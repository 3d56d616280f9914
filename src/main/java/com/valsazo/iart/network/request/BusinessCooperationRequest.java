/*
 * Request body for a business cooperation message: a user id, a contact name and mobile, and the
 * content.
 */
package com.valsazo.iart.network.request;

public class BusinessCooperationRequest extends BaseRequest {
    public String user_id;
    public String real_name;
    public String mobile;
    public String content;
}
