/*
 * Interceptor that copies the outgoing request, sets its User-Agent header to a fixed value and
 * proceeds with the modified request.
 */
package app.guide.cache;

public final class UserAgentInterceptor implements okhttp3.Interceptor {

    @Override
    public final okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        okhttp3.Request.Builder request = chain.request().newBuilder();
        request.header("User-Agent", "VLC/3.0.20 LibVLC/3.0.20");
        return chain.proceed(request.build());
    }
}
