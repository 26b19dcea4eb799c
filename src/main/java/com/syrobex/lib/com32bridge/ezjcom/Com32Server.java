/*
 * Wraps the Com32Server COM class: connect() coerces the object to its ICom32Server dispatch
 * interface and stores the result, which getICom32Server then returns. Event listeners are kept in
 * a copy-on-write list, so the event sink can iterate over them while others add or remove.
 */
package com.syrobex.lib.com32bridge.ezjcom;

import ezjcom.JComException;
import ezjcom.JComObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Com32Server COM class (EZ JCom wrapper). Creating it needs the Windows COM runtime (the
 * ezjcom base class refuses otherwise); {@link #connect()} starts or attaches to the server
 * process.
 */
public class Com32Server extends JComObject {

   public static final String CO_CLASS_IID = "Com32Server.Com32Server";

   /**
    * Copy-on-write lets iteration run without locking while registrations change; null listeners
    * are never added.
    */
   private final List<_ICom32ServerEvents> mListeners = new CopyOnWriteArrayList<_ICom32ServerEvents>();
   private ICom32Server mServer;

   public Com32Server() throws JComException {
      super();
   }

   /** Connects to the COM server; the wrapper is unusable before. */
   public void connect() throws JComException {
      mServer = (ICom32Server) JComCoerceObjectToAnotherType(ICom32Server.class);
   }

   public ICom32Server getICom32Server() throws JComException {
      // Calling before connect() fails with a JComException and never returns null.
      if (mServer == null) {
         throw new JComException("Com32Server is not connected");
      }
      return mServer;
   }

   public void addJComEventListener(_ICom32ServerEvents listener) {
      if (listener != null) {
         mListeners.add(listener);
      }
   }

   public void removeJComEventListener(_ICom32ServerEvents listener) {
      mListeners.remove(listener);
   }

   /** The listeners the COM event sink hands events to. */
   protected List<_ICom32ServerEvents> getJComEventListeners() {
      return mListeners;
   }
}
