/*
 * Each showPreview call rebuilds a panel: an optional title label at the top and, in the centre, a
 * scrollable editor pane. The pane's document wraps the body with the HTML editor's style sheet.
 * The style sheet is read once, when the class is initialised, and reused for every preview.
 */
package com.syrobex.lib.desktoputilities.previewpanel;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Previews HTML with the styles of the HTML editor, so a report looks as it did when it was
 * written. An optional title is shown above the preview.
 */
public class StyledHtmlPreviewPanel
{
	/**
	 * Shared by all instances. A read failure leaves it empty for the rest of the run rather than
	 * retrying.
	 */
	private static final String EDITOR_CSS = loadEditorCss();

	private final JPanel mPanel = new JPanel(new BorderLayout(5, 5));

	public StyledHtmlPreviewPanel()
	{
		mPanel.setOpaque(false);
	}

	/**
	 * @param title shown above the preview; null shows none
	 */
	public void showPreview(String title, String htmlBody)
	{
		// The panel starts empty on every call, so an earlier title or pane never lingers. A new
		// editor pane replaces the old one rather than having its text swapped.
		mPanel.removeAll();
		if (title != null) {
			JLabel titleLabel = new JLabel(title);
			titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			mPanel.add(titleLabel, BorderLayout.NORTH);
		}
		JEditorPane editorPane = PreviewPanelUtils.generateEditorPaneWithoutSyrobexStyle(
				HtmlPreviewPaneUtils.getHtmlDocumentWithStyle(EDITOR_CSS, htmlBody == null ? "" : htmlBody));
		mPanel.add(new JScrollPane(editorPane), BorderLayout.CENTER);
		// The children can change while the panel is already showing, so it is laid out and
		// painted again.
		mPanel.revalidate();
		mPanel.repaint();
	}

	public void clearPreview()
	{
		// Clearing leaves the panel with no children at all, the title label included.
		mPanel.removeAll();
		mPanel.revalidate();
		mPanel.repaint();
	}

	public JComponent getComponent()
	{
		return mPanel;
	}

	/**
	 * Without the style sheet the HTML is shown with the default styles.
	 */
	private static String loadEditorCss()
	{
		try {
			return HtmlPreviewPaneUtils.readCSS(HtmlPreviewPaneUtils.HTML_EDITOR_CSS_URL);
		} catch (IOException e) {
			DebugUtilities.printException("Unable to read the HTML editor style sheet.", e);
			// An empty style sheet is returned so class initialisation still succeeds.
			return "";
		}
	}
}
