/*
 * Simulates a camera over loopback: start builds one instance per process, and its constructor
 * writes sample photos, videos and logs before it opens the TCP command port and the HTTP file
 * server. Each TCP connection gets a thread that records every non-blank line in received and
 * passes it to the synchronized handle, which checks the silent flag, the SD card and the
 * configured failure before it dispatches on cmd. A shared timer sends each reply to the asking
 * connection after a delay and sends state pushes to all open connections; setMode opens or closes
 * the RTSP port. reset restores the starting state and samples.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Stand-in for the 360° camera, a device we don't have. It listens on 127.0.0.1: TCP 8888 takes
 * one JSON command a line and answers one compact JSON line (REPLY_MS later, on the socket the
 * command came in on, never closing it); HTTP 8000 serves its SD card (/sdcard/...) and logs
 * (/log/...) with Content-Length, HEAD and Range; RTSP 8554 listens while it previews or records
 * (no video is sent). It keeps a small state machine (idle, photo
 * preview, taking a photo, record preview, recording; battery, charging, SD card, free space)
 * and a folder of sample media that it makes at start. Every answer is computed from that state
 * and folder.
 *
 * Settings (system properties): camera.root (folder), camera.serial, camera.firmware (its last
 * number is matched against the app's version name), camera.battery, camera.sdcard (false: no
 * card), camera.capacity (SD card bytes), camera.fail (a command whose result is a failure,
 * e.g. takePhoto or bulkDelete; read again at each reset), camera.failWhat (the failure text,
 * e.g. "sdcard not enough"); tests change them with failWith, setCapacity and setSdcardInserted.
 * Start it alone with: mvn -q exec:java -Dexec.mainClass=standin.CameraStandIn
 */
public class CameraStandIn {
    /** How long the camera takes to answer a command. */
    static final long REPLY_MS = 150;
    public static final int MODE_IDLE = 0, MODE_TAKING_PHOTO = 1, MODE_RECORDING = 2,
            MODE_PHOTO_PREVIEW = 9, MODE_RECORD_PREVIEW = 11;

    private static CameraStandIn running;

    public final File sdcard;
    final File logDir;
    private final String serial = System.getProperty("camera.serial", "CAM20240001");
    private volatile String firmware = System.getProperty("camera.firmware", "3.2.1");
    private volatile long capacity = Long.getLong("camera.capacity", 8L << 30);
    private volatile String fail = System.getProperty("camera.fail", "");
    private volatile String failWhat = System.getProperty("camera.failWhat", "");
    private volatile boolean sdcardIn = Boolean.parseBoolean(System.getProperty("camera.sdcard", "true"));
    private volatile int battery = Integer.getInteger("camera.battery", 80);
    private volatile int mode = MODE_IDLE;
    private volatile boolean silent;
    private int photoCount;
    private int videoCount;
    private String apPassword = "12345678";
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2);
    private ScheduledFuture<?> recordTicker;
    private long recordStart;
    private ServerSocket serverSocket;
    private ServerSocket rtsp;
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("camera stand-in on 127.0.0.1:8888 (TCP) and :8000 (HTTP), folder " + running.sdcard.getParent());
    }

    /** Starts the stand-in once per process; later calls return the running one. */
    public static synchronized CameraStandIn start() throws IOException {
        if (running == null) {
            File root = new File(System.getProperty("camera.root",
                    new File(System.getProperty("java.io.tmpdir"), "camera-standin").getPath()));
            running = new CameraStandIn(root);
        }
        return running;
    }

    CameraStandIn(File root) throws IOException {
        sdcard = new File(root, "sdcard");
        logDir = new File(root, "log");
        makeSamples();
        photoCount = list(".insp").size();
        videoCount = list(".insv").size();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        serverSocket = new ServerSocket(8888, 50, loopback);
        Thread accept = new Thread(this::acceptLoop, "camera-standin-tcp");
        accept.setDaemon(true);
        accept.start();
        http = HttpServer.create(new InetSocketAddress(loopback, 8000), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Every command line the camera has received, in order. */
    public List<String> received() {
        return received;
    }

    public int mode() {
        return mode;
    }

    public String apPassword() {
        return apPassword;
    }

    /** The folder of the camera's logs (served under /log/). */
    public File logFolder() {
        return logDir;
    }

    // ---------------------------------------------------------------- sample media

    /** A fresh card (the sample photos, videos and logs), the camera idle and its command log empty. */
    public synchronized void reset() throws IOException {
        mode = MODE_IDLE;
        silent = false;
        received.clear();
        firmware = System.getProperty("camera.firmware", "3.2.1");
        streamPreview(false);
        if (recordTicker != null) {
            recordTicker.cancel(false);
        }
        sdcardIn = Boolean.parseBoolean(System.getProperty("camera.sdcard", "true"));
        capacity = Long.getLong("camera.capacity", 8L << 30);
        failWith(System.getProperty("camera.fail", ""), System.getProperty("camera.failWhat", ""));
        makeSamples();
        photoCount = list(".insp").size();
        videoCount = list(".insv").size();
    }

    private void makeSamples() throws IOException {
        for (File dir : new File[]{sdcard, logDir}) {
            File[] old = dir.listFiles();
            if (old != null) {
                for (File f : old) {
                    f.delete();
                }
            }
            dir.mkdirs();
        }
        for (int i = 1; i <= 3; i++) {
            writePhoto(new File(sdcard, String.format("IMG_20240101_10000%d.insp", i)), i);
        }
        for (int i = 1; i <= 2; i++) {
            writeVideo(new File(sdcard, String.format("VID_20240101_11000%d.insv", i)), 5 * i);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        for (int daysAgo : new int[]{0, 2, 5, 12}) {
            File log = new File(logDir, day.format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)) + ".log");
            Files.write(log.toPath(), ("camera log, " + daysAgo + " days ago\nserial " + serial + "\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 2:1 dual-fisheye frame: two lens circles on a dark ground, coloured by seed. */
    static byte[] frame(int seed) throws IOException {
        int w = 1440, h = 720;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(30, 30, 30));
        g.fillRect(0, 0, w, h);
        Color[] colors = {new Color(0x1E88E5), new Color(0x43A047), new Color(0xFB8C00), new Color(0x8E24AA)};
        g.setColor(colors[seed % colors.length]);
        g.fillOval(20, 20, h - 40, h - 40);
        g.setColor(colors[(seed + 1) % colors.length]);
        g.fillOval(w / 2 + 20, 20, h - 40, h - 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    public static void writePhoto(File file, int seed) throws IOException {
        Files.write(file.toPath(), frame(seed));
    }

    /**
     * A minimal MP4: ftyp, moov with mvhd (timescale 1000, the duration) and one trak whose tkhd
     * gives the frame size, then mdat holding the frame as a JPEG.
     */
    public static void writeVideo(File file, int seconds) throws IOException {
        byte[] jpeg = frame(seconds);
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(mvhd);
        d.writeInt(0);
        d.writeInt(0);
        d.writeInt(0);
        d.writeInt(1000);
        d.writeInt(seconds * 1000);
        d.write(new byte[80]);
        ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
        d = new DataOutputStream(tkhd);
        d.writeInt(0);
        d.write(new byte[72]);
        d.writeInt(1440 << 16);
        d.writeInt(720 << 16);
        byte[] moov = box("moov", concat(box("mvhd", mvhd.toByteArray()), box("trak", box("tkhd", tkhd.toByteArray()))));
        byte[] ftyp = box("ftyp", "isom\0\0\0\0isommp41".getBytes(StandardCharsets.US_ASCII));
        Files.write(file.toPath(), concat(concat(ftyp, moov), box("mdat", jpeg)));
    }

    private static byte[] box(String type, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(8 + body.length);
        d.writeBytes(type);
        d.write(body);
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    List<File> list(String suffix) {
        List<File> files = new ArrayList<>();
        File[] all = sdcard.listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.isFile() && f.getName().endsWith(suffix)) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    private long usedBytes() {
        long used = 0;
        File[] all = sdcard.listFiles();
        if (all != null) {
            for (File f : all) {
                used += f.length();
            }
        }
        return used;
    }

    private long freeBytes() {
        return Math.max(0, capacity - usedBytes());
    }

    // ---------------------------------------------------------------- TCP control channel

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Connection c = new Connection(serverSocket.accept());
                connections.add(c);
                Thread t = new Thread(c, "camera-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Connection implements Runnable {
        final Socket socket;
        final OutputStream out;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        received.add(line.trim());
                        handle(line.trim(), this);
                    }
                }
            } catch (IOException ignored) {
                // the app went away; the socket is left for it to close
            }
            connections.remove(this);
        }

        synchronized void send(JsonObject message) {
            try {
                out.write((message.toString() + "\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (IOException e) {
                connections.remove(this);
            }
        }
    }

    private void later(final Connection c, final JsonObject message, long delayMs) {
        timer.schedule(() -> c.send(message), delayMs, TimeUnit.MILLISECONDS);
    }

    private void pushAll(final JsonObject message, long delayMs) {
        timer.schedule(() -> {
            for (Connection c : connections) {
                c.send(message);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    static JsonObject result(String type, boolean code, JsonObject data, String what) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("code", code);
        o.add("data", data == null ? new JsonObject() : data);
        if (!code) {
            o.addProperty("what", what);
        }
        return o;
    }

    private JsonObject ok(String type, JsonObject data) {
        return result(type, true, data, null);
    }

    private JsonObject stateData() {
        JsonObject d = new JsonObject();
        d.addProperty("mode", mode);
        d.addProperty("battery", battery);
        d.addProperty("onCharge", false);
        d.addProperty("sdcardInsert", sdcardIn);
        return d;
    }

    private synchronized void setMode(int newMode, long delayMs) {
        mode = newMode;
        streamPreview(newMode == MODE_PHOTO_PREVIEW || newMode == MODE_RECORD_PREVIEW || newMode == MODE_RECORDING);
        pushAll(ok("stateChanged", stateData()), delayMs);
    }

    private JsonObject prepareOk(int newMode) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "prepareOK");
        JsonObject d = new JsonObject();
        d.addProperty("mode", newMode);
        o.add("data", d);
        return o;
    }

    private boolean failing(String cmd) {
        return fail.equals(cmd);
    }

    synchronized void handle(String line, Connection c) {
        if (silent) {
            return;
        }
        JsonObject cmd;
        try {
            cmd = JsonParser.parseString(line).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String name = cmd.has("cmd") ? cmd.get("cmd").getAsString() : "";
        JsonObject data = cmd.has("data") && cmd.get("data").isJsonObject() ? cmd.getAsJsonObject("data") : new JsonObject();
        String resultType = name + "Result";
        if (!sdcardIn && (name.equals("listFile") || name.equals("takePhoto") || name.equals("startRecord"))) {
            later(c, result(name.equals("listFile") ? "fileList" : resultType, false, null, "sdcard not insert"), REPLY_MS);
            return;
        }
        if (failing(name)) {
            later(c, result(name.equals("listFile") ? "fileList" : resultType, false, null,
                    failWhat.isEmpty() ? name + " failed" : failWhat), REPLY_MS);
            return;
        }
        JsonObject d = new JsonObject();
        switch (name) {
            case "heartTest":
            case "syncTime":
            case "setCamera":
            case "setAutoExposureParam":
            case "setAudioDenoise":
                later(c, ok(resultType, d), REPLY_MS);
                break;
            case "queryVersion":
                d.addProperty("version", firmware);
                later(c, ok(resultType, d), REPLY_MS);
                break;
            case "queryID":
                d.addProperty("id", serial);
                later(c, ok("queryIDResult", d), REPLY_MS);
                break;
            case "queryStatistic":
                d.addProperty("photoCount", photoCount);
                d.addProperty("videoCount", videoCount);
                later(c, ok(resultType, d), REPLY_MS);
                break;
            case "queryOffset":
                d.addProperty("value", "");
                later(c, ok(resultType, d), REPLY_MS);
                break;
            case "queryState":
                later(c, ok("state", stateData()), REPLY_MS);
                break;
            case "querySDCard":
                long free = freeBytes();
                d.addProperty("freeSize", free);
                d.addProperty("photoLeft", free / (4L << 20));
                later(c, ok(resultType, d), REPLY_MS);
                break;
            case "listFile":
                JsonArray files = new JsonArray();
                File[] all = sdcard.listFiles();
                if (all != null) {
                    for (File f : all) {
                        if (f.isFile()) {
                            JsonObject entry = new JsonObject();
                            entry.addProperty("name", f.getName());
                            entry.addProperty("size", f.length());
                            files.add(entry);
                        }
                    }
                }
                d.add("fileList", files);
                later(c, ok("fileList", d), REPLY_MS);
                break;
            case "listLog":
                JsonArray logs = new JsonArray();
                File[] logFiles = logDir.listFiles();
                if (logFiles != null) {
                    for (File f : logFiles) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("name", f.getName());
                        logs.add(entry);
                    }
                }
                d.add("fileList", logs);
                later(c, ok(resultType, d), REPLY_MS);
                break;
            case "bulkDelete":
                JsonArray names = data.has("fileList") ? data.getAsJsonArray("fileList") : new JsonArray();
                for (JsonElement n : names) {
                    File f = new File(sdcard, new File(n.getAsString()).getName());
                    f.delete();
                }
                later(c, ok(resultType, d), REPLY_MS);
                break;
            case "changeAPPassword":
                String password = data.has("password") ? data.get("password").getAsString() : "";
                boolean valid = password.matches("^[a-zA-Z0-9]{8,16}$");
                if (valid) {
                    apPassword = password;
                }
                later(c, result(resultType, valid, d, "invalid password"), REPLY_MS);
                break;
            case "takePhoto":
                if (mode != MODE_IDLE) {
                    later(c, result(resultType, false, null, "camera busy"), REPLY_MS);
                    break;
                }
                setMode(MODE_TAKING_PHOTO, 60);
                try {
                    writePhoto(new File(sdcard, newName("IMG", ".insp")), photoCount);
                    photoCount++;
                    later(c, ok(resultType, d), REPLY_MS + 70);
                } catch (IOException e) {
                    later(c, result(resultType, false, null, e.getMessage()), REPLY_MS + 70);
                }
                setModeLater(MODE_IDLE, REPLY_MS + 220);
                break;
            case "realtimeSnapshot":
                try {
                    writePhoto(new File(sdcard, newName("IMG", ".insp")), photoCount);
                    photoCount++;
                    later(c, ok(resultType, d), REPLY_MS + 70);
                } catch (IOException e) {
                    later(c, result(resultType, false, null, e.getMessage()), REPLY_MS + 70);
                }
                break;
            case "startPreview":
                startPreview(c, resultType, MODE_PHOTO_PREVIEW);
                break;
            case "startRecordPreview":
                startPreview(c, resultType, MODE_RECORD_PREVIEW);
                break;
            case "stopPreview":
            case "stopRecordPreview":
                later(c, ok(resultType, d), REPLY_MS);
                setMode(MODE_IDLE, REPLY_MS + 80);
                break;
            case "startRecord":
                if (mode != MODE_IDLE && mode != MODE_RECORD_PREVIEW) {
                    later(c, result(resultType, false, null, "camera busy"), REPLY_MS);
                    break;
                }
                if (freeBytes() < (200L << 20)) {
                    later(c, result(resultType, false, null, "sdcard not enough"), REPLY_MS);
                    break;
                }
                later(c, ok(resultType, d), REPLY_MS);
                setMode(MODE_RECORDING, REPLY_MS + 40);
                pushAll(prepareOk(MODE_RECORDING), REPLY_MS + 120);
                recordStart = System.currentTimeMillis();
                recordTicker = timer.scheduleAtFixedRate(this::pushRecordState, 1000, 1000, TimeUnit.MILLISECONDS);
                break;
            case "stopRecord":
                if (mode != MODE_RECORDING) {
                    later(c, result(resultType, false, null, "not recording"), REPLY_MS);
                    break;
                }
                recordTicker.cancel(false);
                int seconds = (int) Math.max(1, (System.currentTimeMillis() - recordStart) / 1000);
                try {
                    writeVideo(new File(sdcard, newName("VID", ".insv")), seconds);
                    videoCount++;
                } catch (IOException e) {
                    later(c, result(resultType, false, null, e.getMessage()), REPLY_MS);
                    break;
                }
                later(c, ok(resultType, d), REPLY_MS);
                setMode(MODE_IDLE, REPLY_MS + 80);
                break;
            default:
                later(c, result(resultType, false, null, "unknown command"), REPLY_MS);
                break;
        }
    }

    private void setModeLater(final int newMode, long delayMs) {
        timer.schedule(() -> setMode(newMode, 0), delayMs, TimeUnit.MILLISECONDS);
    }

    private void startPreview(Connection c, String resultType, int previewMode) {
        if (mode != MODE_IDLE) {
            later(c, result(resultType, false, null, "camera busy"), REPLY_MS);
            return;
        }
        later(c, ok(resultType, new JsonObject()), REPLY_MS);
        setMode(previewMode, REPLY_MS + 40);
        pushAll(prepareOk(previewMode), REPLY_MS + 120);
        if (previewMode == MODE_RECORD_PREVIEW) {
            pushSnapshot(REPLY_MS + 320);
        }
    }

    /** Writes the current preview frame to the card and tells the app where it is. */
    private void pushSnapshot(long delayMs) {
        try {
            writePhoto(new File(sdcard, ".snapshot.jpg"), 3);
        } catch (IOException e) {
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", "snapshot");
        JsonObject d = new JsonObject();
        d.addProperty("path", "/sdcard/.snapshot.jpg");
        o.add("data", d);
        pushAll(o, delayMs);
    }

    private void pushRecordState() {
        int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
        JsonObject o = new JsonObject();
        o.addProperty("type", "recordState");
        JsonObject d = new JsonObject();
        d.addProperty("duration", seconds);
        d.addProperty("size", seconds * (3L << 20));
        o.add("data", d);
        pushAll(o, 0);
    }

    private String newName(String prefix, String suffix) {
        return prefix + new SimpleDateFormat("_yyyyMMdd_HHmmss").format(new Date()) + "_" + System.nanoTime() % 1000 + suffix;
    }

    /** The firmware version the camera reports, e.g. "3.2.2". */
    public void setFirmware(String version) {
        firmware = version;
    }

    /** A hung camera keeps its sockets open but answers nothing. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** From now on cmd fails with the text what (empty: its default), as camera.fail and camera.failWhat set it. */
    public void failWith(String cmd, String what) {
        fail = cmd;
        failWhat = what;
    }

    /** The SD card's size in bytes, as camera.capacity sets it. */
    public void setCapacity(long bytes) {
        capacity = bytes;
    }

    /** Simulates taking the SD card out (false) or putting it back (true). */
    public void setSdcardInserted(boolean inserted) {
        sdcardIn = inserted;
        JsonObject o = new JsonObject();
        o.addProperty("type", "SDCardIsInsert");
        JsonObject d = new JsonObject();
        d.addProperty("isInsert", inserted);
        o.add("data", d);
        pushAll(o, 0);
    }

    // ---------------------------------------------------------------- RTSP

    /**
     * The preview stream (rtsp://IP:8554/preview) is there only while the camera previews or
     * records: its port takes connections then (and sends no video).
     */
    private synchronized void streamPreview(boolean on) {
        try {
            if (on && rtsp == null) {
                final ServerSocket server = new ServerSocket();
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8554));
                rtsp = server;
                Thread t = new Thread(() -> {
                    while (!server.isClosed()) {
                        try (Socket s = server.accept()) {
                            s.shutdownOutput(); // no video is sent
                        } catch (IOException ignored) {
                            // the stream stopped
                        }
                    }
                }, "camera-standin-rtsp");
                t.setDaemon(true);
                t.start();
            } else if (!on && rtsp != null) {
                rtsp.close();
                rtsp = null;
            }
        } catch (IOException e) {
            rtsp = null;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = null;
        if (path.startsWith("/sdcard/")) {
            file = new File(sdcard, path.substring("/sdcard/".length()));
        } else if (path.startsWith("/log/")) {
            file = new File(logDir, path.substring("/log/".length()));
        }
        if (file == null || !file.isFile() || path.contains("..")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long length = file.length();
        long start = 0, end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", 2);
            if (!parts[0].isEmpty()) {
                start = Long.parseLong(parts[0].trim());
                if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                    end = Math.min(end, Long.parseLong(parts[1].trim()));
                }
            } else if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                start = Math.max(0, length - Long.parseLong(parts[1].trim()));
            }
            if (start > end || start >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[16384];
            long left = count;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".jpg") || name.endsWith(".insp")) {
            return "image/jpeg";
        }
        if (name.endsWith(".insv")) {
            return "video/mp4";
        }
        return name.endsWith(".log") ? "text/plain" : "application/octet-stream";
    }
}
