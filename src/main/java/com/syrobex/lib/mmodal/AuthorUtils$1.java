package com.syrobex.lib.mmodal;

import com.mmodal.cds.service.roles.AuthorDescriptor;

import java.util.Comparator;

/**
 * Sorts authors by description in alphabetical order, ignoring case.
 */
final class AuthorUtils$1 implements Comparator<AuthorDescriptor> {
		@Override
		public int compare(final AuthorDescriptor o1, final AuthorDescriptor o2) {
			return o1.getDescription().compareToIgnoreCase(o2.getDescription());
		}
	}
