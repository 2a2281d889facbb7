package stubs;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for a Star network receipt printer, a device: not a rebuilt printer, only the part of
 * its protocol the Star libraries use (see ../shared/star-printer-notes.md). It answers discovery
 * on UDP 22222 naming itself at 127.0.0.1 with the MAC and model name of stubs/data/printer.json,
 * gives 9-byte status blocks on 127.0.0.1:9101 with the ETB counter that checked blocks wait for,
 * takes data on 127.0.0.1:9100, and writes each print job (the bytes of a checked block) to its own
 * file in the folder that printer.json names.
 */
public class StandInPrinter {
    private static final byte[] CLEAR_ETB = {0x1b, 0x1e, 0x45, 0x00, 0x17};
    private static final byte[] BEGIN_JOB = {0x1b, 0x1d, 0x03, 0x03, 0x00, 0x00};
    private static final byte[] END_BLOCK = {0x17, 0x1b, 0x1d, 0x03, 0x04, 0x00, 0x00};

    private static StandInPrinter printer = null;

    private final byte[] mac;
    private final String model;
    private final File jobs;
    private final List<Closeable> sockets = new CopyOnWriteArrayList<>();
    private volatile int etbCounter = 0;
    private int jobCount = 0;

    private StandInPrinter(File settings) throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8));
        String[] parts = json.getString("mac").split(":");
        mac = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            mac[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        model = json.getString("model");
        jobs = new File(json.getString("jobs"));
    }

    static synchronized void start(File stubs) throws Exception {
        printer = new StandInPrinter(new File(stubs, "data/printer.json"));
        printer.jobs.mkdirs();
        printer.listen();
    }

    /**
     * Switches the printer off: every socket closes and nothing answers until start() again.
     */
    public static synchronized void stop() {
        for (Closeable socket : printer.sockets) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
        printer.sockets.clear();
    }

    public static synchronized void start() throws Exception {
        printer.listen();
    }

    /**
     * The folder the print jobs are written to.
     */
    public static File jobsFolder() {
        return printer.jobs;
    }

    private void listen() throws IOException {
        final DatagramSocket discovery = new DatagramSocket(null);
        discovery.setReuseAddress(true);
        discovery.bind(new InetSocketAddress(22222));
        final ServerSocket status = server(9101);
        final ServerSocket data = server(9100);
        sockets.add(discovery);
        thread(new Loop() {
            public void run() throws IOException {
                DatagramPacket request = new DatagramPacket(new byte[1024], 1024);
                discovery.receive(request);
                if (new String(request.getData(), 0, 9, StandardCharsets.US_ASCII).equals("STR_BCAST")) {
                    byte[] reply = discoveryReply();
                    discovery.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                }
            }
        });
        thread(new Loop() {
            public void run() throws IOException {
                answerStatus(status.accept());
            }
        });
        thread(new Loop() {
            public void run() throws IOException {
                final Socket socket = data.accept();
                sockets.add(socket);
                thread(new Loop() {
                    byte[] pending = new byte[0];

                    public void run() throws IOException {
                        byte[] chunk = new byte[8192];
                        int count = socket.getInputStream().read(chunk);
                        if (count < 0) {
                            throw new IOException("closed");
                        }
                        pending = take(concat(pending, Arrays.copyOf(chunk, count)));
                    }
                });
            }
        });
    }

    private ServerSocket server(int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        sockets.add(socket);
        return socket;
    }

    /**
     * Discovery reply: "STR_BCAST", "RS1.0.0", the MAC at 78, the address at 88 and the model name
     * at 204, the rest zeros.
     */
    private byte[] discoveryReply() {
        byte[] reply = new byte[268];
        put(reply, 0, "STR_BCAST".getBytes(StandardCharsets.US_ASCII));
        put(reply, 16, "RS1.0.0".getBytes(StandardCharsets.US_ASCII));
        put(reply, 78, mac);
        put(reply, 88, new byte[] {127, 0, 0, 1});
        byte[] name = model.getBytes(StandardCharsets.US_ASCII);
        put(reply, 204, Arrays.copyOf(name, Math.min(name.length, 63)));
        return reply;
    }

    /**
     * One poll: 51 bytes in, a 9-byte status block out: online, cover closed, paper in, and the ETB
     * counter in the eighth byte (its bits 0-2 in bits 1-3, bits 3-4 in bits 5-6).
     */
    private void answerStatus(Socket socket) {
        try (Socket poll = socket) {
            InputStream in = poll.getInputStream();
            for (int read = 0; read < 51; read++) {
                if (in.read() < 0) {
                    return;
                }
            }
            int counter = etbCounter;
            byte[] status = {0x23, (byte) 0x86, 0, 0, 0, 0, 0, (byte) (((counter & 7) << 1) | (((counter >> 3) & 3) << 5)), 0};
            OutputStream out = poll.getOutputStream();
            out.write(status);
            out.flush();
        } catch (IOException e) {
            // a poll that broke off: the next one is answered as usual
        }
    }

    /**
     * Reads the markers in the data, first one first: CLEAR_ETB sets the counter to 1, END_BLOCK
     * adds one, and the bytes between BEGIN_JOB and the next END_BLOCK are a print job. Returns the
     * bytes still to be read.
     */
    private byte[] take(byte[] buffer) throws IOException {
        while (true) {
            int clear = indexOf(buffer, CLEAR_ETB, 0);
            int begin = indexOf(buffer, BEGIN_JOB, 0);
            int end = indexOf(buffer, END_BLOCK, 0);
            int first = Integer.MAX_VALUE;
            for (int at : new int[] {clear, begin, end}) {
                first = at >= 0 ? Math.min(first, at) : first;
            }
            if (first == Integer.MAX_VALUE) {
                // keeps a tail long enough to hold the start of a marker
                return Arrays.copyOfRange(buffer, Math.max(0, buffer.length - END_BLOCK.length), buffer.length);
            }
            int next;
            if (first == clear) {
                etbCounter = 1;
                next = clear + CLEAR_ETB.length;
            } else if (first == end) {
                etbCounter++;
                next = end + END_BLOCK.length;
            } else {
                int start = begin + BEGIN_JOB.length;
                int jobEnd = indexOf(buffer, END_BLOCK, start);
                if (jobEnd < 0) {
                    return Arrays.copyOfRange(buffer, begin, buffer.length);
                }
                writeJob(Arrays.copyOfRange(buffer, start, jobEnd));
                etbCounter++;
                next = jobEnd + END_BLOCK.length;
            }
            buffer = Arrays.copyOfRange(buffer, next, buffer.length);
        }
    }

    private synchronized void writeJob(byte[] job) throws IOException {
        jobCount++;
        Files.write(new File(jobs, String.format("job-%d-%03d.bin", System.currentTimeMillis(), jobCount)).toPath(), job);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i + pattern.length <= data.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }

    private static void put(byte[] target, int offset, byte[] source) {
        System.arraycopy(source, 0, target, offset, source.length);
    }

    /**
     * A step that a thread repeats until it throws, which ends the thread.
     */
    private interface Loop {
        void run() throws IOException;
    }

    private static void thread(final Loop loop) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        loop.run();
                    }
                } catch (IOException e) {
                    // the socket closed: this part of the printer stops
                }
            }
        }, "stand-in printer");
        thread.setDaemon(true);
        thread.start();
    }
}
