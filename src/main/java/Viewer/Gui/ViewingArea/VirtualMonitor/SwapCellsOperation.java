/*
 * Exchanges two cells by passing the two stored indices to the layout's withSwap.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

final class SwapCellsOperation extends BaseLayoutOperation {

	final int first;
	final int second;

	SwapCellsOperation(final LayoutOperation.LayoutOperationChangeType changeType, final int first, final int second) {
		super(changeType);
		this.first = first;
		this.second = second;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		return layout.withSwap(first, second);
	}

}
