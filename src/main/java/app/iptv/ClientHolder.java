/*
 * Holds one lazily created shared value, built by ServiceFactory with selector 8.
 */
package app.iptv;

import app.guide.cache.ServiceFactory;
import kotlin.Lazy;
import kotlin.LazyKt;
import okhttp3.OkHttpClient;

public abstract class ClientHolder {
    public static final Lazy<OkHttpClient> client = (Lazy) LazyKt.lazy(new ServiceFactory(8));
}
