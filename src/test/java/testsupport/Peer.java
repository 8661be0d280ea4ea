/*
 * Acts as another player by connecting its own socket.io client to the service under a given user
 * id and recording every incoming event. The constructor connects over WebSocket only, logs in
 * with the service's token for that id and waits for a "login" event. send emits SDK messages on
 * the "message" event. last and await read the shared event list, and clear empties it so that a
 * later await cannot return an older payload.
 */
package testsupport;

import com.zenmerix.dzsdk.net.core.EmitMessage;
import com.zenmerix.dzsdk.net.core.MsgFactory;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

import java.util.ArrayList;
import java.util.List;

import stubs.server.GameService;

/** Another player on another phone: a plain socket.io client speaking the SDK's own messages. */
public final class Peer {
    public final long userId;
    private final Socket socket;
    /**
     * Each entry holds the event name and its first payload as a string, or "" when there is none.
     * The list is locked on itself because the socket's thread adds entries while the test thread
     * reads them.
     */
    private final List<String[]> events = new ArrayList<>();

    public Peer(String url, long userId) throws Exception {
        this.userId = userId;
        IO.Options options = new IO.Options();
        options.transports = new String[]{WebSocket.NAME};
        // With reconnection off, a closed peer stays gone, which the lobby test needs for its
        // disconnected player.
        options.reconnection = false;
        socket = IO.socket(url, options);
        socket.onAnyIncoming(args -> {
            synchronized (events) {
                events.add(new String[]{String.valueOf(args[0]), args.length > 1 ? String.valueOf(args[1]) : ""});
            }
        });
        socket.connect();
        // Polls every 20 ms for up to 10 s. On timeout it goes on without an error, and the login
        // wait below just returns null.
        long limit = System.currentTimeMillis() + 10000;
        while (!socket.connected() && System.currentTimeMillis() < limit) {
            Thread.sleep(20);
        }
        send(MsgFactory.createAuth(String.valueOf(userId), GameService.tokenFor(userId)));
        await("login");
    }

    public void send(EmitMessage message) {
        socket.emit("message", message.build());
    }

    /** The payload of the latest event of that name, or null. */
    public String last(String event) {
        synchronized (events) {
            // Scans from the newest entry, so the latest payload of that name wins.
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i)[0].equals(event)) {
                    return events.get(i)[1];
                }
            }
        }
        return null;
    }

    /** Waits (off the main thread: nothing here needs the looper) for an event; its payload. */
    public String await(String event) throws InterruptedException {
        // Returns null after 10 s without a match, and returns at once if a matching event was
        // recorded before the call.
        long limit = System.currentTimeMillis() + 10000;
        String payload;
        while ((payload = last(event)) == null && System.currentTimeMillis() < limit) {
            Thread.sleep(20);
        }
        return payload;
    }

    public void clear() {
        synchronized (events) {
            events.clear();
        }
    }

    public void close() {
        socket.close();
    }
}
