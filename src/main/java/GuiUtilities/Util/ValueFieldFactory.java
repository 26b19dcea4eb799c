/*
 * Picks and builds a ValueField for a ModelProperty, so callers need not know the editor type.
 */
package GuiUtilities.Util;

import com.syrobex.datamodels.ModelProperty;

/**
 * Makes the value field suited to an attribute, such as a date picker for a date.
 */
public interface ValueFieldFactory {

  ValueField createValueField(ModelProperty attribute);
}
