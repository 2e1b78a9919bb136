/*
 * Model whose entry type is the empty inner class Section.
 */
package app.data;

import app.model.BaseModel;

public class Catalog extends BaseModel<Catalog.Section> {

    public class Section {
    }
}
