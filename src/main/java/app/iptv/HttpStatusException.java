/*
 * IOException whose message is built from the HTTP status code by TextConcat.withNumber, carrying
 * a Long passed in by the thrower.
 */
package app.iptv;

import guide.TextConcat;

import java.io.IOException;

public final class HttpStatusException extends IOException {

    public final Long errorBody;

    public HttpStatusException(int code, Long body) {
        super(TextConcat.withNumber(code, "HTTP "));
        this.errorBody = body;
    }

    public final Long getErrorBody() {
        return errorBody;
    }
}
