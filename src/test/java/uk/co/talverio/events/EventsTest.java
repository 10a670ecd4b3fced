/*
 * Tests the static Events queue, its handler registry, PriorityComparator, JSONMessage and
 * CustomEvent. Handlers go through register so tearDown can remove them by type and id, and setUp
 * drains any events left by earlier tests. Recorder handlers append "id:SimpleClassName" to a
 * shared log, which each test compares with the order it expects. The tests expect pump to take
 * one event per call, the lowest priority number first, and to call every handler keyed by that
 * event's simple class name in registration order.
 */
package uk.co.talverio.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uk.co.talverio.events.types.AttackEvent;
import uk.co.talverio.events.types.CustomEvent;
import uk.co.talverio.events.types.JSONMessage;
import uk.co.talverio.events.types.Quit;

/**
 * Events is static, so every handler a test registers is removed again afterwards, and the queue
 * is drained before each test.
 */
class EventsTest {

    /**
     * No handler is ever registered for this type, so pumping it must consume it without adding to
     * the log.
     */
    static class Unhandled extends Event {
        Unhandled() {
            super(3);
        }
    }

    private final List<String> log = new ArrayList<String>();
    private final List<Handler> registered = new ArrayList<Handler>();

    private void register(Handler h) {
        registered.add(h);
        Events.addHandler(h);
    }

    private Handler recorder(String type, final String id) {
        return new Handler(type, id) {
            @Override
            public void process(Event e) {
                log.add(id + ":" + e.getClass().getSimpleName());
            }
        };
    }

    /**
     * Each pump removes one event, so this loops until the count reaches zero.
     */
    private static void drain() {
        while (Events.leftToProcess() > 0)
            Events.pump();
    }

    @BeforeEach
    void setUp() {
        drain();
    }

    @AfterEach
    void tearDown() {
        // Removal is by type and id, which the tests expect to drop every matching handler, so a
        // pair registered twice is still cleared.
        for (Handler h : registered)
            Events.removeHandler(h.getType(), h.getId());
    }

    @Test
    void pumpHandlesOneEventPerCallLowestPriorityFirst() throws Exception {
        for (String type : new String[] {"JSONMessage", "AttackEvent", "Quit"})
            register(recorder(type, "test"));

        Events.add(new Quit(10));
        Events.add(new AttackEvent());
        Events.add(new Unhandled());
        Events.add(new JSONMessage());
        Events.add(new Quit());
        assertEquals(5, Events.leftToProcess());

        // Five events are queued, but Unhandled logs nothing, so a full drain yields four log
        // entries.
        Events.pump();
        assertEquals(4, Events.leftToProcess());
        assertEquals(List.of("test:Quit"), log);

        drain();
        assertEquals(List.of("test:Quit", "test:JSONMessage", "test:AttackEvent", "test:Quit"), log);

        // Pumping an empty queue must leave the count at zero without throwing.
        Events.pump();
        assertEquals(0, Events.leftToProcess());
    }

    @Test
    void eventsAddedFromSeveralThreadsAreAllQueuedAndPolled() {
        register(recorder("AttackEvent", "test"));
        List<Thread> threads = new ArrayList<Thread>();
        // Four writer threads each add 20000 events, 80000 in all.
        for (int t = 0; t < 4; t++)
            threads.add(new Thread(() -> {
                for (int i = 0; i < 20000; i++)
                    Events.add(new AttackEvent());
            }));
        for (Thread t : threads)
            t.start();
        // The main thread drains while writers are still adding, so polling and adding overlap;
        // the last drain collects whatever was added after the final check.
        for (Thread t : threads)
            while (t.isAlive())
                drain();
        drain();

        assertEquals(80000, log.size());
    }

    @Test
    void priorityComparatorOrdersExtremesWithoutOverflow() {
        PriorityComparator c = new PriorityComparator();

        // Plain subtraction would overflow here: Integer.MIN_VALUE - Integer.MAX_VALUE wraps to 1
        // and would order the extremes backwards.
        assertTrue(c.compare(new Quit(Integer.MIN_VALUE), new Quit(Integer.MAX_VALUE)) < 0);
        assertTrue(c.compare(new Quit(Integer.MAX_VALUE), new Quit(Integer.MIN_VALUE)) > 0);
        assertEquals(0, c.compare(new Quit(7), new Quit(7)));
    }

    @Test
    void eventReachesEveryHandlerOfItsTypeInRegistrationOrder() {
        register(recorder("AttackEvent", "a"));
        register(recorder("Quit", "test"));
        // The Quit handler sits between the two but must not see the AttackEvent.
        register(recorder("AttackEvent", "b"));

        Events.add(new AttackEvent());
        Events.pump();

        assertEquals(List.of("a:AttackEvent", "b:AttackEvent"), log);
    }

    @Test
    void removeHandlerRemovesEveryHandlerOfThatTypeWithThatId() {
        register(recorder("AttackEvent", "drop"));
        register(recorder("AttackEvent", "a"));
        register(recorder("AttackEvent", "drop"));
        register(recorder("Quit", "drop"));

        Events.removeHandler("AttackEvent", "drop");
        // Removing an unknown type must be a silent no-op.
        Events.removeHandler("NoSuchType", "drop");
        Events.add(new AttackEvent());
        Events.add(new Quit());
        drain();

        assertEquals(List.of("drop:Quit", "a:AttackEvent"), log);
    }

    @Test
    void handlerRemovingItselfDoesNotStopTheOthersOfItsType() {
        register(new Handler("AttackEvent", "first") {
            @Override
            public void process(Event e) {
                log.add("first:AttackEvent");
                // Removal happens during dispatch, yet second and third must still get this event,
                // and the next AttackEvent reaches only them.
                Events.removeHandler("AttackEvent", "first");
            }
        });
        register(recorder("AttackEvent", "second"));
        register(recorder("AttackEvent", "third"));

        Events.add(new AttackEvent());
        Events.add(new AttackEvent());
        drain();

        assertEquals(List.of("first:AttackEvent", "second:AttackEvent", "third:AttackEvent",
                "second:AttackEvent", "third:AttackEvent"), log);
    }

    @Test
    void jsonMessageParsesTextOrKeepsTheDefault() throws Exception {
        // The unquoted key is accepted by the lenient org.json parser; text that fails to parse
        // leaves the default message.
        assertEquals("Hello World", new JSONMessage("{msg:\"Hello World\"}").getData().getString("msg"));
        assertEquals("Message not loaded", new JSONMessage("not json").getData().getString("msg"));
        assertEquals("Message not loaded", new JSONMessage().getData().getString("msg"));

        JSONObject o = new JSONObject();
        // A JSONObject passed in is kept as the same instance, not copied.
        assertSame(o, new JSONMessage(o).getData());
    }

    @Test
    void customEventReachesItsHandlersWithItsMessage() {
        register(new Handler("CustomEvent", "test") {
            @Override
            public void process(Event e) {
                log.add(((CustomEvent) e).getMessage());
            }
        });

        Events.add(new CustomEvent("SHOUTING IS MOST IMPORTANT"));
        Events.add(new CustomEvent());
        drain();

        assertEquals(2, log.size());
        // Both events share priority 1, so their order is not checked.
        assertTrue(log.containsAll(List.of("SHOUTING IS MOST IMPORTANT", "Message not loaded")));
    }
}
