/*
 * Carries a SignatureType as its name and restores it with SignatureType.fromName, the same
 * name-based approach as the section structure object.
 */
package com.syrobex.datamodels.signing.transferobject;

import com.syrobex.datamodels.signing.SignatureType;

public class SignatureTypeTransferObject1 {

	private String mSignatureType;

	public SignatureTypeTransferObject1() {
	}

	public SignatureTypeTransferObject1(SignatureType signatureType) {
		mSignatureType = signatureType.getName();
	}

	public SignatureType readResolve() {
		return SignatureType.fromName(mSignatureType);
	}
}
