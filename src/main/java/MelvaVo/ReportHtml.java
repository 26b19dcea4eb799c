/*
 * Rewrites HTML into a simpler form that the PDF HTML parser lays out predictably. toReportHtml
 * first strips whitespace before line ends. It then runs tidyBody to get well-formed XHTML body
 * content and rewrites block elements into line breaks, bolds headings and removes breaks at the
 * edges through stripEdgeBreaks. The result always begins with a single "<br />". When Tidy
 * reports parse errors, the input is returned instead, with each '<' escaped so the tags appear as
 * text.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.w3c.tidy.Configuration;
import org.w3c.tidy.Tidy;

public class ReportHtml {

    private static final String BR_TAG_REGEX = "<br\\s*/?>";
    private static final String BR_RUN_REGEX = "\\s*(" + BR_TAG_REGEX + "\\s*)+";
    private static final String LEADING_BR_REGEX = "\\A" + "\\s*(" + BR_TAG_REGEX + "\\s*)+";
    private static final String TRAILING_BR_REGEX = BR_RUN_REGEX + "\\Z";
    /**
     * Matches one run of br tags, with the whitespace around them, at the very start or the very
     * end, in any letter case; for example, "<BR> a <br/>" becomes "a".
     */
    private static final Pattern EDGE_BR_PATTERN = Pattern.compile(LEADING_BR_REGEX + "|" + TRAILING_BR_REGEX, Pattern.CASE_INSENSITIVE);
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static String toReportHtml(String html) {
        // Drops spaces and tabs before each line break and at the end of the text, e.g. "text
        // \nmore  " becomes "text\nmore".
        String matchLineAndPossibleSpace = "\\s*([\\n\\r]+|$)";
        html = html.replaceAll(matchLineAndPossibleSpace, "$1");
        String prefix = "<br />";
        String sanitized = prefix;
        try {
            String body = tidyBody(html);
            // Headings, preformatted blocks and tables get a break after them, since their block
            // spacing is otherwise lost once divs and paragraphs are flattened.
            String cleaned = body.replaceAll("(</h[1-6]>|</pre>|</table>)", "$1<br />");
            cleaned = cleaned.replaceAll("<hr />", "<br />");
            cleaned = cleaned.replaceAll("</?div(\\s+[^>]*)*>", "");
            cleaned = cleaned.replaceAll("<p(\\s+[^>]*)*>", "");
            // This must run before the general </p> rewrite; otherwise a paragraph that ends a
            // table cell would add two empty lines inside the cell.
            cleaned = cleaned.replaceAll("</p\\s*>\\s*</td", "</td");
            cleaned = cleaned.replaceAll("</p>", "<br /><br />");
            // Removes the indentation Tidy puts after a break that ends a line, so the next line
            // starts flush.
            cleaned = cleaned.replaceAll("(" + prefix + LINE_SEPARATOR + ")" + "\\s*", "$1");
            // Heading text is wrapped in bold, e.g. "<h2>T</h2>" becomes "<h2><b>T</b></h2>", and
            // each h1 also gets an extra break before it.
            cleaned = cleaned.replaceAll("(<h[1-6]>)", "$1<b>");
            cleaned = cleaned.replaceAll("(</h[1-6]>)", "</b>$1");
            cleaned = cleaned.replaceAll("(<h1>)", "<br />$1");
            sanitized = sanitized + stripEdgeBreaks(cleaned);
        } catch (IllegalArgumentException ile) {
            String warning = "Could not tidy up report body html. Returning text with escaped html tags. Input HTML follows JTidy errors: "
                    + ile.getMessage() + "\n" + html;
            DebugManager.getDefault().printWarning(warning);
            // Only '<' is escaped, which is enough to stop the parser from treating any text as a
            // tag.
            sanitized = sanitized + html.replaceAll("<", "&lt;");
        }
        return sanitized;
    }

    static String stripEdgeBreaks(String html) {
        return EDGE_BR_PATTERN.matcher(html).replaceAll("");
    }

    /**
     * Configures Tidy for quiet XHTML output with no doctype or generator mark, Word markup
     * cleanup, and loose body text wrapped in block elements. Error messages go to a buffer
     * instead of the console.
     */
    static String tidyBody(String html) {
        Tidy tidy = new Tidy();
        tidy.setShowWarnings(false);
        tidy.setQuiet(true);
        tidy.setXHTML(true);
        tidy.setTidyMark(false);
        tidy.setXmlSpace(false);
        tidy.setDocType("omit");
        tidy.setEncloseBlockText(true);
        tidy.setBreakBeforeBR(false);
        tidy.setWord2000(true);
        tidy.setCharEncoding(Configuration.UTF8);
        ByteArrayOutputStream tidyErrorsStream = new ByteArrayOutputStream();
        PrintWriter tidyErrors = new PrintWriter(tidyErrorsStream);
        tidy.setErrout(tidyErrors);

        // Input and output bytes are UTF-8, matching the encodings set on Tidy, so text is
        // decoded the same way.
        ByteArrayInputStream input = new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        tidy.parse(input, output);

        tidyErrors.flush();
        // Any parse error turns into an IllegalArgumentException that carries Tidy's messages;
        // toReportHtml catches it and falls back to escaped text.
        if (tidy.getParseErrors() > 0) {
            throw new IllegalArgumentException("jTidy could not process the HTML: " + tidyErrorsStream.toString().trim());
        }
        String html2 = new String(output.toByteArray(), StandardCharsets.UTF_8);
        // The substring starts just after the closing '>' of the body start tag, which may carry
        // attributes.
        int beg = html2.indexOf('>', html2.indexOf("<body")) + 1;
        int end = html2.lastIndexOf("</body>");
        // Returns only the inner body markup, trimmed, without the html and head wrapper that Tidy
        // generates.
        String body = html2.substring(beg, end).trim();
        return body;
    }
}
