// Stand-in for the app's back end: a small working HTTP server (the JDK's com.sun.net.httpserver and Gson) on a loopback port, serving the endpoints the app calls from in-memory state (StandInState).
package com.talvafen.trove.standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Start with start(port) (0 picks a free port; the bound port is returned) and point the app's
 * API base URL setting (AppConstants.API_BASE_URL, or the system property trove.api.url) at
 * http://127.0.0.1:PORT. Alone: java ... com.talvafen.trove.standin.server.StandInServer [PORT].
 */
public class StandInServer {

    /** The read-only data (categories, distance bands, config groups, referral promo), beside this class. */
    static final String DATA_FILE = "standin-data.json";

    private HttpServer http;
    private StandInState state;

    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        int bound = http.getAddress().getPort();
        state = new StandInState("http://127.0.0.1:" + bound, loadData());
        http.createContext("/", exchange -> serve(state, exchange));
        http.start();
        return bound;
    }

    /**
     * Also runs the messaging back end over the Firebase tree at this URL (in this process: the app's Firebase client
     * keeps its tree locally): conversations from the app's message triggers, offer messages from offers made.
     */
    public synchronized void serveMessages(String firebaseUrl) {
        state.messages = new MessageTriggers(new com.firebase.client.Firebase(firebaseUrl), state);
    }

    public synchronized void stop() {
        if (state != null && state.messages != null) {
            state.messages.stop();
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private static void serve(StandInState state, HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            StandInState.Reply reply = state.handle(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("X-Auth-Token"),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            exchange.getResponseBody().write(reply.body);
        } finally {
            exchange.close();
        }
    }

    /** From the class path (the build ships it beside this class), else from the project root. */
    static JsonObject loadData() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream(DATA_FILE);
        if (in == null) {
            in = new FileInputStream("stubs/com/talvafen/trove/standin/server/" + DATA_FILE);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server listening on http://127.0.0.1:" + port);
    }
}
