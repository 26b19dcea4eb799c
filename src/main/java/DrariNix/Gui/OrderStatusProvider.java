/*
 * Single-method interface mapping an order header to its displayed status text.
 */
package DrariNix.Gui;

import ReportViewerXml.OrderHeader;

/**
 * The status of an order as it is shown to the user.
 */
public interface OrderStatusProvider
{
    String getStatus(OrderHeader orderHeader);
}
