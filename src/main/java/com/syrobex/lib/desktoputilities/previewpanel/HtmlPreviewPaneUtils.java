/*
 * Helpers for HTML previews: they load a stylesheet as UTF-8 text, wrap an HTML body and a style
 * block into a full document, and tidy up empty paragraphs.
 */
package com.syrobex.lib.desktoputilities.previewpanel;

import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

public class HtmlPreviewPaneUtils
{

	public static final URL HTML_EDITOR_CSS_URL = Resources.getResource("com/syrobex/lib/desktoputilities/editor/htmleditor/resources/EditorMain.css");

	public static String readCSS(URL cssUrl) throws IOException
	{
		return Resources.toString(cssUrl, Charset.forName("UTF-8"));
	}

	public static String getHtmlDocumentWithStyle(String cssContent, String htmlBody)
	{
		String styleComponent = "<html><head><style>" + cssContent + "</style></head><body>";
		htmlBody = styleComponent + htmlBody + "</body></html>";
		return htmlBody;
	}

	public static String cleanupExtraBrs(String htmlString)
	{
		if (htmlString == null) {
			return "";
		} else {
			// Both matches are literal and case-sensitive. Removing <P/> first lets
			// "<P><P/><BR/></P>" collapse to "<BR/>" in the second pass.
			return htmlString.replaceAll("<P/>", "").replaceAll("<P>\\s*<BR/>\\s*</P>", "<BR/>").trim();
		}
	}

}
