/*
 * Interceptor that copies the outgoing request, sets its User-Agent header to a fixed value and
 * proceeds with the modified request.
 */
package app.guide.cache;

public final class UserAgentInterceptor implements E2.u_2 {

    @Override
    public final E2.C_2 a(J2.g_2 chain) {
        E0.p_2 request = ((E2.z_2) chain.i).b();
        request.l("User-Agent", "VLC/3.0.20 LibVLC/3.0.20");
        return chain.f(request.f());
    }
}
