/*
 * Collects optional reviewers, diagnostic codes and a signature type through chained calls and
 * passes them to a SigningParameters. Each field starts absent and stays absent unless its setter
 * runs, and a second call to a setter replaces the first value. build checks nothing itself, so
 * any subset of the three may be set.
 */
package com.syrobex.datamodels.signing;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;

import java.util.Map;

public class SigningParametersBuilder {

	/**
	 * Each signing level maps to an Optional, so a level can be present in the map with an absent
	 * value.
	 */
	private Optional<ImmutableMap<SigningLevel, Optional<String>>> mReviewers = Optional.absent();
	private Optional<ImmutableSet<DiagnosticCode>> mDiagnosticCodes = Optional.absent();
	private Optional<SignatureType> mSignatureType = Optional.absent();

	private SigningParametersBuilder() {
	}

	public static SigningParametersBuilder builder() {
		return new SigningParametersBuilder();
	}
	
	public SigningParametersBuilder withReviewers(Map<SigningLevel, Optional<String>> reviewers) {
		// The map is copied, so later changes to the caller's map don't reach the builder;
		// ImmutableMap.copyOf rejects null keys and values.
		mReviewers = Optional.of(ImmutableMap.copyOf(reviewers));
		return this;
	}

	public SigningParametersBuilder withDiagnosticCodes(ImmutableSet<DiagnosticCode> diagnosticCodes) {
		// An empty set fails with IllegalArgumentException, so a present mDiagnosticCodes is never
		// empty.
		checkArgument(!diagnosticCodes.isEmpty(), "You need to provide diagnostic codes");
		
		mDiagnosticCodes = Optional.of(diagnosticCodes);
		return this;
	}
	
	public SigningParametersBuilder withSignatureType(SignatureType signatureType) {
		mSignatureType = Optional.of(signatureType);
		return this;
	}
	
	public SigningParameters build() {
		return new SigningParameters(mReviewers, mDiagnosticCodes, mSignatureType);
	}

}
