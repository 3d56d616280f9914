/*
 * Holds one banner record as plain public fields; it is Serializable so whole instances can pass
 * through Java serialization.
 */
package com.valsazo.iart.network.bean;

import java.io.Serializable;

public class Banner implements Serializable {
    private static final long serialVersionUID = 8364152313708014095L;
    public int id;
    public String title;
    public String content;
    public String banner_imgurl;
    public String author;
    public long create_time;
    public int is_go;
}
