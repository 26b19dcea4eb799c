/*
 * Removes every XML declaration from report text so that it can be embedded in another document;
 * one precompiled pattern serves the single static method.
 */
package HtmlUtilities;

import java.util.regex.Pattern;

/**
 * Cleans report text so that it can be placed inside another document.
 */
public final class ReportFixer {
	/**
	 * Also consumes the whitespace after each declaration, so no blank line is left where it
	 * stood; the match is case-sensitive.
	 */
	private static final Pattern XML_DECLARATION = Pattern.compile("<\\?xml[^>]*\\?>\\s*");

	private ReportFixer() {
	}

	/** The text without its XML declarations ("<?xml version=...?>"). */
	public static String stripXmlDeclarations(String text) {
		return XML_DECLARATION.matcher(text).replaceAll("");
	}
}
