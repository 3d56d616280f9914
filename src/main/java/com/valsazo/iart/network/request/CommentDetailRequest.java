/*
 * Request body for a paged comment list; page_no and page_size are Strings.
 */
package com.valsazo.iart.network.request;

public class CommentDetailRequest extends BaseRequest {
    public String organize_id;
    public String training_class_id;
    public String page_no;
    public String page_size;
}
