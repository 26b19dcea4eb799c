package com.syrobex.lib.guiutilities.table;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPipeline;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.PipelineEvent;
import org.jdesktop.swingx.decorator.PipelineListener;
import org.jdesktop.swingx.decorator.SortController;
import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.table.ColumnControlButton.ColumnVisibilityAction;
import org.jdesktop.swingx.table.ColumnControlButton.DefaultColumnControlPopup;
import org.jdesktop.swingx.table.ColumnFactory;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Class serves as an extension to JXTable, providing a few new features like the ability to
 * set column visibility which persists between application runs (using a preference node), methods for querying
 * columns based on identifiers, and setting column widths in a uniform (and hopefully intuitive)
 * fashion.
 */
public abstract class EnhancedJXTable extends JXTable {
    
    /**
     * Never null. A NullEnhancedJXTablePreferencesSupport stands in when no preference node is
     * given.
     */
    private final EnhancedJXTablePreferencesSupport mPreferencesSupport;
    private MouseAdapter mColumnSelectionListener;

    /**
     * For use when no preferences are required.
     */
    public EnhancedJXTable(TableModel tableModel) {
        this(tableModel, null, null);
    }
    
    /**
     * @param preferenceNode The node under which data should be stored. key is used as a key below the node. Pass {@code null}
     * if no preference storage is required.
     */
    public EnhancedJXTable(TableModel dm, PreferenceNodeInterface preferenceNode, String key) {
        super(dm);
        
        // Assigned only after super(dm) returns, so overridden methods that run inside the
        // superclass constructor see null here.
        mPreferencesSupport = createPreferencesSupport(preferenceNode, key);
        
        setColumnControlVisible(true);
        setRolloverEnabled(false);
        mColumnSelectionListener = createColumnSelectionListener();
        // Installed on the current header only. A subclass that replaces the header must add it
        // again, as FilterableJXTable does in setTableHeader.
        addColumnSelectionListener();
        setupDefaultAccelerators();
        // With no arguments this installs an empty MultiColumnPipeline.
        setFilters();
    }
    
    /**
     * True if preference support was configured for this table (even if preferences have not been loaded yet).
     */
    public final boolean hasRealPreferencesSupport() {
        return !(mPreferencesSupport instanceof EnhancedJXTable.NullEnhancedJXTablePreferencesSupport);
    }
    
	/**
	 * Overriden to allow default arguments. The default implementation
	 * returns a multi column pipeline with no filters.
	 * 
	 * Classes overriden should call setFilters(getDefaultFilters()), or else create their
	 * own pipeline
	 */
	public void setFilters(Filter ... filters) {
		setFilters(new MultiColumnPipeline(filters));
	}

	protected void addColumnSelectionListener() {
		getTableHeader().addMouseListener(mColumnSelectionListener);
	}

	private MouseAdapter createColumnSelectionListener() {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Select the whole column whose header was clicked
				int column = getTableHeader().columnAtPoint(e.getPoint());
				// columnAtPoint returns -1 outside every column. The index is a view index.
				if (column >= 0 && getColumnSelectionAllowed()) {
					setColumnSelectionInterval(column, column);
				}
			}
		};
	}
	
	@Override
	public void setHorizontalScrollEnabled(boolean enabled) {
	    super.setHorizontalScrollEnabled(enabled);
        
        // The save does nothing until the table is showing.
        savePreferences();
	}
	
    @Override
	public void setModel(TableModel dataModel) {
        // The factory must be in place before super.setModel, so the columns built for the new
        // model come from it.
        ensureCustomColumnFactory();
        super.setModel(dataModel);
	}

    private void ensureCustomColumnFactory() {
        // An installed CustomColumnFactory is kept, not replaced.
        if (getColumnFactory() instanceof CustomColumnFactory) {
            return;
        }
        setColumnFactory(new CustomColumnFactory(this));
    }

    /**
     * Throws IllegalArgumentException if factory is not an instance of {@link CustomColumnFactory}.
     */
    @Override
    public void setColumnFactory(ColumnFactory columnFactory) {
        if (!(columnFactory instanceof CustomColumnFactory)) {
            throw new IllegalArgumentException("Column factory has to be a subclass of CustomColumnFactory");
        }
        super.setColumnFactory(columnFactory);
    }

	public TableColumn getColumnByIdentifier(Object columnID) {
        // Searches hidden columns too, comparing with equals. Throws rather than returning null
        // when nothing matches.
        Iterator<TableColumn> it = getColumns(true).iterator();
        TableColumn column;
        while (it.hasNext()) {
            column = it.next();
            if (column.getIdentifier().equals(columnID)) {
                return column;
            }
        }
        
        throw new IllegalArgumentException("There is no column with identifier " + columnID);
    }
    
    /**
     * Override to add custom behavior.
     * Default implementation customizes the identifier.
     */
	protected void customizeCreatedColumn(TableColumnExt column) {
		column.setIdentifier(createColumnIdentifier(column));
	}

	/**
	 * Override to add custom behavior. Default implementation
	 * just returns the identifier unmodified.
	 */
	protected Object createColumnIdentifier(final TableColumn column) {
		return column.getIdentifier();
	}
	
	/**
	 * Matches on the identifier's string form and returns the first hit, or null when none
	 * matches, unlike getColumnByIdentifier.
	 */
	public Object lookupColumnIdentifier(String identifierString) {
		List<TableColumn> columns = getColumns(true);
		for (TableColumn column : columns) {
			if (column.getIdentifier().toString().equals(identifierString)) {
				return column.getIdentifier();
			}
		}
		
		return null;
	}

    private void setupDefaultAccelerators() {
        // Need for: Home/End shortcuts when focus is on JTable
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "selectFirstRow");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "selectLastRow");
    }
    
    /**
     * Useful utility to determine if an actual row exists at a specific point.
     * rowAtPoint returns a negative value when there is no row at the point.
     */
    public boolean rowExistsAt(Point point) {
        int row = rowAtPoint(point);
        
        // rowAtPoint returns -1 when no row is there, e.g. below the last row.
        return (row < 0 ? false : true);
    }
    
    @SuppressWarnings("serial")
    public class CustomColumnControlButton extends ColumnControlButton {

        private final EnhancedJXTable mTable;

        public CustomColumnControlButton(EnhancedJXTable table) {
            super(table);
            
            mTable = table;
            // Repopulated once mTable is set, because any earlier call to createVisibilityActions
            // finds mTable null and adds nothing.
            populatePopup();
        }

        @Override
        protected void createVisibilityActions() {
            if (mTable == null) {
                return;
            }

            // Only columns the table exposes here get a visibility entry in the popup.
            List<TableColumn> columns = mTable.getVisibilityControllableColumns();

            for (TableColumn column : columns) {
                ColumnVisibilityAction action = createColumnVisibilityAction(column);
                if (action != null) {
                    getColumnVisibilityActions().add(action);
                }
            }
        }

        /**
         * Wraps the default listener so that column changes are also saved to the preferences.
         */
        @Override
        protected TableColumnModelListener createColumnModelListener() {
            // Width changes arrive as margin changes, so resizing, adding, removing and moving
            // columns all queue a save. Selection changes do not.
            final TableColumnModelListener defaultListener = super.createColumnModelListener();
            return new TableColumnModelListener() {
                @Override
                public void columnAdded(TableColumnModelEvent e) {
                    defaultListener.columnAdded(e);
                    EnhancedJXTable.this.savePreferences();
                }

                @Override
                public void columnRemoved(TableColumnModelEvent e) {
                    defaultListener.columnRemoved(e);
                    EnhancedJXTable.this.savePreferences();
                }

                @Override
                public void columnMoved(TableColumnModelEvent e) {
                    defaultListener.columnMoved(e);
                    EnhancedJXTable.this.savePreferences();
                }

                @Override
                public void columnMarginChanged(ChangeEvent e) {
                    defaultListener.columnMarginChanged(e);
                    EnhancedJXTable.this.savePreferences();
                }

                @Override
                public void columnSelectionChanged(ListSelectionEvent e) {
                    defaultListener.columnSelectionChanged(e);
                }
            };
        }
        
        @Override
        protected CustomColumnControlPopup getColumnControlPopup() {
            // The cast holds because createColumnControlPopup always returns a
            // CustomColumnControlPopup.
            return (CustomColumnControlPopup) super.getColumnControlPopup();
        }

        @Override
        protected DefaultColumnControlPopup createColumnControlPopup() {
            return new CustomColumnControlPopup(this);
        }
    }
    
    @Override
    public CustomColumnControlButton getColumnControl() {
        // The cast holds while createDefaultColumnControl returns a CustomColumnControlButton.
        return (CustomColumnControlButton) super.getColumnControl();
    }
    
    protected JComponent createDefaultColumnControl() {
        return new CustomColumnControlButton(this);
    }

    /**
     * Wrap the default {@link PipelineListener} so that sort changes are also saved to the preferences.
     */
    @Override
    protected PipelineListener createPipelineListener() {
        final PipelineListener defaultListener = super.createPipelineListener();
        
        return new PipelineListener() {
            @Override
            public void contentsChanged(PipelineEvent e) {
                defaultListener.contentsChanged(e);
                // Fires on any pipeline change, filtering as well as sorting, so both queue a
                // save.
                savePreferences();
            }
        };
    }

    /**
     * @param key {@code null} if preferences are unused
     * @return An instance of EnhancedJXTablePreferencesSupport, depending on whether a preference node was provided.
     * Never {@code null}.
     */
    private EnhancedJXTablePreferencesSupport createPreferencesSupport(
            PreferenceNodeInterface preferences, String key) {
        if (preferences != null) {
            // A node without a non-blank key is rejected, since the key names the entry under the
            // node.
            if (StringCheck.isStringBlank(key)) {
                throw new IllegalArgumentException("A preferences node was provided, but no key name");
            }
            return createDefaultEnhancedJXTablePreferencesSupport(preferences, key);
        } else {
            return new NullEnhancedJXTablePreferencesSupport();
        }
    }

    protected abstract EnhancedJXTablePreferencesSupport createDefaultEnhancedJXTablePreferencesSupport(
            PreferenceNodeInterface preferences, String key);

    public void loadPreferences(
            LinkedHashMap<Object, Integer> defaultColumns,
            LinkedHashMap<Object, SortOrder> defaultColumnSorts) {
        
        mPreferencesSupport.loadPreferences(defaultColumns, defaultColumnSorts);
    }
    
    protected void savePreferences() {
    	// Tables that are hidden or not yet displayed never save, so setup and loadPreferences do
    	// not write their own changes back.
    	if (!isShowing()) {
    		return;
    	}

    	// Still null while the superclass constructor runs.
    	if (mPreferencesSupport != null) {
    	    mPreferencesSupport.savePreferences();
    	}
    }
    
    @Override
    public SortController getSortController() {
        return super.getSortController() ;
    }
    
    protected List<TableColumn> getVisibilityControllableColumns() {
        return getColumns(true);
    }

    /**
     * This is used to copy columns to a new table, as in the case where one
     * table serves as the master for formatting purposes. One can also use this
     * scheme to maintain a consistent look between tables within a common
     * dialog.
     * 
     * @param masterTable
     *            The table being mimicked.
     * @param slaveTable
     *            The table that will be modified to mimic masterTable.
     */
    public static void mimicColumns(EnhancedJXTable masterTable,
            EnhancedJXTable slaveTable) {
        
        // checkArgument throws IllegalArgumentException when both arguments are the same table.
        Preconditions.checkArgument(masterTable != slaveTable);
        
        // Only the master's visible columns, in view order. The actual width is applied to the
        // slave as a preferred width.
        List<TableColumn> columns = masterTable.getColumns();
        LinkedHashMap<TableColumn, Integer> map = new LinkedHashMap<TableColumn, Integer>();
        for (TableColumn col : columns) {
            String colName = col.getIdentifier().toString();
            Object slaveIdentifier = slaveTable.lookupColumnIdentifier(colName);
            if (slaveIdentifier != null) {
                TableColumn scol = slaveTable.getColumnByIdentifier(slaveIdentifier);
                if (scol != null) {
                    map.put(scol, col.getWidth());
                }
            } else {
                DebugManager.getDefault().printWarning(
                        "Cannot mimic column with identifier string: "
                                + colName);
            }
        }
        // Unmatched columns are skipped. If none match, the map is empty, setVisibleColumns leaves
        // visibility unchanged, and setColumnOrder moves nothing.
        slaveTable.setVisibleColumns(map);
        slaveTable.setColumnOrder(map);
    }

    /**
     * Sets the columns that this table will show. Clients should also call {@link #setColumnOrder(LinkedHashMap)} 
     * to control the order.
     */
    public void setVisibleColumns(LinkedHashMap<TableColumn, Integer> columnsToShow) {
        // An empty map is a no-op rather than a request to hide every column.
        if (columnsToShow.isEmpty()) {
            return;
        }

        // Set column visibilities
        for (TableColumn column : this.getColumns(true)) {
            
            // Assumes every column is a TableColumnExt, as JXTable's column factories create.
            TableColumnExt table_column_ext = (TableColumnExt) column;
            
            if (columnsToShow.containsKey(table_column_ext)) {
                table_column_ext.setVisible(true);
                
                Integer preferred_column_width = columnsToShow.get(table_column_ext);
                // A null width keeps the column's current preferred width.
                if (preferred_column_width != null) {
                    table_column_ext.setPreferredWidth(preferred_column_width);
                }
            } else {
                table_column_ext.setVisible(false);
            }
        }
    }

    /**
     * Sets the order of the columns.
     */
    public void setColumnOrder(LinkedHashMap<TableColumn, Integer> columnsToShow) {
        // Each key is moved in turn to the next position. For example, a map {C, A} on view [A, B,
        // C] gives [C, A, B], and visible columns missing from the map end up after the listed
        // ones. Every key must be visible, or getColumnIndex throws IllegalArgumentException.
        int referencePosition = 0;
        
        TableColumnModel columnModel = getColumnModel();
        
        for (TableColumn table_column : columnsToShow.keySet()) {
            int index = columnModel.getColumnIndex(table_column.getIdentifier());
            columnModel.moveColumn(index, referencePosition++);
        }               
    }
    
    /**
     * Used when no preference node is given. Loading leaves the table as it is, and saving does
     * nothing.
     */
    public static class NullEnhancedJXTablePreferencesSupport implements EnhancedJXTablePreferencesSupport
    {

        @Override
        public void loadPreferences(LinkedHashMap<Object, Integer> defaultColumns,
                LinkedHashMap<Object, SortOrder> defaultColumnSorts) {}

        @Override
        public void savePreferences() {}
    
    }
    
}
