package app;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * The app-wide HTTP client, shared so that its connections are pooled.
 */
public final class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private final ConnectionPool connectionPool = new ConnectionPool();
    private final OkHttpClient httpClient = new OkHttpClient.Builder().connectionPool(connectionPool).build();

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }
}
