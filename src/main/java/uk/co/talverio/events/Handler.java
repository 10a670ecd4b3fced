/*
 * Base for event handlers: type must equal the simple class name of the events to receive, and id
 * lets removeHandler target one handler.
 */
package uk.co.talverio.events;

public abstract class Handler {

    private String type;
    private String id;

    public Handler() {
        this("", "");
    }

    public Handler(String type) {
        this(type, "");
    }

    public Handler(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public void process(Event e) {}

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
