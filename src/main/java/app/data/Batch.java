/*
 * Model whose entry type is the empty inner class Unit.
 */
package app.data;

import app.model.BaseModel;

public class Batch extends BaseModel<Batch.Unit> {

    public class Unit {
    }
}
