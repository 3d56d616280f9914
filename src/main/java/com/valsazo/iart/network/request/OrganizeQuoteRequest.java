/*
 * Request body for an organisation's quote on a student publish entry; the price is sent as a
 * String.
 */
package com.valsazo.iart.network.request;

public class OrganizeQuoteRequest extends BaseRequest {
    public String student_publish_id;
    public String organize_id;
    public String organize_name;
    public String auction_price;
    public String describe;
    public String mobile;
}
