package uk.co.talverio.events.types;

import uk.co.talverio.events.Event;

/**
 * Quit is an event that an event loop can handle to stop running.
 */
public class Quit extends Event {

    public Quit() {
        // Priority 0 is polled ahead of every event with a positive priority.
        super(0);
    }

    public Quit(int priority) {
        super(priority);
    }
}
