/*
 * Holds one entry of the user selector: a display label, which toString returns, and the username
 * whose reports the entry stands for, empty for the all-users entry. Three factories build the
 * kinds of entry: the current user's own entry, one entry per signing user, and the all-users
 * entry. Equality and the hash cover both label and username, so entries built separately for the
 * same user compare equal.
 */
package com.syrobex.rwl.tosign;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.lib.desktoputilities.formating.ui.UserFormatter;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.util.Optional;

public class WorklistUserSelection {
	private static final String MY_REPORTS_SELECTION = "Me (%s)";
	private static final String ALL_RADIOLOGISTS_SELECTION = "All Radiologists";
	/**
	 * Builds the label for a signing user from the PACS username and person name;
	 * createForWorklistUser uses it.
	 */
	private static final Function<SigningUser, String> USER_TO_STRING =
		user -> UserFormatter.formatUser(user.getPacsUsername(), user.getPersonName());

	private final String mLabel;
	private final Optional<String> mUsername;

	/**
	 * Null for either argument throws NullPointerException, so mLabel and mUsername are never null
	 * after construction.
	 */
	private WorklistUserSelection(String label, Optional<String> username) {
		mLabel = checkNotNull(label);
		mUsername = checkNotNull(username);
	}

	/**
	 * Puts the title-cased first and last name into the Me (%s) pattern; Optional.of throws if
	 * user.getUsername() is null.
	 */
	public static WorklistUserSelection createMyReportsSelection(WorklistDataServiceUser user) {
		String label = String.format(MY_REPORTS_SELECTION,
				ExtractorUtilities.toTitleCase(new WorklistPersonName(user.getFirstName(), user.getLastName())));

		return new WorklistUserSelection(label, Optional.of(user.getUsername()));
	}

	public static WorklistUserSelection createForWorklistUser(SigningUser user) {
		return new WorklistUserSelection(USER_TO_STRING.apply(user), Optional.of(user.getPacsUsername()));
	}

	/**
	 * An empty username marks the entry that stands for all users rather than one user.
	 */
	public static WorklistUserSelection createAllUsersSelection() {
		return new WorklistUserSelection(ALL_RADIOLOGISTS_SELECTION, Optional.empty());
	}

	public Optional<String> getUsername() {
		return mUsername;
	}

	@Override
	public String toString() {
		return mLabel;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mLabel == null ? 0 : mLabel.hashCode());
		result = prime * result + (mUsername == null ? 0 : mUsername.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		WorklistUserSelection other = (WorklistUserSelection) obj;
		if (mLabel == null) {
			if (other.mLabel != null) {
				return false;
			}
		} else if (!mLabel.equals(other.mLabel)) {
			return false;
		}
		if (mUsername == null) {
			if (other.mUsername != null) {
				return false;
			}
		} else if (!mUsername.equals(other.mUsername)) {
			return false;
		}
		return true;
	}
}
