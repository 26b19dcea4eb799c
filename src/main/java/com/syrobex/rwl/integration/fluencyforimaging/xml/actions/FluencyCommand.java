/*
 * Sends one message; each waiting action supplies it as a lambda.
 */
package com.syrobex.rwl.integration.fluencyforimaging.xml.actions;

import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingException;

interface FluencyCommand {

	void send() throws FluencyForImagingException;
}
