/*
 * Builds and reads chat messages that carry instant-messaging orders. createMessage puts the same
 * orders into both an OrderContainerExtension and an OrderContainerExtension2 and adds a readable
 * body. hasOrderContainer and extractOrders look the container up by namespace, trying the
 * orderContainer2 namespace before CONTAINER_NAMESPACE.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.syrobex.viewer.im.ImMessages;
import com.syrobex.viewer.im.model.InstantMessagingOrder;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.Transformer;
import org.jivesoftware.smack.packet.Message;

public class OrderContainerMessages {

   public static Message createMessage(Collection<InstantMessagingOrder> orders) {
      Message message = new Message();
      OrderContainerExtension v1extension = new OrderContainerExtension();
      OrderContainerExtension2 v2extension = new OrderContainerExtension2();
      v1extension.addOrders(orders);
      v2extension.addOrders(orders);

      Transformer toTextTransformer = new Transformer() {
         @Override
         public Object transform(Object obj) {
            InstantMessagingOrder order = (InstantMessagingOrder) obj;
            StringBuffer sb = new StringBuffer();
            // The resource pattern receives recipient, subject, account id and body as its
            // arguments, in that order.
            sb.append(String.format(ImMessages.getMessage(
                  "OrderContainerExtensionUtils.LookAtOrder.OtherClients.Message"),
                  order.getRecipient(),
                  order.getSubject(),
                  order.getAccountId(),
                  order.getBody()));
            return sb.toString();
         }
      };

      // Each order becomes one formatted text, and the texts are joined with a comma and a space.
      String ordersToString = StringJoin.collectionJoin(CollectionUtilities.collect(orders, toTextTransformer), ", ");
      message.setBody("/me has sent you the following orders: " + ordersToString);

      message.addExtension(v1extension);
      message.addExtension(v2extension);
      return message;
   }

   public static boolean hasOrderContainer(Message message) {
      boolean hasV2 = message.getExtension("com.syrobex.viewer.im.extensions.orderContainer2") != null;
      boolean hasV1 = message.getExtension(OrderContainerExtension2.CONTAINER_NAMESPACE) != null;
      return hasV2 || hasV1;
   }

   public static List<InstantMessagingOrder> extractOrders(Message message) {
      // Both element name and namespace must match; the orderContainer2 namespace is checked
      // first, so its orders win when both containers are present.
      OrderContainerExtension extension2 = (OrderContainerExtension) message.getExtension(
            OrderContainerExtension2.CONTAINER_ELEMENT_NAME, "com.syrobex.viewer.im.extensions.orderContainer2");
      if (extension2 != null) {
         return extension2.getOrders();
      }

      OrderContainerExtension extension1 = (OrderContainerExtension2) message.getExtension(
            OrderContainerExtension2.CONTAINER_ELEMENT_NAME, OrderContainerExtension2.CONTAINER_NAMESPACE);
      if (extension1 != null) {
         return extension1.getOrders();
      }

      // When neither container is present, the result is an empty, immutable list.
      return Collections.emptyList();
   }
}
