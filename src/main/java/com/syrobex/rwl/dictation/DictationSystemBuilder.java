/*
 * Builds one kind of dictation system from shared parameters and per-user preference parameters;
 * the factory keys each builder by the type it reports.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;

public interface DictationSystemBuilder<D extends DictationSystem> {

	D buildDictationSystem(final DictationSystemFactory.DictationSystemParameters dictationSystemParameters, final DictationSystemPreferenceParameters prefParams)
			throws DictationSystemFactory.DictationSystemInitializationException;

	DictationSystemEnum getDictationSystemType();

}
