/*
 * Request body for deleting a classroom, which it names only by room_id as a String.
 */
package com.valsazo.iart.network.request;

public class DelClassroomRequest extends BaseRequest {
    public String room_id;
}
