// Stand-in for the Autobahn Android library's WebSocketException, which the registry does not serve.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
