/*
 * Exposes a schema's Java class, its parent schema, and its properties.
 */
package app.schema;

import model.Property;

public interface Schema {

    Class<?> getType();

    Schema getParent();

    Property[] getProperties();
}
