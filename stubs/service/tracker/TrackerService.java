/*
 * Replacement for the tracker service (http://tracker-service.example/battery_notification/), which can't be had
 * here: its four calls on a loopback port, members in memory per user id and track type. The JVM's proxy settings
 * point the app's requests at it. addMember gives a member with what its own phone would have reported.
 */
package tracker;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrackerService implements HttpHandler {
    private static final String[] FIELDS = {"name", "mobile", "email", "battery_level", "lattitude", "longitude",
            "user_current_battery_level"};
    private final Map<String, List<Map<String, String>>> members = new HashMap<>();
    private final HttpServer server;
    private int nextId = 1;

    public TrackerService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/battery_notification/", this);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Stops answering: the app's requests then get none. */
    public void stop() {
        server.stop(0);
    }

    /** Adds a member to userId's trackType list from field, value pairs, with a new tracker_id. */
    public synchronized Map<String, String> addMember(String userId, String trackType, String... fieldsAndValues) {
        Map<String, String> member = new LinkedHashMap<>();
        for (String field : FIELDS) {
            member.put(field, "");
        }
        for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
            member.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        member.put("tracker_id", String.valueOf(nextId++));
        list(userId, trackType).add(member);
        return member;
    }

    private List<Map<String, String>> list(Object userId, Object trackType) {
        String key = userId + "/" + trackType;
        if (!members.containsKey(key)) {
            members.put(key, new ArrayList<Map<String, String>>());
        }
        return members.get(key);
    }

    private static Map<String, String> find(List<Map<String, String>> list, Object trackerId) {
        for (Map<String, String> member : list) {
            if (member.get("tracker_id").equals(trackerId)) {
                return member;
            }
        }
        return null;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<?, ?> body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
        String path = exchange.getRequestURI().getPath();
        byte[] answer = new Gson().toJson(answer(path.substring(path.lastIndexOf('/') + 1), body)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private Map<String, Object> answer(String name, Map<?, ?> body) {
        List<Map<String, String>> list = list(body.get("user_id"), body.get("track_type"));
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, String> member = find(list, body.get("tracker_id"));
        if (name.equals("trackerList.php") && !list.isEmpty()) {
            answer.put("trackListParsers", list);
        } else if (name.equals("deleteTracker.php") && member != null) {
            list.remove(member);
        } else if (name.equals("addTracker.php") || name.equals("updateTracker.php") && member != null) {
            if (name.equals("addTracker.php")) {
                member = addMember((String) body.get("user_id"), (String) body.get("track_type"),
                        "lattitude", "0", "longitude", "0");
            }
            for (String field : new String[]{"name", "mobile", "email", "battery_level"}) {
                if (body.containsKey(field)) {
                    member.put(field, (String) body.get(field));
                }
            }
        } else {
            answer.put("status", 0);
            answer.put("msg", name.equals("trackerList.php") ? "No member found" : "Member not found");
            return answer;
        }
        answer.put("status", 1);
        answer.put("msg", "Success");
        return answer;
    }
}
