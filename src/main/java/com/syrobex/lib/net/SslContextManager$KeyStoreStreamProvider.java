package com.syrobex.lib.net;

import java.io.IOException;
import java.io.InputStream;

public interface SslContextManager$KeyStoreStreamProvider {

	InputStream getKeyStoreStream(KeyStoreInfo keyStoreInfo) throws IOException;

}
