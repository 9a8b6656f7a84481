package callback;

/**
 * Receives the server time fetched by DateUtils.fetchServerTime.
 */
public interface TimeCallback {

    /**
     * @param time the current time in milliseconds
     */
    void onTime(long time);
}
