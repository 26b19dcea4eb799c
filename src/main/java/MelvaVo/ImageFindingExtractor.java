/*
 * Copies a finding tree pruned to one image. The recursion keeps an image finding only when its
 * location references that image, and keeps any other node only when at least one of its copied
 * children survives. The copy hangs under a new root named after the image's SOP instance UID, and
 * the source tree is not changed.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.viewer.mammocad.model.ImageFinding;

/**
 * Cuts the part of a finding tree that concerns one image: the findings located on it, with the
 * results and composite features that hold them.
 */
public class ImageFindingExtractor {

    public static FindingNode extractForImage(FindingNode root, ReferencedImageIdentifier image) {
        // Only the children of the source root are copied, not its content.
        FindingNode extract = new FindingNode(image.getSopInstanceUid());
        for (FindingNode child : root.getChildren()) {
            FindingNode copy = copyFor(child, image);
            if (copy != null) {
                extract.add(copy);
            }
        }
        return extract;
    }

    /**
     * @return the copy of the node with only the parts on the image, or null when nothing is left
     */
    private static FindingNode copyFor(FindingNode node, ReferencedImageIdentifier image) {
        if (node.getContent() instanceof ImageFinding) {
            ImageFinding finding = (ImageFinding) node.getContent();
            // A finding without a location is never kept.
            boolean onImage = finding.getLocation() != null && image.equals(finding.getLocation().getReferencedImage());
            return onImage ? new FindingNode(node.getName(), finding) : null;
        }
        FindingNode copy = new FindingNode(node.getName(), node.getContent());
        for (FindingNode child : node.getChildren()) {
            FindingNode childCopy = copyFor(child, image);
            if (childCopy != null) {
                copy.add(childCopy);
            }
        }
        // A node that is not a finding and has no kept descendants is dropped, so a result holding
        // only findings on other images disappears, and so does a childless node.
        return copy.getChildren().isEmpty() ? null : copy;
    }
}
