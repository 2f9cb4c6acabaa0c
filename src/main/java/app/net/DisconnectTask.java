/*
 * Wraps a disconnect of the given ChatService's connection in a Runnable so it can run later.
 */
package app.net;

public final class DisconnectTask implements Runnable {

    public final ChatService service;

    public DisconnectTask(ChatService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.connection.disconnect();
    }
}
