/*
 * Gives callers an optional order opener; EMPTY_PROVIDER answers every request with absent.
 */
package MelvaVo;

import com.google.common.base.Optional;

public interface OrderOpenerProvider {

    public Optional<OrderOpener> getOrderOpener();

    public static final OrderOpenerProvider EMPTY_PROVIDER = new EmptyOrderOpenerProvider();

}
