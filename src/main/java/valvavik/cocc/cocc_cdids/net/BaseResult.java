package valvavik.cocc.cocc_cdids.net;

/**
 * Common envelope of every ApiService answer: code 0 is success (Http.ServerResponseFunc turns any
 * other code into a ServerException), message is the server's text, serviceTime the server clock
 * in ms and totalDataCount the number of records in returnData. The beans in net.response add
 * their returnData.
 */
public class BaseResult {

    /**
     * There are no setters; these values come only from deserialization.
     */
    private int code;
    private String message;
    private long serviceTime;
    private int totalDataCount;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public int getTotalDataCount() {
        return totalDataCount;
    }

    @Override
    public String toString() {
        // Lists only the envelope fields, not the returnData of subclasses.
        return getClass().getSimpleName() + "{code=" + code + ", message='" + message + "', serviceTime=" + serviceTime
                + ", totalDataCount=" + totalDataCount + '}';
    }
}
