/*
 * Supplies no order opener, answering every request with an absent Optional.
 */
package MelvaVo;

import com.google.common.base.Optional;

final class EmptyOrderOpenerProvider implements OrderOpenerProvider {

    @Override
    public Optional<OrderOpener> getOrderOpener() {
        return Optional.absent();
    }

}
