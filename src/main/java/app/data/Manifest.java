/*
 * Model whose entry type is the empty inner class Level.
 */
package app.data;

import app.model.BaseModel;

public class Manifest extends BaseModel<Manifest.Level> {

    public class Level {
    }
}
