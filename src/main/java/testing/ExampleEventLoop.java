/*
 * Demonstrates the event queue. Six events are queued and handlers are registered by event class
 * simple name. A timer thread posts a farewell message and then a Quit, and an attacks thread
 * posts AttackEvents at random intervals. The main thread drains the queue every 100 ms, running
 * each handler on itself inside pump, until the Quit handler clears shouldRun. It then interrupts
 * the attacks thread.
 */
package testing;

import java.util.Date;

import org.json.JSONException;

import uk.co.talverio.events.Event;
import uk.co.talverio.events.Events;
import uk.co.talverio.events.Handler;
import uk.co.talverio.events.types.AttackEvent;
import uk.co.talverio.events.types.CustomEvent;
import uk.co.talverio.events.types.JSONMessage;
import uk.co.talverio.events.types.Quit;

public class ExampleEventLoop {
    /**
     * Only the Quit handler writes this and only the main loop reads it, and both run on the main
     * thread.
     */
    static boolean shouldRun = true;

    public static void main(String[] args) throws JSONException {
        // Pump polls these by priority number, not array order; the no-argument JSONMessage
        // carries its default message.
        Event[] es = {
                new JSONMessage("{msg:\"Hello World\"}"),
                new JSONMessage("{msg:\"Forgot to say hey\"}"),
                new JSONMessage("{msg:\"And also bye\"}"),
                new CustomEvent("SHOUTING IS MOST IMPORTANT"),
                new JSONMessage(),
                new CustomEvent()
        };

        for (Event e : es)
            Events.add(e);

        Events.addHandler(new Handler("JSONMessage") {
            @Override
            public void process(Event e) {
                try {
                    // The cast holds because Events matches handlers to events by simple class
                    // name.
                    System.out.println(((JSONMessage) e).getData().getString("msg"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });

        Events.addHandler(new Handler("Quit") {
            @Override
            public void process(Event e) {
                shouldRun = false;
            }
        });

        Events.addHandler(new Handler("CustomEvent") {
            @Override
            public void process(Event e) {
                String prefix = "[" + e.getTime() + "]: ";

                System.out.println(prefix + ((CustomEvent)e).getMessage());
            }
        });

        // The id lets this handler remove itself without removing any other AttackEvent handler.
        Events.addHandler(new Handler("AttackEvent", "attack-handler") {
            private int nAttacks = 0;

            @Override
            public void process(Event e) {
                nAttacks++;

                String prefix = "[" + new Date(e.getTime()).toLocaleString() + "] ";

                System.out.println(prefix + "Random attack " + nAttacks + "!");

                // After the tenth attack it removes itself, so later AttackEvents find an empty
                // handler list and are polled without effect. Pump walks a copy of the list, so
                // removing here is allowed.
                if (nAttacks >= 10) {
                    System.out.println("No more attacks.");

                    Events.removeHandler("AttackEvent", "attack-handler");
                }
            }
        });

        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 20 seconds (20e3 ms) before the farewell, then one more second before
                    // Quit.
                    Thread.sleep((long) 20e3);
                    Events.add(new JSONMessage("{msg:\"Bye!\"}"));
                    Thread.sleep(1000);
                    // With priority 10, Quit is polled after any pending AttackEvents, which have
                    // priority 5.
                    Events.add(new Quit(10));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        Thread t = new Thread(r, "timer");
        t.start();

        Runnable r2 = new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep((int) (Math.random() * 1e3));

                        Events.add(new AttackEvent());
                    }
                } catch (InterruptedException e) {
                    Events.add(new CustomEvent("Interrupted thread"));
                }
            }
        };

        Thread t2 = new Thread(r2, "attacks");
        t2.start();

        while (shouldRun) {
            while (Events.leftToProcess() > 0)
                Events.pump();

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The interrupt ends the current sleep, which stops the attack loop.
        t2.interrupt();

    }
}
