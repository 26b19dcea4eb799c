/*
 * Writes the print repository back to disk on each property change by calling the owning store,
 * ignoring whether the write succeeded.
 */
package Viewer.DicomPrint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RepositoryChangeListener implements PropertyChangeListener {
   final DicomPrintRepositoryStore owner;

   RepositoryChangeListener(DicomPrintRepositoryStore owner) {
      this.owner = owner;
   }

   @Override
   public void propertyChange(PropertyChangeEvent event) {
      owner.writeRepositoryFile();
   }
}
