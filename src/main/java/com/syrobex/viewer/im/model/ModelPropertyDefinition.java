/*
 * Defines a named model property type whose static lookups pass this class to NamedModelProperty's
 * getAll and getByName helpers.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;

public class ModelPropertyDefinition extends NamedModelProperty {

    /**
     * Package-private, so only code in this package can create new definitions.
     */
    ModelPropertyDefinition(Class type, String pName, String pDisplayName) {
        super(type, pName, pDisplayName);
    }

    public static Collection<ModelPropertyDefinition> getAllProperties() {
        return NamedModelProperty.getAll(ModelPropertyDefinition.class);
    }

    public static ModelProperty findByName(String name) {
        return NamedModelProperty.getByName(ModelPropertyDefinition.class, name);
    }
}
