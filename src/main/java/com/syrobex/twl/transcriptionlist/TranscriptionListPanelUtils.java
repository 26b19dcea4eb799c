/*
 * Static helpers for transcription-list panels. One keeps a table's header column filters and the
 * filter manager's selected filter in step in both directions. The others build a right-click
 * popup menu with extra width and a username-to-transcriptionist lookup that fetches the user list
 * once, up front.
 */
package com.syrobex.twl.transcriptionlist;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.filtering.FilterController;
import com.syrobex.lib.desktoputilities.filtering.FilterItem;
import com.syrobex.lib.desktoputilities.filtering.FilterItem.FilterScope;
import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.FiltersModelListenerAdapter;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEvent;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.twl.dataservice.TranscribingUsersProvider;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import StringUtilities.StringCheck;

public final class TranscriptionListPanelUtils {

  /**
   * The width of this text in the menu's current font is added to the popup's preferred width.
   */
  private static final String POPUPMENU_PADDING = "XXXXXX";

  private TranscriptionListPanelUtils() {
  }

  public static void setupFilterListeners(TranscriptionListTable table, FilterController filterController,
      FilterManager filterManager, GenericFilterMatchExpressionBuilder builder) {
    table.addFilterHeaderListener(new FilterHeaderListener() {
      @Override
      public void filterValueChanged(FilterHeaderEvent filterHeaderEvent) {
        DebugManager.getDefault().printTrace("Header column filter changed: "
                + filterHeaderEvent.getColumn() + "=" + filterHeaderEvent.getFilterValues());

        // Reads every column filter currently set on the header, not only the one that changed, so
        // the applied filter reflects the whole header.
        final Set<ColumnFilterDefinition> columnFilters = table.getColumnFilterValues();

        // A saved filter with the same column definitions is reused, so the selection matches a
        // known filter. Otherwise an unnamed private filter wraps the header values.
        FilterItem equivalentFilter = filterManager.getEquivalentFilter(columnFilters);
        if (equivalentFilter == null) {
          equivalentFilter = new FilterItem(new TableFilterDefinition("", columnFilters), FilterScope.PRIVATE);
        }

        filterController.applyFilter(Sets.newHashSet(equivalentFilter));
      }
    });
    filterManager.addFilterManagerListener(new FiltersModelListenerAdapter() {
      @Override
      public void filtersSelected(Set<FilterItem> filterItems) {
        // The header is cleared first, so selecting zero filters or several leaves it empty. Only
        // a single selected filter is mapped back into header values.
        table.setColumnFilterValues(Collections.emptySet());

        if (filterItems.size() == 1) {
          final FilterItem itemToApply = filterItems.iterator().next();

          final Set<ColumnFilterDefinition> filterDefinitions = builder.getColumnFilterDefinitions(itemToApply);
          table.setColumnFilterValues(filterDefinitions);
        }
      }
    });
  }

  public static JPopupMenu createRightClickPopupMenu() {
    return new JPopupMenu() {

      @Override
      public void show(final Component invoker, final int x, final int y) {
        // Refreshes the menu's UI delegates before every show, so it picks up a look and feel that
        // changed after the menu was created.
        SwingUtilities.updateComponentTreeUI(this);
        super.show(invoker, x, y);
      }

      @Override
      public Dimension getPreferredSize() {
        // Example: with a preferred size of 120x80 and a padding width of 42 pixels, the method
        // returns 162x80; the height is unchanged.
        int paddingSize = getFontMetrics(getFont()).stringWidth(POPUPMENU_PADDING);
        Dimension preferredSize = super.getPreferredSize();
        return new Dimension((int) preferredSize.getWidth() + paddingSize, (int) preferredSize.getHeight());
      }
    };
  }

  public static TranscriptionistLookup createTranscriptionistLookup(
      TranscribingUsersProvider transcribingUsersProvider) {
    // The list is fetched once, when the lookup is created, and later changes on the server are
    // not seen. If getTranscribingUsers throws a ServiceException, the failure is logged and the
    // list stays empty, so every lookup returns Optional.empty().
    final List<Transcriptionist> transcriptionists = Lists.newArrayList();
    try {
      transcriptionists.addAll(transcribingUsersProvider.getTranscribingUsers());
    } catch (final ServiceException e) {
      DebugUtilities.printException("Failed to retrieve transcriptionists.", e);
    }
    // Scans the list linearly and returns the first transcriptionist whose username equals the
    // argument exactly, case-sensitively.
    return transcriptionistUsername -> transcriptionists.stream()
        .filter(transcriptionist -> transcriptionist.getUsername().equals(transcriptionistUsername))
        .findFirst();
  }

  public interface TranscriptionistLookup {

    /**
     * A lookup that never finds anyone; getFullTranscriptionistName then falls back to the
     * username.
     */
    TranscriptionistLookup EMPTY_LOOKUP = transcriptionistUsername -> Optional.empty();

    Optional<Transcriptionist> getTranscriptionistByUsername(String username);

    static String getFullTranscriptionistName(TranscriptionistLookup transcriptionistLookup, String transcriptionistUsername) {
      // The username is normalised with an empty-string default before the lookup, so a null
      // username is not passed on.
      String username = StringCheck.defaultIfBlank(transcriptionistUsername, "");
      Optional<Transcriptionist> transcriptionist = transcriptionistLookup.getTranscriptionistByUsername(username);
      String fullName = transcriptionist
          .map(Transcriptionist::getPersonName)
          .map(WorklistPersonName::getFullName)
          .orElse(null);
      // When no transcriptionist or full name is found, fullName is null and the username is used
      // as the fallback. For example, an unknown "jdoe" returns "jdoe".
      return StringCheck.defaultIfBlank(fullName, username);
    }
  }
}
