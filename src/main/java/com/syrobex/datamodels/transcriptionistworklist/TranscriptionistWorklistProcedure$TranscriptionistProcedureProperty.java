package com.syrobex.datamodels.transcriptionistworklist;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;

/**
 * Property key type for TranscriptionistWorklistProcedure. The constructor is package-private, so
 * new keys are declared in this package. getAll and getByName look keys up by this class.
 */
public class TranscriptionistWorklistProcedure$TranscriptionistProcedureProperty extends NamedModelProperty {

    TranscriptionistWorklistProcedure$TranscriptionistProcedureProperty(Class<?> type, String id, String uiName) {
        super(type, id, uiName);
    }

    public static Collection<TranscriptionistWorklistProcedure$TranscriptionistProcedureProperty> getAll() {
        return NamedModelProperty.getAll(TranscriptionistWorklistProcedure$TranscriptionistProcedureProperty.class);
    }

    public static ModelProperty getByName(String name) {
        return NamedModelProperty.getByName(TranscriptionistWorklistProcedure$TranscriptionistProcedureProperty.class, name);
    }
}
