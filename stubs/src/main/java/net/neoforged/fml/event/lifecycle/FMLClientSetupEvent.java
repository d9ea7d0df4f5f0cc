// Stand-in for FML's FMLClientSetupEvent: posted on the client after common setup.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    /** The loader runs queued work on the main thread; the stand-in has only that one, so it runs now. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
