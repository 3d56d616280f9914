/*
 * Holds one training class record as public fields covering organisation, teacher, schedule,
 * prices, location, counts, status flags and scores; it is Serializable so whole instances can
 * pass through Java serialization.
 */
package com.valsazo.iart.network.bean;

import java.io.Serializable;

public class TrainingClassInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -7132744404049331869L;
    public int id;
    public int organize_id;
    public String organize_name;
    public String subject;
    public String type;
    public String direction;
    public String teacher;
    public String student_schedule;
    public long start_time;
    /**
     * Both prices are long, unlike the double price in ClassroomInfo, so they hold whole numbers
     * only.
     */
    public long old_price;
    public long new_price;
    public String unit;
    public String address;
    public String mobile;
    public String qq;
    public String remarks;
    public double latitude;
    public double longitude;
    public String city_code;
    public String city_name;
    public double range;
    public int all_count;
    public int join_count;
    public int is_top;
    public int status;
    public int organize_status;
    public int teacher_status;
    public int student_status;
    public int is_comment;
    public double all_score;
    public double teaching_score;
    public double service_score;
    public double description_score;
}
