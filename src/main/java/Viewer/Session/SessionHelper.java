/*
 * Declares an empty package-private class with no members.
 */
package Viewer.Session;

class SessionHelper
{

}
