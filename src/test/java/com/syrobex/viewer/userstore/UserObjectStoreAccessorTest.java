/*
 * Checks which store service version UserObjectStoreAccessor hands out. Fake ClientProviders
 * report a chosen set of versions and either return a chosen service or throw. The services are
 * do-nothing dynamic proxies, so the checks compare only object identity. One test covers a server
 * offering version 1 only and one offering all versions; the other covers the NONE accessor and a
 * provider whose getService throws.
 */
package com.syrobex.viewer.userstore;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.ivservice.protocol.userobjectstore.UserObjectStoreService1;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectStoreService2;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.lang.reflect.Proxy;
import java.util.EnumSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class UserObjectStoreAccessorTest
{
    private static <T> T service(Class<T> type)
    {
        // Every method of the proxy returns null; the tests never call them and only compare the
        // proxy by identity.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> null));
    }

    /**
     * A null service makes getService throw ServiceException, which models a server that can no
     * longer be reached.
     */
    private static ClientProvider provider(Set<ClientProvider.Version> versions, UserObjectStoreService1 service)
    {
        return new ClientProvider() {
            @Override
            public UserObjectStoreService1 getService() throws ServiceException
            {
                if (service == null) {
                    throw new ServiceException("server gone");
                }
                return service;
            }

            @Override
            public boolean supportsVersion(Version version)
            {
                return versions.contains(version);
            }
        };
    }

    @Test
    void eachVersionIsHandedOutOnlyWhenTheServerOffersIt()
    {
        UserObjectStoreService1 version1 = service(UserObjectStoreService1.class);
        UserObjectStoreAccessor oldServer =
                UserObjectStoreAccessor.create(provider(EnumSet.of(ClientProvider.Version.VERSION_1), version1));
        assertSame(version1, oldServer.getVersion1Service().get());
        assertFalse(oldServer.isVersion2Supported());
        assertFalse(oldServer.getVersion2Service().isPresent());

        UserObjectStoreService2 version2 = service(UserObjectStoreService2.class);
        // A version 2 proxy is accepted where UserObjectStoreService1 is typed, so
        // UserObjectStoreService2 must extend it; the same object then answers for both versions.
        UserObjectStoreAccessor newServer = UserObjectStoreAccessor.create(
                provider(EnumSet.allOf(ClientProvider.Version.class), version2));
        assertTrue(newServer.isVersion2Supported());
        assertSame(version2, newServer.getVersion2Service().get());
        assertSame(version2, newServer.getVersion1Service().get());
    }

    @Test
    void noStoreAndAFailingServerBothGiveNoService()
    {
        assertFalse(UserObjectStoreAccessor.NONE.getVersion1Service().isPresent());
        assertFalse(UserObjectStoreAccessor.NONE.isVersion2Supported());

        // All versions are offered but getService throws, so the accessor must turn that failure
        // into empty optionals rather than propagate it.
        UserObjectStoreAccessor failing = UserObjectStoreAccessor.create(
                provider(EnumSet.allOf(ClientProvider.Version.class), null));
        assertFalse(failing.getVersion1Service().isPresent());
        assertFalse(failing.getVersion2Service().isPresent());
    }
}
