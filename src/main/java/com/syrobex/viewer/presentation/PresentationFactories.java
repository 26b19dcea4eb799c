/*
 * Collects registered PresentationFactory instances and turns one batch of presentation DICOM
 * objects into a list of actions. Every factory is asked in turn, and only the non-null results
 * are kept.
 */
package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.Set;

public class PresentationFactories {
	private final Set<PresentationFactory> factories = Sets.newHashSet();

	public void register(final PresentationFactory factory) {
		factories.add(factory);
	}

	public void removeFactory(final PresentationFactory factory) {
		factories.remove(factory);
	}

	public ImmutableList<PresentationAction> createActions(final ImmutableList<DicomObject> presentationDicomObjects)
			throws DicomException {
		final ImmutableList.Builder<PresentationAction> actions = ImmutableList.builder();

		// The backing set is a HashSet, so the returned actions follow hash iteration order, not
		// registration order.
		for (final PresentationFactory factory : factories) {
			final PresentationAction action = factory.create(presentationDicomObjects);
			if (action != null) {
				actions.add(action);
			}
		}

		return actions.build();
	}
}
