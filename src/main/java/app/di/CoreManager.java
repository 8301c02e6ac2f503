package app.di;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

import log.Logger;
import org.greenrobot.eventbus.EventBus;

/**
 * Static registry that maps component interfaces to implementation classes and caches one created
 * instance per interface.
 */
public class CoreManager {

    private static final String TAG = CoreManager.class.getSimpleName();

    private static Context appContext;

    /**
     * Initialize Core Manager
     */
    public static void init(Application application, InitCallback callback) {
        // The context is stored before initCore and the callback run, so getContext() already
        // returns it during them.
        CoreManager.appContext = application;
        Logger.info(TAG,"---------------------CoreManager init-------------------------");

        initCore(application);

        if (callback != null) {
            callback.onInit(CoreManager.appContext);
        }
    }

    private static void initCore(Application application) {

    }

    /**
     * Get system context, or null if the core manager is not initialized
     */
    public static Context getContext() {

        return appContext;
    }

    /**
     * Log termination of the Core Manager
     */
    public static void terminate() {
        Logger.info(TAG,"-------------------------CoreManager onTerminate------------------------");
    }


    /**
     * Check if required component is registered
     */
    public static boolean isRegistered(Class<? extends Core> type) {
        return CoreFactory.isRegistered(type);
    }

    /**
     * Register component by specifying interface and implementation class.
     */
    public static void register(Class<? extends Core> type, Class<? extends BaseComponent> implClass) {
        CoreFactory.register(type, implClass);
    }

    /**
     * Get registered component, or null if it cannot be created
     */
    public static <T extends Core> T get(Class<T> type) {
        return CoreFactory.getOrCreate(type);
    }


    /**
     * Creates the registered component now, so its init runs at start and not at its first use.
     */
    public static <T extends Core> T bind(Class<T> type) {
        return get(type);
    }


    /**
     * Register events listener
     */
    public static void registerEvents(Object listener) {
        EventBus.getDefault().register(listener);
    }


    public static void unregisterEvents(Object listener) {
        EventBus.getDefault().unregister(listener);
    }


    public interface InitCallback {
        void onInit(Context appContext);
    }


    private static class CoreFactory {

        private static final HashMap<Class<? extends Core>, Core> instances = new HashMap<>();
        private static final HashMap<Class<? extends Core>, Class<? extends BaseComponent>> implClasses = new HashMap<>();

        /**
         * Get cached core instance by interface type or create it; returns null if no implementation is found
         */
        public static <T extends Core> T getOrCreate(Class<T> iface) {
            Core result = null;
            if (iface != null) {
                result = instances.get(iface);
                // A failed creation leaves nothing cached, so every later call for the same
                // interface tries again and logs again.
                if (result == null) {
                    Class<? extends Core> implClass = implClasses.get(iface);
                    try {
                        if (implClass == null) {
                            // without a registered implementation only a concrete class can be instantiated
                            if(iface.isInterface()){
                                Logger.error("CoreFactory", "No registered core class for: " + iface.getName());
                            }
                            else {
                                // newInstance needs an accessible no-argument constructor. Any
                                // exception it throws is caught below, and null is returned.
                                result = iface.newInstance();
                            }
                        } else {
                            result = implClass.newInstance();
                        }

                        if (result != null) {
                            // The instance is cached under the requested interface, so later get()
                            // calls return this same object.
                            instances.put(iface, result);
                        }

                    } catch (Exception ex) {
                        Logger.error(TAG, "newInstance() failed for: " + (implClass != null ? implClass.getName() : iface.getName()));
                    }
                }
            }
            return (T)result;
        }


        /**
         * Register core service by specifying interface and implementation class.
         */
        public static void register(Class<? extends Core> iface, Class<? extends BaseComponent> implClass) {
            // A null interface or class is ignored without any log.
            if(iface != null && implClass != null){
                // A second registration replaces the class. An instance already cached for the
                // interface is still returned afterwards.
                implClasses.put(iface, implClass);
            }
        }

        /**
         * Check if registered
         */
        protected static boolean isRegistered(Class<? extends Core> iface) {
            return iface == null ? false : implClasses.containsKey(iface);
        }

    }

    /**
     * Basic Core service. All core services should implement this interface.
     */
    public interface Core {

        /**
         * @return current system context
         */
        Context getContext();

        /**
         * Get another core implementation, or null if it cannot be created
         */
        <T extends Core> T get(Class<T> clazz);

    }

}
