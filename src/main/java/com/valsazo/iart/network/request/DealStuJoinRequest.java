/*
 * Request body that sends one status together with ids, which is a single String field.
 */
package com.valsazo.iart.network.request;

public class DealStuJoinRequest extends BaseRequest {
    public String ids;
    public String status;
}
