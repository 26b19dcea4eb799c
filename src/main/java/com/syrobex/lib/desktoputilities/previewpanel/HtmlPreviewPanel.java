package com.syrobex.lib.desktoputilities.previewpanel;

import HtmlUtilities.HtmlUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class can be used to show a formatted visual preview of HTML data. By
 * default, the data is formatted with the Syrobex styles.
 */
public class HtmlPreviewPanel
{

	private final JPanel mPanel;
	private final boolean mUseSyrobexStyles;
	private JComponent mPreviewComponent;

	/**
	 * Creates a new preview panel with the syrobex styles and with a titled
	 * border.
	 */
	public HtmlPreviewPanel()
	{
		this(true, true);
	}

	/**
	 * Creates a new preview panel with the provided parameters.
	 * 
	 * @param useSyrobexStyles
	 *            <code>true</code> if the previewed HTML should be formatted
	 *            with the Syrobex styles, <code>false</code> to show it as
	 *            provided.
	 * @param withTitledBorder
	 *            <code>true</code> if you want the resulting preview panel to
	 *            have a border with a title.
	 */
	public HtmlPreviewPanel(boolean useSyrobexStyles, boolean withTitledBorder)
	{
		mUseSyrobexStyles = useSyrobexStyles;

		mPanel = new JPanel(new BorderLayout(5, 5));
		if (withTitledBorder) {
			mPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(PreviewPanelLocalization
							.getString("HtmlPreviewPanel.Preview.Title")), //$NON-NLS-1$
					BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		}
		// The panel asks for no space of its own, so its size comes from the enclosing layout
		// rather than from the previewed content.
		mPanel.setPreferredSize(new Dimension(0, 0));
	}

	/**
	 * A second call adds another label to the south region. BorderLayout then lays out only the
	 * newest one, but the older label stays a child of the panel.
	 */
	public void addBottomText(String labelString)
	{
		JLabel label = new JLabel(labelString);
		mPanel.add(label, BorderLayout.SOUTH);
	}

	/**
	 * Returns the preview component.
	 * 
	 * @return The preview component.
	 */
	public JPanel getComponent()
	{
		return mPanel;
	}

	/**
	 * Sets the component to be previewed in the panel
	 * 
	 * @param previewComponent
	 *            The component to be previewed
	 */
	public void updateContent(JComponent previewComponent)
	{
		// The previous preview is removed first so the center region holds only the new component.
		clearPreviewArea();
		mPreviewComponent = previewComponent;
		mPanel.add(mPreviewComponent, BorderLayout.CENTER);
		// Needed because components may change while the panel is already showing.
		mPanel.revalidate();
		mPanel.repaint();
	}

	public void updateContent(String htmlContent)
	{
		updateContent(getPreviewComponent(htmlContent));
	}

	/**
	 * Clears out the area where the text is being previewed.
	 */
	private void clearPreviewArea()
	{
		if (mPreviewComponent != null) {
			mPanel.remove(mPreviewComponent);
		}
	}

	/**
	 * Null content gives an empty label instead of an editor pane. With styles, the outer html and
	 * body tags are stripped because generateEditorPane wraps the text in its own document.
	 * Without styles, the text is used as given.
	 */
	private JComponent getPreviewComponent(String htmlContent)
	{
		if (htmlContent == null) {
			return new JLabel(""); //$NON-NLS-1$
		}
		JEditorPane editorPane = null;
		if (mUseSyrobexStyles) {
			editorPane = PreviewPanelUtils
					.generateEditorPane(HtmlUtilities.stripHtmlAndBodyTags(htmlContent).trim());
		} else {
			editorPane = PreviewPanelUtils.generateEditorPaneWithoutSyrobexStyle(htmlContent);
		}
		return new JScrollPane(editorPane);
	}
}
