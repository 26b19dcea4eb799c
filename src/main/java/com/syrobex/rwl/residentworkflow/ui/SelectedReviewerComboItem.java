/*
 * Combo box item for one reviewer that computes a display name once at construction and uses it
 * for rendering, toString and sorting.
 */
package com.syrobex.rwl.residentworkflow.ui;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

import java.awt.Color;
import java.text.Collator;
import java.util.Comparator;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Combo box item that shows a selected reviewer by name, falling back to the username.
 */
class SelectedReviewerComboItem extends ReviewerComboItem {
	private final WorklistUser mReviewer;
	final String mComputedReviewerFullName;

	SelectedReviewerComboItem(WorklistUser reviewer) {
		// A null username fails at once with NullPointerException.
		super(Preconditions.checkNotNull(reviewer.getUsername()));
		mReviewer = reviewer;
		mComputedReviewerFullName = computeName(reviewer);
	}

	private static String computeName(WorklistUser reviewer) {
		// If either the first or the last name is blank, the username is shown instead, so a user
		// with only a last name appears by username.
		if (StringCheck.isStringBlank(reviewer.getPersonName().getLastName()) ||
			StringCheck.isStringBlank(reviewer.getPersonName().getFirstName())) {
			return reviewer.getUsername();
		}

		return ExtractorUtilities.toTitleCase(reviewer.getPersonName());
	}

	public WorklistUser getReviewer() {
		return mReviewer;
	}

	@Override
	public JComponent getComponent(
		Color textColor, Color background, Color selectedTextColor, Color selectedBackground, boolean isSelected) {

		// A new label is built on each call, coloured by whether the item is selected.
		JLabel label = new JLabel(mComputedReviewerFullName);
		label.setBackground(isSelected ? selectedBackground : background);
		label.setForeground(isSelected ? selectedTextColor : textColor);

		return label;
	}

	@Override
	public final String toString() {
		return mComputedReviewerFullName;
	}

	/**
	 * Orders items by display name using the default locale's collator.
	 */
	public static class SelectedReviewerItemNameComparator implements Comparator<SelectedReviewerComboItem> {
		private final Collator mCaseInsensitiveComparator;

		public SelectedReviewerItemNameComparator() {
			mCaseInsensitiveComparator = Collator.getInstance();
			// PRIMARY strength treats names differing only in case or accents as equal, so "anna"
			// and "Anna" compare as 0.
			mCaseInsensitiveComparator.setStrength(Collator.PRIMARY);
		}

		@Override
		public int compare(SelectedReviewerComboItem lhs, SelectedReviewerComboItem rhs) {
			// Reads the package-private field directly; since the name is fixed at construction,
			// an item's position in the order never changes.
			return mCaseInsensitiveComparator.compare(
				lhs.mComputedReviewerFullName, rhs.mComputedReviewerFullName);
		}
	}

}
