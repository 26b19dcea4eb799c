/*
 * Search policy for the case where each patient has one ID in a single scope. create takes that
 * scope from the loaded policy and builds one AlternatePatientIdSearchExtension and one
 * ScopedPatientIdTerm. Both share the factory's alternate patient ID property. forIndex hands out
 * the extension only for indexes of 3 or more, for example forIndex(2) gives NO_OP and forIndex(3)
 * gives the extension. getPatientIdColumns always returns the single converter.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.alternatepatientid.PatientIdScope;
import com.syrobex.datamodels.alternatepatientid.policy.SingleScopedIdPerPatient;
import com.syrobex.viewer.dicomsearch.DicomSearchListener;
import com.syrobex.viewer.intelepacs.TermConverter;

import java.util.Objects;

class SingleScopedIdPolicy implements PatientIdSearchPolicy {

    private static final int defaultWidth = 8;
    private static final int minIndex = 3;

    private final DicomSearchListener searchColumn;
    private final ImmutableList<TermConverter> columns;

    static PatientIdSearchPolicy create(SingleScopedIdPerPatient policy) {
        PatientIdScope scope = policy.getPatientIdScope();
        AlternatePatientIdSearchExtension listener = new AlternatePatientIdSearchExtension(scope,
                AlternatePatientIdPolicyFactory.alternatePatientIdProperty);
        // The value 8 is passed as the converter's index argument to IndexedTermConverter.
        ScopedPatientIdTerm converter = new ScopedPatientIdTerm(scope, defaultWidth,
                AlternatePatientIdPolicyFactory.alternatePatientIdProperty);
        return new SingleScopedIdPolicy(listener, ImmutableList.of(converter));
    }

    /**
     * Private, so instances come only from create. Null arguments are rejected at once.
     */
    private SingleScopedIdPolicy(DicomSearchListener searchListener,
            ImmutableList<TermConverter> termConverters) {
        this.searchColumn = Objects.requireNonNull(searchListener);
        this.columns = Objects.requireNonNull(termConverters);
    }

    @Override
    public DicomSearchListener forIndex(int index) {
        if (index < minIndex) {
            return DicomSearchListener.NO_OP;
        }
        return searchColumn;
    }

    @Override
    public ImmutableList<TermConverter> getPatientIdColumns() {
        return columns;
    }

}
