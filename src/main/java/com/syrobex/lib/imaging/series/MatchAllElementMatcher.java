/*
 * Every pair of elements matches and no chronological reordering is asked for, so grouping never
 * splits the series.
 */
package com.syrobex.lib.imaging.series;

/**
 * Puts all elements of a series in one dataset, in series order.
 */
class MatchAllElementMatcher extends ElementMatcher {

   @Override
   public boolean matches(SeriesToDatasetElement element0, SeriesToDatasetElement element1) {
      return true;
   }

   @Override
   public boolean orderSeriesChronologically() {
      return false;
   }
}
