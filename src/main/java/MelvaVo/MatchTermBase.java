/*
 * Base for panels that edit match terms, adding checks that reject a term with ProtocolException.
 * validateOperator accepts a term only if its operator is one of MatchOperator.ALL. checkModality
 * requires the term to be an EQUALS test whose value is exactly the given modality's code.
 */
package MelvaVo;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import Viewer.Layout.LayoutProtocol;
import Viewer.Util.LogicalModality;

@SuppressWarnings("serial")
abstract class MatchTermBase extends TitledViewerPanel {

    protected MatchTermBase(String title, LayoutProtocolEditor editor, LayoutProtocol protocol) {
        super(title, editor, protocol);
    }

    public static void validateOperator(Term term) throws ProtocolException {
        for (int i = 0; i < MatchOperator.ALL.length; i++) {
            if (MatchOperator.ALL[i].getOperator() == term.getOperator()) {
                return;
            }
        }

        throw new ProtocolException("Unknown operator " + term.getOperator());
    }

    /**
     * For a modality whose code is "CT", only a term with operator EQUALS and value "CT" passes; a
     * term with CONTAINSANY fails on the first check.
     */
    protected void checkModality(Term term, LogicalModality modality) throws ProtocolException {
        if (term.getOperator() != Operator.EQUALS) {
            throw new ProtocolException("Modality check should use operator EQUALS" +
                    ", got: " + term.getOperator());
        }
        if (!term.getValue().equals(modality.getModalityCode())) {
            throw new ProtocolException("Value of modality check term should be " + modality.getModalityCode() +
                    ", got: " + term.getValue());
        }
    }
}
