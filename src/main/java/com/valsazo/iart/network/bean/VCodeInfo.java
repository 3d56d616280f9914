/*
 * Plain holder for a verification code record: an int id, with time and status kept as Strings.
 */
package com.valsazo.iart.network.bean;

public class VCodeInfo {
    public int id;
    public String time;
    public String status;
}
