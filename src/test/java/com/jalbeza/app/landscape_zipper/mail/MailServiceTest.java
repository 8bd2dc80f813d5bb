/*
 * Starts the mail server as a separate Java process on port 8025, keeping mails in a temporary
 * folder, and creates MailService through Retrofit against it. The test posts one JSON mail and
 * checks the reply code, the raw reply body and the stored mail text. startServer and mail are
 * public and static so other tests can use them.
 */
package com.jalbeza.app.landscape_zipper.mail;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/** MailService as AndroidLauncher builds it, against the mail stand-in run as a subprocess. */
public class MailServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void postsTheJsonMailAndReturnsTheRawBody() throws Exception {
        File dir = tmp.newFolder();
        Process server = startServer(dir);
        try {
            // No converter is added, so the call returns the raw ResponseBody.
            MailService service = new Retrofit.Builder().baseUrl("http://127.0.0.1:8025/")
                    .build().create(MailService.class);
            Response<ResponseBody> sent = service.sendMail(RequestBody.create(
                    MediaType.get("application/json; charset=utf-8"), "{\"to\":\"me@example.com\",\"subject\":\"PIN\",\"text\":\"Yours: 0042\"}")).execute();
            assertEquals(202, sent.code());
            // The reply body is a JSON object with a generated id and the status queued.
            assertTrue(sent.body().string().matches("\\{\"id\":\"[-0-9a-f]+\",\"status\":\"queued\"}"));
            assertTrue(mail(dir).contains("To: me@example.com\nSubject: PIN\n\nYours: 0042\n"));
        } finally {
            // Stopping the server and waiting for it in finally frees the port even when an
            // assertion fails.
            server.destroy();
            server.waitFor();
        }
    }

    /** Starts stubs/mail-server on port 8025 (the app's mail_server_url) keeping mails in dir. */
    public static Process startServer(File dir) throws Exception {
        File log = new File(dir, "server.log");
        // The server source file is run directly by the current JVM's java launcher, with output
        // and errors sent to server.log.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/mail-server/MailServer.java", "8025", dir.getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        // the line comes once the port is bound
        for (int i = 0; i < 300 && server.isAlive(); i++) {
            // Polls the log up to 300 times at 100 ms, about 30 s, and gives up early if the
            // process dies. On failure the process is stopped and the log is shown.
            if (new String(Files.readAllBytes(log.toPath())).startsWith("Mail server on"))
                return server;
            Thread.sleep(100);
        }
        server.destroy();
        throw new AssertionError("mail server not started: " + new String(Files.readAllBytes(log.toPath())));
    }

    /** The text of the mail kept in dir. */
    public static String mail(File dir) throws Exception {
        File[] mails = dir.listFiles((d, name) -> name.endsWith(".txt"));
        assertEquals(1, mails.length);
        return new String(Files.readAllBytes(mails[0].toPath()), "UTF-8");
    }
}
