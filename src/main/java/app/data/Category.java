/*
 * Model whose entry type is the empty inner class Option.
 */
package app.data;

import app.model.BaseModel;

public class Category extends BaseModel<Category.Option> {

    public class Option {
    }
}
