/*
 * A listener with one callback, told each time the list of study panels is published again.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.guiutilities.TitledScrollPane.TitledScrollPaneElement;

import java.util.List;

public interface ThumbnailPanelsListener {

   /**
    * Receives one titled element per study panel on every publish.
    */
   void panelsChanged(List<TitledScrollPaneElement> panels);

}
