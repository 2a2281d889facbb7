/*
 * Tests the app's HTTP request classes end to end against the test backend, using them the way the
 * app's own requests do. Each request subclass below appends an endpoint path to its inherited url
 * and completes a CompletableFuture from processReply. The test thread fires the request, then
 * blocks in await until the reply arrives or 20 seconds pass. Progress records the byte counts
 * that upload and download listeners report, and Messages records snackbar texts posted on the
 * event bus. Uploaded and downloaded files are compared byte for byte with files in the folders
 * named by the stubs.work and stubs.dir system properties.
 */
package core.okhttp;

import core.base.BaseJSONObjectReply;
import core.base.BaseOperation;
import core.download.ApplicationDownload;
import core.download.DownloadRequest;
import core.general.Download;
import core.manager.EventBusManager;
import core.manager.OperationManager;
import core.request.AuthenticPasswordMyDocumentRequest;
import core.request.LoginRequest;
import core.snackbar.EventSnackBarMessage;

import fr.rentania.devicemanager.AppTestCase;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The request classes against the backend stand-in, as the app's own requests use them.
 */
public class HttpTest extends AppTestCase {

    /**
     * Blocks on the future for at most 20 seconds and then throws TimeoutException, so a request
     * whose processReply never runs fails the test instead of hanging it.
     */
    static BaseJSONObjectReply await(CompletableFuture<BaseJSONObjectReply> reply) throws Exception {
        return reply.get(20, TimeUnit.SECONDS);
    }

    static class TimeRequest extends HTTPGetRequest {
        final CompletableFuture<BaseJSONObjectReply> reply = new CompletableFuture<>();

        TimeRequest() {
            // Appends the endpoint path to the url field inherited from HTTPGetRequest. The
            // superclass constructor has already run, so the field holds its base value here, and
            // the url is complete before fire is called.
            url += "global/time/current-utc";
        }

        @Override
        protected void processReply(BaseJSONObjectReply jsonObjectReply) {
            // processReply is the hook the request calls with the parsed reply; completing the
            // future hands that reply to the test thread waiting in await.
            reply.complete(jsonObjectReply);
        }
    }

    static class EchoRequest extends HTTPPostRequest {
        final CompletableFuture<BaseJSONObjectReply> reply = new CompletableFuture<>();
        final HashMap<String, String> params;

        EchoRequest(HashMap<String, String> params) {
            this.params = params;
            url += "echo";
        }

        @Override
        protected HashMap<String, String> buildRequest() {
            // The map given to the constructor is sent as-is as the request fields; the echo
            // endpoint returns them in getData, which is how the test at 210 reads back "table".
            return params;
        }

        @Override
        protected void processReply(BaseJSONObjectReply jsonObjectReply) {
            reply.complete(jsonObjectReply);
        }
    }

    static class AdvancedEchoRequest extends HTTPPostAdvanceRequest {
        final CompletableFuture<BaseJSONObjectReply> reply = new CompletableFuture<>();
        final JSONObject body;

        AdvancedEchoRequest(JSONObject body) {
            this.body = body;
            url += "echo";
        }

        @Override
        protected JSONObject buildRequest() {
            // Unlike EchoRequest's flat string map, this returns a whole JSON object, so numbers
            // and nested objects reach the server with their types (see 215).
            return body;
        }

        @Override
        protected void processReply(BaseJSONObjectReply jsonObjectReply) {
            reply.complete(jsonObjectReply);
        }
    }

    static class FormUpload extends HTTPMultipartFormRequest {
        final CompletableFuture<BaseJSONObjectReply> reply = new CompletableFuture<>();

        FormUpload(HashMap<String, String> params) {
            // The fields go to the multipart superclass first; the url path is appended afterwards
            // because the superclass constructor must run before this body.
            super(params);
            url += "upload";
        }

        @Override
        protected void processReply(BaseJSONObjectReply jsonObjectReply) {
            reply.complete(jsonObjectReply);
        }
    }

    static class FileUpload extends HTTPMultipartFileRequest {
        final CompletableFuture<BaseJSONObjectReply> reply = new CompletableFuture<>();

        FileUpload(File file) {
            // The file goes to the superclass to be sent as a multipart part; the test at 243
            // reads its size back under its file name.
            super(file);
            url += "upload";
        }

        @Override
        protected void processReply(BaseJSONObjectReply jsonObjectReply) {
            reply.complete(jsonObjectReply);
        }
    }

    /**
     * Serves as both an upload listener and a download listener. Callbacks arrive from the HTTP
     * thread while the test thread reads, so the callbacks are synchronized and the flags are
     * volatile. bytes keeps each reported count in order, and length keeps the latest content
     * length.
     */
    static class Progress implements ProgressRequestBody.UploadProgressListener, ProgressResponseBody.DownloadProgressListener {
        final List<Long> bytes = new ArrayList<>();
        volatile boolean done = false;
        volatile long length = -1;

        @Override
        public synchronized void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
            bytes.add(bytesWritten);
            this.length = contentLength;
            // With |= done stays true once any callback reports completion, even if a later
            // callback passes false.
            this.done |= done;
        }

        @Override
        public synchronized void onResponseProgress(okhttp3.Response response, long bytesRead, long contentLength, boolean done) {
            bytes.add(bytesRead);
            this.length = contentLength;
            this.done |= done;
        }
    }

    public static class Messages {
        public final List<String> shown = new ArrayList<>();

        @Subscribe
        public void on(EventSnackBarMessage event) {
            shown.add(event.getMessage());
        }
    }

    /**
     * Counts its runs, then holds its pool thread until released.
     */
    static class Held extends BaseOperation {
        /**
         * execute waits on this latch, so a latch created with count 0 lets the operation return
         * at once.
         */
        final CountDownLatch release;
        final AtomicInteger runs = new AtomicInteger();

        Held(CountDownLatch release, int priority) {
            super(priority);
            this.release = release;
        }

        @Override
        protected <T> T execute() {
            runs.incrementAndGet();
            try {
                // The wait is bounded at 20 seconds, so a pool thread is released even if the test
                // fails before it counts down.
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared, so the pool thread still sees
                // the interruption.
                Thread.currentThread().interrupt();
            }
            return null;
        }
    }

    @Test
    public void anOperationCancelledWhileItWaitsNeverRuns() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Both latches start at 0, so these two operations finish as soon as they run; only the
        // operations fired at 187 hold threads.
        Held waiting = new Held(new CountDownLatch(0), 10);
        Held last = new Held(new CountDownLatch(0), 1000);
        try {
            // every pool thread is held, so the next operations wait in the queue
            for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
                // One held operation per available processor occupies every pool thread, so
                // waiting and last can only sit in the queue.
                new Held(release, 10).fire();
            }
            waiting.fire();
            last.fire();
            // The cancel happens while waiting is still queued, before any thread is free to take
            // it.
            OperationManager.instance().cancel(waiting);
        } finally {
            // Counting down in finally frees the held threads even if firing or cancelling throws,
            // so later tests still find free pool threads.
            release.countDown();
        }
        // Polls until last has run, which proves the queue was drained after the threads were
        // released.
        await("the operation queued after it", () -> last.runs.get() > 0);
        assertEquals(1, last.runs.get());
        // Zero runs shows that the cancel took waiting out of the queue before its turn came.
        assertEquals(0, waiting.runs.get());
    }

    @Test
    public void aGetAndAPostReachTheBackend() throws Exception {
        TimeRequest time = new TimeRequest();
        time.fire();
        // The server's UTC timestamp, in milliseconds, must lie within 60 seconds of the local
        // clock; a gap of 1500 ms passes, and a gap of 61000 ms fails.
        assertTrue(Math.abs(await(time.reply).getData().getLong("utcTimestamp") - System.currentTimeMillis()) < 60000);

        HashMap<String, String> params = new HashMap<>();
        params.put("table", "T4");
        EchoRequest echo = new EchoRequest(params);
        echo.fire();
        assertEquals("T4", await(echo.reply).getData().getString("table"));
    }

    @Test
    public void theAdvancedPostSendsItsWholeJson() throws Exception {
        // The integer 3 and the nested "order" object check that the whole JSON body arrives with
        // its structure intact, not as flat strings.
        JSONObject body = new JSONObject().put("table", "T4").put("guests", 3).put("order", new JSONObject().put("code", "A12"));
        AdvancedEchoRequest echo = new AdvancedEchoRequest(body);
        echo.fire();
        JSONObject data = await(echo.reply).getData();
        assertEquals(3, data.getInt("guests"));
        assertEquals("A12", data.getJSONObject("order").getString("code"));
    }

    @Test
    public void formAndFileUploadsReportTheirProgress() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("table", "T4");
        params.put("note", "no onions");
        Progress formProgress = new Progress();
        FormUpload form = new FormUpload(params);
        // The listener is set before fire, so every progress callback of the upload is recorded.
        form.setUploadListener(formProgress);
        form.fire();
        JSONObject fields = await(form.reply).getData().getJSONObject("fields");
        assertEquals("no onions", fields.getString("note"));
        assertTrue(formProgress.done);
        // The last recorded count must equal the content length, which means the whole body was
        // written: with a length of 300, the last entry must be 300.
        assertEquals(formProgress.length, (long) formProgress.bytes.get(formProgress.bytes.size() - 1));

        File photo = new File(application().getCacheDir(), "table.png");
        // Five known bytes let the test compare both the reported size and the stored content
        // after the upload.
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4, 5});
        Progress fileProgress = new Progress();
        FileUpload file = new FileUpload(photo);
        file.setUploadListener(fileProgress);
        file.fire();
        // The reply's "files" object maps each uploaded file name to its size in bytes, here 5.
        assertEquals(5, await(file.reply).getData().getJSONObject("files").getInt("table.png"));
        assertTrue(fileProgress.done);
        // The server's stored copy, in the uploads folder under stubs.work, must match the five
        // bytes written at 238.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5},
                Files.readAllBytes(new File(System.getProperty("stubs.work"), "uploads/table.png").toPath()));
    }

    @Test
    public void aDownloadIsSavedInTheAppFolderUnderItsName() throws Exception {
        // createFolderForSaveAll returns a path string; the test checks that the folder exists and
        // ends with the app's own folder path.
        File folder = new File(ApplicationDownload.createFolderForSaveAll());
        assertTrue(folder.isDirectory() && folder.getPath().endsWith("/examplecorp/devicemanager"));
        // Given a sub-path, the Download variant also creates that folder under the app folder.
        assertTrue(new File(Download.createFolderForSaveAll("/menus")).isDirectory());

        Progress progress = new Progress();
        // DownloadRequest takes a full url, built here from getRootPost plus the file path, and
        // the Progress as its download listener.
        new DownloadRequest(HTTPRequest.getRootPost() + "files/menu.txt", progress).fire();
        File saved = new File(folder, "menu.txt");
        byte[] menu = Files.readAllBytes(new File(System.getProperty("stubs.dir"), "data/files/menu.txt").toPath());
        // The download has no reply future, so the loop polls every 50 ms for up to 20 seconds. It
        // stops only when done has been reported and the saved file has reached the source length,
        // since the file can still be growing when progress ends.
        long end = System.currentTimeMillis() + 20000;
        while (!(progress.done && saved.length() == menu.length) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // If the 20 seconds ran out, the contents differ here and the test fails.
        assertArrayEquals(menu, Files.readAllBytes(saved.toPath()));
        assertEquals(menu.length, (long) progress.bytes.get(progress.bytes.size() - 1));
    }

    static class Login extends LoginRequest {
        final CompletableFuture<BaseJSONObjectReply> reply = new CompletableFuture<>();

        Login(String userName, String password) {
            super(userName, password);
        }

        @Override
        protected void processReply(BaseJSONObjectReply jsonObjectReply) {
            // super.processReply runs first, so whatever LoginRequest does with the reply has
            // happened before the future releases the test thread.
            super.processReply(jsonObjectReply);
            reply.complete(jsonObjectReply);
        }
    }

    static class Document extends AuthenticPasswordMyDocumentRequest {
        final CompletableFuture<BaseJSONObjectReply> reply = new CompletableFuture<>();

        Document(String token, String id, String password) {
            // The trailing 0 is passed through to the superclass unchanged.
            super(token, id, password, 0);
        }

        @Override
        protected void processReply(BaseJSONObjectReply jsonObjectReply) {
            super.processReply(jsonObjectReply);
            reply.complete(jsonObjectReply);
        }
    }

    @Test
    public void aListedUserLogsInAndOpensADocumentWithItsPassword() throws Exception {
        Login login = new Login("manager", "secret");
        login.fire();
        BaseJSONObjectReply reply = await(login.reply);
        assertTrue(reply.getSuccess());
        // The login reply's Token authenticates the document requests that follow.
        String token = reply.getData().getString("Token");

        Document document = new Document(token, "doc-menu", "safe");
        document.fire();
        // With the right password, the reply carries the document under "Doc" and its name under
        // "Name".
        assertEquals("menu.pdf", await(document.reply).getData().getJSONObject("Doc").getString("Name"));
        Document refused = new Document(token, "doc-menu", "guess");
        refused.fire();
        // A wrong password with the same valid token yields a failure reply, not an exception, so
        // the future still completes.
        assertFalse(await(refused.reply).getSuccess());
    }

    @Test
    public void aRefusedLoginIsAFailureReplyWithItsMessage() throws Exception {
        Messages messages = new Messages();
        // The subscriber is registered before fire, so the message posted while the refused reply
        // is handled is caught.
        EventBusManager.instance().register(messages);
        Login login = new Login("manager", "wrong");
        login.fire();
        assertFalse(await(login.reply).getSuccess());
        // Exact list equality also proves the message was shown only once.
        assertEquals(List.of("Wrong user name or password"), messages.shown);
    }
}
