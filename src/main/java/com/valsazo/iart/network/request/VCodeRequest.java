/*
 * Request body for a verification code, carrying only the phone number.
 */
package com.valsazo.iart.network.request;

public class VCodeRequest extends BaseRequest {
    public String phone;
}
