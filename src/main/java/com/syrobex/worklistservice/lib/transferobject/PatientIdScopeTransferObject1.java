/*
 * Stores a PatientIdScope only by its name and, on read, looks the scope up again through
 * PatientIdScope.fromName.
 */
package com.syrobex.worklistservice.lib.transferobject;

import com.syrobex.datamodels.alternatepatientid.PatientIdScope;

public class PatientIdScopeTransferObject1 {
	private String mScopeName;
	
	public PatientIdScopeTransferObject1() {
	}
	
	public PatientIdScopeTransferObject1(PatientIdScope patientIdScope) {
		mScopeName = patientIdScope.getName();
	}
	
	public PatientIdScope readResolve() {
		return PatientIdScope.fromName(mScopeName);
	}
}
