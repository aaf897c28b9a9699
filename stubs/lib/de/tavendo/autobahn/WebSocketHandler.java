// Stand-in for the Autobahn Android library's WebSocketHandler, which the registry does not serve:
// callbacks of a WebSocketConnection, no-ops unless overridden.
package de.tavendo.autobahn;

public class WebSocketHandler {
    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    public void onClose(int code, String reason) {
    }
}
