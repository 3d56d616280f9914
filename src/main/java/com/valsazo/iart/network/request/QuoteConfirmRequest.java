/*
 * Request body that sends a status for one quote on one student publish entry.
 */
package com.valsazo.iart.network.request;

public class QuoteConfirmRequest extends BaseRequest {
    public String student_publish_id;
    public String organize_auction_id;
    public String status;
}
