package com.syrobex.rwl.dictation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.rwl.dictation.transfermanager.TransferManager;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * Dictations left unsent at the last exit are restored once when the dictation system starts;
 * failed transfers are retried from then on.
 */
class DictationFinalizerTest {

    @Test
    void unsentDictationsAreRestoredOnceAndFailedTransfersRetried() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        TransferManager manager = (TransferManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {TransferManager.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == int.class ? 0 : null;
                });

        new DictationFinalizer(manager).initialize();

        long deadline = System.currentTimeMillis() + 10_000;
        while (calls.size() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(List.of("cleanStores", "updateTransferQueues", "restoreErrorItems"), calls);
    }
}
