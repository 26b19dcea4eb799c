/*
 * Supplies the current dictation as a Guava Optional, which is absent when there is no dictation.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.google.common.base.Optional;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;

/**
 * Takes care of providing an Optional MultiModalReportingDictation.
 */
public interface DictationProvider {

    public Optional<MultiModalReportingDictation> getCurrentDictation();
}
