/*
 * Stand-in for the EZ JCom Windows COM bridge (ezjcom, a host bridge that is not rebuilt): the Swing
 * component that hosts an ActiveX control. Without Windows COM there is no control to host, so it stays
 * an empty panel.
 */
package ezjcom;

import javax.swing.JPanel;

public class JComActiveXContainer extends JPanel {

    private Object mActiveX;

    public JComActiveXContainer() {
    }

    public void setActiveX(Object control) {
        mActiveX = control;
    }

    public Object getActiveX() {
        return mActiveX;
    }
}
