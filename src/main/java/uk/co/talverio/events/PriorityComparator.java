/*
 * Orders events by ascending priority number, returning -1, 0 or 1; priorities 1 and 5 give -1.
 */
package uk.co.talverio.events;

import java.util.Comparator;

public class PriorityComparator implements Comparator<Event> {

    @Override
    public int compare(Event o1, Event o2) {
        int p1 = o1.getPriority();
        int p2 = o2.getPriority();

        int prio = 0;

        if (p1 < p2) prio = -1;
        if (p1 > p2) prio = 1;

        return prio;
    }
}
