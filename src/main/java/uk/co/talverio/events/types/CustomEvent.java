package uk.co.talverio.events.types;

import uk.co.talverio.events.Event;

/**
 * CustomEvent is an event that carries a plain text message.
 */
public class CustomEvent extends Event {

    private String message;

    private static final String defaultMsg = "Message not loaded";

    public CustomEvent() {
        this(defaultMsg);
    }

    /**
     * @param message   The text the event carries.
     */
    public CustomEvent(String message) {
        // Priority 1, as JSONMessage: messages go ahead of attacks and of Quit(10).
        super(1);

        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
