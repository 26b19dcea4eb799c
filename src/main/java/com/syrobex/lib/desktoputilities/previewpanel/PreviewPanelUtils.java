/*
 * Builds read-only HTML editor panes for previews, and scroll panes to hold them.
 * generateEditorPane wraps the text in a full document through updateEditorPane and
 * addHtmlStyleAndBodyTags. It uses the theme's link, background and foreground colors and the
 * medium font, or head content supplied by the caller instead. Its pane repeats that wrapping
 * whenever its UI is updated, so a look-and-feel change picks up the current theme colors. Both
 * generators share setupReadOnlyHtmlEditorPane, and the scroll-pane factories cap the height and
 * handle mouse-wheel scrolling themselves.
 */
package com.syrobex.lib.desktoputilities.previewpanel;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import HtmlUtilities.HtmlUtilities;

import com.syrobex.lib.guiutilities.FontConstants;

import java.awt.Dimension;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.text.DefaultCaret;

public class PreviewPanelUtils
{

	private static final Border PREVIEW_SPACING_BORDER = BorderFactory.createEmptyBorder(10, 10, 10,
			10);

	/**
	 * A present baseCss is appended verbatim inside head in place of the generated style block, so
	 * it must carry its own style tags, and the color and font arguments go unused. Otherwise body
	 * and link rules are built; for example, fontSize 12 yields "font-size: 12pt;".
	 */
	static private String addHtmlStyleAndBodyTags(String htmlString, String hyperLinkColor,
			String backgroundColor, String fontColor, String fontName, int fontSize,
			Optional<String> baseCss)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("<html>\n"); //$NON-NLS-1$
		builder.append("<head>\n"); //$NON-NLS-1$
		if (baseCss.isPresent()) {
			builder.append(baseCss.get());
		} else {
			builder.append("<style type=\"text/css\">\n"); //$NON-NLS-1$
			builder.append("<!--\n"); //$NON-NLS-1$
			builder.append(" body {\n"); //$NON-NLS-1$
			builder.append("  background-color: " + backgroundColor + ";\n"); //$NON-NLS-1$
			builder.append("  font-family: " + fontName + ";\n"); //$NON-NLS-1$
			builder.append("  font-size: " + fontSize + "pt;\n"); //$NON-NLS-1$
			builder.append("  color: " + fontColor + ";\n"); //$NON-NLS-1$ 
			builder.append(" }\n"); //$NON-NLS-1$
			builder.append(" a {\n"); //$NON-NLS-1$
			builder.append("  color: " + hyperLinkColor); //$NON-NLS-1$
			builder.append(" }\n"); //$NON-NLS-1$
			builder.append("-->\n"); //$NON-NLS-1$
			builder.append("</style>\n"); //$NON-NLS-1$
		}
		builder.append("</head>\n"); //$NON-NLS-1$
		builder.append("<body>\n"); //$NON-NLS-1$
		builder.append(htmlString);
		builder.append("</body>"); //$NON-NLS-1$
		builder.append("</html>"); //$NON-NLS-1$
		return builder.toString();
	}

	static void updateEditorPane(final JEditorPane editorPane, String text, Optional<String> baseCss)
	{
		String htmlPaneText = addHtmlStyleAndBodyTags(text,
				HtmlUtilities.convertToHtmlColor(SyrobexTheme.getReportHyperlinkColor()),
				HtmlUtilities.convertToHtmlColor(SyrobexTheme.getReportViewerBackground()),
				HtmlUtilities.convertToHtmlColor(SyrobexTheme.getReportViewerForeground()),
				FontConstants.MEDIUM_FONT.getName(), FontConstants.MEDIUM_FONT.getSize(), baseCss);

		editorPane.setText(htmlPaneText);
	}

	public static JEditorPane generateEditorPaneWithoutSyrobexStyle(final String text)
	{
		final JEditorPane editorPane = new JEditorPane();

		setupReadOnlyHtmlEditorPane(editorPane);

		// Runs after setup so the text is parsed by the HTML editor kit installed there, rather
		// than as plain text.
		editorPane.setText(text);
		// Follows setupReadOnlyHtmlEditorPane, which installs an empty border, so this spacing
		// border is the one that stays.
		editorPane.setBorder(PREVIEW_SPACING_BORDER);

		return editorPane;
	}

	public static JEditorPane generateEditorPane(final String text)
	{
		return generateEditorPane(text, Optional.empty());
	}

	public static JEditorPane generateEditorPaneForBilling(final String text, Optional<String> baseCss)
	{
		return generateEditorPane(text, baseCss);
	}

	private static JEditorPane generateEditorPane(final String text, Optional<String> baseCss)
	{
		// Re-wrapping the same text in updateUI reapplies the theme colors after a look-and-feel
		// change, since they are baked into the CSS as literal values.
		final JEditorPane editorPane = new JEditorPane() {
			@Override
			public void updateUI()
			{
				super.updateUI();

				updateEditorPane(this, text, baseCss);
			}

		};
		editorPane.setBorder(PREVIEW_SPACING_BORDER);

		setupReadOnlyHtmlEditorPane(editorPane);
		editorPane.addHyperlinkListener(new ReportHyperlinkListener());

		updateEditorPane(editorPane, text, baseCss);

		return editorPane;
	}

	public static void setupReadOnlyHtmlEditorPane(JEditorPane editorPane)
	{
		// This code makes the scroll pane not scroll to the bottom on focus
		// events.
		DefaultCaret caretToDisableScrollOnFocusedEvent = new DefaultCaret();
		editorPane.setCaret(caretToDisableScrollOnFocusedEvent);
		caretToDisableScrollOnFocusedEvent.setVisible(false);
		// NEVER_UPDATE keeps the caret from following document changes, so replacing the text does
		// not scroll the view.
		caretToDisableScrollOnFocusedEvent.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);

		editorPane.setBorder(BorderFactory.createEmptyBorder());
		editorPane.setContentType("text/html");
		editorPane.setEditable(false);
		editorPane.setEditorKit(new NoIndentHTMLEditorKit());
	}

	public static JScrollPane createGridBagLayoutCompatibleScrollPaneNoBordersNotOpaque(JEditorPane editorPane)
	{
		JScrollPane scrollPane = createGridBagLayoutCompatibleScrollPane(editorPane);
		scrollPane.setOpaque(false);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		return scrollPane;
	}

	public static JScrollPane createGridBagLayoutCompatibleScrollPane(JEditorPane editorPane)
	{
		JScrollPane scrollPane = new JScrollPane(editorPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED)
		{
			@Override
			public Dimension getPreferredSize()
			{
				Dimension dimension = super.getPreferredSize();

				// Caps the preferred height at the editor's preferred viewport height plus the
				// horizontal bar's height. For example, super 400, viewport 120 and bar 15 give
				// 135; a smaller super height is kept.
				dimension.height = Math.min(dimension.height,
						editorPane.getPreferredScrollableViewportSize().height
								+ getHorizontalScrollBar().getPreferredSize().height);
				return dimension;
			}
		};
		// Built-in wheel scrolling is off, so the listener below decides which bar moves.
		scrollPane.setWheelScrollingEnabled(false);
		scrollPane.addMouseWheelListener(new MouseWheelListener()
		{
			@Override
			public void mouseWheelMoved(MouseWheelEvent event)
			{
				JScrollPane eventScrollPane = (JScrollPane) event.getSource();
				// Shift or a zero rotation scrolls horizontally when the editor reports a positive
				// horizontal increment; otherwise the vertical bar moves. The step is the rotation
				// times the increment, so rotation 2 with increment 16 adds 32 to the value.
				if ((event.isShiftDown() || event.getWheelRotation() == 0) && (editorPane
						.getScrollableUnitIncrement(eventScrollPane.getViewport().getViewRect(), SwingConstants.HORIZONTAL, event.getWheelRotation()) > 0))
					eventScrollPane.getHorizontalScrollBar()
							.setValue(eventScrollPane.getHorizontalScrollBar().getValue()
									+ (event.getWheelRotation() * editorPane.getScrollableUnitIncrement(
											eventScrollPane.getViewport().getViewRect(), SwingConstants.HORIZONTAL, event.getWheelRotation())));
				else if (eventScrollPane.getVerticalScrollBar() != null)
					eventScrollPane.getVerticalScrollBar()
							.setValue(eventScrollPane.getVerticalScrollBar().getValue()
									+ (event.getWheelRotation() * editorPane.getScrollableUnitIncrement(
											eventScrollPane.getViewport().getViewRect(), SwingConstants.VERTICAL, event.getWheelRotation())));
			}
		});

		return scrollPane;
	}

}
