package MelvaVo;

/**
 * Checked wrapper that carries only its cause and adds no message of its own.
 */
public class ParseException2 extends Exception {
    public ParseException2(Throwable cause) {
        super(cause);
    }
}
