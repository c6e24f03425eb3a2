package valvavik.cocc.cocc_cdids.net.exception;

/**
 * Thrown by Http.ServerResponseFunc when an answer arrives with a code other than 0; carries the
 * server's code and message.
 */
public class ServerException extends RuntimeException {

    /**
     * Unchecked, so it can be thrown inside a mapping function without being declared.
     */
    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
