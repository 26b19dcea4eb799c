/*
 * Builds inline-styled HTML span fragments for the chat pane. spanHtml joins toCssColor and
 * toCssFont into one style attribute and can pass the body through escapeHtml first. Each CSS
 * piece ends in its own semicolon, so the pieces can be concatenated directly.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class ChatHtmlUtils
{
	public static final String escapeHtml(final String text)
	{
		// Ampersands are replaced first so the entities made by the later replacements are not
		// escaped a second time; newlines become <br> line breaks.
		return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"",
			"&quot;").replaceAll("\n", "<br>");
	}

	public static String spanHtml(String body, final Color color, final Font font, final boolean escapeHtml)
	{
		final String colorAttr = "color: " + toCssColor(color);
		final String fontAttr = toCssFont(font);
		final String spanOpen = "<span style=\"" + colorAttr + fontAttr + "\">";
		StringBuilder buf = new StringBuilder();
		buf.append(spanOpen);
		if (escapeHtml)
		{
			body = escapeHtml(body);
		}
		buf.append(body);
		buf.append("</span>");
		return buf.toString();
	}

	public static String toCssColor(final Color color)
	{
		// For Color(255,0,0) this yields "rgb(255,0,0);", and alpha is dropped; the trailing
		// semicolon lets spanHtml append the font properties right after it.
		return "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ");";
	}

	public static String toCssFont(final Font font)
	{
		final String family = "font-family: " + font.getFamily() + ";";
		final String style = "font-style: " + fontStyle(font) + ";";
		final String weight = "font-weight: " + fontWeight(font) + ";";
		final String size = "font-size: " + font.getSize() + ";";
		return family + style + weight + size;
	}

	public static Font defaultFont()
	{
		return new JLabel().getFont().deriveFont(Font.PLAIN);
	}

	private static String fontWeight(final Font font)
	{
		return font.isBold() ? "bold" : "normal";
	}

	private static String fontStyle(final Font font)
	{
		return font.isItalic() ? "italic" : "normal";
	}

}
