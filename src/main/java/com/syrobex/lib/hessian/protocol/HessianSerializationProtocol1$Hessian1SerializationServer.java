package com.syrobex.lib.hessian.protocol;

import TimeUtilities.TimeProvider;

import com.caucho.hessian.server.HessianSkeleton;
import com.syrobex.lib.hessian.io.SyrobexHessianInput;
import com.syrobex.lib.hessian.io.SyrobexHessianOutput;
import com.syrobex.lib.hessian.io.ProfilingSkeleton;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.server.SerializationServer;
import com.syrobex.lib.serialization.server.SerializationServerLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class HessianSerializationProtocol1$Hessian1SerializationServer implements SerializationServer {
    @Override
    public void invokeMethod(ApplicationProtocol protocol, Object serviceImplementation, InputStream requestStream,
            OutputStream responseStream, boolean performChunking, boolean gzipCompression, SerializationServerLogger logger) throws Throwable {

        HessianSkeleton skeleton = new HessianSkeleton(serviceImplementation, protocol.getServiceApi());
        ProfilingSkeleton profiler = new ProfilingSkeleton(skeleton, TimeProvider.DEFAULT, protocol);
        profiler.invoke(new SyrobexHessianInput(requestStream, protocol, performChunking, logger),
            new SyrobexHessianOutput(responseStream, protocol, gzipCompression, logger));
    }

    @Override
    public void writeFault(ApplicationProtocol protocol, OutputStream httpOutputStream, ServiceException xe,
            boolean gzipCompress, SerializationServerLogger logger) throws IOException {
        SyrobexHessianOutput output = new SyrobexHessianOutput(httpOutputStream, protocol, gzipCompress, logger);
        output.startReply();
        output.writeFault("ServiceException", xe.getMessage(), xe); // $NON-NLS-1$
        output.completeReply();
    }
}
