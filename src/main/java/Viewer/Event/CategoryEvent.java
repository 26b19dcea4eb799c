/*
 * Event that carries one ScaleLevel, read back through getCategory, alongside the usual source.
 */
package Viewer.Event;

import java.util.EventObject;

public class CategoryEvent extends EventObject {

    private final ScaleLevel category;

    public CategoryEvent(Object source, ScaleLevel category) {
        super(source);
        this.category = category;
    }

    public ScaleLevel getCategory() {
        return category;
    }

    @Override
    public String toString() {
        // Appends the level to EventObject's text: a source X with VALUE_30 prints as
        // Viewer.Event.CategoryEvent[source=X](30).
        return super.toString() + "(" + category + ")";
    }
}
