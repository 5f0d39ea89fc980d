/*
 * Stands in for the PubNub network (its REST API as the PubNub Java SDK 4.6.5 calls it), which the
 * chat uses: time, publish, history, the subscribe long-poll with timetokens, heartbeat and leave.
 * Messages are kept in memory per subscribe key and channel; nothing is checked against accounts.
 */
package replacement.pubnub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PubNubServer {
    /** How long a subscribe call waits for messages before answering with none. */
    private static final long POLL_MILLIS = 180_000;

    private final Gson gson = new Gson();
    private final Map<String, List<Stored>> channels = new HashMap<>();
    private long lastTimetoken;
    private boolean stopped;
    private HttpServer server;
    private ExecutorService executor;

    private static class Stored {
        final long timetoken;
        final String channel;
        final String publisher;
        final JsonElement message;

        Stored(long timetoken, String channel, String publisher, JsonElement message) {
            this.timetoken = timetoken;
            this.channel = channel;
            this.publisher = publisher;
            this.message = message;
        }
    }

    public static PubNubServer start(int port) throws IOException {
        PubNubServer pubNub = new PubNubServer();
        pubNub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pubNub.executor = Executors.newCachedThreadPool();
        pubNub.server.setExecutor(pubNub.executor);
        pubNub.server.createContext("/", pubNub::handle);
        pubNub.server.start();
        return pubNub;
    }

    /** host:port, as the SDK's origin setting takes it. */
    public String origin() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        PubNubServer pubNub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("PubNub replacement at http://" + pubNub.origin());
    }

    /** Timetokens are 17 digits (tenths of microseconds) and strictly increasing. */
    private synchronized long nextTimetoken() {
        lastTimetoken = Math.max(lastTimetoken + 1, System.currentTimeMillis() * 10_000);
        return lastTimetoken;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
            for (int i = 0; i < path.length; i++) {
                path[i] = decode(path[i]);
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.length == 2 && path[0].equals("time")) {
                JsonArray answer = new JsonArray();
                answer.add(nextTimetoken());
                send(exchange, 200, answer);
            } else if (path.length == 7 && path[0].equals("publish")) {
                // Every publish is kept for history here, whatever the store query says, unlike
                // PubNub, which keeps nothing when store=0; the meta query is ignored too.
                publish(exchange, path[2], path[4], path[6], query);
            } else if (path.length == 6 && path[0].equals("v2") && path[1].equals("history")) {
                history(exchange, path[3], path[5], query);
            } else if (path.length == 5 && path[0].equals("v2") && path[1].equals("subscribe")) {
                subscribe(exchange, path[2], path[3], query);
            } else if (path.length == 7 && path[0].equals("v2") && path[1].equals("presence")
                    && (path[6].equals("leave") || path[6].equals("heartbeat"))) {
                // Heartbeat and leave are answered OK here without any presence being tracked,
                // unlike PubNub, which keeps occupancy and sends join, leave and timeout events on
                // the presence channels.
                JsonObject answer = new JsonObject();
                answer.addProperty("status", 200);
                answer.addProperty("message", "OK");
                if (path[6].equals("leave")) {
                    answer.addProperty("action", "leave");
                }
                answer.addProperty("service", "Presence");
                send(exchange, 200, answer);
            } else {
                JsonObject answer = new JsonObject();
                answer.addProperty("status", 404);
                answer.addProperty("error", true);
                answer.addProperty("message", "Not Found");
                send(exchange, 404, answer);
            }
        } catch (InterruptedException e) {
            exchange.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private void publish(HttpExchange exchange, String subKey, String channel, String text,
                         Map<String, String> query) throws IOException {
        JsonElement message;
        try {
            message = JsonParser.parseString(text);
        } catch (JsonParseException e) {
            JsonArray answer = new JsonArray();
            answer.add(0);
            answer.add("Invalid JSON");
            answer.add(String.valueOf(nextTimetoken()));
            send(exchange, 400, answer);
            return;
        }
        long timetoken;
        synchronized (this) {
            timetoken = nextTimetoken();
            channels.computeIfAbsent(subKey + "/" + channel, k -> new ArrayList<>())
                    .add(new Stored(timetoken, channel, query.get("uuid"), message));
            notifyAll();
        }
        JsonArray answer = new JsonArray();
        answer.add(1);
        answer.add("Sent");
        answer.add(String.valueOf(timetoken));
        send(exchange, 200, answer);
    }

    /**
     * [[messages], first timetoken, last timetoken]; [[],0,0] when nothing matches. Without
     * reverse=true the newest `count` messages of the range are given, oldest first. start is
     * exclusive, end inclusive.
     */
    private void history(HttpExchange exchange, String subKey, String channel, Map<String, String> query)
            throws IOException {
        int count = Math.min(100, Math.max(1, Integer.parseInt(query.getOrDefault("count", "100"))));
        boolean reverse = "true".equals(query.get("reverse"));
        boolean includeToken = "true".equals(query.get("include_token"));
        long start = Long.parseLong(query.getOrDefault("start", "0"));
        long end = Long.parseLong(query.getOrDefault("end", "0"));
        List<Stored> range = new ArrayList<>();
        synchronized (this) {
            for (Stored stored : channels.getOrDefault(subKey + "/" + channel, new ArrayList<>())) {
                if ((start == 0 || stored.timetoken < start) && stored.timetoken >= end) {
                    range.add(stored);
                }
            }
        }
        List<Stored> page = reverse ? range.subList(0, Math.min(count, range.size()))
                : range.subList(Math.max(0, range.size() - count), range.size());
        JsonArray entries = new JsonArray();
        for (Stored stored : page) {
            if (includeToken) {
                JsonObject entry = new JsonObject();
                entry.add("message", stored.message);
                entry.addProperty("timetoken", stored.timetoken);
                entries.add(entry);
            } else {
                entries.add(stored.message);
            }
        }
        JsonArray answer = new JsonArray();
        answer.add(entries);
        answer.add(page.isEmpty() ? 0 : page.get(0).timetoken);
        answer.add(page.isEmpty() ? 0 : page.get(page.size() - 1).timetoken);
        send(exchange, 200, answer);
    }

    /**
     * tt=0 answers at once with the current timetoken. Otherwise waits until a message newer than tt
     * is on one of the channels, and answers with all of them and the timetoken of the newest.
     */
    private void subscribe(HttpExchange exchange, String subKey, String channelList, Map<String, String> query)
            throws IOException, InterruptedException {
        // Only the tt query and the comma-separated channel names are read here; PubNub also
        // honours channel-group, filter-expr and wildcard channel names, and this stub ignores all
        // three.
        long since = Long.parseLong(query.getOrDefault("tt", "0"));
        List<String> names = Arrays.asList(channelList.split(","));
        List<Stored> found = new ArrayList<>();
        long timetoken;
        synchronized (this) {
            if (since == 0) {
                timetoken = nextTimetoken();
            } else {
                long deadline = System.currentTimeMillis() + POLL_MILLIS;
                while (true) {
                    for (String name : names) {
                        for (Stored stored : channels.getOrDefault(subKey + "/" + name, new ArrayList<>())) {
                            if (stored.timetoken > since) {
                                found.add(stored);
                            }
                        }
                    }
                    long left = deadline - System.currentTimeMillis();
                    if (!found.isEmpty() || left <= 0 || stopped) {
                        break;
                    }
                    wait(left);
                }
                found.sort((a, b) -> Long.compare(a.timetoken, b.timetoken));
                timetoken = found.isEmpty() ? since : found.get(found.size() - 1).timetoken;
            }
        }
        JsonArray messages = new JsonArray();
        for (Stored stored : found) {
            JsonObject entry = new JsonObject();
            entry.addProperty("a", "1");
            entry.addProperty("f", 0);
            entry.addProperty("i", stored.publisher);
            JsonObject published = new JsonObject();
            published.addProperty("t", String.valueOf(stored.timetoken));
            // Region is always 1 here, unlike PubNub, which gives the region of the data centre
            // that answered.
            published.addProperty("r", 1);
            entry.add("p", published);
            entry.addProperty("k", subKey);
            entry.addProperty("c", stored.channel);
            entry.add("d", stored.message);
            messages.add(entry);
        }
        JsonObject metadata = new JsonObject();
        metadata.addProperty("t", String.valueOf(timetoken));
        metadata.addProperty("r", 1);
        JsonObject answer = new JsonObject();
        answer.add("t", metadata);
        answer.add("m", messages);
        send(exchange, 200, answer);
    }

    private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                }
            }
        }
        return query;
    }

    /** Percent-decoding only: the SDK sends a space as %20, and a '+' in the path is a plus. */
    private static String decode(String part) throws UnsupportedEncodingException {
        return URLDecoder.decode(part.replace("+", "%2B"), "UTF-8");
    }
}
