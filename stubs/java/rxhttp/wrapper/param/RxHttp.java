package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for RxHttp: a form POST to baseUrl + path with OkHttp on the io scheduler, the JSON
 * answer parsed with Gson.
 */
public class RxHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static String baseUrl = "";

    private final String path;
    private final FormBody.Builder form = new FormBody.Builder();

    private RxHttp(String path) {
        this.path = path;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static RxHttp postForm(String path) {
        return new RxHttp(path);
    }

    public RxHttp add(String key, Object value) {
        form.add(key, String.valueOf(value));
        return this;
    }

    /**
     * 非 2xx 应答、网络错误或无法解析的 JSON 都走 onError
     */
    public <T> Observable<T> asClass(final Class<T> type) {
        // RxHttp leaves a path that already starts with http unprefixed; here baseUrl is always
        // put in front.
        final Request request = new Request.Builder().url(baseUrl + path).post(form.build()).build();
        return Observable.fromCallable(() -> {
            try (Response response = CLIENT.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " " + request.url());
                }
                T result = GSON.fromJson(body.string(), type);
                if (result == null) {
                    throw new IOException("empty answer from " + request.url());
                }
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }
}
