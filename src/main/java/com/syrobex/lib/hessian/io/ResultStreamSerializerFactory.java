/*
 * Supplies the ResultStream serializer and deserializer for ResultStream and all of its subtypes,
 * creating a new instance on each lookup.
 */
package com.syrobex.lib.hessian.io;

import com.caucho.hessian.io.AbstractSerializerFactory;
import com.caucho.hessian.io.Deserializer;
import com.caucho.hessian.io.HessianProtocolException;
import com.caucho.hessian.io.Serializer;
import com.syrobex.lib.serialization.ResultStream;

/**
 * Create a serializer/deserializer factory for ResultStream instances.
 *
 */
public class ResultStreamSerializerFactory extends AbstractSerializerFactory {

    @Override
    public Serializer getSerializer( Class cl ) throws HessianProtocolException {
        // For any class not assignable to ResultStream, such as String, null is returned to signal
        // no match, and the same holds for deserializers.
        if ( ResultStream.class.isAssignableFrom( cl ) ) {
            return new ResultStreamSerializer();
        }
        return null;
    }

    @Override
    public Deserializer getDeserializer( Class cl ) throws HessianProtocolException {
        if ( ResultStream.class.isAssignableFrom( cl ) ) {
            return new ResultStreamDeserializer();
        }
        return null;
    }
    
}
