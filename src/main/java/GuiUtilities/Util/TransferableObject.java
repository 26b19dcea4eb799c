/*
 * Transferable over exactly one flavor: the flavor list holds just that flavor, support is tested
 * with DataFlavor.equals, and the object itself is returned.
 */
package GuiUtilities.Util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries one object, as is, under one data flavor, for drag and drop within the program.
 */
public class TransferableObject implements Transferable {

  private final Object mData;
  private final DataFlavor mFlavor;

  public TransferableObject(Object data, DataFlavor flavor) {
    mData = data;
    mFlavor = flavor;
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] { mFlavor };
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return mFlavor.equals(flavor);
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    // Any other flavor throws UnsupportedFlavorException, as the Transferable contract expects.
    if (!isDataFlavorSupported(flavor)) {
      throw new UnsupportedFlavorException(flavor);
    }
    return mData;
  }
}
