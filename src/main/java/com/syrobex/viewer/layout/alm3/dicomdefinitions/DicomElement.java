/*
 * Describes one DICOM element (tag, description, allowed VRs) and keeps a static registry keyed by
 * tag. Every construction adds the new element to that registry, and getElement looks definitions
 * up from it.
 */
package com.syrobex.viewer.layout.alm3.dicomdefinitions;

import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class DicomElement {

	private static final Map<DicomTag, DicomElement> DICOM_ELEMENTS = new HashMap<>();
	
	private final DicomTag mDicomTag;
	private final String mDescription;
	private final Set<DicomVR> mVrs;

	public DicomElement(int group, int element, String description, DicomVR...vrs) {
		this(group, element, description, Sets.newHashSet(vrs));
	}
	
	private DicomElement(int group, int element, String description, Set<DicomVR> vrs) {
		mDicomTag = new DicomTag(group, element);
		mDescription = description;
		// Copies the set so the caller's collection is not held.
		mVrs = new HashSet<>(vrs);
		// A second element with an equal tag replaces the first in the registry.
		DICOM_ELEMENTS.put(mDicomTag, this);
	}

	public String getDescription() {
		return mDescription;
	}

	public Set<DicomVR> getVrs() {
		// Returns a copy, so callers cannot change the stored VRs.
		return new HashSet<>(mVrs);
	}

	public DicomTag getDicomTag() {
		return mDicomTag;
	}

	public static Optional<DicomElement> getElement(DicomTag tag) {
		return Optional.ofNullable(DICOM_ELEMENTS.get(tag));
	}
}
