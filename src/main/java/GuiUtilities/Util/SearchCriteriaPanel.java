/*
 * Shows a list of search criterion rows, each an attribute, operator and value editor, with More
 * and Fewer buttons that add or remove rows. The row count stays between one and the number of
 * criterion definitions: addRow and removeRow enforce these limits, update the buttons and fire a
 * "rows" property change carrying the current RowValue array. After every row change,
 * refreshSelectedItems reassigns attributes so each row holds one not used by an earlier row. The
 * panel also listens to each row's "valueField" changes and swaps the value component in the row
 * container.
 */
package GuiUtilities.Util;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.ModelProperty;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class SearchCriteriaPanel extends AbstractCriteriaPanel implements PropertyChangeListener {
	
	static final String PROPERTIES_ROWS				=	"rows";
	
	private AttributeOperatorValuePanel					mAttributeOperatorValuePanel;
	private ValueFieldFactory							mValueFieldFactory;
	private JButton										mMoreButton, mLessButton;
	private List<SearchCriterionDefinition>				mCriterionDefinitions;
	
	
	public SearchCriteriaPanel (final List<SearchCriterionDefinition> criteriaDefinitions, List<RowValue> rows, final ValueFieldFactory valueFieldFactory) {
		// Copied so later changes to the caller's list cannot change the row limit or the
		// attribute choices.
		mCriterionDefinitions = Collections.unmodifiableList(new ArrayList<SearchCriterionDefinition>(criteriaDefinitions));
		mValueFieldFactory = valueFieldFactory;
		initGui(rows);
	}
	
	private void initGui (final List<RowValue> rows) {
		mMoreButton = new JButton(SearchLocalization.getString("SearchCriteriaPanel.MoreFields.Button.Label"));
		mLessButton = new JButton(SearchLocalization.getString("SearchCriteriaPanel.FewerFields.Button.Label"));
		mAttributeOperatorValuePanel = new AttributeOperatorValuePanel();
		// An empty list still starts with two rows, but the loop caps this at the definition
		// count; with one definition, one row is created.
		final int initialRows = rows.size() == 0? 2: rows.size();
		for (int i = 0; i < Math.min(mCriterionDefinitions.size(), initialRows); i++) {
			addRow();
		}
		// Runs after the rows exist; entries beyond the created rows are ignored.
		setRowValues(rows);
		setLayout(new GridBagLayout());
		GridBagBuilder gb = new GridBagBuilder().setFill(GridBagConstraints.BOTH, 1.0, 0.0);
		add(mAttributeOperatorValuePanel, gb.setLocation(0, 0).getConstraints());
		add(Box.createGlue(), gb.setLocation(0, 1).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		mMoreButton.addActionListener(new MoreFieldsListener(this));
		panel.add(mMoreButton);
		panel.add(Box.createHorizontalStrut(5));
		mLessButton.addActionListener(new FewerFieldsListener(this));
		panel.add(mLessButton);
		add(panel, gb.setLocation(0, 2).setInsets(5, 0, 0, 0).getConstraints());
		// Still needed when the loop added no rows, for example with an empty definition list.
		checkButtonsEnable();
	}
	
	@Override
	public void reset () {
		// Keeps each row's attribute and operator but clears its value text; setRows then
		// reapplies them without changing the row count.
		RowValue[] rows = getRows();
		for (int i = 0; i < rows.length; i++) {
			final RowValue rowValue = rows[i];
			rows[i] = new RowValue(rowValue.getAttribute(), rowValue.getOperator(), "");
		}
		setRows(Arrays.asList(rows));
	}
	
	private void setRowValues (final List<RowValue> rows) {
		for (int i = 0; i < rows.size() && i < mAttributeOperatorValuePanel.getComponentCount(); i++) {
			RowValue rowValue = rows.get(i);
			mAttributeOperatorValuePanel.get(i).updateGui(rowValue.getAttribute(), rowValue.getOperator(), rowValue.getValue());
		}
	}

	public void setRows(final List<RowValue> rows) {
		// Rejects an empty list or one longer than the definitions; with three definitions, four
		// rows throws.
		if (rows.size() < 1 || rows.size() > mCriterionDefinitions.size()) {
			throw new IllegalStateException("Can set rows to more than number of possible rows or less than 1. tried to set rows to: " + rows.size());
		}
		// Update the number of displayed search rows
		if (rows.size() != mAttributeOperatorValuePanel.getNumberOfRows()) {
			// Adds or removes by the absolute difference: two rows shown and four requested adds
			// two. Each step fires its own rows event.
			final boolean isAddRow = rows.size() > mAttributeOperatorValuePanel.getNumberOfRows();
			int rowOffset = rows.size() - mAttributeOperatorValuePanel.getNumberOfRows();
			rowOffset = rowOffset < 0? -rowOffset: rowOffset;
			for (int i = 0; i < rowOffset; i++) {
				if (isAddRow) {
					addRow();
				} else {
					removeRow();
				}
			}
		}
		setRowValues(rows);
	}
	
	final void addRow () {
		if (mAttributeOperatorValuePanel.getNumberOfRows() >= mCriterionDefinitions.size()) {
			return;
		}
		final ExclusiveAttributeOperatorValue attOpValGui = new ExclusiveAttributeOperatorValue(this,
				mCriterionDefinitions, mValueFieldFactory);
		attOpValGui.addPropertyChangeListener(this);
		mAttributeOperatorValuePanel.addRow(attOpValGui);
		// A new row starts with the first definition; refreshSelectedItems then moves it to an
		// unused attribute if that one is already taken.
		final SearchCriterionDefinition criterionDef = mCriterionDefinitions.get(0);
		attOpValGui.updateGui(criterionDef.getAttribute(), criterionDef.getOperatorList(), "");
		refreshSelectedItems();
		checkButtonsEnable();
		fireRowsChanged();
	}
	
	final void removeRow () {
		// At least one row always remains.
		if (mAttributeOperatorValuePanel.getNumberOfRows() <= 1) {
			return;
		}
		mAttributeOperatorValuePanel.removeRow();
		refreshSelectedItems();
		checkButtonsEnable();
		fireRowsChanged();
	}
	
	final void fireRowsChanged () {
		// Passing null as the old value makes PropertyChangeSupport fire even though no previous
		// array is supplied.
		firePropertyChange(PROPERTIES_ROWS, null, getRows());
	}
	
	private void checkButtonsEnable () {
		mMoreButton.setEnabled(mAttributeOperatorValuePanel.getNumberOfRows() < mCriterionDefinitions.size());
		mLessButton.setEnabled(mAttributeOperatorValuePanel.getNumberOfRows() > 1);
	}
	
	private void refreshSelectedItems () {
		refreshSelectedItems(null);
	}
	
	/**
	 * The ignored row keeps its attribute, which is reserved first; other rows then take the
	 * remaining attributes in order. Example: rows hold A and B, and the user sets row two to A.
	 * The available list becomes B, C and so on, so row one, whose A is no longer available, is
	 * switched to B.
	 */
	final void refreshSelectedItems (final ExclusiveAttributeOperatorValue ignore) {
		List<ModelProperty> availableAttributes = getAllAttibuteNames();
		if (ignore != null) {
			availableAttributes.remove(ignore.getAttributeValue());
		}
		for (int i = 0; i < mAttributeOperatorValuePanel.getNumberOfRows(); i++) {
			AttributeOperatorValueGui gui = mAttributeOperatorValuePanel.get(i);
			if (gui == ignore) {
				continue;
			}
			if (!availableAttributes.contains(gui.getAttributeValue())) {
				// A conflicting row takes the first attribute still free, with empty operator and
				// value.
				gui.updateGui(availableAttributes.get(0), "", "");
			}
			// Removed so later rows cannot pick the same attribute.
			availableAttributes.remove(gui.getAttributeValue());
		}
	}
	
	private List<ModelProperty> getAllAttibuteNames () {
		List<ModelProperty> allAttributes = new ArrayList<ModelProperty>(mCriterionDefinitions.size());
		for (SearchCriterionDefinition criterionDef : mCriterionDefinitions) {
			allAttributes.add(criterionDef.getAttribute());
		}
		return allAttributes;
	}

	@Override
	@SuppressWarnings("unchecked")
	public RowValue[] getRows() {
		// Builds fresh RowValue objects from the current GUI state on every call.
		RowValue[] rows = new RowValue[mAttributeOperatorValuePanel.getNumberOfRows()];
		for (int i = 0; i < rows.length; i++) {
			final AttributeOperatorValueGui gui = mAttributeOperatorValuePanel.get(i);
			rows[i] = new RowValue(gui.getAttributeValue(), gui.getOperatorValue(), gui.getValue());
		}
		return rows;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only value-field swaps matter here; every other property change from the rows is
		// ignored.
		if (!"valueField".equals(evt.getPropertyName())) {
			return;
		}
		final ValueField oldVf = (ValueField)evt.getOldValue();
		final ValueField newVf = (ValueField)evt.getNewValue();
		mAttributeOperatorValuePanel.replaceValueComponent(oldVf.getComponent(), newVf.getComponent());
	}
	
}
