/*
 * Immutable FieldMetaData value that stores type, optional id, display name and optional cue
 * exactly as given, and can also be built from an XslFieldMetaData.
 */
package com.syrobex.multimethodreporting.lib.reportconversion.field;

import com.google.common.base.Preconditions;
import com.syrobex.multimethodreporting.lib.reportconversion.field.xsl.XslFieldMetaData;

import java.util.Optional;

public class MultiMethodFieldMetaData implements FieldMetaData {
	private final FieldType mFieldType;
	private final Optional<FieldId> mId;
	private final String mDisplayName;
	private final Optional<String> mCue;

	public MultiMethodFieldMetaData(FieldType fieldType, Optional<FieldId> id, String displayName,
			Optional<String> cue) {
		// Every argument is required, including the Optionals themselves, so absence must be
		// passed as Optional.empty() and not as null.
		mFieldType = Preconditions.checkNotNull(fieldType);
		mId = Preconditions.checkNotNull(id);
		mDisplayName = Preconditions.checkNotNull(displayName);
		mCue = Preconditions.checkNotNull(cue);
	}

	public MultiMethodFieldMetaData(XslFieldMetaData xslFieldMetaData) {
		// A blank type string from the XSL metadata maps to CUSTOM through FieldType.from.
		this(FieldType.from(xslFieldMetaData.getType()).orElse(FieldType.CUSTOM), xslFieldMetaData.getFieldId(),
				xslFieldMetaData.getDisplayName(), xslFieldMetaData.getCue());
	}

	@Override
	public FieldType getType() {
		return mFieldType;
	}

	@Override
	public Optional<FieldId> getId() {
		return mId;
	}

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public Optional<String> getCue() {
        return mCue;
    }
}
