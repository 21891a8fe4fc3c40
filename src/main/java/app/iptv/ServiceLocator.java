/*
 * Holds the application Context and three lazily created shared values, each built by a
 * ServiceFactory with its own selector number. getStore casts the first of them to
 * CertificateTrust.
 */
package app.iptv;

import android.content.Context;

import app.common.helpers.CertificateTrust;
import app.guide.cache.ServiceFactory;
import kotlin.Lazy;
import kotlin.LazyKt;

/** Provedor de serviços partilhados. */
public abstract class ServiceLocator {

    /**
     * volatile, so a write on one thread is visible to readers on others.
     */
    public static volatile Context appContext;

    public static final Lazy lazyStore =
            LazyKt.lazy(new ServiceFactory(9));
    public static final Lazy systemSocketFactory =
            LazyKt.lazy(new ServiceFactory(10));

    public static final Lazy pinnedSocketFactory =
            LazyKt.lazy(new ServiceFactory(11));

    public static CertificateTrust getStore() {
        return (CertificateTrust) lazyStore.getValue();
    }
}
