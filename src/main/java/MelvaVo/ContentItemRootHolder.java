/*
 * Holds a settable ContainerContentItem and hands it out as the root through
 * RootContentItemProvider; getRoot returns null until setRoot is called.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.sr.ContainerContentItem;
import com.syrobex.datamodels.dicom.sr.ReferencedContentItem.RootContentItemProvider;

class ContentItemRootHolder
        implements RootContentItemProvider {
    private ContainerContentItem root;

    final void setRoot(ContainerContentItem root) {
        this.root = root;
    }

    public ContainerContentItem getRoot() {
        return root;
    }
}
