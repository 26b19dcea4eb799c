/*
 * Overrides only the namespace and element name of OrderContainerExtension with the two constants;
 * order storage is inherited.
 */
package MelvaVo;

public class OrderContainerExtension2 extends OrderContainerExtension {

   public static final String CONTAINER_NAMESPACE = "com.syrobex.viewer.im.extensions.orderContainer";
   public static final String CONTAINER_ELEMENT_NAME = "orderContainer";

   @Override
   public String getNamespace() {
      return CONTAINER_NAMESPACE;
   }

   @Override
   public String getElementName() {
      return CONTAINER_ELEMENT_NAME;
   }


}
