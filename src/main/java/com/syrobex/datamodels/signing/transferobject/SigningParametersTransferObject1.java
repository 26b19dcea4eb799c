/*
 * Converts SigningParameters to and from a reviewer map with nullable values and a plain list of
 * diagnostic codes. The constructor unwraps the Guava Optionals. readResolve starts from an empty
 * SigningParametersBuilder and adds reviewers and codes only when they were stored, using the
 * static helpers to move reviewer values between Optional and nullable form.
 */
package com.syrobex.datamodels.signing.transferobject;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.signing.SigningParameters;
import com.syrobex.datamodels.signing.SigningParametersBuilder;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SigningParametersTransferObject1 {

	private Map<SigningLevel, String> mReviewers;
	private Collection<DiagnosticCode> mDiagnosticCodes;

	public SigningParametersTransferObject1() {
	}

	public SigningParametersTransferObject1(SigningParameters signingParameters) {
		// mReviewers stays null when the parameters carry no reviewer map, and readResolve then
		// leaves reviewers unset.
		if (signingParameters.getReviewers().isPresent()) {
			mReviewers = createTransferrableReviewerMap(signingParameters.getReviewers().get());
		}
		mDiagnosticCodes = getCodes(signingParameters.getDiagnosticCodes());
	}

	public SigningParameters readResolve() {
		SigningParametersBuilder params = SigningParametersBuilder.builder();
		if (mReviewers != null) {
			params.withReviewers(readTransferrableMap(mReviewers));
		}
		// An empty stored list is treated like a missing one, so parameters whose code set was
		// present but empty come back with no codes set.
		if (mDiagnosticCodes != null && !mDiagnosticCodes.isEmpty()) {
			params.withDiagnosticCodes(ImmutableSet.copyOf(mDiagnosticCodes));
		}
		return params.build();
	}

	/**
	 * Returns null for an absent set, otherwise a copy of the set's elements in an ArrayList.
	 */
	private static Collection<DiagnosticCode> getCodes(Optional<ImmutableSet<DiagnosticCode>> codes) {
		if (!codes.isPresent()) {
			return null;
		}
		return Lists.newArrayList(codes.get());
	}

	/**
	 * Wraps each value with Optional.fromNullable; keys come from a Map, so the builder never
	 * receives a duplicate key.
	 */
	private static ImmutableMap<SigningLevel, Optional<String>> readTransferrableMap(Map<SigningLevel, String> map) {
		ImmutableMap.Builder<SigningLevel, Optional<String>> mapBuilder = ImmutableMap.builder();
		for (Map.Entry<SigningLevel, String> entry : map.entrySet()) {
			mapBuilder.put(entry.getKey(), Optional.fromNullable(entry.getValue()));
		}
		return mapBuilder.build();
	}

	/**
	 * Absent Optionals become null values and every level key is kept, so {level1:
	 * Optional.of("x"), level2: absent} becomes {level1: "x", level2: null}.
	 */
	private static Map<SigningLevel, String> createTransferrableReviewerMap(
		ImmutableMap<SigningLevel, Optional<String>> reviewers) {
		Map<SigningLevel, String> map = new HashMap<>();
		for (Map.Entry<SigningLevel, Optional<String>> entry : reviewers.entrySet()) {
			map.put(entry.getKey(), entry.getValue().orNull());
		}
		return map;
	}
}
