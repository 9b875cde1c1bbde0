package com.fensarel.lbsguard.mvp.model.entity;

import com.google.gson.Gson;
import com.fensarel.lbsguard.app.util.JsonFormatter;

import java.io.Serializable;

/**
 * toJson serializes this object's fields with a new Gson each call. toFormatJson runs that output
 * through JsonFormatter.
 */
public class BaseBean implements Serializable {
    public String toFormatJson() {
        return JsonFormatter.formatJson(toJson());
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
