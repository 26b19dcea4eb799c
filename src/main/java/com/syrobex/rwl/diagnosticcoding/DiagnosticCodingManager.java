/*
 * Loads diagnostic codes once, at build time, from the coding service and uses them to swap bare
 * codes for the full loaded code records. The constructor indexes the loaded codes by their (code,
 * coding method) pair. Both decorate methods look codes up in that index and return the input
 * unchanged when there is no match. A missing service, a service error or an empty code list each
 * give absent data and an empty index, so decoration then passes every code through.
 */
package com.syrobex.rwl.diagnosticcoding;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.diagnosticcodingservice.lib.DiagnosticCodingService1;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;

import java.util.List;
import java.util.Map;

public class DiagnosticCodingManager {

	private final Optional<DiagnosticCodingData> mDiagnosticCodingData;
	/**
	 * Keyed by (code, coding method); filled once in the constructor and not changed afterwards.
	 */
	private final Map<Pair<String, String>, DiagnosticCode> mCodeMap;

	public static DiagnosticCodingManager build(WorklistDataService worklistDataService) {
		return new DiagnosticCodingManager(getCodes(worklistDataService.getDiagnosticCodingService()
				.getDiagnosticCodingService1()));
	}

	private DiagnosticCodingManager(Optional<DiagnosticCodingData> diagnosticCodingData) {
		mDiagnosticCodingData = Preconditions.checkNotNull(diagnosticCodingData);
		mCodeMap = populateCodeMap(mDiagnosticCodingData);
	}

	public Optional<DiagnosticCodingData> getDiagnosticCodingData() {
		return mDiagnosticCodingData;
	}

	public DiagnosticCode decorateWithDescription(DiagnosticCode codeWithoutDescription) {
		Pair<String, String> codeMapKey = createCodeMapKey(codeWithoutDescription);
		// A code with no match, for example one whose coding method differs from every loaded
		// code, is returned as given rather than null.
		if (!mCodeMap.containsKey(codeMapKey)) {
			return codeWithoutDescription;
		}
		return mCodeMap.get(codeMapKey);
	}

	public List<DiagnosticCode> decorateWithDescription(List<DiagnosticCode> codesWithoutDescription) {
		// Lists.transform returns a lazy view: the lookup runs each time an element is read, and
		// changes to the input list show through.
		return Lists.transform(codesWithoutDescription, new Function<DiagnosticCode, DiagnosticCode>() {

			@Override
			public DiagnosticCode apply(DiagnosticCode codeWithoutDescription) {
				return decorateWithDescription(codeWithoutDescription);
			}
		});
	}

	private static Map<Pair<String, String>, DiagnosticCode> populateCodeMap(
			Optional<DiagnosticCodingData> diagnosticCodingData) {
		if (!diagnosticCodingData.isPresent()) {
			return Maps.newHashMap();
		}
		// Each loaded code is stored under its own key, so a later lookup returns the loaded
		// record itself.
		return CollectionUtilities.createMap(diagnosticCodingData.get().getCodes(),
				new Function<DiagnosticCode, Pair<String, String>>() {
					@Override
					public Pair<String, String> apply(DiagnosticCode from) {
						return createCodeMapKey(from);
					}
			});
	}

	@VisibleForTesting
	static Pair<String, String> createCodeMapKey(DiagnosticCode diagnosticCode) {
		// Stored and queried codes get the same key, so matching depends only on code and coding
		// method, not on any other field.
		return Pair.newPair(diagnosticCode.getCode(), diagnosticCode.getCodingMethod());
	}

	private static Optional<DiagnosticCodingData> getCodes(DiagnosticCodingService1 diagnosticCodingService1) {
		if (diagnosticCodingService1 == null) {
			return Optional.absent();
		}
		try {
			DiagnosticCodingData diagnosticCodingData = diagnosticCodingService1.getDiagnosticCodingData();
			// An empty list is treated like a missing service, so getDiagnosticCodingData is
			// absent rather than present but empty.
			if (diagnosticCodingData.getCodes().isEmpty()) {
				return Optional.absent();
			}
			return Optional.of(diagnosticCodingData);
		} catch (ServiceException serviceException) {
			return Optional.absent();
		}
	}

}
