/*
 * Stand-in for the EZ JCom Windows COM bridge (ezjcom, a host bridge that is not rebuilt): the base of the
 * Java wrappers of COM objects. There is no COM runtime here, so a wrapper cannot be connected to a COM
 * object: creating one throws JComException.
 */
package ezjcom;

public class JComObject {

    /** Wrappers are only created around a live COM object, which this stand-in never has. */
    protected JComObject() {
        throw new JComException("Windows COM is not available: " + getClass().getName() + " cannot be created");
    }

    /** The same COM object seen through another of its interfaces (QueryInterface). */
    public Object JComCoerceObjectToAnotherType(Class<?> type) {
        if (type.isInstance(this)) {
            return this;
        }
        throw new JComException(getClass().getName() + " does not implement " + type.getName());
    }
}
