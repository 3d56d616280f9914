/*
 * Request body for one organisation's details, keyed by organize_id.
 */
package com.valsazo.iart.network.request;

public class OrganizeDetailRequest extends BaseRequest {
    public String organize_id;
}
