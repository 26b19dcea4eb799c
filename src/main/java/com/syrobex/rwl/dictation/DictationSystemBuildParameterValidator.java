/*
 * Lets a caller check a build parameter and reject it with an initialization exception; the nested
 * validator accepts every value by doing nothing.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;

public interface DictationSystemBuildParameterValidator<T> {
	void validateBuildParameter(final T t) throws DictationSystemInitializationException;

	public class AlwaysValidParameterValidator<T> implements DictationSystemBuildParameterValidator<T> {
		@Override
		public void validateBuildParameter(final T t) throws DictationSystemInitializationException {

		}
	}
}
