/*
 * kind chooses what invoke returns: 0 passes payload to v2.v_2.r, 1 passes it to
 * BitmapFactoryDecoder.a, and any other value returns payload unchanged.
 */
package app.iptv;

import coil.decode.BitmapFactoryDecoder;

/** Devolve um valor calculado conforme o tipo indicado por kind. */
public final class ProvidedValue implements o2.a_2 {

    public final int kind;
    public final Object payload;

    public ProvidedValue(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // payload must match the cast for its kind, or invoke throws ClassCastException.
                return v2.v_2.r((v2.t) payload);
            case 1:
                return BitmapFactoryDecoder.a((BitmapFactoryDecoder) payload);
            default:
                return payload;
        }
    }
}
