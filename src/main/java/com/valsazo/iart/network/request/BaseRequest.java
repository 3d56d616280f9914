/*
 * Gives every request type a single toJson method.
 */
package com.valsazo.iart.network.request;

import com.google.gson.Gson;

public class BaseRequest {
    /**
     * Gson reflects over the runtime subclass, so each subclass's fields become JSON keys, and by
     * default it leaves null fields out.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

}
