package com.syrobex.rwl.dictation;

/**
 * Signals an invalid parameter by throwing; returning normally means the value was accepted.
 */
public interface DictationSystemBuildParameterValidator<T> {
	void validateBuildParameter(final T t) throws DictationSystemFactory$DictationSystemInitializationException;
}
