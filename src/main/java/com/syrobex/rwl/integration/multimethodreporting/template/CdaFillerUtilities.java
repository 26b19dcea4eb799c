/*
 * Fills a CDA template string with order information through MultiMethodCdaFiller and times each
 * fill. The fill never throws a CdaXmlException to the caller. If the attribute provider is null
 * or the fill fails, an error is logged and the input string is returned unchanged.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import TimeUtilities.StopWatch;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.AttributeProvider;

public class CdaFillerUtilities {
	public static String fillCdsContent(String cdsContent, final String initialCdsContentName, final AttributeProvider attributeProvider) {
		try {
			// The stopwatch measures only the fill itself, and the elapsed time is logged in UI
			// form.
			final StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
			DebugUtilities.printTrace("Filling " + initialCdsContentName + " with the order information.");
			stopWatch.start();

			final String filledCdsContent = new MultiMethodCdaFiller(attributeProvider).fill(cdsContent);

			stopWatch.stop();
			DebugUtilities.printTrace(initialCdsContentName + " filled in " + stopWatch.getElapsedTimeUiString() + ".");
			return filledCdsContent;
		} catch (final CdaXmlException e) {
			// If filling fails, the exception is logged and the caller gets the original content,
			// so a broken template leaves the report text as it was.
			DebugUtilities.printException("Unable to fill " + initialCdsContentName + " with the order information.", e);
		}
		//Returning cdsContent without changes
		return cdsContent;
	}

	public static String fillCdsContentWithOrderInfo(String cdsContent, final String initialCdsContentName, final AttributeProvider attributeProvider) {
		// With no provider, the content cannot be filled; the error is logged and the content
		// passes through unchanged.
		if (attributeProvider == null) {
			DebugUtilities.printError("Cannot fill " + initialCdsContentName + " with the current dictation information. " +
					"No attribute provider for the CDA filler is available.");
		} else {
			cdsContent = fillCdsContent(cdsContent, initialCdsContentName, attributeProvider);
		}
		return cdsContent;
	}

}
