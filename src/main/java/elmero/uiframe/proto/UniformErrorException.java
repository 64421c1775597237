package elmero.uiframe.proto;

/**
 * Thrown while reading server data; the framework turns it into its error page.
 */
public class UniformErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int mErrorCode;

    public UniformErrorException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
