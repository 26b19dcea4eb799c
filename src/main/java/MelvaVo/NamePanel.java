/*
 * Panel holding the protocol's name, titled with its modality's display name. populate builds the
 * label and text field, and refreshContent copies the protocol's name into the field. On OK, the
 * editor first checks getEnteredName and then calls releaseResources, which writes the text back
 * to the protocol.
 */
package MelvaVo;

import GuiUtilities.Layouts.ParagraphLayout;
import GuiUtilities.Util.ConstrainedTextField;

import Viewer.Layout.LayoutProtocol;

import javax.swing.JLabel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
class NamePanel extends TitledViewerPanel {

	/**
	 * Maximum number of characters the name field will take.
	 */
	private static final int MAX_NAME_LENGTH = 80;
    private JTextField nameField;

    NamePanel(LayoutProtocolEditor editor, LayoutProtocol protocol) {
        super(String.format(LayoutMessages.localize("NamePanel.LayoutProtocolModality.Label"),
                protocol.getLogicalModality().getDisplayName()), editor, protocol);

    }
    
    @Override
    void populate() {
		setLayout(new ParagraphLayout());
		JLabel nameLabel = new JLabel(LayoutMessages.localize("NamePanel.LayouProtocol.Name.Label"));
		// 20 columns wide and limited to MAX_NAME_LENGTH characters; the second argument is a
		// regex that matches the pipe character.
		nameField = new ConstrainedTextField(20, "\\|", MAX_NAME_LENGTH);
		add(nameLabel);
		add(nameField);
	}

    @Override
    void refreshContent() {
		// Overwrites whatever is typed with the protocol's stored name.
		nameField.setText(protocol.getName());
	}

    @Override
    void releaseResources() {
        //this gets called when you hit 'okay'
		protocol.setName(nameField.getText());
    }

    String getEnteredName()
    {
        return nameField.getText();
    }
}
