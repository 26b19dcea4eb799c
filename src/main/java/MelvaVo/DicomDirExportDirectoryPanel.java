/*
 * A one-row panel that shows a read-only folder path beside a browse button. The path starts as
 * the absolute path of the options' export folder, and only the browse action can change it
 * afterwards. getPath returns whatever the field holds when it is called.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedJFileChooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A Panel for picking the export directory.
 */
public class DicomDirExportDirectoryPanel extends JPanel {

    private static final String FOLDER_NAME_LABEL = ExportMessages.getMessage("DicomDirExportDirectoryPanel.FolderName.Label");
    private static final String BROWSE_LABEL = "...";

    /**
     * Set non-editable below, so the only writer is the browse action, which stores the absolute
     * path of the chosen directory.
     */
    JTextField pathField;

    public DicomDirExportDirectoryPanel(Component parent, DicomDirExportOptions options) {
        layout(parent, options);
    }

    private void layout(Component parent, DicomDirExportOptions options) {
        this.setLayout(new GridBagLayout());

        GridBagBuilder layout = new GridBagBuilder().setInsets(0, 5, 0, 5);
        this.add(new JLabel(FOLDER_NAME_LABEL), layout.setAnchor(GridBagConstraints.WEST).setLocation(0, 0).setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());

        pathField = new JTextField();
        pathField.setEditable(false);
        pathField.setText(options.getExportFolder().getAbsolutePath());
        this.add(pathField, layout.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        JButton browseButton = new JButton();
        browseButton.setAction(createBrowseAction(parent));
        // Keeps the button's own preferred width but takes the text field's height, so both sit at
        // the same height in the row.
        browseButton.setPreferredSize(new Dimension(browseButton.getPreferredSize().width, pathField.getPreferredSize().height));
        this.add(browseButton, layout.setLocation(2, 0).setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());
    }

    /**
     * Returns the field text: either the initial export folder path or the last directory picked,
     * always as an absolute path string.
     */
    public String getPath() {
        return pathField.getText();
    }

    private Action createBrowseAction(Component parent) {
        return new AbstractAction(BROWSE_LABEL) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The chooser opens at the current path. A null result leaves the field as it was.
                File chosenDirectory = EnhancedJFileChooser.chooseDirectory(parent, pathField.getText());
                if (chosenDirectory != null) {
                    pathField.setText(chosenDirectory.getAbsolutePath());
                }
            }
        };
    }
}
