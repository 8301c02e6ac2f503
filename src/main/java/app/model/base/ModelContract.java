/*
 * Lists what a model exposes to callers: its init state, socket listener registration and
 * connection checks, four request overloads, cancellation by tag, alert reporting and release.
 */
package app.model.base;

import com.google.protobuf.GeneratedMessageLite;
import com.ixsaza.candy.model.alertmonitor.AlertEvent;
import com.ixsaza.candy.model.alertmonitor.FuncAlertEvent;
import com.ixsaza.candy.model.socketchannel.ResponseListener;
import com.ixsaza.candy.model.socketchannel.SocketCallback;

import app.callback.RequestCallback;
import app.di.CoreManager;

public interface ModelContract extends CoreManager.Core {
    boolean isInitialized();

    void addSocketListener(int i, ResponseListener responseListener);

    boolean isSocketAvailable();

    boolean isSocketConnected();

    void onRelease();

    void removeSocketListener(int i, ResponseListener responseListener);

    void reportAlertEvent(boolean z, int i, AlertEvent.AlertEventErrorType alertEventErrorType, String str);

    void reportAlertEvent(boolean z, FuncAlertEvent.Function function, AlertEvent.AlertEventErrorType alertEventErrorType, String str);

    boolean sendRequest(int i, GeneratedMessageLite generatedMessageLite, RequestCallback requestCallback);

    boolean sendRequest(int i, GeneratedMessageLite generatedMessageLite, SocketCallback socketCallback);

    /**
     * BaseModel routes the other three sendRequest overloads into this one, which holds the
     * connection check.
     */
    boolean sendRequest(int i, GeneratedMessageLite generatedMessageLite, SocketCallback socketCallback, RequestCallback requestCallback);

    boolean sendRequest(int i, GeneratedMessageLite generatedMessageLite);

    /**
     * In BaseModel this cancels pending requests tagged with the string rather than sending data.
     */
    void sendRaw(String str);
}
