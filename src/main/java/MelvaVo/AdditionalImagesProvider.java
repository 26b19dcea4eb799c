/*
 * Functional interface: one boolean test over an order id and additional series UIDs.
 */
package MelvaVo;

import com.google.common.collect.ImmutableCollection;
import com.syrobex.worklist.integration.OrderId;

@FunctionalInterface
public interface AdditionalImagesProvider {

    boolean providesAdditionalImages(OrderId orderId, ImmutableCollection<String> additionalSeriesUids);

}
