package uk.co.talverio.events;

/**
 * Event is the base of everything queued in Events; it holds the priority it
 * is polled by and the moment it was made.
 */
public abstract class Event {

    private int priority;

    /**
     * Milliseconds since the epoch, taken when the event is constructed.
     */
    private long time;

    /**
     * @param priority  The lowest number is polled first.
     */
    public Event(int priority) {
        this.priority = priority;
        this.time = System.currentTimeMillis();
    }

    public int getPriority() {
        return priority;
    }

    public long getTime() {
        return time;
    }
}
