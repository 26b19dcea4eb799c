/*
 * Base panel for teaching file searches. It builds a query panel from the subclass's search
 * attributes and the operators the manager allows for each type, turns the filled rows and the
 * date range into a Match, and passes that Match to the subclass's performSearch. Subclasses fill
 * the master table with cases and supply, through setCaseSeriesMap, the series of each case. That
 * map is the state shared by getDetailSeries, getCasesFromDetail, openCases and actionPerformed,
 * which maps a detail selection back to its cases and opens them. The criteria rows are loaded
 * from and saved to the manager under getObjectType.
 */
package MelvaVo;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.SearchModelProperty;
import DataModels.SearchFramework.Term;

import GuiUtilities.Table.ColumnDescription;
import GuiUtilities.Util.AttributeOperatorValueGui;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Util.QueryPanel;
import GuiUtilities.Util.RowValue;
import GuiUtilities.Util.SearchCriteriaPanel;
import GuiUtilities.Util.SearchCriterionDefinition;
import GuiUtilities.Util.SearchDatePicker;
import GuiUtilities.Util.SearchPane;
import GuiUtilities.Util.ValidityChangeListener;
import GuiUtilities.Util.ValueField;
import GuiUtilities.Util.ValueFieldFactory;

import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Preferences.DateStringFormatter;
import Viewer.TeachingFile.TeachingFileManager;
import Viewer.TeachingFile.TeachingFileObjectType;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.viewer.dicomsearch.DateTableCellRenderer;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Base of the teaching file search panels: a query panel built from the search attributes the
 * teaching file server offers, above a master table and a detail table.
 */
public abstract class AbstractSearchPanel extends SearchPane implements ActionListener {

    /**
     * The same width for every master and detail column.
     */
    private static final int COLUMN_WIDTH = 100;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; used to push the end of the date range on by one day.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Separates attribute name, operator and value in each saved criteria line. loadRows splits
     * into at most three fields, so a tab inside a value survives.
     */
    private static final String CRITERIA_SEPARATOR = "\t";

    protected final TeachingFileManager manager;
    /** The access levels a search is limited to, or null to search with the plain search. */
    protected final Set searchCapabilities;
    /**
     * Keys are cases and values are lists of their series. Never null, because setCaseSeriesMap
     * swaps null for the empty map, so lookups need no check on the map itself.
     */
    private Map caseSeriesMap = Collections.EMPTY_MAP;
    /**
     * Kept so that setDetailActionsEnabled can reach the menu items.
     */
    private JPopupMenu detailPopupMenu;

    protected AbstractSearchPanel(String title, TeachingFileManager manager, Set accessLevels, String masterLabel,
            ModelProperty[] masterProperties, String detailLabel, ModelProperty[] detailProperties,
            DateStringFormatter formatter) {
        super(masterLabel, columns(masterProperties), detailLabel, columns(detailProperties));
        this.manager = manager;
        this.searchCapabilities = accessLevels;
        // Dates in the master table are drawn with the given formatter instead of the default Date
        // rendering.
        getMasterDetailPanel().getMasterTable().setDefaultRenderer(Date.class, new DateTableCellRenderer(formatter, true));
        // The query panel is built inside this constructor, so the abstract methods it calls run
        // before the subclass's own fields are set, and they must not depend on those fields.
        TeachingQueryPanel queryPanel = new TeachingQueryPanel();
        queryPanel.setBorder(GuiUtilities.getTitledBorder(title, 3));
        // Sends the query panel's search on to the subclass implementation.
        queryPanel.setPerformSearchListener(new QueryPanel.PerformSearchListener() {
            @Override
            public void performSearch(Match match) {
                AbstractSearchPanel.this.performSearch(match);
            }
        });
        setQueryPanel(queryPanel);
    }

    /**
     * One column per property, in the given order.
     */
    private static ColumnDescription[] columns(ModelProperty[] properties) {
        ColumnDescription[] columns = new ColumnDescription[properties.length];
        for (int i = 0; i < properties.length; i++) {
            columns[i] = new ColumnDescription(properties[i], COLUMN_WIDTH);
        }
        return columns;
    }

    /** The attributes of the criteria rows. */
    protected abstract SearchModelProperty[] getMasterSearchProperties();

    /** The date attributes that the date range can apply to. */
    protected abstract SearchModelProperty[] getDetailSearchProperties();

    protected abstract String[] getSearchPaths();

    protected abstract void performSearch(Match match);

    protected abstract TeachingFileObjectType getObjectType();

    protected abstract Collection getDetailSelectionsCollection();

    protected abstract Collection getMasterSelectionsCollection();

    protected Set getAccessLevels() {
        return searchCapabilities;
    }

    /** Sets the series of each found case, which the detail table shows. */
    protected void setCaseSeriesMap(Map caseSeriesMap) {
        this.caseSeriesMap = caseSeriesMap == null ? Collections.EMPTY_MAP : caseSeriesMap;
    }

    /** The series of the given cases that were found, in case order. */
    protected List getDetailSeries(Collection cases) {
        // A case with no entry adds nothing; the series come grouped by case, in the collection's
        // iteration order. For example, cases [A, B] with A→[s1, s2] and B→[s3] give [s1, s2, s3].
        List series = new ArrayList();
        for (Object tfCase : cases) {
            List caseSeries = (List) caseSeriesMap.get(tfCase);
            if (caseSeries != null) {
                series.addAll(caseSeries);
            }
        }
        return series;
    }

    /** The listed cases that hold any of the given series, in table order. */
    protected Collection getCasesFromDetail(Collection series) {
        // The LinkedHashSet keeps master table order and drops duplicates; only cases now listed
        // in the master table are considered, even if the map holds others.
        Set cases = new LinkedHashSet();
        for (Object tfCase : getMasterDetailPanel().getMasterRows()) {
            List caseSeries = (List) caseSeriesMap.get(tfCase);
            // disjoint is false as soon as one series is shared, so a single selected series is
            // enough to include its case.
            if (caseSeries != null && !Collections.disjoint(caseSeries, series)) {
                cases.add(tfCase);
            }
        }
        return cases;
    }

    /** The cases this panel acts on. */
    protected List getSelectedCases() {
        // A new list, so callers can change it without touching the selection collection.
        return new ArrayList(getMasterSelectionsCollection());
    }

    /** Loads every series of each case. */
    protected void openCases(Collection cases, LoadRequestType loadRequestType) {
        for (Object tfCase : cases) {
            // Each case is loaded with all of its own series from the map; a case with no entry is
            // opened with an empty list.
            TeachingCaseLoader.openCase(manager, SwingUtilities.windowForComponent(this), (TeachingCase) tfCase,
                    getDetailSeries(Collections.singleton(tfCase)), true, loadRequestType);
        }
    }

    /**
     * A popup menu filled by the search frame's extenders, or null if none extended it.
     */
    protected JPopupMenu createPopupMenu(SearchFrame searchFrame, MenuType menuType) {
        JPopupMenu menu = new JPopupMenu() {
            @Override
            public void show(Component invoker, int x, int y) {
                // Brings the menu up to the current look and feel each time it shows, so a change
                // of theme made after it was created still applies.
                SwingUtilities.updateComponentTreeUI(this);
                super.show(invoker, x, y);
            }
        };
        // The result of extendMenu says whether anything was added; a menu that nobody extended is
        // dropped, so no empty popup gets installed.
        return searchFrame.extendMenu(menuType, new MinimalJPopupMenuAdaptor(menu)) ? menu : null;
    }

    @Override
    public void setDetailPopupMenu(JPopupMenu menu) {
        // A null menu turns setDetailActionsEnabled into a no-op.
        detailPopupMenu = menu;
        super.setDetailPopupMenu(menu);
    }

    /** Enables or disables the entries of the detail popup menu. */
    protected void setDetailActionsEnabled(boolean enabled) {
        if (detailPopupMenu == null) {
            return;
        }
        // Switches every direct child of the menu, separators included.
        for (Component item : detailPopupMenu.getComponents()) {
            item.setEnabled(enabled);
        }
    }

    /** Opens the cases of the selected series, from the detail popup menu. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only this exact command opens in a new window; any other command, null included, loads
        // into the current one.
        LoadRequestType type = "VIEW_CASE_OF_SERIES_IN_NEW_WINDOW".equals(e.getActionCommand())
                ? LoadRequestType.LOAD_IN_NEW : LoadRequestType.LOAD_IN_CURRENT;
        // The selected series are mapped back to the cases that hold them, and each case then
        // opens with all of its series, not only the selected ones.
        openCases(getCasesFromDetail(getDetailSelectionsCollection()), type);
    }

    /**
     * Criteria rows for the search attributes, with the operators the server allows for each type,
     * and a date range on one of the date attributes. The rows of the last search are kept in the
     * user preferences.
     */
    private class TeachingQueryPanel extends QueryPanel implements ValidityChangeListener {
        /**
         * One entry per search attribute, in attribute order; also the lookup table used when
         * restoring saved rows.
         */
        private final List<SearchCriterionDefinition> definitions = new ArrayList<SearchCriterionDefinition>();
        private final SearchCriteriaPanel criteriaPanel;
        private final JComboBox dateAttribute;
        private final SearchDatePicker datePicker;
        private final JButton searchButton = new JButton("Search", Icons.getIcon("search_glass.png"));

        TeachingQueryPanel() {
            super();
            setLayout(new BorderLayout());
            SearchModelProperty[] attributes = getMasterSearchProperties();
            Map typeOperators = manager.getTypeOperatorMap();
            for (int i = 0; attributes != null && i < attributes.length; i++) {
                // Operators come from the manager by attribute type; a type with no entry, or no
                // map at all, falls back to EQUALS alone.
                Operator[] operators = typeOperators == null ? null : (Operator[]) typeOperators.get(attributes[i].getType());
                definitions.add(new SearchCriterionDefinition(attributes[i],
                        operators == null ? new Operator[] { Operator.EQUALS } : operators));
            }
            ValueFieldFactory fieldFactory = new ValueFieldFactory() {
                @Override
                public ValueField createValueField(ModelProperty attribute) {
                    return new AttributeOperatorValueGui.SimpleTextValueField(20);
                }
            };
            // With no attributes there is no criteria panel, and every later use checks
            // criteriaPanel for null.
            criteriaPanel = definitions.isEmpty() ? null
                    : new SearchCriteriaPanel(definitions, loadRows(), fieldFactory);
            if (criteriaPanel != null) {
                add(criteriaPanel, BorderLayout.CENTER);
            }
            SearchModelProperty[] dateAttributes = getDetailSearchProperties();
            // The date controls are shown only when there is at least one date attribute, yet the
            // picker is always built, so reset and getDates always have an object.
            dateAttribute = new JComboBox(dateAttributes == null ? new Object[0] : dateAttributes);
            datePicker = new SearchDatePicker(this);
            JPanel bottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
            if (dateAttribute.getItemCount() > 0) {
                bottom.add(dateAttribute);
                bottom.add(datePicker);
            }
            searchButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Rows are saved before the search is sent, so they persist whatever the
                    // search returns.
                    saveRows();
                    // The whole query becomes a single clause built from the filled rows and the
                    // date bounds.
                    fireSearchEvent(new Match(buildClause()));
                }
            });
            bottom.add(searchButton);
            add(bottom, BorderLayout.SOUTH);
        }

        @Override
        public void validityChanged(Object source, boolean valid) {
            // The last call decides: Search stays disabled after any call with valid false until a
            // later call passes true.
            searchButton.setEnabled(valid);
        }

        @Override
        protected JButton getSearchButton() {
            return searchButton;
        }

        @Override
        public void reset() {
            if (criteriaPanel != null) {
                criteriaPanel.reset();
            }
            datePicker.reset();
        }

        Clause buildClause() {
            Clause clause = new Clause();
            // Without a criteria panel, only date terms can be added.
            RowValue[] rows = criteriaPanel == null ? new RowValue[0] : criteriaPanel.getRows();
            for (RowValue row : rows) {
                // Blank rows are skipped and values are trimmed, so "  x " searches for "x".
                if (row.getValue() != null && !row.getValue().trim().isEmpty()) {
                    clause.addTerm(new Term(((ModelProperty) row.getAttribute()).getName(), (Operator) row.getOperator(),
                            row.getValue().trim()));
                }
            }
            ModelProperty date = (ModelProperty) dateAttribute.getSelectedItem();
            Date[] dates = datePicker.getDates();
            // Each end of the range is optional; with only a start date, the range has no upper
            // bound.
            if (date != null && dates[0] != null) {
                clause.addTerm(new Term(date.getName(), Operator.GREATEREQUAL, dates[0]));
            }
            // For example, an end date of day 5 at 00:00 gives a bound of day 6 at 00:00, which
            // LESS excludes.
            if (date != null && dates[1] != null) {
                // The end date counts whole: the range stops before the day after it.
                clause.addTerm(new Term(date.getName(), Operator.LESS, new Date(dates[1].getTime() + DAY_MILLIS)));
            }
            return clause;
        }

        /** The saved rows whose attribute and operator are still offered. */
        private List<RowValue> loadRows() {
            List<RowValue> rows = new ArrayList<RowValue>();
            // Each saved line reads "name<TAB>operator<TAB>value"; a line that does not split into
            // three fields is ignored.
            for (Object saved : manager.loadSearchCriteria(getObjectType())) {
                String[] fields = ((String) saved).split(CRITERIA_SEPARATOR, 3);
                for (SearchCriterionDefinition definition : definitions) {
                    // A saved row is restored only if its attribute is still offered and its
                    // operator, compared by toString, is still allowed for that attribute.
                    if (fields.length == 3 && definition.getAttribute().getName().equals(fields[0])) {
                        for (Object operator : definition.getOperatorList()) {
                            if (operator.toString().equals(fields[1])) {
                                rows.add(new RowValue(definition.getAttribute(), operator, fields[2]));
                            }
                        }
                    }
                }
            }
            // No more rows than there are attributes are restored: with 2 attributes and 3
            // matching saved lines, only the first 2 are kept.
            return rows.size() > definitions.size() ? rows.subList(0, definitions.size()) : rows;
        }

        private void saveRows() {
            if (criteriaPanel == null) {
                return;
            }
            List<String> saved = new ArrayList<String>();
            // Every row is saved, blank ones included, and the operator is written through its
            // toString, which loadRows compares against.
            for (RowValue row : criteriaPanel.getRows()) {
                saved.add(((ModelProperty) row.getAttribute()).getName() + CRITERIA_SEPARATOR + row.getOperator()
                        + CRITERIA_SEPARATOR + row.getValue());
            }
            // Stored under this panel's object type, the same key that loadRows reads.
            manager.saveSearchCriteria(getObjectType(), saved);
        }
    }
}
