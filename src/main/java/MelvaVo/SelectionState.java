/*
 * State of one displayed series as used in building priorities: name, image id, and selected and
 * complete flags. EMPTY is a shared placeholder named "Empty" with no image id and both flags
 * false.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;

public interface SelectionState {
    SelectionState EMPTY = new SelectionState() {
        @Override
        public String getName() {
            return "Empty";
        }

        @Override
        public ImageId getImageId() {
            return null;
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public boolean isComplete() {
            return false;
        }

        @Override
        public String toString() {
            return "Empty";
        }
    };

    // Series identifier
    String getName();

    ImageId getImageId();

    boolean isSelected();

    boolean isComplete();
}
