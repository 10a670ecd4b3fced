package uk.co.talverio.events.types;

import uk.co.talverio.events.Event;

/**
 * Attack event with priority 5; carries no data of its own.
 */
public class AttackEvent extends Event {

    /**
     * Priority 5 is polled after JSONMessage (1) and before Quit(10).
     */
    public AttackEvent() {
        super(5);
    }

}
