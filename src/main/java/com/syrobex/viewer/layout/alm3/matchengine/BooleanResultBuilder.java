/*
 * Static factory for immutable BooleanResult values. Every overload boxes a primitive boolean or
 * wraps a String description in Optional and then reaches the last create, which checks its
 * arguments and returns an anonymous result holding them.
 */
package com.syrobex.viewer.layout.alm3.matchengine;

import java.util.Objects;
import java.util.Optional;

public final class BooleanResultBuilder {

	public static <I> BooleanResult<I> create(boolean value, I evaluatedItem) {
		return create(Boolean.valueOf(value), evaluatedItem);
	}

	public static <I> BooleanResult<I> create(Boolean value, I evaluatedItem) {
		return create(value, evaluatedItem, Optional.empty());
	}

	public static <I> BooleanResult<I> create(boolean value, I evaluatedItem, String description) {
		return create(Boolean.valueOf(value), evaluatedItem, description);
	}

	/**
	 * Uses ofNullable, so a null description becomes an empty Optional rather than an error.
	 */
	public static <I> BooleanResult<I> create(Boolean value, I evaluatedItem, String description) {
		return create(value, evaluatedItem, Optional.ofNullable(description));
	}

	public static <I> BooleanResult<I> create(boolean value, I evaluatedItem, Optional<String> description) {
		return create(Boolean.valueOf(value), evaluatedItem, description);
	}

	/**
	 * Throws NullPointerException for a null value, item or Optional; the result returns the
	 * captured objects unchanged.
	 */
	public static <I> BooleanResult<I> create(Boolean value, I evaluatedItem, Optional<String> description) {
		Objects.requireNonNull(value);
		Objects.requireNonNull(evaluatedItem);
		Objects.requireNonNull(description);
		return new BooleanResult<I>() {
			
			@Override
			public Boolean getResult() {
				return value;
			}
			
			@Override
			public I getEvaluatedItem() {
				return evaluatedItem;
			}
			
			@Override
			public Optional<String> getDescription() {
				return description;
			}
		};
	}

	private BooleanResultBuilder() {
		
	}
}
