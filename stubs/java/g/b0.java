// Stand-in for the shrunk OkHttp RequestBody that MailService posts: a JSON request body handed
// on to the real okhttp3 (retrofit's built-in converter passes RequestBody subclasses through).
package g;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class b0 extends RequestBody {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final byte[] content;

    private b0(byte[] content) {
        this.content = content;
    }

    /** A request body carrying the given JSON text. */
    public static b0 json(String json) {
        return new b0(json.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public long contentLength() {
        return content.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content);
    }
}
