/*
 * Removes private DICOM elements from subgroups whose creator element
 * PrivateElement.isImsInstitutionName accepts, but keeps three whitelisted VOI LUT elements along
 * with their creator. update first scans the object to collect the matching subgroup identifiers,
 * and the scan strips nested objects as it meets them through strip. If any identifiers are found,
 * the object is rebuilt group by group with the unwanted elements deleted. The original is then
 * cleared and refilled, so the caller's object changes in place.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.TagValue;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugManager;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public class ImsPrivateElementStripper implements DicomObjectUpdater {

	/**
	 * Entries are matched on group and on the low byte of the element number, so a match holds
	 * whichever block the creator reserved.
	 */
	private static ImmutableSet<PrivateElementEntry> mPrivateElementWhiteList = ImmutableSet.of(
		PrivateElement.IMS_VOI_LUT_WINDOW_LEVEL_VALUE_RANGE,
		PrivateElement.IMS_VOI_LUT_REAL_PIXEL_VALUE_RANGE,
		PrivateElement.IMS_VOI_LUT_INDEX);

	@Override
	public void update(DicomObject dicomObject) throws DicomException {
		Set<PrivateSubgroupIdentifier> imsPrivateSubgroupIdentifiers = detectImsPrivateSubgroupIdentifiers(dicomObject);
		// When no subgroup matched, nothing is rebuilt and the top-level object is left as it is.
		if (imsPrivateSubgroupIdentifiers.isEmpty()) {
			return;
		}

		DicomObject strippedDicomObject = stripSubgroups(dicomObject, imsPrivateSubgroupIdentifiers);

		// Clearing and re-adding the stripped groups keeps the caller's reference valid instead of
		// handing back a new object.
		dicomObject.clear();
		dicomObject.addGroups(strippedDicomObject);
	}

	public static void strip(DicomObject dicoObject) throws DicomException {
		new ImsPrivateElementStripper().update(dicoObject);
	}

	private static Set<PrivateSubgroupIdentifier> detectImsPrivateSubgroupIdentifiers(DicomObject dicomObject)
	throws DicomException {
		Set<PrivateSubgroupIdentifier> tagsToStrip = new HashSet<PrivateSubgroupIdentifier>();

		@SuppressWarnings("unchecked")
		Enumeration<TagValue> enumeration = dicomObject.enumerateVRs(false);

		while (enumeration.hasMoreElements()) {
			final TagValue tagValue = enumeration.nextElement();
			final int group = tagValue.getGroup();
			final int element = tagValue.getElement();

			// A creator element is recognised by an odd group and an element from 0x01 to 0xFF,
			// and its value is then checked against the institution name.
			if (isPrivateSubgroupId(group, element) && PrivateElement.isImsInstitutionName(dicomObject, group, element)) {
				DebugManager.getDefault().printDebug("Marking (" + Integer.toHexString(group) + ", "
					+ Integer.toHexString(element) + "??) for stripping");
				tagsToStrip.add(new PrivateSubgroupIdentifier(group, element));
			}

			Object value = tagValue.getValue();

			// Nested objects, such as sequence items, are stripped in place during this scan, each
			// with its own detection pass.
			if (value instanceof DicomObject) {
				strip((DicomObject) value);
			}
		}

		return tagsToStrip;
	}

	private static DicomObject stripSubgroups(DicomObject dicomObject, Set<PrivateSubgroupIdentifier> identifiers)
	throws DicomException {
		DicomObject strippedDicomObject = new DicomObject();
		Set<Integer> copiedGroups = new HashSet<>();

		@SuppressWarnings("unchecked")
		Enumeration<TagValue> enumeration = dicomObject.enumerateVRs(false);

		while (enumeration.hasMoreElements()) {
			TagValue tagValue = enumeration.nextElement();
			Integer group = new Integer(tagValue.getGroup());

			// The enumeration yields every element, but each group is copied and stripped only on
			// its first element; the stripped copy is copied once more into the result.
			if (!copiedGroups.contains(group)) {
				copiedGroups.add(group);

				DicomObject groupObject = dicomObject.copyGroup(group);
				stripGroup(groupObject, identifiers);
				strippedDicomObject.addGroups(groupObject.copyGroup(group));
			}
		}

		return strippedDicomObject;
	}

	private static void stripGroup(DicomObject group, Set<PrivateSubgroupIdentifier> identifiers) {
		@SuppressWarnings("unchecked")
		Enumeration<TagValue> enumeration = group.enumerateVRs(false);
		Optional<TagValue> privateSubgroupTag = Optional.absent();

		boolean containsParsableElement = false;

		while (enumeration.hasMoreElements()) {
			TagValue tagValue = enumeration.nextElement();
			// Only elements whose subgroup identifier was detected are touched: creator elements
			// are remembered, whitelisted ones are kept, and the rest are deleted.
			if (identifiers.contains(PrivateSubgroupIdentifier.createSubgroupIdentifier(tagValue))) {
				if (isPrivateSubgroupId(tagValue.getGroup(), tagValue.getElement())) {
					privateSubgroupTag = Optional.of(tagValue);
				} else if (isWhiteListed(tagValue)) {
					containsParsableElement = true;
				} else {
					deleteElement(group, tagValue);
				}
			}
		}

		// The creator stays whenever a whitelisted element of its subgroup survives in this group;
		// otherwise it is deleted too.
		if (!containsParsableElement && privateSubgroupTag.isPresent()) {
			deleteElement(group, privateSubgroupTag.get());
		}
	}

	private static void deleteElement(DicomObject dicomObject, TagValue tagValue) {
		dicomObject.deleteItem_ge(tagValue.getGroup(), tagValue.getElement());
	}

	private static boolean isWhiteListed(TagValue tagValue) {
		for (PrivateElementEntry whitelistedPrivateElement : mPrivateElementWhiteList) {
			if (whitelistedPrivateElement.getGroup() == tagValue.getGroup()
					&& whitelistedPrivateElement.getElement() == (tagValue.getElement() & 0xFF)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Example: group 0x0029 with element 0x10 qualifies, but element 0x1010 or 0x00 does not, and
	 * neither does any even group.
	 */
	private static boolean isPrivateSubgroupId(int group, int element) {
		int oddMask = 0x00000001;
		int elementMask = 0x000000FF;
		// must be odd (private)
		return ((group & oddMask) == 1) && ((element <= elementMask) && (element > 0));
	}
}
