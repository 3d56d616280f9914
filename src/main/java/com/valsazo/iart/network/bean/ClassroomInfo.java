/*
 * Carries one classroom record as public fields with no logic; it is Serializable so whole
 * instances can pass through Java serialization.
 */
package com.valsazo.iart.network.bean;

import java.io.Serializable;

public class ClassroomInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialization check this value rather than one computed
     * from the class, so older serialized copies stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 5801760604174932625L;
    public int id;
    public int user_id;
    public String title;
    public String address;
    public String mobile;
    public String room_describe;
    public String qq;
    public String room_img;
    public double latitude;
    public double longitude;
    public String city_code;
    public String city_name;
    public double price;
    public String open_time;
    public String unit;
    public int all_count;
    public int is_top;
    public double range;
    public long create_time;
}
