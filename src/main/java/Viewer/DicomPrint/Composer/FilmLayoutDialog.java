/*
 * Dialog that lets the user pick a film image layout (rows by columns) for a print protocol from a
 * grid of buttons. showWithFormats records the protocol's current ImageDisplayFormat, rebuilds the
 * grid from the formats the caller passes and shows the dialog. The grid spans the largest row and
 * column counts found among those formats, and cells that are not in the list are disabled. OK
 * closes the dialog and keeps the protocol as it is, while Cancel first writes the recorded format
 * back into the protocol. The grid panel is built once by the constructor, so showWithFormats can
 * be called again to refill it.
 */
package Viewer.DicomPrint.Composer;

import GuiUtilities.DataModels.DataModelComponentFactory;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.DicomPrint.DicomPrintStrings;
import Viewer.Gui.Mainframe.AbstractMainframe;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.print.DicomPrintConstants;
import com.syrobex.datamodels.dicom.print.PrintProtocol;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Operates directly on the protocol it was given, so grid choices change that protocol's
 * ImageDisplayFormat.
 */
class FilmLayoutDialog extends EnhancedDialog {

    private final PrintProtocol protocol;

    /**
     * Holder that refreshGrid empties and refills on every showWithFormats call; created in
     * createContentPanel.
     */
    private JPanel gridPanel;

    /**
     * Expected to hold format Strings, because maxRows, maxColumns and isFormatAvailable cast or
     * compare entries as Strings.
     */
    private List availableFormats;

    /**
     * Value of ImageDisplayFormat captured when the dialog is shown; cancel writes it back.
     */
    private Object originalFormat;

    FilmLayoutDialog(AbstractMainframe mainframe, PrintProtocol protocol) {
        super(mainframe, DicomPrintStrings.localize("FilmLayoutDialog.Layout.EnhancedDialog.Title"), false); //$NON-NLS-1$
        this.protocol = protocol;
        initContent();
    }

    @Override
    public void ok() {
        dispose();
    }

    @Override
    public void cancel() {
        // Restoring before dispose means a cancelled dialog leaves the protocol as it was when
        // shown.
        restoreFormat();
        dispose();
    }

    void showWithFormats(List availableFormats) {
        // Must be read before the grid is rebuilt, so the value restored on cancel is the one from
        // before this showing.
        originalFormat = protocol.getProperty(DicomAttribute.ImageDisplayFormat);

        this.availableFormats = availableFormats;

        refreshGrid();

        // Packing after the refresh sizes the dialog to the new grid, which can have a different
        // number of cells than the last one.
        pack();
        // Centering only when hidden keeps an already open dialog where the user left it when it
        // is shown again.
        if (!isVisible()) {
            GuiUtilities.centerWindowOnParent(getParent(), this);
        }

        setVisible(true);
    }

    private void refreshGrid() {
        // Removing the old grid first keeps earlier grids from piling up in the panel.
        gridPanel.removeAll();
        gridPanel.add(createFormatGrid(), BorderLayout.CENTER);
    }

    private void initContent() {
        getContentPane().add(createContentPanel());
    }

    private void restoreFormat() {
        protocol.setProperty(DicomAttribute.ImageDisplayFormat, originalFormat);
    }

    private JComponent createContentPanel() {
        gridPanel = new JPanel(new BorderLayout());

        JPanel content = new JPanel(new BorderLayout(0, 25));
        content.setBorder(new EmptyBorder(20, 20, 20, 20));
        content.add(new JLabel(DicomPrintStrings.localize("FilmLayoutDialog.ChooseFilmImageLayout.Label")), BorderLayout.NORTH); //$NON-NLS-1$
        content.add(gridPanel, BorderLayout.CENTER);
        content.add(createButtonPanel(), BorderLayout.SOUTH);

        return content;
    }

    /**
     * Builds a zRows by zColumns grid that covers every listed format. For example, formats with
     * dimensions 2 rows by 3 columns and 4 rows by 2 columns give a 4 by 3 grid of 12 buttons, and
     * cells such as 3 x 3 are disabled. An empty format list gives zero rows and zero columns,
     * which GridLayout rejects with IllegalArgumentException.
     */
    private JPanel createFormatGrid() {
        int zRows = maxRows();
        int zColumns = maxColumns();

        DataModelComponentFactory factory = new DataModelComponentFactory();

        JPanel grid = new JPanel(new GridLayout(zRows, zColumns, 5, 5));

        // Loops start at 1 because each cell stands for a layout of that many rows and columns, so
        // the button labels read from "1 x 1" upwards.
        for (int zRow = 1; zRow <= zRows; ++zRow) {
            for (int zColumn = 1; zColumn <= zColumns; ++zColumn) {
                // Each button is bound to the protocol's ImageDisplayFormat property and carries
                // the standard format value for its cell.
                JButton button = factory.createButton(protocol, DicomAttribute.ImageDisplayFormat, DicomPrintConstants.createStandardImageDisplayFormat(zRow, zColumn));

                button.setText("" + zRow + " x " + zColumn); //$NON-NLS-1$ //$NON-NLS-2$

                grid.add(button);

                // Unavailable cells are still added, only disabled, so the grid keeps its full
                // rectangular shape.
                if (!isFormatAvailable(zRow, zColumn)) {
                    button.setEnabled(false);
                }
            }
        }

        return grid;
    }

    private JComponent createButtonPanel() {
        Box buttonBox = new Box(BoxLayout.X_AXIS);

        buttonBox.add(Box.createGlue());
        buttonBox.add(new JButton(new OkAction(this)));
        buttonBox.add(Box.createGlue());
        buttonBox.add(new JButton(new CancelAction(this)));
        buttonBox.add(Box.createGlue());

        return buttonBox;
    }

    /**
     * Returns the largest dimension height, used as the row count, among the available formats, or
     * 0 for an empty list.
     */
    private int maxRows() {
        int zMaxRows = 0;

        for (Iterator i = availableFormats.iterator(); i.hasNext();) {
            String format = (String) i.next();
            Dimension dimension = DicomPrintConstants.getImageDisplayFormatDimension(format);

            if (dimension.height > zMaxRows) {
                zMaxRows = dimension.height;
            }
        }

        return zMaxRows;
    }

    /**
     * Returns the largest dimension width, used as the column count, among the available formats,
     * or 0 for an empty list.
     */
    private int maxColumns() {
        int zMaxColumns = 0;

        for (Iterator i = availableFormats.iterator(); i.hasNext();) {
            String format = (String) i.next();
            Dimension dimension = DicomPrintConstants.getImageDisplayFormatDimension(format);

            if (dimension.width > zMaxColumns) {
                zMaxColumns = dimension.width;
            }
        }

        return zMaxColumns;
    }

    private boolean isFormatAvailable(int rows, int columns) {
        // Matches by equality of the standard format value, so listed formats written in another
        // form disable their cell.
        return availableFormats.contains(DicomPrintConstants.createStandardImageDisplayFormat(rows, columns));
    }

}
