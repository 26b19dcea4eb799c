/*
 * Static helpers that wrap text in HTML so Swing shows it as HTML, strip the html and body tags
 * off again, and write a Color as a "#rrggbb" string. They also give an HTML body its colours and
 * font, either in a style block written into the page or as a rule added to an editor pane's style
 * sheet. addHtmlBodyRule reuses convertToHtmlColor; the other methods are independent, and none
 * keeps state.
 */
package HtmlUtilities;

import java.awt.Color;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

/**
 * Wraps text as HTML for Swing components, and unwraps it.
 */
public final class HtmlUtilities {
	/**
	 * Matches opening or closing html and body tags in any case, with or without attributes; the
	 * \s after the name stops tags such as "<bodyx>" from matching.
	 */
	private static final Pattern HTML_AND_BODY_TAGS = Pattern.compile("(?i)</?(html|body)(\\s[^>]*)?>");

	/**
	 * No instances; every member is static.
	 */
	private HtmlUtilities() {
	}

	/** The text inside html and body tags, so that a Swing component shows it as HTML. */
	public static String addHtmlAndBodyTags(String text) {
		// The text is not escaped, so any markup in it is rendered.
		return "<html><body>" + text + "</body></html>";
	}

	/** The text without its html and body tags, opening or closing, in any case. */
	public static String stripHtmlAndBodyTags(String html) {
		// Only the tags go; what lies between them stays. For example, "<HTML><body
		// class=x>Hi</body>" gives "Hi".
		return HTML_AND_BODY_TAGS.matcher(html).replaceAll("");
	}

	/** The colour as HTML writes it: "#rrggbb". */
	public static String convertToHtmlColor(Color color) {
		// %02x pads each 0–255 component to two lowercase hex digits, so Color(255, 0, 10) gives
		// "#ff000a"; alpha is dropped.
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * The text as an HTML page whose style gives the body the colours and font, and links the
	 * link colour. The colours are in HTML form; the font size is in points.
	 */
	public static String addHtmlStyleAndBodyTags(String text, String linkColor, String backgroundColor,
			String fontColor, String fontName, int fontSize) {
		StringBuilder builder = new StringBuilder();
		// The CSS sits inside an HTML comment within the style element, and the values are pasted
		// in as given.
		builder.append("<html>\n<head>\n<style type=\"text/css\">\n<!--\n");
		builder.append(" body {\n");
		builder.append("  background-color: ").append(backgroundColor).append(";\n");
		builder.append("  font-family: ").append(fontName).append(";\n");
		// A fontSize of 12 gives "font-size: 12pt;".
		builder.append("  font-size: ").append(fontSize).append("pt;\n");
		builder.append("  color: ").append(fontColor).append(";\n");
		builder.append(" }\n");
		builder.append(" a {\n  color: ").append(linkColor).append(" }\n");
		builder.append("-->\n</style>\n</head>\n<body>\n");
		builder.append(text);
		builder.append("</body></html>");
		return builder.toString();
	}

	/**
	 * Gives the body of the HTML shown in the pane the colours and font, through the style sheet of
	 * its document. Does nothing where the pane does not show HTML.
	 */
	public static void addHtmlBodyRule(JEditorPane pane, Color fontColor, Color backgroundColor, String fontName,
			int fontSize) {
		Document document = pane.getDocument();
		// Plain-text and other documents have no HTML style sheet, so the method returns without
		// change for them.
		if (!(document instanceof HTMLDocument)) {
			return;
		}
		((HTMLDocument) document).getStyleSheet().addRule("body { color: " + convertToHtmlColor(fontColor)
				+ "; background-color: " + convertToHtmlColor(backgroundColor) + "; font-family: " + fontName
				+ "; font-size: " + fontSize + "pt; }");
	}
}
