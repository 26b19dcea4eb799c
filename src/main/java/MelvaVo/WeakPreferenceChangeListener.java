/*
 * Wraps a preference change listener so that registering it does not keep the listener reachable.
 */
package MelvaVo;

import java.lang.ref.WeakReference;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

// Forwards events to a weakly held listener and unregisters itself once that listener is gone.
class WeakPreferenceChangeListener implements PreferenceChangeListener {
   private final WeakReference listenerRef;

   WeakPreferenceChangeListener(PreferenceChangeListener real) {
      this.listenerRef = new WeakReference(real);
   }

   public void preferenceChange(PreferenceChangeEvent evt) {
      try {
         PreferenceChangeListener listener = (PreferenceChangeListener)this.listenerRef.get();
         // Once the listener is collected, the wrapper detaches itself from the node that
         // delivered the event.
         if(listener != null) {
            listener.preferenceChange(evt);
         } else {
            ((Preferences)evt.getSource()).removePreferenceChangeListener(this);
         }
      } catch (Throwable ex) {
         // Anything thrown is printed and swallowed, so it does not propagate into the event
         // delivery.
         ex.printStackTrace();
      }

   }
}
