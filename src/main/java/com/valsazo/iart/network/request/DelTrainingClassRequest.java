/*
 * Request body for deleting a training class, which it names by its id sent as a String.
 */
package com.valsazo.iart.network.request;

public class DelTrainingClassRequest extends BaseRequest {
    public String training_class_id;
}
