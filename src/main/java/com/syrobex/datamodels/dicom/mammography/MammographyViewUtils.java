/*
 * Builds display labels for mammography views from a laterality, a view code and a set of modifier
 * codes, and compares views while ignoring either laterality or modifiers. The constant lists sort
 * each code into one role: view, modifier word, prefix or suffix. getUiString uses that sorting to
 * place each code. Prefixes go before the view label, and suffixes go after it.
 */
package com.syrobex.datamodels.dicom.mammography;

import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.*;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.ImageLaterality;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Holds only static members; every method reads the shared constant lists and nothing else.
 */
public class MammographyViewUtils {
	public static final List<MammographyViewCode> MAMMOGRAPHY_VIEW_CODES = CollectionUtilities.finalList(new MammographyViewCode[] { BLANK,
			ML, MLO, LM, LMO, CC, FB, SIO, XCC, XCCL, XCCM, CV, AT, RL, RM, RI, RS, ID, M, S, TAN, BTO, GEN});

	/** Codes tried when parsing, longer ones first; omits BLANK, BTO and GEN. */
	static final List<MammographyViewCode> MAMMOGRAPHY_VIEW_CODES_FOR_PARSING = CollectionUtilities.finalList(new MammographyViewCode[] { XCCM,
			XCCL, XCC, TAN, SIO, MLO, LMO, RS, RM, RL, RI, ML, LM, ID, FB, CV, CC, AT, M, S});

	public static final List<MammographyViewCode> MAMMOGRAPHY_VIEWS = CollectionUtilities.finalList(new MammographyViewCode[] { BLANK,
			CC, FB, LMO, LM, MLO, ML, SIO, XCCL, XCCM, XCC});

	public static final List<MammographyViewCode> MAMMOGRAPHY_MODIFIERS = CollectionUtilities.finalList(new MammographyViewCode[] { M, S,
			AT, CV, TAN, ID, RL, RM, RI, RS, BTO, GEN});

	private static final List<MammographyViewCode> MODIFIER_WORDS = CollectionUtilities.finalList(new MammographyViewCode[] {
			AT, CV, TAN});

	private static final List<MammographyViewCode> PREFIXES = CollectionUtilities.finalList(new MammographyViewCode[] { M, S});

	private static final List<MammographyViewCode> SUFFIXES = CollectionUtilities.finalList(new MammographyViewCode[] { ID, RL,
			RM, RI, RS, BTO, GEN});

	static {
		// checks that the groups together cover MAMMOGRAPHY_VIEW_CODES
		assert MAMMOGRAPHY_VIEW_CODES.containsAll(MAMMOGRAPHY_VIEWS);
		// These checks only run when assertions are enabled. Together with the size check below,
		// they require every code to fall into exactly one group: 11 + 3 + 2 + 7 = 23 entries.
		assert MAMMOGRAPHY_VIEW_CODES.containsAll(MODIFIER_WORDS);
		assert MAMMOGRAPHY_VIEW_CODES.containsAll(PREFIXES);
		assert MAMMOGRAPHY_VIEW_CODES.containsAll(SUFFIXES);
		assert MAMMOGRAPHY_VIEW_CODES.size() == MAMMOGRAPHY_VIEWS.size() + MODIFIER_WORDS.size()
				+ PREFIXES.size() + SUFFIXES.size();
	}

	/**
	 * UNKNOWN is the only code with a special label; every other code is shown by its enum name,
	 * so renaming a constant changes the text users see.
	 */
	public static String getLabel(MammographyViewCode code) {
		if (code == UNKNOWN) {
			return "?";
		} else {
			// Use the enum's name as the label.
			return code.name();
		}
	}

	/**
	 * Pulls the three parts out of the view object and formats them with the overload below.
	 */
	public static String getUiString(MammographyView view) {
		return getUiString(view.getLaterality(), view.getView(), view.getModifiers());
	}

	public static boolean equalsIgnoreLaterality(MammographyView v1, MammographyView v2) {
		// Modifier equality depends on the equals of the collection each view returns.
		return v1.getView() == v2.getView() && v1.getModifiers().equals(v2.getModifiers());
	}

	public static boolean equalsIgnoreModifiers(MammographyView v1, MammographyView v2) {
		// The view codes are compared by identity, which is correct for enum constants.
		return v1.getView() == v2.getView() && v1.getLaterality() == v2.getLaterality();
	}


	public static String getUiString(ImageLaterality laterality, MammographyViewCode view0,
			Collection<MammographyViewCode> modifiers) {

		MammographyViewCode view = view0;
		// Each group is filtered to the codes present in the modifiers, so modifiers outside these
		// three groups are never printed.
		List<MammographyViewCode> prefixes = CollectionUtilities.intersection(PREFIXES, modifiers);
		List<MammographyViewCode> suffixes = CollectionUtilities.intersection(SUFFIXES, modifiers);
		List<MammographyViewCode> modifierWords = CollectionUtilities.intersection(MODIFIER_WORDS, modifiers);
		// A modifier word takes the place of the view label. Any further modifier words go in
		// front of the real suffixes. For example, view CC with modifiers {AT, ID} prints "ATID",
		// and the CC label itself is dropped.
		if (!modifierWords.isEmpty()) {
			view = modifierWords.get(0);
			if (modifierWords.size() > 1) {
				List<MammographyViewCode> rest = modifierWords.subList(1, modifierWords.size());
				suffixes.addAll(0, rest);
			}
		}

		// BLANK and UNKNOWN short-circuit before the laterality is added, so neither one ever gets
		// a side prefix.
		if (view == BLANK) {
			return " ";
		} else if (view == UNKNOWN) {
			return "?";
		}

		StringBuilder sb = new StringBuilder();
		// Laterality is left out when it is null, and when it is Both with a CV view. That view
		// may be CV because a CV modifier word replaced the original.
		if (laterality != null && !(laterality == ImageLaterality.Both && view == CV)) {
			sb.append(laterality.getDicomValue()).append(" ");
		}

		for (MammographyViewCode prefix : prefixes) {
			sb.append(getLabel(prefix));
		}
		sb.append(getLabel(view));
		for (MammographyViewCode suffix : suffixes) {
			sb.append(getLabel(suffix));
		}

		String s = sb.toString();
		// A blank result is returned as a single space, the same output as a BLANK view.
		return StringUtils.isBlank(s) ? " " : s;
	}
}
