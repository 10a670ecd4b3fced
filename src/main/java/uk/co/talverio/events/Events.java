package uk.co.talverio.events;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Events is an event loop that queues Event objects and passes them to the
 * handlers registered for their type.
 */
public class Events {

    /**
     * The lowest priority number is polled first; the order among equal priorities is not defined.
     * Thread-safe, so other threads may add events while one thread pumps.
     */
    private static PriorityBlockingQueue<Event> queue = new PriorityBlockingQueue<Event>(10, new PriorityComparator());
    private static Hashtable<String, LinkedList<Handler>> handlers = new Hashtable<String, LinkedList<Handler>>();

    /**
     * Process the first event in the event loop if there is one, else nothing
     * to process.
     */
    public static void pump() {
        if (queue.size() == 0) return;

        Event e = queue.poll();

        // Events with no handlers registered for their type are removed and discarded.
        if (!handlers.containsKey(e.getClass().getSimpleName()))
            return;

        // Handlers are keyed by simple class name and run in registration order on the caller's
        // thread. A copy is walked, so every handler registered now receives the event even if
        // one of them removes handlers meanwhile.
        for (Handler h : new LinkedList<Handler>(handlers.get(e.getClass().getSimpleName())))
            h.process(e);

    }

    /**
     * Add an event handler to the event loop, all events of the same type as
     * the handler will be processed using the handler instance.
     *
     * @param   h   The handler to register.
     */
    public static void addHandler(Handler h) {
        String type = h.getType();

        // A null type makes the Hashtable throw NullPointerException.
        if (handlers.containsKey(type))
            handlers.get(type).add(h);
        else {
            LinkedList<Handler> lh = new LinkedList<Handler>();
            lh.add(h);
            handlers.put(type, lh);
        }

    }

    /**
     * Add an event to the event loop. Will be processed implicitly when pump is
     * called.
     *
     * @param e The event to queue
     */
    public static void add(Event e) {
        queue.add(e);
    }

    /**
     * Removes every handler of that type whose id equals the given one, including repeated ids,
     * and leaves an empty list behind.
     */
    public static void removeHandler(String type, String id) {
        if (handlers.containsKey(type))
            for (Iterator<Handler> it = handlers.get(type).iterator(); it.hasNext();)
                if (Objects.equals(it.next().getId(), id))
                    it.remove();
    }

    public static int leftToProcess() {
        return queue.size();
    }
}
