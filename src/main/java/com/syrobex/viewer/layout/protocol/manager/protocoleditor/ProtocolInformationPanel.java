/*
 * Keeps one ProtocolInformation and two text fields seeded from it. Every document change in
 * either field copies both fields into that object, then calls each registered listener. The panel
 * is a two-row grid with a label and a field on each row. Listeners are notified after the model
 * is updated, so they can read the new values.
 */
package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits the name and description of a protocol. Each edit is written into the
 * {@link ProtocolInformation} at once and the listeners are told.
 */
public class ProtocolInformationPanel {

	private final ProtocolInformation mProtocolInformation;
	/**
	 * Called in the order added; a listener added twice is called twice.
	 */
	private final List<ProtocolInformationListener> mListeners = new ArrayList<>();
	private final JTextField mNameField;
	private final JTextField mDescriptionField;
	private final JPanel mPanel;

	public ProtocolInformationPanel(ProtocolInformation protocolInformation) {
		mProtocolInformation = protocolInformation;
		// The fields are seeded before the document listeners are attached, so the initial text
		// does not trigger informationChanged.
		mNameField = new JTextField(protocolInformation.getName(), 30);
		mDescriptionField = new JTextField(protocolInformation.getDescription(), 30);
		// Each field gets its own listener object, but both lead to the same informationChanged.
		mNameField.getDocument().addDocumentListener(createDocumentListener());
		mDescriptionField.getDocument().addDocumentListener(createDocumentListener());
		mPanel = buildPanel();
	}

	public ProtocolInformation getProtocolInformation() {
		return mProtocolInformation;
	}

	public void addListener(ProtocolInformationListener listener) {
		mListeners.add(listener);
	}

	public JComponent getComponent() {
		return mPanel;
	}

	private DocumentListener createDocumentListener() {
		return new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				informationChanged();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				informationChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				informationChanged();
			}
		};
	}

	private void informationChanged() {
		// Both fields are written on every change, not only the edited one, so the model always
		// mirrors both texts.
		mProtocolInformation.setName(mNameField.getText());
		mProtocolInformation.setDescription(mDescriptionField.getText());
		// Iterating over a copy lets a listener add another listener during notification without a
		// ConcurrentModificationException.
		for (ProtocolInformationListener listener : new ArrayList<>(mListeners)) {
			listener.informationChanged();
		}
	}

	private JPanel buildPanel() {
		// Each add leaves gridx at RELATIVE, so on each row the label goes in the first column and
		// the field in the next.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		panel.add(new JLabel(LayoutProtocolLocalization.getString("ProtocolInformationPanel.Name.Label")), c);
		// GridBagLayout keeps its own copy of the constraints on each add, so changing c
		// afterwards only affects later components. Labels get fill NONE and weight 0 while fields
		// get HORIZONTAL and weight 1, so only the fields stretch.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		panel.add(mNameField, c);
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		panel.add(new JLabel(LayoutProtocolLocalization.getString("ProtocolInformationPanel.Description.Label")), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		panel.add(mDescriptionField, c);
		return panel;
	}

	public interface ProtocolInformationListener {
		void informationChanged();
	}
}
