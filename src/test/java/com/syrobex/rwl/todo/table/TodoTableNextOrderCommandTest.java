package com.syrobex.rwl.todo.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.OrderId;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TodoTableNextOrderCommandTest {

    @Test
    void theNextOrderIsDictatedTogetherWithTheOrdersLinkedToIt() throws Exception {
        OrderId next = new DefaultOrderId("MRN-1", "ACC-2");
        LinkedOrders<OrderId> links = new LinkedOrders<>(next, ImmutableList.of(new DefaultOrderId("MRN-1", "ACC-3")));
        OrderLinker linker = (OrderLinker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {OrderLinker.class}, (proxy, method, args) -> method.getName().equals("isIdentityLinker")
                        ? false : Optional.of(links));
        AtomicReference<UniversalWorkflowItemId> opened = new AtomicReference<>();
        TodoPanelInterface panel = (TodoPanelInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {TodoPanelInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getOrderLinker")) {
                        return linker;
                    }
                    if (method.getName().equals("fireDictationRequest")) {
                        opened.set((UniversalWorkflowItemId) args[0]);
                    }
                    return null;
                });
        WorklistPatient patient = new WorklistPatient();
        patient.setProperty(WorklistPatient.PatientId, "MRN-1");
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, "ACC-2");
        order.setProperty(WorklistOrder.Patient, patient);

        // loadOrder runs on the event thread with a null locking error handler and a null closing
        // listener.
        SwingUtilities.invokeAndWait(() -> TodoTableNextOrderCommand.createNextOrderCallback(panel).loadOrder(order, null, null));
        // An empty task is queued after anything loadOrder posted to the event queue, so when it
        // returns that work has run.
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals("ACC-2", opened.get().getAccessionNumber());
        // The linked set holds ACC-3 only, not the accession being dictated.
        assertEquals(ImmutableSet.of("ACC-3"), opened.get().getLinkedAcccessionNumbers());
    }
}
