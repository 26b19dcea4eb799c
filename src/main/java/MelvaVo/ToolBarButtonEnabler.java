package MelvaVo;

import com.google.common.base.Preconditions;

/**
 * Implementation of the callback interface that enables and disables the
 * Cerner VDI button in the toolbar.
 */
class ToolBarButtonEnabler implements CernerVdiCallback {

    final CernerVdiFrameExtender frameExtender;

    ToolBarButtonEnabler(CernerVdiFrameExtender frameExtender) {
        this.frameExtender = frameExtender;
    }

    @Override
    public void onValueChanged(boolean value) {
        // Throws NullPointerException if called before extendToolBar has created the button.
        Preconditions.checkNotNull(frameExtender.button);
        frameExtender.button.setEnabled(value);
    }
}
