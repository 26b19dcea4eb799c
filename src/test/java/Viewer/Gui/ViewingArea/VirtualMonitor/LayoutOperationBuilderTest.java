/*
 * Wraps a setDatasetAt operation that carries a post action in a builder and changes only its
 * change type. It then runs the built operation's post action and checks through the AtomicBoolean
 * that the original one ran.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperation.LayoutOperationChangeType;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class LayoutOperationBuilderTest {

    @Test
    void changeTypeKeepsThePostAction() {
        AtomicBoolean ran = new AtomicBoolean();
        LayoutOperation op = LayoutOperationBuilder
            .of(LayoutOperations.setDatasetAt(0, "1.2.3", 1, null, null, null, Optional.of(() -> ran.set(true))))
            .setChangeType(LayoutOperationChangeType.INTERMEDIARY_CHANGE).build();
        op.getPostAction().ifPresent(Runnable::run);
        assertTrue(ran.get());
    }
}
