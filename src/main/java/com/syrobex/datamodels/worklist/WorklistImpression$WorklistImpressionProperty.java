package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;

/**
 * Property key for WorklistImpression, looked up by its class through NamedModelProperty.
 */
public class WorklistImpression$WorklistImpressionProperty extends NamedModelProperty {

    /**
     * Package-private, so only this package can define impression properties.
     */
    WorklistImpression$WorklistImpressionProperty(Class<?> theType, String theName, String theDisplayName) {
        super(theType, theName, theDisplayName);
    }

    @SuppressWarnings("unchecked")
    public static Collection<WorklistImpression$WorklistImpressionProperty> getAll() {
        return NamedModelProperty.getAll(WorklistImpression$WorklistImpressionProperty.class);
    }
    
    /**
     * Looks up an impression property by the name given at construction.
     */
    public static ModelProperty getByName(String theName) {
        return getByName(WorklistImpression$WorklistImpressionProperty.class, theName);
    }
}
