/*
 * Holds one lazily created shared value, built by ServiceFactory with selector 8.
 */
package app.iptv;

import app.guide.cache.ServiceFactory;

public abstract class ClientHolder {
    public static final c2.m_2 client = q2.a_2.U(new ServiceFactory(8));
}
