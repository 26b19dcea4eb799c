/*
 * Works with a COM object through the AbstractCom32ServerObject base, using class and interface
 * ids taken from OlympusMicCom32Util, and passes the event handler on to that base. Each of the
 * four calls invokes a COM method by name through invokeMethod, and two of them convert the
 * variant result.
 */
package com.syrobex.lib.olympusmic;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.com32bridge.Com32BridgeUtilities;
import com.syrobex.lib.com32bridge.ComVariantParseException;

import ezjcom.JComException;
import ezjcom.JComVariant;

/**
 * Calls on the Olympus microphone COM object, through the Com32Server bridge.
 */
class OlympusMicInvoker extends AbstractCom32ServerObject {

   OlympusMicInvoker(OlympusMicEventHandler eventHandler) {
      super(OlympusMicCom32Util.CO_CLASS_IID, OlympusMicCom32Util.INTERFACE_IID, eventHandler);
   }

   void openOlympusMic() throws JComException {
      invokeMethod("Open");
   }

   void closeOlympusMic() throws JComException {
      invokeMethod("Close");
   }

   /** NONE when no device is connected or the model is not known. */
   OlympusMicModel getConnectedModel() throws JComException {
      JComVariant model = invokeMethod("GetConnectedModel");
      // A null or non-string result maps to NONE instead of failing.
      if (model == null || !model.isString()) {
         return OlympusMicModel.NONE;
      }
      return OlympusMicModel.fromModelName(model.getString());
   }

   int getDeviceCount() throws JComException {
      try {
         // A parse failure is rethrown as JComException, so callers handle a single exception
         // type. The message is kept, but the parse exception and its stack trace are not
         // attached.
         return Com32BridgeUtilities.extractInt(invokeMethod("GetDeviceCount"));
      } catch (ComVariantParseException e) {
         throw new JComException("Unexpected device count: " + e.getMessage());
      }
   }
}
