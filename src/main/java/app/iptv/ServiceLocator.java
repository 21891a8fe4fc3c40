/*
 * Holds the application Context and three lazily created shared values, each built by a
 * ServiceFactory with its own selector number. getStore casts the first of them to
 * CertificateTrust.
 */
package app.iptv;

import android.content.Context;

import app.common.helpers.CertificateTrust;
import app.guide.cache.ServiceFactory;

/** Provedor de serviços partilhados. */
public abstract class ServiceLocator {

    /**
     * volatile, so a write on one thread is visible to readers on others.
     */
    public static volatile Context appContext;

    public static final c2.m_2 lazyStore =
            q2.a_2.U(new ServiceFactory(9));
    public static final c2.m_2 lazyCache =
            q2.a_2.U(new ServiceFactory(10));

    public static final c2.m_2 lazyPrefs =
            q2.a_2.U(new ServiceFactory(11));

    public static CertificateTrust getStore() {
        return (CertificateTrust) lazyStore.getValue();
    }
}
