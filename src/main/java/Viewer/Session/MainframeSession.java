package Viewer.Session;

import MelvaVo.KeyBinder;
import MelvaVo.PageKeyHandler;

import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.ImageScrollerHandler;

/**
 * Session specific for mainframe purposes.
 */
public class MainframeSession
extends ViewSessionBase {
    private final ImageScrollerHandler sessionHandler;
    private final PriorColourCodingController colourCodingController;

    /**
     * Constructor for the MainFrame session.
     * @param frame managed by this session
     */
    public MainframeSession(ViewingFrame frame) {
        super(frame);
        // Both helpers are bound to the frame given here and are released in dispose, so each
        // session owns its own pair.
        sessionHandler = new ImageScrollerHandler(frame);
        colourCodingController =  new PriorColourCodingController(frame);
    }

    /**{@inheritDoc} */
    @Override
    public void dispose() {
        // Base cleanup runs first, then the scroller handler and colour coding controller created
        // in the constructor.
        super.dispose();
        sessionHandler.dispose();
        colourCodingController.close();
    }

    /**{@inheritDoc} */
    @Override
    protected void initViews() {
        //setting mainframe specific key binder, mainframe contract
        keyListener = new PageKeyHandler((ViewingFrame)frame);
    }

    /**
     * Sets the key binder and registers it.
     * @param keyBinder the key binder to use.
     */
    public void setKeyBinder(KeyBinder keyBinder) {
        // Replaces the page key handler set in initViews. The field is set first because
        // addKeyListener takes no argument.
        this.keyListener = keyBinder;
        addKeyListener();
    }

    /**
     * Returns the session specific ImageScrollerHandler.
     * @return the ImageScrollerHandler.
     */
    public ImageScrollerHandler getSessionHandler() {
        return sessionHandler;
    }

    /**
     * Returns the session specific PriorColourCodingController.
     * @return the PriorColourCodingController.
     */
    public PriorColourCodingController getColourCodingController() {
        return colourCodingController;
    }
}
