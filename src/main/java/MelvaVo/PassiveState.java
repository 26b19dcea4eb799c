/*
 * A stateless ConnectionState that does nothing: it reports the name "Passive", offers no initial
 * thumbnails and an empty image-id map, and ignores thumbnail, stacking, exit and study-info
 * calls.
 */
package MelvaVo;

import Viewer.StudyInfo.ImageGeometry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;

public class PassiveState implements ConnectionState {
   /**
    * Shared singleton. The private constructor means every user holds this one object, which can
    * be handed to a state machine without per-connection setup because it keeps no state.
    */
   public static final ConnectionState INSTANCE = new PassiveState();
   private static final String NAME = "Passive";

   private PassiveState() {
   }

   @Override
   public String getName() {
      return NAME;
   }

   @Override
   public ImmutableList<ThumbnailDescriptor> getInitialThumbnails() {
      return ImmutableList.of();
   }

   @Override
   public void requestThumbnails(final ImmutableSet<ImageKey> imageKeys) {
      // nop
   }

   @Override
   public void stackThumbnail(final ImageKey imageKey, final int offset) {
      // nop
   }

   @Override
   public void exit() {
      // nop
   }

   @Override
   public ImmutableMap<ImageKey, PersistentImageId> getImageIdMap() {
      return ImmutableMap.of();
   }

   @Override
   public void onStudyInfoUpdated(final ImmutableMap<PersistentImageId, ImageGeometry> imageMap) {
      // nop
   }

   @Override
   public void onStudyInfoRemoved(final ImmutableMap<PersistentImageId, ImageGeometry> imageMap) {
      // nop
   }
}
