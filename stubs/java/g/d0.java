// Stand-in for the shrunk OkHttp ResponseBody that MailService returns: the real okhttp3 response
// body, read in full, plus the retrofit converter that yields it for Call<d0>.
package g;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class d0 extends ResponseBody {

    private final ResponseBody body;

    d0(ResponseBody body) {
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        return body.source();
    }

    /** Add to the Retrofit.Builder of MailService so Call<d0> gets the response text. */
    public static Converter.Factory factory() {
        return new Converter.Factory() {
            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                    Retrofit retrofit) {
                if (type != d0.class)
                    return null;
                // bytes() reads the whole body and closes the connection's stream
                return value -> new d0(ResponseBody.create(value.contentType(), value.bytes()));
            }
        };
    }
}
