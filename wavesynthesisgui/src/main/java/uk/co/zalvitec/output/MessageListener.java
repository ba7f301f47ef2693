package uk.co.zalvitec.output;

/**
 * This is a simple listener interface through which text messages can be
 * passed on to interested parties.
 */

public interface MessageListener {


    /**
     * Called with a message for this listener.
     *
     * @param command the message received.
     */

    public void onMessage( String command );
}
