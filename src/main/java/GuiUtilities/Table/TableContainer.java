/*
 * Implemented by components that hand their tables to a ListSelectionListenerFactory so that
 * others can follow the selection.
 */
package GuiUtilities.Table;

/**
 * A component holding tables whose selections others want to follow.
 */
public interface TableContainer {

  void registerSelectionListeners(ListSelectionListenerFactory factory);
}
