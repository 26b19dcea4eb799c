/*
 * Declares the single call through which an audit message reaches the server.
 */
package Auditing;

/**
 * Posts audit messages to the server's audit servlet.
 */
public interface AuditServletClient {
    void postAuditMessage(AuditMessage message);
}
