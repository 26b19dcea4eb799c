package com.syrobex.rwl.dictation;

/**
 * Accepts every value, null included, because it never throws.
 */
public class DictationSystemBuildParameterValidator$AlwaysValidParameterValidator<T> implements DictationSystemBuildParameterValidator<T> {
	@Override
	public void validateBuildParameter(final T t) throws DictationSystemFactory$DictationSystemInitializationException {

	}
}
