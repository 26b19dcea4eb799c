/*
 * Builds AutoFillBox widgets and derives their suggestion lists from study descriptors. Each
 * grouping method keys descriptors by logical modality through modalityKeyTransformer and collects
 * one text value per descriptor: procedure code with description, body parts, or details.
 * Procedure text joins code and description around the " || " separator, and extractProcedureCode
 * reverses that by keeping the code part. Body-part values also pass through
 * normalizeProcedureCodes, so the same set written in a different order or case collapses into one
 * entry.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import DataStructures.CollectionUtilities;

import GuiUtilities.Util.AutoFillWidget.AlphabeticMatchListProducer;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeListener;

import org.apache.commons.collections.Transformer;

/**
 * This class provides a number of utilities for coping with the requirements of the {@link AutoFillBox} class.
 *
 */
public class AutoFillSupport {
	/**
	 * Passed to every box that createAutoFillBox builds.
	 */
	public static final Color HIGHLIGHT_COLOR = Color.RED;
	
	/**
	 * Separator between procedure code and description in suggestion text. joinProcedureText pads
	 * it with spaces, giving for example "CT1 || HEAD SCAN".
	 */
	private static final String DESCRIPTION_SEPARATOR = "||";
	
	/**
	 * The box starts with an empty match list, so it offers nothing until setMatchList supplies
	 * codes. Strict matching is switched on here for every box.
	 */
	public static AutoFillBox createAutoFillBox (ChangeListener onTextChangedListener) {
		AutoFillBox textBox = new AutoFillBox(new AlphabeticMatchListProducer(Collections.<String>emptyList()),
				true, onTextChangedListener, HIGHLIGHT_COLOR);
		textBox.setStrictMatching(true);
		return textBox;
	}
	
	/**
	 * Replaces any earlier producer with one built over the new list; isCaseSensitive is handed
	 * straight to AlphabeticMatchListProducer.
	 */
	public static void setMatchList (AutoFillBox textBox, List<String> matchList, boolean isCaseSensitive) {
		textBox.setMatchListProducer(new AlphabeticMatchListProducer(matchList, isCaseSensitive), true);
		
		// Ensure the popup is hidden.
		textBox.hidePopup();
	}
	
	public static void setBoxText (AutoFillBox textBox, String text) {
		textBox.setText(text);
		
		// Ensure the popup is hidden.
		textBox.hidePopup();
	}
	
	/**
	 * For "CT1 || HEAD SCAN" the first split piece is "CT1 ", and trimming gives "CT1", the form
	 * that ProcedureCodeEditor compares and stores.
	 */
	public static String extractProcedureCode (String procedureText) {
		return StringSplit.split(procedureText, DESCRIPTION_SEPARATOR).get(0).trim(); 
	}

	
	/**
	 * Assumes that <code>orderingCodes</code> is non-null.
	 * Each entry is upper-cased and its comma-separated parts are sorted; duplicates are removed. 
	 * @return A new sorted list of the normalized entries.
	 */
	public static List<String> normalizeProcedureCodes (List<String> orderingCodes) {
		// The set removes duplicates after normalization. For example "b,a" becomes "B,A", splits
		// to [B, A], sorts to [A, B] and joins to "A,B", the same entry that "A,B" produces.
		Set<String> normalizer = new HashSet<String>();
		for (String codes : orderingCodes) {
			normalizer.add(StringJoin.collectionJoin(
					CollectionUtilities.sort(Arrays.asList(codes.toUpperCase().split(MatchingRules.VALUE_SEPARATOR))), MatchingRules.VALUE_SEPARATOR));
		}
		// Sorting the deduplicated set gives the match list an alphabetical order.
		return CollectionUtilities.sort(normalizer);
	}
	
	
	/**
	 * Unlike the other two grouping methods, this one goes through
	 * CollectionUtilities.groupRelated with the shared modality key. A null procedure code becomes
	 * an empty string instead of being skipped here. The code is upper-cased and the description
	 * is left as it is.
	 */
	public static Map<LogicalModality, List<String>> groupByProcedure (List<UniformStudyDescriptor> studyDescriptorList) {
		return CollectionUtilities.groupRelated(studyDescriptorList, modalityKeyTransformer(), new Transformer() {
			public Object transform(Object obj) {
				UniformStudyDescriptor uniformStudyDescriptor = (UniformStudyDescriptor)obj;
				String procedureCode = uniformStudyDescriptor.getNormalizedProcedureCode(); 
				if (procedureCode == null) {
					return "";
				}
				procedureCode = procedureCode.toUpperCase();
				return combineProcedure(procedureCode, uniformStudyDescriptor.getNormalizedProcedureDescription());
			}
		});
	}
	
	private static String joinProcedureText (String procedureCode, String procedureDescription) {
		// With a blank description only the code is returned, so no separator is left hanging.
		if (StringCheck.isStringBlank(procedureDescription)) {
			return procedureCode;
		}
		return new StringBuilder(procedureCode).append(" ").append(DESCRIPTION_SEPARATOR).append(" ").append(procedureDescription).toString();
	}
	
	static String combineProcedure (String procedureCode, String procedureDescription) {
		return joinProcedureText(procedureCode, procedureDescription);
	}
	
	/**
	 * Assumes that the input <code>list</code> is nonnull. 
	 */
	public static List<String> toUpperCaseList (List<String> list) {
		// Returns a new list and leaves the input unchanged. A null element throws
		// NullPointerException at toUpperCase.
		List<String> result = new ArrayList<String>();
		for (String element : list) {
			result.add(element.toUpperCase());
		}
		return result;
	}
	
	/**
	 * Assumes that the input <code>studyDescriptorList</code> is nonnull.
	 */
	public static Map<LogicalModality, List<String>> groupByBodyParts (List<UniformStudyDescriptor> studyDescriptorList) {
		Map<LogicalModality, List<String>> bodyPartsMap = groupBy(studyDescriptorList, new Transformer() {
			public Object transform(Object obj) {
				UniformStudyDescriptor uniformStudyDescriptor = (UniformStudyDescriptor)obj;
				// Each descriptor's body parts become one comma-joined string, which the loop
				// below then normalizes.
				return StringJoin.listJoin(uniformStudyDescriptor.getBodyParts(), MatchingRules.VALUE_SEPARATOR);
			}
		});
		
		// Each put replaces the value of a key that already exists, so iterating keySet of the
		// HashMap from groupBy raises no ConcurrentModificationException.
		for (LogicalModality logicalModality : bodyPartsMap.keySet()) {
			bodyPartsMap.put(logicalModality, normalizeProcedureCodes(bodyPartsMap.get(logicalModality)));
		}
		return bodyPartsMap;
	}
	
	public static Map<LogicalModality, List<String>> groupByDetails (List<UniformStudyDescriptor> studyDescriptorList) {
		return groupBy(studyDescriptorList, new Transformer() {
			public Object transform(Object obj) {
				UniformStudyDescriptor uniformStudyDescriptor = (UniformStudyDescriptor)obj;
				String details = uniformStudyDescriptor.getDetails();
				if (details == null) {
					// EMPTY_DETAILS is blank, so groupBy drops these descriptors.
					return MatchingRules.EMPTY_DETAILS;
				}
				details = details.toUpperCase();
				return details;
			}
		});
	}
	
	/**
	 * Keys appear only for modalities with at least one non-blank value. Values keep input order
	 * and duplicates.
	 */
	private static Map groupBy (List<UniformStudyDescriptor> studyDescriptorList, Transformer textExtractor) {
		Map<LogicalModality, List<String>> groupMap = new HashMap<LogicalModality, List<String>>();
		Transformer modalityExtractor = modalityKeyTransformer();
		for (UniformStudyDescriptor studyDescriptor : studyDescriptorList) { 
			LogicalModality key = (LogicalModality) modalityExtractor.transform(studyDescriptor);
			String value = (String) textExtractor.transform(studyDescriptor);
			if (StringCheck.isStringBlank(value)) {
				continue;
			}
			List<String> listOfDetails = groupMap.get(key);
			if (listOfDetails == null) {
				listOfDetails = new ArrayList<String>();
				groupMap.put(key, listOfDetails);
			}
			listOfDetails.add(value);
		}
		return groupMap;
	}
	
	/**
	 * Maps a study descriptor to its logical modality, falling back to the DICOM modality lookup.
	 */
	private static Transformer modalityKeyTransformer () {
		// Looks up the code first and falls back to the DICOM modality mapping. A result that is
		// still UNKNOWN is logged but returned, so those descriptors are grouped under the UNKNOWN
		// key.
		return new Transformer() {
			public Object transform(Object obj) {
				String normalizedModality = ((UniformStudyDescriptor)obj).getNormalizedModality();
				LogicalModality logicalModality = ModalityRegistry.getInstance().findByCode(normalizedModality);
				if (logicalModality == LogicalModality.UNKNOWN) {
					logicalModality = ModalityRegistry.getInstance().findByModality(Modality.getInstance(normalizedModality));
				}
				if (logicalModality == LogicalModality.UNKNOWN) {
					DebugManager.getDefault().printError("MatchingRuleDialog: Unknown normalized modality " + normalizedModality);
				}
				return logicalModality;
			}
		};
	}
}
