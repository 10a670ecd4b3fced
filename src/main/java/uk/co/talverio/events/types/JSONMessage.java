package uk.co.talverio.events.types;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.talverio.events.Event;

/**
 * JSONMessage is an event that contains a JSONObject child.
 */
public class JSONMessage extends Event {

    private JSONObject data;

    /**
     * The key is unquoted, which the org.json parser accepts.
     */
    private static final String defaultMsg = "{msg:\"Message not loaded\"}";

    public JSONMessage() throws JSONException {
        this(new JSONObject(defaultMsg));
    }

    /**
     * Automatically creates a JSONObject, passes to JSONMessage(JSONObject) to
     * set the data.
     *
     * @param msg   String that will be parsed as raw JSON and a JSONObject
     *              will be created of it.
     */
    public JSONMessage(String msg) throws JSONException {
        // The default is set first, so unparsable msg keeps it and never throws.
        this(new JSONObject(defaultMsg));

        try {
            setData(new JSONObject(msg));
        } catch (JSONException e) {
            // invalid JSON keeps the default message
        }

    }

    /**
     * Construct an event wrapping a JSONObject.
     *
     * @param o The wrapped JSONObject
     */
    public JSONMessage(JSONObject o) {
        // Priority 1 puts messages ahead of attacks and of Quit(10).
        super(1);

        setData(o);
    }

    public JSONObject getData() {
        // Null if constructed or set with null.
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
