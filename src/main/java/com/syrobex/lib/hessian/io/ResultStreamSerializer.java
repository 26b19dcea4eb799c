package com.syrobex.lib.hessian.io;

import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.AbstractSerializer;
import com.syrobex.lib.serialization.ObjectEventStream;
import com.syrobex.lib.serialization.ResultStream;

import java.io.IOException;

/**
 * Serializes ResultStreams to an AbstractHessianOutput.
 *
 * The write method will loop calling waitForMoreItems() until it returns false. On each iteration it
 * will pop out all items that are available, serialize them and flush.
 */
public class ResultStreamSerializer extends AbstractSerializer {

    @Override
    @SuppressWarnings( { "unchecked", "rawtypes" } )
    public void writeObject( Object obj, AbstractHessianOutput out ) throws IOException {
        ResultStream stream = (ResultStream<?>)obj;
        ObjectEventStream ostream = ObjectEventStream.toEventStream( stream );
        // Length -1 and a null type mean the length is unknown and no type is sent. The return
        // value says whether a list-end marker must follow.
        boolean ref = out.writeListBegin( -1, null );
        // Loops until the producer reports no more items. Each batch of available items is drained
        // and then flushed, so the peer receives items as they are produced.
        while ( ostream.waitForMoreItems() ) {
            Object o = ostream.readIfAvailable();
            // A null from readIfAvailable ends the current batch.
            while ( o != null ) {
                out.writeObject( o );
                o = ostream.readIfAvailable();
            }
            out.flush();
        }
        if ( ref ) {
            out.writeListEnd();
        }
        out.flush();
    }
}
