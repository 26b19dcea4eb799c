/*
 * Base class for background jobs against the teaching file server. call() builds a remote proxy
 * from the session's base URL, username and session id, then passes it to the subclass's
 * callService, whose return value becomes the worker's result. Subclasses can use getErrorMessage
 * to turn a failure into text for the user.
 */
package Viewer.TeachingFile;

import DataStructures.CollectionUtilities;

import GuiUtilities.Worker.Worker;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.AuthorizationException;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;
import com.syrobex.teachingfile.TeachingFileProtocol1;
import com.syrobex.teachingfile.TeachingFileProtocol2;
import com.syrobex.teachingfile.TeachingFileProtocol3;
import com.syrobex.teachingfile.TeachingFileServices;

public abstract class TeachingFileServiceWorker implements Worker
{
    /**
     * One Service instance is shared by all workers for the "/TeachingFile/Services" path. It
     * lists the serialization protocols offered, Burlap and Hessian, and the application protocols
     * offered, from version 3 down to 1.
     */
    private static final Service service = new Service("/TeachingFile/Services", 
                                                       BurlapSerializationProtocol1.getInstance(),
                                                       CollectionUtilities.finalList(new AbstractSerializationProtocol[] {BurlapSerializationProtocol1.getInstance(),
                                                               HessianSerializationProtocol1.getInstance()}),
                                                       CollectionUtilities.finalList(new AbstractApplicationProtocol[] {TeachingFileProtocol3.getInstance(),
                                                               TeachingFileProtocol2.getInstance(),
                                                               TeachingFileProtocol1.getInstance()}));

    private final ViewerSession session;

    public TeachingFileServiceWorker(ViewerSession session)
    {
        this.session = session;
    }

    @Override
    public Object call() throws Exception
    {
        // A new proxy is made on every call, and the session's URL, username and session id are
        // read each time, so changes between calls are picked up.
        TeachingFileServices remoteServices = (TeachingFileServices) service.createProxy(session.getBaseUrl(), session.getUsername(), session.getSessionId());
        return callService(remoteServices);
    }

    protected String getErrorMessage(Exception e, String defaultMessage)
    {
        String message = null;
        // Checks run in this order, so an exception matching several types gets the first text.
        // Protocol and authorization errors pass their own message through; a null message falls
        // back to defaultMessage, as does any other exception type.
        if (e instanceof UnsupportedProtocolException || e instanceof AuthorizationException) {
            message = e.getMessage();
        } else if (e instanceof CommunicationException) {
            message = "Unable to connect to teaching file server.";
        } else if (e instanceof ServiceException) {
            message = "Teaching file server error fulfilling request.";
        }
        
        return message == null ? defaultMessage : message;
    }

    /**
     * Whatever this throws propagates out of call() unchanged.
     */
    protected abstract Object callService(TeachingFileServices remoteService) throws Exception;
}
