/*
 * Builds the reading slot service by asking the server for its reading slot policy once. On
 * success it returns a wrapper around the provider; on a ServiceException it returns
 * ReadingSlotService.NULL_INSTANCE.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.readingslotservice.lib.ReadingSlotPolicy;
import com.syrobex.readingslotservice.lib.ReadingSlotService1;

public class ReadingSlotServiceFactory {

    public static ReadingSlotService createService(ServiceProvider<ReadingSlotService1> serviceProvider) {

        DebugUtilities.printTrace("Creating the Reading Slot Service");

        try {
            ReadingSlotPolicy readingSlotPolicy = serviceProvider.getService().getReadingSlotPolicy();
            ReadingSlotService1 readingSlotWrapper = new ReadingSlotServiceWrapper(serviceProvider, readingSlotPolicy);
            // ReadingSlotService has one abstract method, so this lambda implements it by
            // returning the wrapper.
            return () -> readingSlotWrapper;
        } catch (ServiceException exception) {
            // fall back to the null service when the server cannot provide the reading slot policy
            DebugUtilities.printTrace("ReadingSlotServices1 is not supported on this server.");
            // An UnsupportedProtocolException signals a server without this service and is only
            // traced. Any other failure is also printed as an exception.
            if (!(exception instanceof UnsupportedProtocolException)) {
                DebugUtilities.printException("Unexpected exception. Is the worklist service web app running?", exception);
            }
            return ReadingSlotService.NULL_INSTANCE;
        }
    }
}
