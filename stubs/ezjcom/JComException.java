/*
 * Stand-in for the EZ JCom Windows COM bridge (ezjcom, a host bridge that is not rebuilt): a failed COM
 * call, with its HRESULT status code. Without Windows COM, every COM object creation fails with it.
 */
package ezjcom;

public class JComException extends RuntimeException {

    /** E_FAIL, the status given when no COM runtime is there. */
    public static final int E_FAIL = 0x80004005;

    private final int mComStatusCode;

    public JComException(String message) {
        this(message, E_FAIL);
    }

    public JComException(String message, int comStatusCode) {
        super(message);
        mComStatusCode = comStatusCode;
    }

    public int getComStatusCode() {
        return mComStatusCode;
    }
}
