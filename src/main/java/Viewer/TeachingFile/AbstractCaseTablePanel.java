/*
 * Shows data-model rows in a titled table with a bar of add and remove buttons beneath it, and
 * leaves the buttons, the selection dialog and the row edits to subclasses. A subclass assigns
 * tableModel and then calls buildTable, which builds the table from that model, lays out table and
 * bar, and lastly calls initButtons. Clicks on addButton or removeButton reach actionPerformed.
 * Adding asks a selection dialog for items and passes each one to addRow. Dialogs are cached per
 * set of access levels reported by the AccessLevelChangeHandler.
 */
package Viewer.TeachingFile;

import GuiUtilities.Table.DataModelTableModel;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.CollectionSelectionDialog;

import Viewer.Preferences.DateStringFormatter;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.dicomsearch.DateTableCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public abstract class AbstractCaseTablePanel extends JPanel implements ActionListener {

	/**
	 * Gap in pixels placed before the first button and after each button in the bar.
	 */
	private static final int STRUT_WIDTH = 10;

	protected JButton addButton;
	protected JButton removeButton;

	protected DataModelTableModel tableModel;
	protected JTable table;

	private Box buttonBar;
	/**
	 * Maps each set of allowable access levels to the dialog built for it; keys are sets, so an
	 * equal set of levels reuses the same dialog.
	 */
	private Map dialogCache = new HashMap();
	protected final ModelProperty[] properties;
	protected AccessLevelChangeHandler source;

	public AbstractCaseTablePanel(ModelProperty[] properties, AccessLevelChangeHandler source) {
		super(new GridBagLayout());
		this.properties = properties;
		this.source = source;
	}

	protected void buildTable(String borderText, DateStringFormatter preferences) {
		this.setBorder(GuiUtilities.getTitledBorder(borderText, 3));
		// Reads tableModel, so subclasses must assign it before calling this method.
		table = new JTable(tableModel);
		DateTableCellRenderer dateRenderer = new DateTableCellRenderer(preferences, true);
		// Columns holding lists are drawn with the plain Object renderer, and Date columns with a
		// date renderer built from the given preferences.
		table.setDefaultRenderer(List.class, table.getDefaultRenderer(Object.class));
		table.setDefaultRenderer(Date.class, dateRenderer);
		JScrollPane tableScroll = new JScrollPane(table);
		GridBagConstraints gbc = new GridBagConstraints();

		buttonBar = Box.createHorizontalBox();
		buttonBar.add(Box.createHorizontalStrut(STRUT_WIDTH));
		// Row 0: the scrolling table fills both directions and takes all the vertical weight.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.insets = new Insets(5, 0, 0, 0);
		this.add(tableScroll, gbc);

		// Row 1: the button bar has no vertical weight and no fill, so it keeps its preferred size
		// while the table absorbs any resizing.
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.insets = new Insets(1, 2, 1, 1);
		this.add(buttonBar, gbc);

		// Runs last because subclasses add their buttons through addToButtonBar, which needs
		// buttonBar to exist.
		initButtons();
	}

	protected void addToButtonBar(JButton button) {
		buttonBar.add(button);
		buttonBar.add(Box.createHorizontalStrut(STRUT_WIDTH));
	}

	/**
	 * Selected rows go into a set, so the result has no order and holds each row object once.
	 */
	protected Set getSelectedRowData() {
		Set items = new HashSet();
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			items.add(tableModel.getRow(rows[i]));
		}
		return items;
	}

	protected void addItems() {
		List items = getSelectionDialog().getItems();
		// A null item list adds nothing.
		if (items == null) {
			return;
		}
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			AbstractDataModel model = (AbstractDataModel) iterator.next();
			addRow(model);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == addButton) {
			addItems();
		} else if (e.getSource() == removeButton) {
			removeSelected();
		}
	}

	protected CollectionSelectionDialog getSelectionDialog() {
		Set allowableLevels = source.getTargetAccessLevels();
		// A dialog is built only the first time a given set of levels is seen; later calls return
		// the cached one.
		CollectionSelectionDialog dialog = (CollectionSelectionDialog) dialogCache.get(allowableLevels);
		if (dialog == null) {
			dialog = createDialog(allowableLevels);
			dialogCache.put(allowableLevels, dialog);
		}
		return dialog;

	}

	protected abstract void initButtons();

	protected abstract CollectionSelectionDialog createDialog(Set allowableLevels);

	protected abstract void addRow(AbstractDataModel abstractDataModel);

	protected abstract void removeRow(AbstractDataModel dataModel);

	protected abstract void removeSelected();

}
