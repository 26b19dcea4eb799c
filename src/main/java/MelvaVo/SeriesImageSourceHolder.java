/*
 * Pairs an image source with the chained receiver that carries its images, so a later consumer can
 * attach itself as the next receiver before requesting images.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.imagesource.SeriesImageReceiver;
import com.syrobex.lib.imaging.imagesource.SeriesImageSource;

public class SeriesImageSourceHolder {
   private final SeriesImageSource imageSource;
   private final ChainedImageReceiver imageReceiverRegistry;

   public SeriesImageSourceHolder(final SeriesImageSource imageSource,
                                  final ChainedImageReceiver imageReceiverRegistry) {
      this.imageSource = Preconditions.checkNotNull(imageSource);
      this.imageReceiverRegistry = Preconditions.checkNotNull(imageReceiverRegistry);
   }

   public SeriesImageSource getImageSource() {
      return imageSource;
   }

   /**
    * Links the given receiver as the chain's next step, then returns the source so the caller can
    * start requesting images from it in one expression.
    */
   public SeriesImageSource registerReceiver(final SeriesImageReceiver imageReceiver) {
      imageReceiverRegistry.setNext(imageReceiver);
      return getImageSource();
   }
}
