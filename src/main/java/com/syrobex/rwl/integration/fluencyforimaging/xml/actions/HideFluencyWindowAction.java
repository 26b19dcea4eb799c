/*
 * Hides the window by sending one message and reports success as soon as the writer returns,
 * without waiting for any event from the stream. Any Throwable from the writer is wrapped in a
 * FluencyForImagingException and returned as an unexpected-exception result instead of being
 * thrown.
 */
package com.syrobex.rwl.integration.fluencyforimaging.xml.actions;

import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingException;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyMessageWriter;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionHandler;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionResult;

import java.util.Objects;

public class HideFluencyWindowAction implements FluencyActionHandler {

	private final FluencyMessageWriter mMessageWriter;

	public HideFluencyWindowAction(FluencyMessageWriter messageWriter) {

		mMessageWriter = Objects.requireNonNull(messageWriter);
	}

	@Override
	public FluencyActionResult handleAction() {

		try {

			mMessageWriter.hideMessage();

		} catch (Throwable exception) {
			return FluencyActionResult.createUnexpectedException(new FluencyForImagingException(exception));
		}

		return FluencyActionResult.createSuccess();
	}
}
