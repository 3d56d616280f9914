/*
 * Plain holder for one quote record, with an organisation id and a student publish id as ints and
 * the price as a double.
 */
package com.valsazo.iart.network.bean;

public class QuoteInfo {
    public int id;
    public int student_publish_id;
    public int organize_id;
    public String organize_name;
    public int student_id;
    public double auction_price;
    public String describe;
    public String mobile;
    public int status;
    public long create_time;
}
