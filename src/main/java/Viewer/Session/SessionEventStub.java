/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package Viewer.Session;

public class SessionEventStub {
}
