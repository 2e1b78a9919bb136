/*
 * Model whose entries hold a single serialized long stamp.
 */
package app.data;

import app.model.BaseModel;
import serialization.SerializedKey;

public class Timer extends BaseModel<Timer.Stamp> {

    public class Stamp {
        @SerializedKey("")
        public long stamp;
    }
}
