/*
 * Renders a table row that shows a message label with a success or error icon, centred between
 * 20-pixel struts, at a fixed 120-pixel row height. The content panel is built once in the
 * constructor, and createContent hands back that same panel each time.
 */
package MelvaVo;

import com.syrobex.viewer.launcher.ViewerComponents;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageLabelPanel extends ComponentRenderer
{
    private static final int PREFERRED_HEIGHT = 120;
    private JComponent contentPanel;

    public MessageLabelPanel(LoginTable loginTable, String message, boolean asSuccess)
    {
        super(loginTable);
        buildContent(message, asSuccess);
    }

    private void buildContent(String message, boolean asSuccess)
    {
        contentPanel = new JPanel();
        // Transparent so the row's own background shows behind the message.
        contentPanel.setOpaque(false);
        contentPanel.setLayout(new BorderLayout(5, 5));
        JLabel messageLabel = ViewerComponents.createLabel(message);
        Icon messageIcon = asSuccess ? Icons.getIcon("success-24x24.png") : Icons.getIcon("error-24x24.png");
        messageLabel.setIcon(messageIcon);
        contentPanel.add(Box.createHorizontalStrut(20), BorderLayout.WEST);
        contentPanel.add(messageLabel, BorderLayout.CENTER);
        contentPanel.add(Box.createHorizontalStrut(20), BorderLayout.EAST);
    }

    @Override
    public int getRowHeight()
    {
        return PREFERRED_HEIGHT;
    }

    @Override
    protected JComponent createContent()
    {
        return contentPanel;
    }
}
