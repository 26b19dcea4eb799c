package com.syrobex.datamodels.transcriptionistworklist;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;

/**
 * Property key type for TranscriptionistWorklistProcedureStep. Keys are created only inside this
 * package, and getAll and getByName find them by this class.
 */
public class TranscriptionistWorklistProcedureStep$TranscriptionistProcedureStepProperty extends NamedModelProperty {

    TranscriptionistWorklistProcedureStep$TranscriptionistProcedureStepProperty(Class<?> type, String id, String uiName) {
        super(type, id, uiName);
    }

    public static Collection<TranscriptionistWorklistProcedureStep$TranscriptionistProcedureStepProperty> getAll() {
        return NamedModelProperty.getAll(TranscriptionistWorklistProcedureStep$TranscriptionistProcedureStepProperty.class);
    }

    public static ModelProperty getByName(String name) {
        return NamedModelProperty.getByName(TranscriptionistWorklistProcedureStep$TranscriptionistProcedureStepProperty.class, name);
    }
}
