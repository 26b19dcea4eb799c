/*
 * A query panel that puts a branded title and a Help button across its top, or a caller-supplied
 * component in their place, and exposes its data sources as source keys for the search framework.
 * The Help button opens a non-modal dialog that is built on the first click from seven localized
 * instruction lines wrapped in HTML. Later clicks show that same dialog again. The panel has no
 * search button of its own; runSearch fires a search event whose match is built from an empty term
 * array.
 */
package MelvaVo;

import DataModels.SearchFramework.Term;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Util.ViewerServiceHub;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.MatchValidator;
import com.syrobex.viewer.datasource.SourceKey;
import com.syrobex.viewer.dicomsearch.DataSourceQueryPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Search query view for CD discs
 */
public class CdQueryHelpPanel extends DataSourceQueryPanel
{
    /**
     * Null until the first Help click; showHelpDialog then builds the dialog once and reuses it,
     * so its content is never rebuilt.
     */
    JDialog helpDialog;
    /**
     * Kept as given; getDataSources maps it again on every call, so later changes to the list show
     * up in the keys.
     */
    private final List<DataSource> datasources;

    public CdQueryHelpPanel(List<DataSource> datasources)
    {
        this(datasources, null);
    }

    /**
     * A null queryButton gives the default header with title and Help button. A non-null one
     * replaces that whole header, so no Help button is shown.
     */
    public CdQueryHelpPanel(List<DataSource> datasources, Component queryButton)
    {
        this.datasources = datasources;
        buildLayout(queryButton);
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        // Falls back to red when the theme defines no colour for this key.
        this.setBackground(ThemeUtils.getThemeColor("Login.Panel.background", Color.RED));
      }

    /**
     * Take care of the different GUI components
     */
    private void buildLayout(Component queryButton)
    {
        setLayout(new BorderLayout());
        setOpaque(true);

        final JLabel ourLabel = new JLabel(ViewerServiceHub.getInstance().getBranding().getTitle());

        JPanel labelPanel = new JPanel();
        labelPanel.setOpaque(false);
        labelPanel.setLayout(new BorderLayout(0, 0));
        // Build a button panel for the help button
        JPanel buttonPanel = new JPanel(new BorderLayout());
        // Leaves 10 pixels below and 5 to the right of the Help button.
        buttonPanel.setBorder(new EmptyBorder(0, 0, 10, 5));
        buttonPanel.setOpaque(false);
        JButton b = new JButton(Messages.getString("CdQueryPanel.Help.Button.Label"));
        b.addActionListener(new ActionListener() { // Listener launches the help dialog
            @Override
            public void actionPerformed(ActionEvent e)
            {
                showHelpDialog();
            }
        });
        // SOUTH inside this panel places the button at the bottom of the header row, level with
        // the baseline of a taller title.
        buttonPanel.add(b, BorderLayout.SOUTH);
        labelPanel.add(buttonPanel, BorderLayout.EAST);
        labelPanel.add(ourLabel, BorderLayout.WEST);
        add(queryButton == null ? labelPanel : queryButton, BorderLayout.NORTH);
    }

    /**
     * Create and show a help dialog box.
     */
    final void showHelpDialog()
    {
        // Only the first call builds the dialog; after that it is just shown again.
        if (helpDialog == null)
        { // Create the dialog box
            JPanel newContentPane = new JPanel();
            newContentPane.setBorder(new EmptyBorder(10, 20, 10, 20));
            newContentPane.setLayout(new BorderLayout());
            newContentPane.add(new JLabel(buildInstructionsHtml()), BorderLayout.CENTER);
            newContentPane.setPreferredSize(new Dimension(600, 310));

            // The window ancestor is cast to JFrame, so the panel must sit inside a JFrame when
            // help is first opened. The false flag makes the dialog non-modal.
            helpDialog = new JDialog(((JFrame) SwingUtilities.getWindowAncestor(this)),
                    Messages.getString("CdQueryPanel.Help.Button.Label"), false);
            helpDialog.getContentPane().add(newContentPane);
            helpDialog.setResizable(false);

            JButton closeButton = new JButton(Messages.getString("CdQueryPanel.Close.Button.Label"));
            closeButton.addActionListener(new ActionListener() { // Listener closes the help dialog
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    if (helpDialog != null)
                    {
                        // Disposing leaves the field set, so the next Help click takes the else
                        // branch and shows the same dialog again.
                        helpDialog.dispose();
                    }
                }
            });

            JPanel bottomPanel = new JPanel();
            bottomPanel.add(closeButton);

            newContentPane.add(bottomPanel, BorderLayout.SOUTH);
            helpDialog.pack();
            // Because the dialog is non-modal, setVisible returns at once and the close operation
            // and centring below still run.
            helpDialog.setVisible(true);
            helpDialog.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
            GuiUtilities.centerWindowOnParent(helpDialog.getParent(), helpDialog);
        }
        else
        { // Show the dialog again if it already exists
            // show() makes the existing dialog visible, like setVisible(true), and toFront raises
            // it above other windows.
            helpDialog.show();
            helpDialog.toFront();
        }
    }

    /**
     * Build the instructions for using the CD search panel
     */
    private static String buildInstructionsHtml()
    {
        // TT renders the text in a monospaced font. The seven message strings are appended with no
        // separator, so any line breaks or spacing must already be in the messages.
        StringBuffer instructions = new StringBuffer("<HTML><BODY><P><TT>");
        instructions.append(Messages.getString("CdQueryPanel.Instructions.Line1"));
        instructions.append(Messages.getString("CdQueryPanel.Instructions.Line2"));
        instructions.append(Messages.getString("CdQueryPanel.Instructions.Line3"));
        instructions.append(Messages.getString("CdQueryPanel.Instructions.Line4"));
        instructions.append(Messages.getString("CdQueryPanel.Instructions.Line5"));
        instructions.append(Messages.getString("CdQueryPanel.Instructions.Line6"));
        instructions.append(Messages.getString("CdQueryPanel.Instructions.Line7"));
        instructions.append("</TT></P></BODY></HTML>");
        return instructions.toString();
    }

    public static Component createSpacer()
    {
        return Box.createVerticalGlue();
    }

    @Override
    public List<SourceKey> getDataSources()
    {
        // Builds a fresh SourceKey for each data source on every call, in list order.
        return datasources.stream().map(d -> new SourceKey(d)).collect(Collectors.toList());
    }

    @Override
    protected JButton getSearchButton()
    {
        // Returning null tells the base panel that this view supplies no search button; searches
        // start through runSearch.
        return null;
    }

    public void runSearch()
    {
        // An empty term array gives a match with no search terms.
        this.fireSearchEvent(MatchValidator.createMatch(new Term[0]));
    }
}
