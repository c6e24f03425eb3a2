package valvavik.cocc.cocc_cdids.net.exception;

/**
 * The one error type the subscribers of Http.applySchedulers receive: code is the server's code
 * for a ServerException (102..104: login expired), otherwise one of the ExceptionEngine codes;
 * displayMessage is the text shown to the user.
 */
public class ApiException extends Exception {

    private final int code;
    /**
     * Null until ExceptionEngine, or another caller, sets it after construction.
     */
    private String displayMessage;

    public ApiException(Throwable throwable, int code) {
        // The original error is kept as the cause.
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
