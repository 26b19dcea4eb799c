/*
 * Edits the protocol's study match, kept as one clause holding a StudyModality term and a
 * series-description term. The constructor parses the stored match into descriptionTerm,
 * refreshContent shows that term, and releaseResources rebuilds the clause and stores a new
 * NamedMatch under the old name. The modality term is never edited: it is checked on load and
 * rebuilt on save from the editor's logical modality.
 */
package MelvaVo;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import GuiUtilities.Layouts.ParagraphLayout;

import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.SeriesOperandLookup;

import XmlSchema.MatchExpression.NamedMatch;

import java.util.Iterator;

class StudyMatchPanel extends MatchTermBase {

    private SearchTermEditor termEditor;
    private Term descriptionTerm;

    public StudyMatchPanel( LayoutProtocolEditor editor, LayoutProtocol protocol )
            throws ProtocolException {
        super( LayoutMessages.localize( "StudyMatchPanel.StudyMatching.Label" ), editor, protocol );
        // Throws ProtocolException if the stored study match has a shape this panel can't show.
        loadClauses();
    }

    @Override
    protected void populate() {
        setLayout( new ParagraphLayout() );

        termEditor = new SearchTermEditor();
        add( termEditor.getAttributeComponent() );
        add( termEditor.getOperatorComponent() );
        add( termEditor.getValueComponent() );
    }

    @Override
    protected void refreshContent() {
        termEditor.setFromTerm( descriptionTerm );
    }

    /**
     * Always writes exactly two terms, modality first. The protocol's match object is replaced,
     * not modified.
     */
    @Override
    protected void releaseResources() {
        Term term1 = buildModalityTerm();
        Term term2 = termEditor.toTerm();

        Clause clause = new Clause();
        clause.addTerm( term1 );
        clause.addTerm( term2 );

        storeMatch( clause );
    }

    private NamedMatch getStudyMatch() {
        return protocol.getStudyMatch();
    }

    private void storeMatch( Clause clause ) {
        String name = getStudyMatch().getName();
        NamedMatch newmatch = new NamedMatch( name, clause );
        protocol.setStudyMatch( newmatch );
    }

    /**
     * Zero clauses act as an empty clause. More than one clause, a repeated description term, or
     * any attribute other than StudyModality and the series-description attribute throws
     * ProtocolException.
     */
    void loadClauses() throws ProtocolException {
        NamedMatch thematch = getStudyMatch();

        Clause clause;
        if( thematch.getNumberOfClauses() == 0 ) {
            clause = new Clause();
        } else if( thematch.getNumberOfClauses() == 1 ) {
            clause = thematch.getClause( 0 );
        } else {
            throw new ProtocolException( "Too many clauses in study match:"  + thematch.getNumberOfClauses() );
        }

        descriptionTerm = null;

        Iterator itTerms = clause.getTermList().iterator();
        while( itTerms.hasNext() ) {
            Term term = (Term) itTerms.next();
            String attr = term.getAttribute();

            if( attr.equals( "StudyModality" ) ) {
                checkModality( term, editor.getLogicalModality() );
            } else if( attr.equals( SeriesOperandLookup.SERIES_DESCRIPTION_ATTRIBUTE ) ) {
                if( descriptionTerm != null ) {
                    throw new ProtocolException( "Multiple description terms not supported." );
                }
                descriptionTerm = term;
            } else {
                throw new ProtocolException( "Unsupported term in study match: " + term );
            }
        }

        // apply defaults
        if( descriptionTerm == null ) {
            // A missing description becomes an empty CONTAINSALL condition on the
            // series-description attribute.
            descriptionTerm = buildDescriptionTerm();
        } else {
            validateOperator( descriptionTerm );
        }
    }

    private Term buildModalityTerm() {
        return new Term( "StudyModality", Operator.EQUALS, editor.getLogicalModality().getModalityCode() );
    }

    private Term buildDescriptionTerm() {
        return new Term( SeriesOperandLookup.SERIES_DESCRIPTION_ATTRIBUTE, Operator.CONTAINSALL, "" );
    }
}
