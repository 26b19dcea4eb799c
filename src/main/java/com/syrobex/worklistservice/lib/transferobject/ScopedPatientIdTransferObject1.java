/*
 * Holds the scope and value of a ScopedPatientId as two fields and builds a new ScopedPatientId
 * from them in readResolve; the scope is kept as a PatientIdScope object, not a name.
 */
package com.syrobex.worklistservice.lib.transferobject;

import com.syrobex.datamodels.alternatepatientid.PatientIdScope;
import com.syrobex.datamodels.alternatepatientid.ScopedPatientId;

public class ScopedPatientIdTransferObject1 {
	private PatientIdScope mScope;
	private String mValue;
	
	public ScopedPatientIdTransferObject1() {
	}
	
	public ScopedPatientIdTransferObject1(ScopedPatientId scopedPatientId) {
		mScope = scopedPatientId.getScope();
		mValue = scopedPatientId.getValue();
	}
	
	public ScopedPatientId readResolve() {
		return new ScopedPatientId(mScope, mValue);
	}
	
}
