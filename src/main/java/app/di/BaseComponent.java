package app.di;

import android.content.Context;

/**
 * Base class for components served by CoreManager. It forwards context lookup, lookup of other
 * components, and event-bus listener registration to CoreManager's static methods, so all
 * components share one application-wide state.
 */
public abstract class BaseComponent implements CoreManager.Core {

    @Override
    public Context getContext() {
        return CoreManager.getContext();
    }

    /**
     * Get core instance from the core manager
     */
    @Override
    public <T extends CoreManager.Core> T get(Class<T> clazz) {
        return CoreManager.get(clazz);
    }

    public void registerEvents(Object listener) {
        CoreManager.registerEvents(listener);
    }

    public void unregisterEvents(Object listener) {
        CoreManager.unregisterEvents(listener);
    }

}
