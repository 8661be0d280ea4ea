/*
 * A plain stand-in for the game's socket.io service, written for the tests and the start host of
 * this repository. It keeps users and rooms in memory and answers each message the SDK sends with
 * the event the SDK has a handler for. Nothing here comes from the real service: its rules are the
 * ones the SDK's handlers and beans imply, and its refusal statuses are those of
 * com.zenmerix.dzsdk.net.bean.BaseResult.getMsg's table.
 */
package stubs.server;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.listener.DisconnectListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * The game service stand-in: a socket.io server on 127.0.0.1.
 *
 * <h3>Client to service</h3>
 * One socket.io event, {@code "message"}, whose payload is the text {@code {"type": T, "data": D}}
 * (D a string). Types: auth, register, create, join, rejoin, leave, tick, stop_join, echo,
 * echo_all, to_user, cache_set, cache_get, command. A payload that is not such a message (not a
 * JSON object, or a type not listed) is a core event of the game: it is recorded, not answered.
 *
 * <h3>Service to client</h3>
 * Event payloads are JSON text (strings on the wire); statuses not 0 are refusals:
 * <ul>
 * <li>login {status, roomId} — answer to auth; roomId the user's room (0 for none).
 * 422 bad user id, 423 token not the user's.</li>
 * <li>register {status, userId, token, gameId}</li>
 * <li>create {status, roomId}; join {status, roomId}; rejoin {status, roomId}</li>
 * <li>leave {status, userId} — to every member of the room, the leaver included.</li>
 * <li>plist {status, roomId, roomer, roomCnt, name, pList: [{userId, status 1 online / 0
 * offline}]} — to the room's online members after each change.</li>
 * <li>online {status, userId} / offline {status, userId} — to the other online members.</li>
 * <li>room_enough {status} — to the room when a join fills it.</li>
 * <li>stop_join {status} — answer to stop_join.</li>
 * <li>tick {status} — answer to tick; tick_rst {status} — to the other members when one is
 * removed; ticked {status} — to the removed member.</li>
 * <li>echo — a JSON array of strings: [action, content] to the sender of echo; [data] to the room
 * for echo_all (to the sender alone when not in a room).</li>
 * <li>p2p {status, from, msg} — to the receiver; p2p_rst {status, to} — to the sender (801 when
 * the receiver is not online).</li>
 * <li>cache — the room's cache text as it is ("" when none); room_rst {status, roomId, type} —
 * answer to cache_set and command.</li>
 * </ul>
 * Room messages from a connection that has not passed auth are refused with 701.
 */
public final class GameService {

    /** The game id that register gives. */
    public static final long GAME_ID = 1;
    /** The first user id that register gives. */
    public static final long FIRST_USER_ID = 10001;
    /** The first room id. */
    public static final long FIRST_ROOM_ID = 100001;

    private static final Gson GSON = new Gson();

    private final SocketIOServer server;
    private final int port;

    // All state below is guarded by this.
    private long nextUserId = FIRST_USER_ID;
    private long nextRoomId = FIRST_ROOM_ID;
    /** Connection -> the user it is logged in as. */
    private final Map<UUID, Long> sessions = new HashMap<>();
    /** User -> the connection it is logged in on (its latest), absent when offline. */
    private final Map<Long, SocketIOClient> online = new HashMap<>();
    /** User -> the room the user belongs to. */
    private final Map<Long, Long> userRoom = new HashMap<>();
    private final Map<Long, Room> rooms = new LinkedHashMap<>();

    private final List<String> coreCommands = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> coreEvents = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private static final class Room {
        final long id;
        final String name;
        final int count;
        long owner;
        boolean stopped;
        String cache = "";
        final List<Long> members = new ArrayList<>();

        Room(long id, String name, int count, long owner) {
            this.id = id;
            this.name = name;
            this.count = count;
            this.owner = owner;
        }
    }

    private GameService(SocketIOServer server, int port) {
        this.server = server;
        this.port = port;
    }

    /** Starts the service on a free port of 127.0.0.1. */
    public static GameService start() {
        return start(0);
    }

    /** Starts the service on the given port of 127.0.0.1 (0: a free one). */
    public static GameService start(int port) {
        RuntimeException last = null;
        for (int attempt = 0; attempt < 5; attempt++) {
            int p = port > 0 ? port : freePort();
            Configuration config = new Configuration();
            config.setHostname("127.0.0.1");
            config.setPort(p);
            config.setBossThreads(1);
            config.setWorkerThreads(2);
            SocketConfig socketConfig = new SocketConfig();
            socketConfig.setReuseAddress(true);
            config.setSocketConfig(socketConfig);
            SocketIOServer server = new SocketIOServer(config);
            GameService service = new GameService(server, p);
            service.listen();
            try {
                server.start();
                return service;
            } catch (RuntimeException e) {
                last = e;
                try {
                    server.stop();
                } catch (RuntimeException ignored) {
                    // nothing was bound
                }
                if (port > 0) {
                    break;
                }
            }
        }
        throw new IllegalStateException("game service did not start", last);
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket()) {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress("127.0.0.1", 0));
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The address for GameConfig.setServerUrl: "http://127.0.0.1:PORT". */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public int port() {
        return port;
    }

    /** Stops the service (this takes a few seconds). */
    public void stop() {
        server.stop();
    }

    /** The core commands received (the data of each "command" message), in order. */
    public List<String> coreCommands() {
        synchronized (coreCommands) {
            return new ArrayList<>(coreCommands);
        }
    }

    /** The core events received (each payload that is no SDK message), in order. */
    public List<String> coreEvents() {
        synchronized (coreEvents) {
            return new ArrayList<>(coreEvents);
        }
    }

    /** Every "message" payload received, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /**
     * The token of a user: the only token auth accepts for that user id. Any user id is
     * accepted with its token, so another stand-in that gives out user ids (the HTTP one's
     * login_by_open) hands out tokenFor(id) and the user passes auth here.
     */
    public static String tokenFor(long userId) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(("game-service-stand-in/" + userId)
                    .getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("tk");
            for (int i = 0; i < 12; i++) {
                sb.append(String.format("%02x", hash[i] & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the service until the process ends: {@code GameService [port]}. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        GameService service = start(port);
        System.out.println("game service at " + service.url());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- wiring

    private void listen() {
        server.addEventListener("message", String.class, new DataListener<String>() {
            @Override
            public void onData(SocketIOClient client, String text, AckRequest ack) {
                onMessage(client, text);
            }
        });
        server.addDisconnectListener(new DisconnectListener() {
            @Override
            public void onDisconnect(SocketIOClient client) {
                onDisconnected(client);
            }
        });
    }

    private void onMessage(SocketIOClient client, String text) {
        if (text == null) {
            text = "";
        }
        received.add(text);
        String type = null;
        String data = "";
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                JsonObject json = element.getAsJsonObject();
                JsonElement t = json.get("type");
                if (t != null && t.isJsonPrimitive()) {
                    type = t.getAsString();
                }
                JsonElement d = json.get("data");
                if (d != null && !d.isJsonNull()) {
                    data = d.isJsonPrimitive() ? d.getAsString() : d.toString();
                }
            }
        } catch (RuntimeException notJson) {
            type = null;
        }
        synchronized (this) {
            if (type == null || !handle(client, type, data)) {
                coreEvents.add(text);
            }
        }
    }

    /** Returns false when type is no SDK message. */
    private boolean handle(SocketIOClient client, String type, String data) {
        switch (type) {
            case "auth": auth(client, data); return true;
            case "register": register(client); return true;
            case "create": create(client, data); return true;
            case "join": join(client, data); return true;
            case "rejoin": rejoin(client, data); return true;
            case "leave": leave(client); return true;
            case "tick": tick(client, data); return true;
            case "stop_join": stopJoin(client); return true;
            case "echo": echo(client, data); return true;
            case "echo_all": echoAll(client, data); return true;
            case "to_user": toUser(client, data); return true;
            case "cache_set": cacheSet(client, data); return true;
            case "cache_get": cacheGet(client); return true;
            case "command": command(client, data); return true;
            default: return false;
        }
    }

    // ---------------------------------------------------------------- users

    private void auth(SocketIOClient client, String data) {
        JsonObject json = object(data);
        long userId = json == null ? 0 : longOf(json.get("userId"));
        String token = json == null ? null : stringOf(json.get("token"));
        if (userId <= 0) {
            send(client, "login", result(422).put("roomId", 0));
            return;
        }
        if (token == null || !token.equals(tokenFor(userId))) {
            send(client, "login", result(423).put("roomId", 0));
            return;
        }
        // The connection may have been logged in as someone else.
        Long previous = sessions.get(client.getSessionId());
        if (previous != null && previous != userId) {
            goOffline(previous, client);
        }
        sessions.put(client.getSessionId(), userId);
        SocketIOClient before = online.put(userId, client);
        Long roomId = userRoom.get(userId);
        send(client, "login", result(0).put("roomId", roomId == null ? 0 : roomId));
        if (roomId != null && before == null) {
            Room room = rooms.get(roomId);
            if (room != null) {
                toRoom(room, "online", result(0).put("userId", userId), userId);
                pushPlist(room);
            }
        }
    }

    private void register(SocketIOClient client) {
        long userId = nextUserId++;
        send(client, "register", result(0)
                .put("userId", userId)
                .put("token", tokenFor(userId))
                .put("gameId", GAME_ID));
    }

    private void onDisconnected(SocketIOClient client) {
        synchronized (this) {
            Long userId = sessions.remove(client.getSessionId());
            if (userId != null) {
                goOffline(userId, client);
            }
        }
    }

    /** The user's connection is gone: still a room member, but offline. */
    private void goOffline(long userId, SocketIOClient client) {
        if (online.get(userId) != client) {
            return;
        }
        online.remove(userId);
        Long roomId = userRoom.get(userId);
        Room room = roomId == null ? null : rooms.get(roomId);
        if (room != null) {
            toRoom(room, "offline", result(0).put("userId", userId), userId);
            pushPlist(room);
        }
    }

    /** The logged-in user of a connection, or null. */
    private Long user(SocketIOClient client) {
        return sessions.get(client.getSessionId());
    }

    private Room roomOf(long userId) {
        Long roomId = userRoom.get(userId);
        return roomId == null ? null : rooms.get(roomId);
    }

    // ---------------------------------------------------------------- rooms

    private void create(SocketIOClient client, String data) {
        Long userId = user(client);
        if (userId == null) {
            send(client, "create", result(701).put("roomId", 0));
            return;
        }
        JsonObject params = object(data);
        int count = params == null ? 0 : (int) longOf(params.get("count"));
        if (count <= 0) {
            send(client, "create", result(422).put("roomId", 0));
            return;
        }
        String name = params.has("name") ? stringOf(params.get("name")) : null;
        Room old = roomOf(userId);
        if (old != null) {
            removeMember(old, userId, true);
        }
        Room room = new Room(nextRoomId++, name == null ? "" : name, count, userId);
        rooms.put(room.id, room);
        room.members.add(userId);
        userRoom.put(userId, room.id);
        send(client, "create", result(0).put("roomId", room.id));
        pushPlist(room);
        if (room.members.size() >= room.count) {
            toRoom(room, "room_enough", result(0), -1);
        }
    }

    private void join(SocketIOClient client, String data) {
        long roomId = parseLong(data);
        Long userId = user(client);
        if (userId == null) {
            send(client, "join", result(701).put("roomId", roomId));
            return;
        }
        if (roomId <= 0) {
            send(client, "join", result(422).put("roomId", roomId));
            return;
        }
        Room room = rooms.get(roomId);
        if (room == null) {
            send(client, "join", result(425).put("roomId", roomId));
            return;
        }
        if (room.members.contains(userId)) {
            send(client, "join", result(431).put("roomId", roomId));
            return;
        }
        if (room.stopped) {
            send(client, "join", result(4036).put("roomId", roomId));
            return;
        }
        if (room.members.size() >= room.count) {
            send(client, "join", result(424).put("roomId", roomId));
            return;
        }
        Room old = roomOf(userId);
        if (old != null) {
            removeMember(old, userId, true);
        }
        room.members.add(userId);
        userRoom.put(userId, room.id);
        send(client, "join", result(0).put("roomId", room.id));
        pushPlist(room);
        if (room.members.size() >= room.count) {
            toRoom(room, "room_enough", result(0), -1);
        }
    }

    private void rejoin(SocketIOClient client, String data) {
        long roomId = parseLong(data);
        Long userId = user(client);
        if (userId == null) {
            send(client, "rejoin", result(701).put("roomId", roomId));
            return;
        }
        Room room = rooms.get(roomId);
        if (room == null) {
            send(client, "rejoin", result(425).put("roomId", roomId));
            return;
        }
        if (!room.members.contains(userId)) {
            send(client, "rejoin", result(426).put("roomId", roomId));
            return;
        }
        send(client, "rejoin", result(0).put("roomId", room.id));
        pushPlist(room);
    }

    private void leave(SocketIOClient client) {
        Long userId = user(client);
        if (userId == null) {
            send(client, "leave", result(701).put("userId", 0));
            return;
        }
        Room room = roomOf(userId);
        if (room == null) {
            send(client, "leave", result(427).put("userId", userId));
            return;
        }
        removeMember(room, userId, true);
    }

    /**
     * Takes a member out of a room: with announce, "leave" goes to every online member, the
     * leaver included. The owner's seat passes to the first member left; an empty room is gone.
     */
    private void removeMember(Room room, long userId, boolean announce) {
        if (announce) {
            toRoom(room, "leave", result(0).put("userId", userId), -1);
        }
        room.members.remove(userId);
        userRoom.remove(userId);
        if (room.members.isEmpty()) {
            rooms.remove(room.id);
            return;
        }
        if (room.owner == userId) {
            room.owner = room.members.get(0);
        }
        pushPlist(room);
    }

    private void tick(SocketIOClient client, String data) {
        Long userId = user(client);
        if (userId == null) {
            send(client, "tick", result(701));
            return;
        }
        Room room = roomOf(userId);
        if (room == null) {
            send(client, "tick", result(427));
            return;
        }
        if (room.owner != userId) {
            send(client, "tick", result(4033));
            return;
        }
        long target = parseLong(data);
        if (target == userId) {
            send(client, "tick", result(4032));
            return;
        }
        if (target <= 0 || !room.members.contains(target)) {
            send(client, "tick", result(422));
            return;
        }
        SocketIOClient kicked = online.get(target);
        if (kicked != null) {
            send(kicked, "ticked", result(0));
        }
        room.members.remove(target);
        userRoom.remove(target);
        send(client, "tick", result(0));
        for (long member : room.members) {
            SocketIOClient other = online.get(member);
            if (member != userId && other != null) {
                send(other, "tick_rst", result(0));
            }
        }
        pushPlist(room);
    }

    private void stopJoin(SocketIOClient client) {
        Long userId = user(client);
        if (userId == null) {
            send(client, "stop_join", result(701));
            return;
        }
        Room room = roomOf(userId);
        if (room == null) {
            send(client, "stop_join", result(427));
            return;
        }
        if (room.owner != userId) {
            send(client, "stop_join", result(4031));
            return;
        }
        room.stopped = true;
        send(client, "stop_join", result(0));
    }

    // ---------------------------------------------------------------- messages

    private void echo(SocketIOClient client, String data) {
        JsonObject json = object(data);
        String action = json == null ? "" : nonNull(stringOf(json.get("action")));
        String content = json == null ? "" : nonNull(stringOf(json.get("content")));
        client.sendEvent("echo", GSON.toJson(Arrays.asList(action, content)));
    }

    private void echoAll(SocketIOClient client, String data) {
        String text = GSON.toJson(Collections.singletonList(nonNull(data)));
        Long userId = user(client);
        Room room = userId == null ? null : roomOf(userId);
        if (room == null) {
            client.sendEvent("echo", text);
            return;
        }
        for (long member : room.members) {
            SocketIOClient c = online.get(member);
            if (c != null) {
                c.sendEvent("echo", text);
            }
        }
    }

    private void toUser(SocketIOClient client, String data) {
        JsonObject json = object(data);
        long to = json == null ? 0 : longOf(json.get("to"));
        String msg = json == null ? "" : nonNull(stringOf(json.get("msg")));
        Long userId = user(client);
        if (userId == null) {
            client.sendEvent("p2p_rst", result(701).put("to", to).json());
            return;
        }
        SocketIOClient receiver = online.get(to);
        if (receiver == null) {
            client.sendEvent("p2p_rst", result(801).put("to", to).json());
            return;
        }
        send(receiver, "p2p", result(0).put("from", userId).put("msg", msg));
        client.sendEvent("p2p_rst", result(0).put("to", to).json());
    }

    private void cacheSet(SocketIOClient client, String data) {
        Long userId = user(client);
        if (userId == null) {
            send(client, "room_rst", result(701).put("roomId", 0).put("type", "cache_set"));
            return;
        }
        Room room = roomOf(userId);
        if (room == null) {
            send(client, "room_rst", result(427).put("roomId", 0).put("type", "cache_set"));
            return;
        }
        room.cache = nonNull(data);
        send(client, "room_rst", result(0).put("roomId", room.id).put("type", "cache_set"));
    }

    private void cacheGet(SocketIOClient client) {
        Long userId = user(client);
        Room room = userId == null ? null : roomOf(userId);
        client.sendEvent("cache", room == null ? "" : room.cache);
    }

    private void command(SocketIOClient client, String data) {
        coreCommands.add(data);
        Long userId = user(client);
        Room room = userId == null ? null : roomOf(userId);
        send(client, "room_rst", result(0).put("roomId", room == null ? 0 : room.id)
                .put("type", "command"));
    }

    // ---------------------------------------------------------------- pushes

    private void pushPlist(Room room) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (long member : room.members) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userId", member);
            user.put("status", online.containsKey(member) ? 1 : 0);
            list.add(user);
        }
        toRoom(room, "plist", result(0)
                .put("roomId", room.id)
                .put("roomer", room.owner)
                .put("roomCnt", room.count)
                .put("name", room.name)
                .put("pList", list), -1);
    }

    /** Sends to the online members of a room but one (except: -1 for none). */
    private void toRoom(Room room, String event, Payload payload, long except) {
        String text = payload.json();
        for (long member : new ArrayList<>(room.members)) {
            SocketIOClient c = online.get(member);
            if (member != except && c != null) {
                c.sendEvent(event, text);
            }
        }
    }

    private static void send(SocketIOClient client, String event, Payload payload) {
        client.sendEvent(event, payload.json());
    }

    private static Payload result(int status) {
        return new Payload().put("status", status);
    }

    private static final class Payload {
        private final Map<String, Object> fields = new LinkedHashMap<>();

        Payload put(String key, Object value) {
            fields.put(key, value);
            return this;
        }

        String json() {
            return GSON.toJson(fields);
        }
    }

    // ---------------------------------------------------------------- parsing

    private static JsonObject object(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static long longOf(JsonElement element) {
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return 0;
        }
        return parseLong(element.getAsString());
    }

    private static String stringOf(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static long parseLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            try {
                // "3.0" from a JSON number read as text
                double d = Double.parseDouble(text.trim());
                return d == Math.rint(d) ? (long) d : 0;
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
