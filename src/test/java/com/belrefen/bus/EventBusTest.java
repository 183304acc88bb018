/*
 * Checks that the event bus delivers each posted object only to observers of its class.
 */
package com.belrefen.bus;

import com.belrefen.bus.value.CountEvent;
import io.reactivex.observers.TestObserver;
import org.junit.Test;

public class EventBusTest {

    @Test
    public void observersReceiveOnlyEventsOfTheirType() {
        EventBus bus = new EventBus();
        TestObserver<String> strings = bus.observe(String.class).test();
        TestObserver<CountEvent> counts = bus.observe(CountEvent.class).test();
        CountEvent event = new CountEvent(3);
        bus.post("hello");
        bus.post(event);
        // Each observer gets exactly its own event and has not completed or failed.
        strings.assertValuesOnly("hello");
        counts.assertValuesOnly(event);
    }
}
