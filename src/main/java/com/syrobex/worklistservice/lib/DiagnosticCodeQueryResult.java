/*
 * Immutable value that holds a set of diagnostic codes, built either from a collection or from an
 * Optional. Equality, hashing and text are all taken from that set.
 */
package com.syrobex.worklistservice.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;

import java.util.Collection;
import java.util.Objects;

public class DiagnosticCodeQueryResult
{
	/**
	 * Shared empty result; from returns this same instance whenever its Optional is absent.
	 */
	public final static DiagnosticCodeQueryResult EMPTY = new DiagnosticCodeQueryResult(Lists.<DiagnosticCode>newArrayList());
	private final ImmutableSet<DiagnosticCode> mDiagnosticCodes;

	public DiagnosticCodeQueryResult(Collection<DiagnosticCode> diagnosticCodes)
	{
		// A null collection throws NullPointerException here. The copy drops duplicates, rejects
		// null elements and does not change if the argument changes later.
		mDiagnosticCodes = ImmutableSet.copyOf(checkNotNull(diagnosticCodes));
	}

	public ImmutableSet<DiagnosticCode> getDiagnosticCodes()
	{
		return mDiagnosticCodes;
	}

	public static <T extends Collection<DiagnosticCode>> DiagnosticCodeQueryResult from(Optional<T> diagnosticCodes)
	{
		checkNotNull(diagnosticCodes);
		if (diagnosticCodes.isPresent() == false)
		{
			return EMPTY;
		}
		return new DiagnosticCodeQueryResult(diagnosticCodes.get());
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Gives 31 * 1 + the set's hash, so two results with equal sets hash alike.
		result = prime * result + ((mDiagnosticCodes == null) ? 0 : mDiagnosticCodes.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a plain one even when
		// both hold the same codes.
		if (getClass() != obj.getClass())
			return false;
		DiagnosticCodeQueryResult other = (DiagnosticCodeQueryResult)obj;
		if (mDiagnosticCodes == null)
		{
			if (other.mDiagnosticCodes != null)
				return false;
		}
		else if (!mDiagnosticCodes.equals(other.mDiagnosticCodes))
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		return Objects.toString(mDiagnosticCodes);
	}
}
