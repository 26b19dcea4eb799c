/*
 * Immutable, serializable set of chosen diagnostic codes. Changes produce new instances: addCode
 * and removeCode copy the set into a list, edit the list and rebuild a set, so the original is
 * left unaltered. Equality and hashing rest only on the code set. getNewDiagnosticCodes uses that
 * equality to report the new set only when it differs from the old one.
 */
package com.syrobex.rwl.diagnosticcoding;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class SelectedDiagnosticCodes implements Serializable {
	private final ImmutableSet<DiagnosticCode> mSelectedCodes;
	
	/**
	 * Private, so in this class it serves only the two constants at the end, each a separate empty
	 * instance.
	 */
	private SelectedDiagnosticCodes() {
		this(ImmutableSet.<DiagnosticCode> of());
	}

	public SelectedDiagnosticCodes(Collection<DiagnosticCode> selectedCodes) {
		Preconditions.checkNotNull(selectedCodes);
		// Copying into an ImmutableSet drops duplicates and detaches this object from later
		// changes to the caller's collection; a null element makes copyOf throw.
		mSelectedCodes = ImmutableSet.copyOf(selectedCodes);
	}

	public ImmutableSet<DiagnosticCode> getCodes() {
		return mSelectedCodes;
	}

	public SelectedDiagnosticCodes addCode(DiagnosticCode newCode) {
		Preconditions.checkNotNull(newCode);
		List<DiagnosticCode> newSelectedCodes = Lists.newArrayList(mSelectedCodes);
		// Adding a code that is already present gives an equal set, since duplicates collapse when
		// the set is rebuilt.
		newSelectedCodes.add(newCode);
		return new SelectedDiagnosticCodes(newSelectedCodes);
	}

	public SelectedDiagnosticCodes removeCode(DiagnosticCode removedCode) {
		Preconditions.checkNotNull(removedCode);
		List<DiagnosticCode> newSelectedCodes = Lists.newArrayList(mSelectedCodes);
		// Removing a code that is not present leaves the contents unchanged, though a new instance
		// is still returned.
		newSelectedCodes.remove(removedCode);
		return new SelectedDiagnosticCodes(newSelectedCodes);
	}

	public String toDetailedString() {
		return mSelectedCodes.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mSelectedCodes == null) ? 0 : mSelectedCodes.hashCode());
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
		// Comparing classes means an instance of a subclass never equals one of this class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		SelectedDiagnosticCodes other = (SelectedDiagnosticCodes) obj;
		if (mSelectedCodes == null) {
			if (other.mSelectedCodes != null) {
				return false;
			}
		} else if (!mSelectedCodes.equals(other.mSelectedCodes)) {
			return false;
		}
		return true;
	}

	public static Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes(
			SelectedDiagnosticCodes selectedDiagnosticCodes, SelectedDiagnosticCodes newSelectedDiagnosticCodes) {
		// Example: old {A} and new {A, B} gives present {A, B}; old {A} and new {A} gives absent.
		// The result is the whole new set, not only the added codes.
		if (selectedDiagnosticCodes.equals(newSelectedDiagnosticCodes)) {
			return Optional.absent();
		} else {
			return Optional.of(newSelectedDiagnosticCodes.getCodes());
		}
	}

	public static final SelectedDiagnosticCodes EMPTY_DIAGNOSTIC_CODES = new SelectedDiagnosticCodes();
	/**
	 * Indicates that diagnostic coding has not been populated. equals() will
	 * match with EMPTY_DIAGNOSTIC_CODES, but identity with == and identity
	 * hashcode will not.
	 */
	public static final SelectedDiagnosticCodes UNSET_DIAGNOSTIC_CODES = new SelectedDiagnosticCodes();

}
