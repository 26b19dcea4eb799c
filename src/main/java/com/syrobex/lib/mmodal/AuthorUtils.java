/*
 * Finds a CDS author profile by PACS user name in two steps. It first tries an exact external-id
 * lookup. If that fails, it scans the set's listed authors case-insensitively and re-fetches the
 * profile using the server's own spelling. listAuthorContent returns a sorted copy of the set's
 * listing.
 */
package com.syrobex.lib.mmodal;

import com.mmodal.cds.service.roles.AuthorDescriptor;
import com.mmodal.cds.service.roles.AuthorProfile;
import com.mmodal.cds.service.roles.AuthorSet;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Looking up M*Modal authors. Authors are created with the PACS user name as external id.
 */
final class AuthorUtils {

	private AuthorUtils() {
	}

	/** The author whose external id is the PACS user name, or null when there is none. */
	static AuthorProfile findAuthor(AuthorSet authorSet, String pacsUsername) {
		// A null name returns null before the set is queried at all.
		if (pacsUsername == null) {
			return null;
		}
		AuthorProfile profile = authorSet.getAuthorProfileForExternalId(pacsUsername);
		if (profile != null) {
			return profile;
		}
		// Some servers keep external ids in another case.
		for (AuthorDescriptor descriptor : listAuthorContent(authorSet)) {
			if (pacsUsername.equalsIgnoreCase(descriptor.getExternalId())) {
				// The descriptor's own external id is used, because the lookup with the caller's
				// casing already returned null. If several ids differ only in case, the first in
				// description order wins.
				return authorSet.getAuthorProfileForExternalId(descriptor.getExternalId());
			}
		}
		return null;
	}

	/** The authors of the set, sorted by description ignoring case; never null. */
	static AuthorDescriptor[] listAuthorContent(AuthorSet authorSet) {
		AuthorDescriptor[] authors = authorSet.listContent();
		if (authors == null) {
			return new AuthorDescriptor[0];
		}
		// Sorting a clone leaves the array returned by listContent unchanged.
		AuthorDescriptor[] sorted = authors.clone();
		Arrays.sort(sorted, new AuthorDescriptionComparator());
		return sorted;
	}

	/**
	 * Sorts authors by description in alphabetical order, ignoring case.
	 */
	static final class AuthorDescriptionComparator implements Comparator<AuthorDescriptor> {
		@Override
		public int compare(final AuthorDescriptor o1, final AuthorDescriptor o2) {
			// A null description on either side throws NullPointerException during the sort.
			return o1.getDescription().compareToIgnoreCase(o2.getDescription());
		}
	}
}
