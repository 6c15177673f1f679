/*
 * Stand-in for the station's servers, which can't be had here (see README). On this machine it
 * serves, at the paths of the app's stream_url_mp3, stream_url_aac and fb_page_feed_url:
 * - /live.mp3 and /live.aac: an endless live stream of generated silence, MPEG-1 Layer III or
 *   ADTS AAC frames, paced in real time, until the client goes;
 * - /feed: the page feed, {"data":[...]} with the posts of the JSON file named at its start,
 *   newest first.
 * It prints each request's path. Usage: StationServer [port] [posts.json]
 */
package station;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;

public final class StationServer {

    private static final int SAMPLE_RATE = 44100;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/posts.json"));
    }

    /** Serves on the address that "localhost" names, each request on a thread of its own. */
    public static HttpServer start(int port, Path posts) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "StationServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/live.mp3", exchange -> stream(exchange, "audio/mpeg", mp3Frame(), 1152));
        server.createContext("/live.aac", exchange -> stream(exchange, "audio/aac", adtsFrame(), 1024));
        server.createContext("/feed", exchange -> feed(exchange, posts));
        server.start();
        System.out.println("StationServer on http://localhost:" + port);
        return server;
    }

    private static void log(HttpExchange exchange) {
        System.out.println("StationServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
    }

    /**
     * One frame every samplesPerFrame / SAMPLE_RATE seconds, as a live source sends them. A live
     * stream is not to be stored, so no cache keeps it.
     */
    private static void stream(HttpExchange exchange, String contentType, byte[] frame, int samplesPerFrame) {
        log(exchange);
        long frameNanos = samplesPerFrame * 1_000_000_000L / SAMPLE_RATE;
        long start = System.nanoTime();
        try (OutputStream body = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
            exchange.sendResponseHeaders(200, 0);
            for (long sent = 1; ; sent++) {
                body.write(frame);
                body.flush();
                long waitNanos = start + sent * frameNanos - System.nanoTime();
                if (waitNanos > 0) {
                    Thread.sleep(waitNanos / 1_000_000, (int) (waitNanos % 1_000_000));
                }
            }
        } catch (IOException | InterruptedException e) {
            // The client went.
        } finally {
            exchange.close();
        }
    }

    /**
     * An MPEG-1 Layer III frame of silence. Header: sync, MPEG-1, Layer III, no CRC (FF FB);
     * 128 kbit/s, 44.1 kHz, no padding (90); mono (C0). Its 144 * 128000 / 44100 bytes are
     * otherwise zero: no main data, so every granule is silent.
     */
    static byte[] mp3Frame() {
        byte[] frame = new byte[144 * 128000 / SAMPLE_RATE];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC0;
        return frame;
    }

    /**
     * An ADTS frame of AAC-LC silence, 44.1 kHz mono. Its raw data block holds 32 bits: a single
     * channel element (id 0, tag 0, global gain 0, long window, max_sfb 0, so no spectral data;
     * no prediction, pulse, TNS or gain control) and the END element (id 7).
     */
    static byte[] adtsFrame() {
        byte[] raw = {0, 0, 0, 7};
        int length = 7 + raw.length;
        int profile = 1; // AAC LC, object type 2, less one
        int frequencyIndex = 4; // 44100 Hz
        int channels = 1;
        byte[] frame = new byte[length];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1; // sync, MPEG-4, no CRC
        frame[2] = (byte) ((profile << 6) | (frequencyIndex << 2) | (channels >> 2));
        frame[3] = (byte) (((channels & 3) << 6) | (length >> 11));
        frame[4] = (byte) (length >> 3);
        frame[5] = (byte) (((length & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC; // buffer fullness: variable; one raw data block
        System.arraycopy(raw, 0, frame, 7, raw.length);
        return frame;
    }

    /** The posts of the file, read at each request, newest created_time first. */
    private static void feed(HttpExchange exchange, Path posts) throws IOException {
        log(exchange);
        List<JsonElement> sorted = new ArrayList<>();
        for (JsonElement post : JsonParser.parseString(new String(Files.readAllBytes(posts), StandardCharsets.UTF_8)).getAsJsonArray()) {
            sorted.add(post);
        }
        sorted.sort(Comparator.comparing((JsonElement post) -> post.getAsJsonObject().get("created_time").getAsString()).reversed());
        JsonArray data = new JsonArray();
        sorted.forEach(data::add);
        JsonObject feed = new JsonObject();
        feed.add("data", data);
        byte[] body = feed.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
