/*
 * Serves as the base for a modality view editor, splitting a view description into a DICOM match
 * expression edited as SearchTermEditor rows and subclass-specific input and output panes. The
 * constructor fills an insertion-ordered map of editors, first with the default tags and then with
 * the terms of the original description's single match clause. buildPanel creates the subclass's
 * left and right panes, asks the subclass to load the original description into them, and stacks
 * the match rows below. getEditedViewDescription reverses the flow: it gathers non-blank terms
 * into one clause and has the subclass turn that match into a DatasetType. It then adds the
 * subclass's window level and reformat data.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.ChronologyTags;
import MelvaVo.SearchTermEditor;

import Viewer.Imaging.SliceDisplay.OverlayElements;
import Viewer.Layout.Grid;
import Viewer.Util.LogicalModality;

import com.archimed.dicom.DDict;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorController.ViewChangeListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public abstract class ViewEditorBuilder {

    public static final String DEFAULT_LEFT_PANEL_TITLE = "Matching Criteria (Input)";
    public static final String DEFAULT_RIGHT_PANEL_TITLE = "Automatic Image Manipulation (Output)";
    public static final String VIEW_ORIENTATION_LABEL = "View Orientation";
    public static final String THICKNESS_LABEL = "Thickness";
    public static final String WINDOW_LEVEL_LABEL = "Window Level";
    public static final String ANY_LABEL = "Any";
    public static final String DONT_MODIFY_LABEL = "Don't modify";
    /**
     * Tags whose editors are always created first, whether or not the original match mentions
     * them; their keys are the DDict descriptions of these tags.
     */
    private static final Collection<Integer> DEFAULT_MATCH_DICOM_TAGS = CollectionUtilities.finalList(new Integer[] { Integer.valueOf(97) });

    private final ViewDescription mOriginalViewDescription;
    private final LogicalModality mLogicalModality;
    private final ViewChangeListener mViewChangeListener;
    /**
     * One editor per DICOM attribute string; LinkedHashMap keeps the default tags first and the
     * other terms in clause order, which is also the order of the rows on screen.
     */
    private final Map<String, SearchTermEditor> mMatchTermGuiMap;

    public ViewEditorBuilder(ViewDescription viewDescription, LogicalModality logicalModality, ViewChangeListener viewChangeListener) {
        mMatchTermGuiMap = new LinkedHashMap<String, SearchTermEditor>();
        // Checked only when assertions are enabled; every editor listener forwards to this object.
        assert viewChangeListener != null;
        mOriginalViewDescription = viewDescription;
        mLogicalModality = logicalModality;
        mViewChangeListener = viewChangeListener;
        // With no original description the editors are built from a Match of one empty Clause, so
        // only the default tags appear, all blank.
        initializeMatchTermGuiMap(viewDescription == null ? new Match(new Clause()) : viewDescription.getDatasetType().getDicomMatch(), mMatchTermGuiMap);
    }

    /**
     * The default accepts any input; subclasses with constrained fields override it, and the
     * controller uses the result to enable saving.
     */
    protected boolean isDataValid() {
        return true;
    }

    protected abstract void setViewEditorData(ViewDescription viewDescription);

    /**
     * Returning null means the current input cannot form a dataset type; getEditedViewDescription
     * then returns null and wasViewEdited reports false.
     */
    protected abstract DatasetType extractDatasetType(Match match);

    /**
     * Null defaults for window level and reformat data leave both unset in the edited description
     * unless a subclass overrides them.
     */
    protected ViewWindowLevel extractWindowLevel() {
        return null;
    }

    protected ReformatData extractReformatData() {
        return null;
    }

    protected JComponent buildLeftPane() {
        return new JPanel();
    }

    protected JComponent buildRightPane() {
        return new JPanel();
    }

    public JComponent buildPanel() {
        JPanel viewEditor = new JPanel(new GridLayout(1, 2));
        viewEditor.add(buildLeftPane());
        viewEditor.add(buildRightPane());
        // Runs after both panes exist because the subclass fills components that those panes
        // created; a null original description is passed through unchanged.
        setViewEditorData(mOriginalViewDescription);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(viewEditor, BorderLayout.NORTH);
        panel.add(buildMatchExpressionPanel(), BorderLayout.CENTER);
        return new JScrollPane(panel);
    }

    private JComponent buildMatchExpressionPanel() {
        return customMatchComponent(mMatchTermGuiMap.values(), mViewChangeListener);
    }

    public ViewDescription getEditedViewDescription() {
        DatasetType datasetType = extractDatasetType(extractMatchExpression(mMatchTermGuiMap.values()));
        if (datasetType == null) {
            return null;
        }
        // A new description gets its identity from DefaultViewDescription.create, while an edited
        // one keeps the original unique id; in both cases chronology, the 1 by 1 grid and the
        // boolean flags are set to these fixed values instead of being copied from the original.
        if (mOriginalViewDescription == null) {
            return DefaultViewDescription.create(datasetType, ChronologyTags.CURRENT, mLogicalModality, false, new Grid(1, 1), extractWindowLevel(),
                                                extractReformatData());
        } else {
            return new DefaultViewDescription(mOriginalViewDescription.getUniqueId(), false, datasetType, ChronologyTags.CURRENT, mLogicalModality, false,
                                             new Grid(1, 1), null, extractWindowLevel(), extractReformatData());
        }
    }

    boolean wasViewEdited() {
        ViewDescription editedViewDescription = getEditedViewDescription();
        // A null edit counts as unchanged; otherwise equality with the original decides.
        return (editedViewDescription != null && !editedViewDescription.equals(mOriginalViewDescription));
    }

    /**
     * Builds a titled column with the bold title in row 0 at a left inset of 10 and each input on
     * the next row at 20, all filling horizontally; the BorderLayout NORTH wrapper keeps the rows
     * at the top when the panel is taller than they need.
     */
    protected static JComponent verticalLayoutComponent(String titleString, List<JComponent> input) {
        JLabel title = new JLabel(titleString);
        title.setFont(title.getFont().deriveFont(Font.BOLD));
        title.setOpaque(false);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

        int row = 0;
        panel.add(title, builder.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0).setInsets(10, 10, 10, 0).getConstraints());
        for (JComponent component : input) {
            panel.add(component, builder.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0).setInsets(10, 20, 0, 0).getConstraints());
        }

        JPanel vertiPanel = new JPanel(new BorderLayout(20, 20));
        vertiPanel.add(panel, BorderLayout.NORTH);
        return vertiPanel;
    }

    private static Match extractMatchExpression(Collection<SearchTermEditor> matchExpressions) {
        // Terms with blank values are skipped, so an empty row adds no condition; e.g. rows with
        // values "" and "HEAD" yield a clause holding only the second term. All kept terms go into
        // one clause, which is the shape initializeMatchTermGuiMap requires when the description
        // is opened again.
        Clause clause = new Clause();
        for (SearchTermEditor matchTermGui : matchExpressions) {
            Term term = matchTermGui.toTerm();
            String termValue = term.getValue();
            if (!StringUtils.isBlank(termValue)) {
                clause.addTerm(term);
            }
        }

        return new Match(CollectionUtilities.finalList(new Clause[] { clause }));
    }

    private static JComponent customMatchComponent(Collection<SearchTermEditor> matchExpressions, ViewChangeListener viewChangeListener) {
        Box box = Box.createVerticalBox();

        for (SearchTermEditor matchTermGui : matchExpressions) {
            box.add(matchTermGuiCompoment(matchTermGui, viewChangeListener));
        }

        box.add(Box.createGlue());

        JPanel backingPanel = new JPanel(new BorderLayout());
        // Placing the box at NORTH keeps each row at its preferred height at the top of the
        // scrollable area.
        backingPanel.add(box, BorderLayout.NORTH);

        return backingPanel;
    }

    private static JComponent matchTermGuiCompoment(SearchTermEditor matchTermGui, ViewChangeListener viewChangeListener) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JComponent operatorComponent = matchTermGui.getOperatorComponent();
        JComponent valueComponent = matchTermGui.getValueComponent();
        panel.add(Box.createHorizontalStrut(30));
        panel.add(matchTermGui.getAttributeComponent());
        panel.add(operatorComponent);
        panel.add(valueComponent);
        panel.add(Box.createHorizontalGlue());

        // Only a combo-box operator and a text-field value notify the listener; editors that
        // return other component types do not report their changes through this method.
        if (operatorComponent instanceof JComboBox) {
            ((JComboBox) operatorComponent).addActionListener(createActionListener(viewChangeListener));
        }

        if (valueComponent instanceof JTextField) {
            ((JTextField) valueComponent).addKeyListener(createKeyListener(viewChangeListener));
        }

        return panel;
    }

    private static void initializeMatchTermGuiMap(Match match, Map<String, SearchTermEditor> matchTermsGuis) {
        for (Integer dicomTag : DEFAULT_MATCH_DICOM_TAGS) {
            // The editor is keyed by the tag's dictionary description, so a later term whose
            // attribute equals that string reuses this row instead of adding one.
            String dicomAttribute = DDict.getDescription(dicomTag);
            matchTermsGuis.put(dicomAttribute, matchTermGui(dicomAttribute, OverlayElements.toDisplayName(dicomAttribute)));
        }

        // Check for match clause(s)
        List<Clause> clauses = match.getClauseList();
        // The default editors are already in the map when this throws, but the exception aborts
        // the constructor that owns the map.
        if (clauses.size() != 1) {
            throw new IllegalArgumentException("Match expression must have exactly one clause");
        }

        Clause clause = clauses.get(0);

        // Check for match term(s)
        List<Term> terms = clause.getTermList();
        for (Term term : terms) {
            String dicomAttribute = term.getAttribute();
            String displayAttribute = OverlayElements.toDisplayName(dicomAttribute);
            // Reuses or creates the editor for the attribute and then overwrites its operator and
            // value; when two terms share an attribute, the later one wins.
            SearchTermEditor matchTermGui = matchTermsGuis.get(dicomAttribute);
            if (matchTermGui == null) {
                matchTermGui = matchTermGui(dicomAttribute, displayAttribute);
                matchTermsGuis.put(dicomAttribute, matchTermGui);
            }
            matchTermGui.setConditionWithAttribute(dicomAttribute, displayAttribute, term.getOperator(), term.getValue());
        }
    }

    private static SearchTermEditor matchTermGui(final String dicomAttribute, final String displayedAttribute) {
        SearchTermEditor matchTermGui = new SearchTermEditor();
        // New rows start as CONTAINSALL with an empty value, which extractMatchExpression skips
        // until the user enters text.
        matchTermGui.setConditionWithAttribute(dicomAttribute, displayedAttribute, Operator.CONTAINSALL, "");
        return matchTermGui;
    }

    private static ActionListener createActionListener(final ViewChangeListener viewChangeListener) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                viewChangeListener.viewChanged();
            }
        };
    }

    /**
     * Like the action listener, this only forwards to viewChanged on each typed key; it is public
     * and can be attached to other text fields.
     */
    public static KeyListener createKeyListener(final ViewChangeListener viewChangeListener) {
        return new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                viewChangeListener.viewChanged();
            }
        };
    }
}
