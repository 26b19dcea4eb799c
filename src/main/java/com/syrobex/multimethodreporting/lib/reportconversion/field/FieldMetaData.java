/*
 * Read-only view of a field's type, optional id, display name and optional cue.
 */
package com.syrobex.multimethodreporting.lib.reportconversion.field;

import java.util.Optional;

public interface FieldMetaData {

    FieldType getType();

    Optional<FieldId> getId();

    String getDisplayName();

    Optional<String> getCue();
}
