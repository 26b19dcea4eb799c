/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): the M*Modal editor ActiveX control; it exists only through Windows COM, so creating it throws
 * JComException here.
 */
package com.mmodal.anymodaleditctrl2;

import ezjcom.JComObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CdsEditorCtrl extends JComObject {

    private final List<_ICdsEditorEvents> mListeners = new CopyOnWriteArrayList<>();

    /** Creates the editor ActiveX control; without Windows COM this throws JComException. */
    public CdsEditorCtrl() {
        super();
    }

    public void addJComEventListener(_ICdsEditorEvents listener) {
        mListeners.add(listener);
    }

    public void removeJComEventListener(_ICdsEditorEvents listener) {
        mListeners.remove(listener);
    }

    /** The control's ICdsEditorCtrl dispatch interface. */
    public JComObject getICdsEditorCtrlDispatch() {
        return this;
    }
}
