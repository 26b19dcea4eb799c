/*
 * Converts a search term by replacing its value with the escaped value, a "^", and the scope name,
 * then lets IndexedTermConverter convert the rewritten term. The attribute and operator are kept
 * unchanged. For example, value "123" with scope "Site" becomes "123^Site". Carets already in the
 * value are escaped first, so they cannot be mistaken for the separator.
 */
package MelvaVo;

import DataModels.SearchFramework.Term;

import StringUtilities.StringEscape;

import com.google.common.base.Joiner;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.alternatepatientid.PatientIdScope;
import com.syrobex.viewer.intelepacs.IndexedTermConverter;

import java.util.Objects;

class ScopedPatientIdTerm extends IndexedTermConverter {
    private static final String caretDelimiter = "^";
    private final PatientIdScope scope;

    public ScopedPatientIdTerm(PatientIdScope scope, int index, ModelProperty property) {
        super(index, property);
        this.scope = Objects.requireNonNull(scope);
    }

    @Override
    public String convert(Term term) {
        // The term is rebuilt rather than changed in place, so the caller's Term keeps its
        // original value.
        Term scopedTerm = escapeTerm(term);
        return super.convert(scopedTerm);
    }

    private Term escapeTerm(Term term) {
        return new Term(term.getAttribute(), term.getOperator(), escapeAndJoin(term.getValue()));
    }

    private String escapeAndJoin(String value) {
        return Joiner.on(caretDelimiter)
                .join(escapeValue(value), scope.getName());
    }

    private static String escapeValue(String value) {
        // StringEscape.escapeCharacters is given "^" as the characters to escape and the backslash
        // as the escape character.
        return StringEscape.escapeCharacters(value, caretDelimiter, '\\');
    }
}
