/*
 * Request body for one student publish entry's details, with the viewer's id, role and is_auction.
 */
package com.valsazo.iart.network.request;

public class StuPublishDetailRequest extends BaseRequest {
    public String user_id;
    public String student_publish_id;
    public String user_role;
    public String is_auction;
}
