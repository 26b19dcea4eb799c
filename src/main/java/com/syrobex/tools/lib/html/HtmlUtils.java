package com.syrobex.tools.lib.html;

import com.syrobex.lib.hl7.Hl7FinalTransformer;
import com.syrobex.lib.logging.DebugManager;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.List;
import com.lowagie.text.Paragraph;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;
import com.lowagie.text.rtf.RtfWriter2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.StringUtils;
import org.w3c.tidy.Tidy;
import org.xml.sax.SAXException;

public class HtmlUtils {
	/**
	 * Only bare tags count, such as "<p>" or "</b>"; "<p class=x>" or "<br/>" alone does not make
	 * input HTML.
	 */
	private static final Pattern IS_HTML_REGEXP = Pattern.compile("</?[a-zA-Z]+>");
	/**
	 * Unlike IS_HTML_REGEXP, allows attributes and self-closing tags.
	 */
	private static final Pattern HTML_TAG_REGEXP = Pattern.compile("</?[a-zA-Z][^>]*>");
	/**
	 * Matches "<br>", "<BR />" and similar at the very end of the text.
	 */
	private static final Pattern ENDING_BR_TAG_REGEXP = Pattern.compile(".*<[bB][rR]\\s*/?>");
	/**
	 * Not final because the static block may replace it.
	 */
	private static String XHTML_DTD_PATH = "/usr/local/Syrobex/3rd_Party/etc/xml/xhtml1-dtd";
	public static final String HTML_TO_TEXT_XSL_FILE = "htmlToText.xsl";
	private static final String PREPROCESS_XHTML_TO_RTF_FILE = "preprocessHtmlToRtf.xsl";
	private static final float ITEXT_LIST_INDENT = 20;
	private static final float ITEXT_LINE_SPACING = 16;
	private static final float ITEXT_SPACE_AFTER_PARAGRAPHS = 16;
	private static final Pattern HTML_LINE_BREAK_PATTERN = Pattern.compile("<br(\\s)*(/){0,1}>");
	private static final String RTF_LINE_BREAK = "\\line ";
	private static final String PLACE_HOLDER = "[PLACE_HOLDER]";

	static {
		// Reassign value in case env var is set
		String abspath = System.getenv("LBE_ABSPATH");
		if (abspath != null) {
			// E.g. LBE_ABSPATH set to /a gives /a/etc/xml/xhtml1-dtd.
			XHTML_DTD_PATH = new File(abspath, "etc/xml/xhtml1-dtd").toString();
		}
	}

	/**
	 * If input is HTML, it is kept as-is.
	 * If input is plain text, it is converted to HTML by wrapping it between <pre></pre> tags, which preserves newlines
	 * If input is empty, null or HTML without text, it is converted to an empty string
	 * The html, body and head tags are inserted around plain text input
	 *
	 * @param input speech recognition result, typically plain text or HTML
	 * @return The input as HTML or an empty string when there's no input
	 */
	public static String toHtml(final Object input) {
		if (input == null) {
			return "";
		}
		String speechRecognition = input.toString();
		if (StringUtils.isBlank(speechRecognition)) {
			return "";		// no content
		}

		// Catches markup with no text, e.g. "<p> </p>", which the blank check lets through.
		if (isEmptyHtml(speechRecognition)) {
			return "";
		}

		// Input whose only tags carry attributes, e.g. "<p class=x>hi", counts as plain text and
		// gets wrapped.
		if (isHtml(speechRecognition)) {
			// User's input is HTML, so keep it as-is
			return speechRecognition;
		} else {
			// User's input is plain text, so preserve newlines
			return "<html><head></head><body><pre>" + speechRecognition + "</pre></body></html>";
		}
	}

	/**
	 * This method does not performs any HTML / XHTML validation.<br>
	 * It will give tricky result on unsupported tags.<br>
	 * For performance, this method does not use jTidy. If the content is tricky, it won't work.<br>
	 * Note : this method works with a regexp to find a balanced tag and its content.<br>
	 * If there's 2 nested tags, it might not work properly if you look for the outside tag.
	 * @param content
	 * @param tagName
	 * @return The trimmed content of the first tag found, or an empty string if only a self-closing tag is found.<br>
	 * Return null if nothing has been found.
	 */
	public static String extractFirstTagContent(final String content, final String tagName) {

		// tagName is inserted unescaped, so it is read as a regex. The lazy group stops at the
		// first closing tag: "<b>x<b>y</b>z</b>" with "b" gives "x<b>y".
		Pattern pattern = Pattern.compile(String.format(".*?<%s[^>]*>(.*?)</%s>.*", tagName, tagName),
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher matcher = pattern.matcher(content);
		if (matcher.matches()) {
			return matcher.group(1).trim();
		}
		// Tried only when no paired tag matched.
		pattern = Pattern.compile(String.format(".*?<%s[^>]*/>.*", tagName), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		matcher = pattern.matcher(content);
		if (matcher.matches()) {
			return "";
		}
		return null;
	}

	/**
	 * This method tests if the input corresponds to an HTML document
	 * The current implementation simply looks at the presence of HTML tags in the input.
	 * Only the presence of an empty tag <a></a> is enough to satisfy the test
	 *
	 * @param input The text content to test
	 * @return True if the document was detected as HTML, else false
	 */
	private static boolean isHtml(String input) {
		Matcher matcher = IS_HTML_REGEXP.matcher(input);
		return matcher.find();
	}

	/**
	 * This method checks if the html content is considered empty.
	 * @param htmlContent The html content to check
	 * @return True if the html content is considered empty, false otherwise.
	 */
	public static boolean isEmptyHtml(final String htmlContent) {
		// The content is empty when it is blank once all html tags are removed.
		return StringUtils.isBlank(HTML_TAG_REGEXP.matcher(htmlContent).replaceAll(""));
	}

	/**
	 * Reformats an HTML document using the given jTidy instance.
	 * @param tidy the configured jTidy instance; if null, the html is returned unchanged
	 * @param html html to tidy
	 * @return the tidied document, or null if html is null
	 * @throws IllegalArgumentException if jTidy reports parse errors
	 */
	public static String tidy(Tidy tidy, String html) throws UnsupportedEncodingException {
		if (html == null) {
			return null;
		}
		if (tidy == null) {
			return html;
		}

		// Errors are collected per call so they can go into the exception message.
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintWriter errorWriter = new PrintWriter(errors);
		tidy.setErrout(errorWriter);

		ByteArrayOutputStream result = new ByteArrayOutputStream();
		// Bytes go in and come out as UTF-8.
		tidy.parse(new ByteArrayInputStream(html.getBytes("UTF-8")), result);

		// The PrintWriter buffers, so it must be flushed before errors is read.
		errorWriter.flush();
		if (tidy.getParseErrors() > 0) {
			throw new IllegalArgumentException("jTidy could not process the HTML: " + errors.toString().trim());
		}

		return result.toString("UTF-8");
	}

	public static String tidy(final String input) throws UnsupportedEncodingException {
		// A new instance per call, since tidy(Tidy, String) replaces the instance's error writer.
		Tidy tidy = new Tidy();
		tidy.setShowWarnings(false);
		tidy.setQuiet(true);
		tidy.setXHTML(true);

		// get rid of Tidy Markers : <!-- Tidy marker -->
		tidy.setTidyMark(false);

		tidy.setXmlSpace(false);
		tidy.setEncloseBlockText(false);
		tidy.setBreakBeforeBR(false);

		// to be able to convert MS Word character encoding for non-break
		// spaces
		tidy.setWord2000(true);
		tidy.setCharEncoding(3);
		tidy.setWraplen(0);

		// do not output a DocType
		tidy.setDocType("omit");
		return HtmlUtils.tidy(tidy, input);
	}

	/**
	 * Performs XSL transformation on XML document
	 *
	 * @param xml The XML of which the XSL will be applied
	 * @param xsl The XSL to apply on the XML
	 * @return The String representation of the transformed XML
	 */
	public static String doXslTransfo(final String xml, final Source xsl) throws TransformerException, UnsupportedEncodingException {
		// The xsl Source is read here; a StreamSource over a stream cannot be read twice, so
		// callers fetch a fresh one for each transform.
		Transformer transformer = TransformerFactory.newInstance().newTransformer(xsl);
		Source xmlSource = new StreamSource(new StringReader(xml));
		StringWriter output = new StringWriter();
		Result result = new StreamResult(output);
		transformer.transform(xmlSource, result);

		return output.toString();
	}

	private static Source getXslFileFromPackage(final String xslPath) throws IOException {
		// A relative name resolves against this class's package, e.g. "htmlToText.xsl" under
		// com/syrobex/tools/lib/html.
		InputStream xslInputStream = HtmlUtils.class.getResourceAsStream(xslPath);
		if (xslInputStream == null) {
			throw new IOException("Resource not found: " + xslPath);
		}
		return new StreamSource(xslInputStream);
	}

	/**
	 * Converts an HTML text to plain text. It uses jTidy to fix all xml convention
	 * before doing the transformation from HTML to plain Text.
	 *
	 * @param htmlText The HTML text to convert
	 * @return The content as plain text
	 * @throws IOException
	 * @throws TransformerException
	 */
	public static String htmlToText(String htmlText) throws TransformerException, IOException {
		if (htmlText == null) {
			return null;
		}
		if (htmlText.trim().length() == 0) {
			return "";
		}
		DebugManager.getDefault().printDebug("Converting HTML to text:\n" + htmlText);

		//1ยบ - make it XHTML strict since xsl transfo expects this
		boolean htmlEndsWithBR = ENDING_BR_TAG_REGEXP.matcher(htmlText.trim()).matches();
		// htmlEndsWithBR is taken from the text before tidying, since tidy may rewrite or move the
		// trailing <br>.
		htmlText = tidy(htmlText);
		// Tidy is set to omit the doctype; this one points the transform at the local DTD copy
		// under XHTML_DTD_PATH.
		htmlText = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"file://" + XHTML_DTD_PATH + "/xhtml1-strict.dtd\">\n" + htmlText;
		//2ยบ - remove all entity references which do not follow the 4 basic XHTML entities
		htmlText = htmlText.replaceAll("\\Q&nbsp;\\E", " ");
		//3ยบ - do the transfo
		htmlText = doXslTransfo(htmlText, getXslFileFromPackage(HTML_TO_TEXT_XSL_FILE));
		//4ยบ - remove leading and trailing line breaks added respecting the xhtml notion of paragraphs: <p> are separated by a blank line
		if (htmlText.startsWith("\n")) {
			// Only one leading and one trailing newline is removed: "\nfoo\n" becomes "foo", or
			// "foo\n" when the input ended with <br>.
			htmlText = htmlText.substring(1);
		}
		//If the html input ends with a <br>, then the output should end with a \n, so we don't trim it.
		if (htmlText.endsWith("\n") && (!htmlEndsWithBR)) {
			htmlText = htmlText.substring(0, htmlText.length() - 1);
		}
		htmlText = Hl7FinalTransformer.FINAL_TRANSFORMER_HL7.finalTransform(htmlText);
		DebugManager.getDefault().printDebug("String converted to text:\n" + htmlText);
		return htmlText;
	}

	/**
	 * Converts an HTML text to rtf.
	 *
	 * @param htmlText The HTML text to convert
	 * @return The content as rtf
	 * @throws IOException
	 * @throws TransformerException
	 * @throws SAXException
	 */
	public static String htmlToRtf(String htmlText, HtmlCleaner htmlCleaner) throws TransformerException, IOException, SAXException {
		// Line breaks are swapped for a placeholder span before cleaning so they survive cleaning,
		// the XSL and iText, and become RTF "\line " at the end. HTML_LINE_BREAK_PATTERN is
		// case-sensitive: "<br/>" and "<br >" are caught, "<BR>" is not. htmlCleaner must not be
		// null.
		if (htmlText == null) {
			return null;
		}
		if (htmlText.trim().length() == 0) {
			return "";
		}

		//1. - make it XHTML strict since xsl transfo expects this
		htmlText = htmlCleaner.cleanHtml(replaceAll(HTML_LINE_BREAK_PATTERN, htmlText, "<span>" + PLACE_HOLDER + "</span>"));

		//2. - remove all entity references which do not follow the 4 basic XHTML entities
		htmlText = htmlText.replaceAll("&nbsp;", "&#160;");
		//3. - convert proprietary tags and attribute
		htmlText = doXslTransfo(htmlText, getXslFileFromPackage(PREPROCESS_XHTML_TO_RTF_FILE));
		//4. - creates rtf using itext library
		htmlText = iTextHtmlToRtf(htmlText);
		//process place holders
		htmlText = htmlText.replace(PLACE_HOLDER, RTF_LINE_BREAK);
		return htmlText;
	}

	/**
	 * Converts an HTML text to rtf.
	 *
	 * @param htmlText The HTML text to convert
	 * @return The content as rtf
	 * @throws IOException
	 * @throws TransformerException
	 * @throws SAXException
	 */
	public static String htmlToRtf(final String htmlText) throws TransformerException, IOException, SAXException {
		// HtmlUtils::tidy binds to tidy(String); its UnsupportedEncodingException is an
		// IOException, so it fits HtmlCleaner.
		return htmlToRtf(htmlText, HtmlUtils::tidy);
	}

	/**
	 * Converts an XHTML text to rtf using the iText lib.
	 *
	 * @param xhtmlText The HTML text to convert
	 * @return The content in rtf format
	 * @throws IOException
	 */
	private static String iTextHtmlToRtf(String xhtmlText) throws IOException {
		Document document = new Document();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		RtfWriter2.getInstance(document, os);
		document.open();
		StyleSheet htmlStyleSheet = new StyleSheet();
		ArrayList arrayList = HTMLWorker.parseToList(new StringReader(xhtmlText), htmlStyleSheet);
		// Indent and spacing are set before the elements are added to the document.
		fixIndentAndParagraphSpacing(arrayList, ITEXT_LIST_INDENT);
		try {
			for (Object object : arrayList) {
				Element element = (Element) object;
				document.add(element);
			}
		} catch (DocumentException e) {
			// Wrapped unchecked so callers only have to handle IOException.
			throw new IllegalStateException("DocumentException thrown while creating Document.  This is probably a programming error.", e);
		}
		document.close();
		// Decoded with the platform default charset.
		return new String(os.toByteArray());
	}

	/**
	 * This method updates the default lead and listIndention values from HTMLParser.
	 * It also updates paragraphs' leading and space after them
	 *
	 * @param arrayList
	 */
	private static void fixIndentAndParagraphSpacing(ArrayList<Element> arrayList, float listIndent) {
		// Lists are walked recursively so nested lists get the same indent.
		for (Element element : arrayList) {
			if (element instanceof List) {
				com.lowagie.text.List itextList = (com.lowagie.text.List) element;
				itextList.setIndentationLeft(listIndent);
				fixIndentAndParagraphSpacing(itextList.getItems(), listIndent);
			} else if (element instanceof Paragraph) {
				Paragraph itextParagraph = (Paragraph) element;
				itextParagraph.setLeading(ITEXT_LINE_SPACING);
				itextParagraph.setSpacingAfter(ITEXT_SPACE_AFTER_PARAGRAPHS);
			}
		}
	}

	/**
	 * A convenience method for using a regular expression to test if a string
	 * matches the specified pattern.
	 *
	 * @param regExp  the regular expression to use to test the input
	 * @param input   a string containing text which will be tested to see if it matches
	 *                the specified pattern
	 * @return    <code>true</code> if the text matches the pattern specified,
	 *            <code>false</code> if it does not.
	 */
	public static boolean matches(Pattern regExp, String input) {
		// Null or blank input gives false without trying the pattern, even for a pattern that
		// matches "".
		boolean match = false;
		if (StringUtils.isNotBlank(input)) {
			match = regExp.matcher(input).matches();
		}
		return match;
	}

	/**
	 * A convenience method for using a regular expression to replace all
	 * occurrences of matching text in the input string. The string to use as
	 * replacement may be null (<code>replaceAll</code> returns string unchanged if null)
	 *
	 * @param regExp  the regular expression to use to match against the input
	 * @param input   a string containing text to which replacements will be applied
	 * @param replace the string to use as replacement for all text matching the
	 *                specified regular expression pattern.
	 *                If null, the original input string is returned unchanged.
	 * @return   the resulting <code>String</code>
	 */
	public static String replaceAll(Pattern regExp, String input, String replace) {
		String result = input;
		// A non-null replace needs a non-null input, since Pattern.matcher throws on null.
		if (replace != null) {
			result = regExp.matcher(input).replaceAll(replace);
		}
		return result;
	}

	/**
	 * A convenience method for using a regular expression to obtain a specified
	 * group from the input string, and replace that group with a given string,
	 * should that substring be found. Note that the found text is replaced
	 * everywhere it occurs within the input string. If no match is
	 * found, the input string is returned unchanged.
	 *
	 * @param input   the input string containing text to be replaced
	 * @param regExp  the regular expression to use to match against the input
	 * @param replace the string to use as replacement for the group identified by
	 *                <code>group</code> and the regular expression <code>regExp</code>
	 * @param group   the group number to be replaced
	 * @return   the resulting <code>String</code>
	 */
	public static String replaceGroup(String input, Pattern regExp, String replace, int group) {
		String result = input;
		Matcher m = regExp.matcher(input);
		String found = null;
		// matches() needs the whole input to match. Every literal occurrence of the group text is
		// replaced, not only the matched one: input "a1-a1", pattern "(a1)-.*", replace "b" gives
		// "b-b". A blank group leaves the input unchanged.
		if (m.matches()) {
			found = m.group(group);
		}
		if (StringUtils.isNotBlank(found)) {
			result = input.replace(found, replace);
		}
		return result;
	}

	/**
	 * This is a very simple method that removes foreground and background colors
	 * from the CSS specified as input.
	 * The resultant output is a basic string.
	 *
	 * @param css CSS string to be checked and stripped off of foreground and background
	 * @return CSS string cleansed of color information
	 */
	public static String stripCSSColors(String css) {
		String css2 = null;
		if (css != null) {
			// background-color goes first; otherwise the next pattern would match inside it and
			// leave "background-". E.g. "color:red; font-size:12px" becomes "font-size:12px".
			css2 = css.replaceAll("background-color.*?(;|\\z)", "");
			css2 = css2.replaceAll("color.*?(;|\\z)", "");
			css2 = css2.trim();
		}
		return css2;
	}

	/**
	 * Lets htmlToRtf take a cleaner other than jTidy; HtmlUtils::tidy fits it.
	 */
	@FunctionalInterface
	public interface HtmlCleaner {
		String cleanHtml(String htmlWithProprietaryElements) throws IOException, SAXException;
	}

}
