/*
 * Pairs a scope string with an ordered, immutable list of identifier strings. Outside callers
 * build instances through Builder or the two newScopedId factories, which both go through Builder.
 * The constructor itself validates nothing; Builder rejects a blank scope when it is created, a
 * blank identifier on each add, and an empty list at build. Equality and hashing use the scope and
 * the full list, including its order.
 */
package com.syrobex.datamodels.identifiers;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ScopedIdentifierImpl implements ScopedIdentifier {

	private final String mScope;
	private final List<String> mIdentifiers;

	ScopedIdentifierImpl(String scope, List<String> identifiers) {
		mScope = scope;
		// The list is copied, so later changes to the caller's list do not show through.
		mIdentifiers = ImmutableList.copyOf(identifiers);
	}

	@Override
	public String getScope() {
		return mScope;
	}

	@Override
	public List<String> getIdentifiers() {
		return mIdentifiers;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mScope, mIdentifiers);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;

		// The instanceof check lets an instance of a subclass compare equal to this class.
		if (obj instanceof ScopedIdentifierImpl) {
			final ScopedIdentifierImpl that = (ScopedIdentifierImpl) obj;
			// List equality is order-sensitive: identifiers ["a", "b"] and ["b", "a"] under the
			// same scope are not equal.
			return Objects.equal(this.mScope, that.mScope) && Objects.equal(this.mIdentifiers, that.mIdentifiers);
		}

		return false;
	}

	@Override
	public String toString() {
		return "ScopedIdentifierImpl [mScope=" + mScope + ", mIdentifiers=" + mIdentifiers + "]";
	}

	public static Builder builder(String scope) {
		return new Builder(scope);
	}

	/**
	 * An empty varargs call passes the null check here but fails at build with "identifier list
	 * can not be empty".
	 */
	public static ScopedIdentifierImpl newScopedId(String scope, String... identifiers){
		Preconditions.checkNotNull(identifiers, "Identifiers argument can not be null");
		Builder builder = new Builder(scope);
		for (String identifier : identifiers) {
			builder.addIdentifier(identifier);
		}
		return builder.build();
	}

	public static ScopedIdentifierImpl newScopedId(String scope, List<String> identifiers){
		Preconditions.checkNotNull(identifiers, "Identifiers argument can not be null");
		return new Builder(scope).addIdentifier(identifiers).build();
	}

	public static class Builder {

		private final String mScope;
		/**
		 * Collects identifiers across every add call in insertion order, keeping duplicates.
		 */
		private final ImmutableList.Builder<String> mIdentifiers = ImmutableList.builder();

		public Builder(String scope) {
			Preconditions.checkArgument(!StringUtils.isBlank(scope));
			mScope = scope;
		}

		public Builder addIdentifier(String... identifiers) {
			// All values are validated before any are added, so a rejected call adds nothing; for
			// example addIdentifier("a", " ") throws and "a" is not kept.
			assertValidIdentifiers(identifiers);
			for (String identifier : identifiers) {
				mIdentifiers.add(identifier);
			}
			return this;
		}

		public Builder addIdentifier(List<String> identifiers) {
			// The list is turned into an array so the varargs check can be reused; a null list
			// throws at toArray before that check runs.
			assertValidIdentifiers(identifiers.toArray(new String[0]));
			for (String identifier : identifiers) {
				mIdentifiers.add(identifier);
			}
			return this;
		}

		public ScopedIdentifierImpl build() {
			Preconditions.checkNotNull(mScope, "Scope can not be empty");
			ImmutableList<String> totalIdentifiers = mIdentifiers.build();
			// Guards the case where no add call contributed any identifier.
			Preconditions.checkArgument(!totalIdentifiers.isEmpty(), "identifier list can not be empty");
			return new ScopedIdentifierImpl(mScope, totalIdentifiers);
		}

		private void assertValidIdentifiers(String... identifiers) {
			Preconditions.checkNotNull(identifiers);
			for (String identifier : identifiers) {
				Preconditions.checkArgument(!StringUtils.isBlank(identifier));
			}
		}
	}

}
