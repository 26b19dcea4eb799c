package com.syrobex.lib.desktoputilities.template.gui.manager.table.extractors;

import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

/**
 * An interface for extracting comparable values from template items
 */
public interface TemplateItemExtractor extends ComparableExtractor<TemplateItem> {
  /** Extracts the comparable value of the given template item. */
  Comparable<?> extractTemplateValue(final TemplateItem item);

  /** {@inheritDoc} */
  @Override
  default Comparable<?> extractComparableValue(final TemplateItem item) {
    return extractTemplateValue(item);
  }

  /** {@inheritDoc} */
  @Override
  default Object extractValue(final TemplateItem item) {
    // The display value is the same object as the sort value, so a column shows exactly what it
    // sorts by.
    return extractTemplateValue(item);
  }
}
