/*
 * Each call to connect creates a fresh client and starts it. Every client callback only posts a
 * Message, with what set to 0 and the payload as obj, to one of three main-looper handlers, so no
 * listener code runs on the socket thread. send and disconnect act on whichever client is current.
 */
package com.fentazo.auctions.svc;

import android.os.Handler;
import android.os.Looper;

import app.realtime.ErrorMessageHandler;
import app.realtime.StatusMessageHandler;
import app.realtime.TextMessageHandler;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * A websocket client for one URL. Text frames, connection status changes and errors arrive on the
 * client's own thread and are handed to serviceListener on the main thread.
 */
public class WebSocketHandler {

    public interface ServiceListener {
        void onMessage(String message);

        void onConnectionStatus(ConnectionStatus connectionStatus);

        void onWebSocketError(Throwable throwable);
    }

    public enum ConnectionStatus {
        CONNECTED,
        DISCONNECTED
    }

    public final String url;
    /**
     * Cleared by disconnect, so whatever the closed socket still reports is dropped.
     */
    public volatile ServiceListener serviceListener;
    public WebSocketClient client;

    /**
     * All three handlers share the main looper's queue, so a text, a status and an error posted in
     * that order are handled in that order.
     */
    public final Handler textHandler = new Handler(Looper.getMainLooper(), new TextMessageHandler(this));
    public final Handler statusHandler = new Handler(Looper.getMainLooper(), new StatusMessageHandler(this));
    public final Handler errorHandler = new Handler(Looper.getMainLooper(), new ErrorMessageHandler(this));

    public WebSocketHandler(String url) {
        this.url = url;
    }

    /**
     * The listener is set before the client starts, so the first callback already has a listener
     * to reach.
     */
    public void connect(ServiceListener listener) {
        serviceListener = listener;
        client = new WebSocketClient(URI.create(url)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                statusHandler.obtainMessage(0, ConnectionStatus.CONNECTED).sendToTarget();
            }

            @Override
            public void onMessage(String message) {
                textHandler.obtainMessage(0, message).sendToTarget();
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                statusHandler.obtainMessage(0, ConnectionStatus.DISCONNECTED).sendToTarget();
            }

            @Override
            public void onError(Exception ex) {
                errorHandler.obtainMessage(0, ex).sendToTarget();
            }
        };
        // This returns at once; the client connects on its own thread, and CONNECTED or an error
        // arrives later through the handlers.
        client.connect();
    }

    /**
     * Sends a text frame; nothing is sent while the socket is not open.
     */
    public void send(String text) {
        // The field is read once, so a disconnect on another thread between the check and the send
        // cannot leave a null reference.
        WebSocketClient socket = client;
        if (socket != null && socket.isOpen()) {
            socket.send(text);
        }
    }

    public void disconnect() {
        serviceListener = null;
        if (client != null) {
            client.close();
            // Dropping the reference makes later send calls no-ops until connect builds a new
            // client.
            client = null;
        }
    }
}
