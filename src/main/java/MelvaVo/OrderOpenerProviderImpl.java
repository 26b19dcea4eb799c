/*
 * Hands out a new order opener only while the worklist feature adapter is set in session state,
 * and absent otherwise, so an opener is produced only when there is an adapter behind it.
 */
package MelvaVo;

import com.google.common.base.Optional;

class OrderOpenerProviderImpl implements OrderOpenerProvider {

    final WorklistFrameExtender extender;

    OrderOpenerProviderImpl(WorklistFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public Optional<OrderOpener> getOrderOpener() {
        if (extender.sessionState.hasFeatureAdapter()) {
            return Optional.of(extender.createOrderOpener());
        } else {
            return Optional.absent();
        }
    }

}
