/*
 * Edits how the selected series cell picks its series: a named match chosen or typed in an
 * editable combo, one description term, a one-based dataset number and a prior-study flag.
 * parseMatch splits the stored match's single clause into a description term and a zero-based
 * dataset index term. showMatch loads those terms into the controls, and applySelection writes
 * them back as a fresh two-term clause on the match. Combo item events drive create, rename and
 * commit: Swing fires DESELECTED for the old name before SELECTED for the new one, so lastName
 * holds the previous name when the new one is handled. setSeries and releaseResources commit
 * pending edits before the cell changes.
 */
package MelvaVo;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import GuiUtilities.Layouts.ParagraphLayout;

import StringUtilities.StringConverter;

import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.SeriesOperandLookup;
import Viewer.Util.Log;

import XmlSchema.MatchExpression.NamedMatch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

class SeriesMatchPanel extends MatchTermBase implements ItemListener {

    /**
     * The checks name == EMPTY compare by identity, which matches the "" literal put first in the
     * combo because string literals are interned.
     */
    private static final String EMPTY = "";

    private SeriesCell seriesState;
    private JComboBox matchSelector;
    private SearchTermEditor termEditor;

    private JLabel datasetLabel;
    private JFormattedTextField datasetIndexField;

    private JCheckBox priorStudyCheckBox;
    private String lastName;
    private Term descriptionTerm;
    private Term datasetIndexTerm;
    /**
     * When false, a DESELECTED combo event only records lastName and writes nothing back.
     * setSeries clears it while moving the selection, because by then seriesState already points
     * at the new cell and the old name must not be applied to it.
     */
    private boolean updatingSelection = true;

    SeriesMatchPanel( LayoutProtocolEditor editor, LayoutProtocol protocol ) {
        super( LayoutMessages.localize( "SeriesMatchPanel.SeriesMatching.Label" ), editor, protocol );
    }

    @Override
    protected void populate() {
        setLayout( new ParagraphLayout() );

        Vector matchNames = editor.getMatchNames();
        // The leading empty entry stands for no match; selecting it resets the controls in
        // onMatchNameChanged. This inserts into the Vector the editor returned.
        matchNames.add( 0, "" );

        matchSelector = new JComboBox( matchNames );
        matchSelector.addItemListener( this );
        matchSelector.setEditable( true );
        // The prototype text only fixes the combo's width, so long or short names don't resize it.
        matchSelector.setPrototypeDisplayValue( "A really big match name" );
        add( matchSelector );

        priorStudyCheckBox = new JCheckBox( LayoutMessages.localize( "SeriesMatchPanel.PriorStudy.CheckBox.Label" ) );
        priorStudyCheckBox.addItemListener( this );
        add( priorStudyCheckBox );

        termEditor = new SearchTermEditor();

        // NEW_PARAGRAPH starts a second row, so the attribute, operator and value controls sit
        // below the selector and the checkbox.
        add( termEditor.getAttributeComponent(), ParagraphLayout.NEW_PARAGRAPH );
        add( termEditor.getOperatorComponent() );
        add( termEditor.getValueComponent() );

        // empty match
        termEditor.setCondition( SeriesOperandLookup.FALLBACK_ATTRIBUTE, Operator.CONTAINSALL, EMPTY );

        // The leading spaces indent the label from the value control on the same row.
        datasetLabel = new JLabel( "      " + LayoutMessages.localize( "SeriesMatchPanel.Dataset.Label" ) );
        datasetIndexField = new JFormattedTextField( NumberFormat.getIntegerInstance() );
        datasetIndexField.setColumns( 3 );
        add( datasetLabel );
        add( datasetIndexField );
    }

    @Override
    void refreshContent() {
        // Changing the selection may fire item events; with updatingSelection true, the DESELECTED
        // event for the previous item commits it to the current cell.
        matchSelector.setSelectedItem( getSeriesMatch().getName() );
        priorStudyCheckBox.setSelected( seriesState.isSelected() );
        showMatch( getSeriesMatch() );
    }

    /**
     * Used for the empty combo entry: leaves the controls enabled (setEditable(false) enables
     * them), with an empty description condition and dataset 1, which is stored index 0.
     */
    private void resetToDefault() {
        setEditable( false );
        termEditor.setCondition( SeriesOperandLookup.FALLBACK_ATTRIBUTE, Operator.CONTAINSALL, EMPTY );
        datasetIndexField.setText( "1" );
    }

    /**
     * The wildcard match disables the controls and keeps whatever values they hold; any other
     * match is reparsed and its terms loaded.
     */
    private void showMatch( NamedMatch match ) {
        if( match == LayoutProtocolEditor.WILDCARD_MATCH ) {
            setEditable( true );
        } else {
            loadCurrentMatch();
            setEditable( false );
            termEditor.setFromTerm( descriptionTerm );

            // The stored index is zero-based and shown one-based, so "0" displays as 1 and "2" as
            // 3.
            int nindex = StringConverter.parseInt(
                    datasetIndexTerm.getValue(),
                    0 );
            datasetIndexField.setText( Integer.toString( nindex + 1 ) );
        }
    }

    @Override
    void releaseResources() {
        // commit changes from pending name
        String pendingName = (String) matchSelector.getSelectedItem();
        applySelection( pendingName );
    }

    /**
     * For the wildcard name, only the wildcard flag is set to true. Any other name gets its
     * match's clause replaced by the edited description term plus a DatasetIndex term, and the
     * flag is set when that index is above 0. The prior-study flag is copied in both cases.
     */
    private void applySelection( String name) {
        if( name == EMPTY ) {
            return;
        }

        seriesState.setSeriesName( name );

        boolean isWildcard;

        if( name.equals( LayoutProtocolEditor.WILDCARD_MATCH.getName() ) ) {
            isWildcard = true;
        } else {
            NamedMatch thematch = seriesState.getMatch();
            if( thematch == null ) {
                // this means something in the GUI messed up, "Cannot happen"
                throw new IllegalStateException( "GUI in invalid state: unknown series match " + name );
            }

            Term termDescription = termEditor.toTerm();

            // convert back from image list index (one-based) to virtual dataset
            // index (zero-based)
            int nindex = StringConverter.parseInt(
                    datasetIndexField.getText(),
                    0 ) - 1;

            // A shown value of 0 or below gives -1 or less after the shift, so it is clamped; text
            // "0" stores index 0, the same as "1".
            if( nindex < 0 ) {
                nindex = 0;
            }

            Term termIndex = new Term(
                    "DatasetIndex",
                    Operator.EQUALS,
                    Integer.toString( nindex ) );

            Clause clause = new Clause();
            clause.addTerm( termDescription );
            clause.addTerm( termIndex );

            thematch.setClause( clause );

            // A shown dataset 1 stores index 0 and leaves the flag false; a shown dataset 2 stores
            // 1 and sets it.
            isWildcard = nindex > 0;
        }

        seriesState.setWildcard( isWildcard );
        seriesState.setSelected( priorStudyCheckBox.isSelected() );
    }

    protected NamedMatch getSeriesMatch() {
        return seriesState.getMatch();
    }

    /**
     * Turns the checked ProtocolException into an unchecked IllegalStateException. The original
     * stack trace is copied in, but the exception is not attached as a cause.
     */
    private void loadCurrentMatch() {
        try {
            parseMatch(
                    getSeriesMatch() );
        } catch( ProtocolException ex ) {
            IllegalStateException ex2 = new IllegalStateException( "GUI state inconsistent" );
            ex2.setStackTrace( ex.getStackTrace() );
            throw ex2;
        }
    }

    /**
     * Accepts at most one clause; zero clauses act as an empty clause and yield only defaults.
     * Each term must be the preset attribute (checked against the editor's logical modality), the
     * fallback description attribute or DatasetIndex, the last two at most once each; anything
     * else throws ProtocolException. Both result fields are cleared first, so terms from a
     * previously parsed match never carry over.
     */
    void parseMatch( NamedMatch theMatch ) throws ProtocolException {
        Clause clause;
        if( theMatch.getNumberOfClauses() == 0 ) {
            clause = new Clause();
        } else if( theMatch.getNumberOfClauses() == 1 ) {
            clause = theMatch.getClause( 0 );
        } else {
            throw new ProtocolException( "Too many clauses in series match:" + theMatch.getNumberOfClauses() );
        }

        descriptionTerm = null;
        datasetIndexTerm = null;

        // handle terms
        Iterator itTerms = clause.getTermList().iterator();
        while( itTerms.hasNext() ) {
            Term term = (Term) itTerms.next();
            String attr = term.getAttribute();

            if( attr.equals( SeriesOperandLookup.PRESET_ATTRIBUTE ) ) {
                checkModality( term, editor.getLogicalModality() );
            } else if( attr.equals( SeriesOperandLookup.FALLBACK_ATTRIBUTE ) ) {
                if( descriptionTerm != null ) {
                    throw new ProtocolException( "Multiple description terms not supported." );
                }
                descriptionTerm = term;
            } else if( attr.equals( "DatasetIndex" ) ) {
                if( datasetIndexTerm != null ) {
                    throw new ProtocolException( "Multiple dataset index terms not supported." );
                }
                datasetIndexTerm = term;
            } else {
                throw new ProtocolException( "Unsupported term in series match: " + term );
            }
        }

        // supply defaults, as needed
        if( descriptionTerm == null ) {
            // A missing description becomes an empty CONTAINSALL condition on the fallback
            // attribute, the same one resetToDefault shows.
            descriptionTerm = new Term(
                    SeriesOperandLookup.FALLBACK_ATTRIBUTE,
                    Operator.CONTAINSALL,
                    EMPTY );
        } else {
            validateOperator( descriptionTerm );
        }

        if( datasetIndexTerm == null ) {
            // A missing index means the first dataset, "0", which displays as 1.
            datasetIndexTerm = new Term(
                    "DatasetIndex",
                    Operator.EQUALS,
                    "0" );
        } else {
            validateOperator( datasetIndexTerm );
        }
    }

    /**
     * Commits pending edits to the current cell before replacing it, then selects the new cell's
     * match name and reloads every control.
     */
    void setSeries( SeriesCell series ) {
        releaseResources();
        this.seriesState = series;

        updatingSelection = false;
        matchSelector.setSelectedItem( this.seriesState.getMatch().getName() );
        updatingSelection = true;

        refreshContent();
    }

    /**
     * The parameter is inverted: true disables the term editor and dataset field and makes the
     * combo non-editable; false enables them.
     */
    private void setEditable( boolean empty ) {
        matchSelector.setEditable( !empty );
        termEditor.setEnabled( !empty );
        datasetLabel.setEnabled( !empty );
        datasetIndexField.setEnabled( !empty );
    }

    @Override
    public void itemStateChanged( ItemEvent e ) {
        if( e.getSource() == matchSelector ) {
            onMatchComboChanged( e );
        } else if( e.getSource() == priorStudyCheckBox ) {
            onPriorStudyToggled( e );
        } else {
            Log.error( "Unexpected itemStateChanged event, from " + e.getSource() );
        }
    }

    /**
     * Reports the toggle to the editor under the currently selected match name.
     */
    private void onPriorStudyToggled( ItemEvent e ) {
        String name = (String) matchSelector.getSelectedItem();
        editor.setListEntry( name, e.getStateChange() == ItemEvent.SELECTED );
    }

    /**
     * A DESELECTED event carries the outgoing item and a SELECTED event the incoming one.
     */
    private void onMatchComboChanged( ItemEvent e ) {
        String name = (String) e.getItem();

        if( e.getStateChange() == ItemEvent.DESELECTED ) {
            setPendingName( name );
        } else {
            onMatchNameChanged( name );
        }
    }

    /**
     * Resolves the newly selected or typed name. An empty name resets the controls, and a known
     * name loads its match. An unknown name creates and registers a new match when the previous
     * selection was the empty entry; otherwise it renames the previous match. For example,
     * selecting "Axial" and then typing "Axial T1" renames the match "Axial" to "Axial T1" in both
     * the editor and the combo.
     */
    private void onMatchNameChanged( String name ) {
        // resetToDefault or showMatch later sets the final enabled state; this call's effect stays
        // only on the error return below.
        setEditable( name != LayoutProtocolEditor.WILDCARD_MATCH.getName() );

        if( name == EMPTY ) {
            resetToDefault();
            return;
        }

        NamedMatch namedMatch = editor.getMatchByName( name );
        if( namedMatch == null ) {
            if( lastName == EMPTY ) {
                namedMatch = new NamedMatch( name );
                editor.registerMatch( namedMatch );
                // Found unregistered match, add to combobox
                matchSelector.addItem( name );
            } else {
                editor.renameMatch( lastName, name );
                // no "setItem()" or "replaceItem", remove/insert it is
                replaceItem( matchSelector, lastName, name );
                namedMatch = editor.getMatchByName( name );
            }
        }

        // Reached when the create or rename did not make the name resolvable; it logs and leaves
        // seriesState untouched.
        if( namedMatch == null ) {
            String action = ( lastName == EMPTY ? "create" : "rename" );
            Log.error( "Confused editor state: " + action + " failed?" );
            return;
        }

        seriesState.setSeriesName( name );
        showMatch( namedMatch );
        editor.applyMatchName(
                    namedMatch,
                    name );
    }

    /**
     * Records the outgoing name for rename detection, and commits the edits under it unless
     * setSeries is switching cells.
     */
    private void setPendingName( String name ) {
        this.lastName = name;
        if( updatingSelection ) {
            applySelection( name );
        }
    }

    /**
     * Replaces every item equal to object with object1 at the same index; the item count doesn't
     * change, so the loop carries on past each replacement.
     */
    private static void replaceItem( JComboBox box, Object object, Object object1 ) {
        for( int i = 0; i < box.getItemCount(); i++ ) {
            if( box.getItemAt( i ).equals( object ) ) {
                box.removeItemAt( i );
                box.insertItemAt( object1, i );
            }
        }
    }
}
