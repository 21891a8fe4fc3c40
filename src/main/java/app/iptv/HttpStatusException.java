/*
 * IOException whose message is "HTTP " and the status code, carrying
 * a Long passed in by the thrower.
 */
package app.iptv;


import java.io.IOException;

public final class HttpStatusException extends IOException {

    public final Long errorBody;

    public HttpStatusException(int code, Long body) {
        super("HTTP " + code);
        this.errorBody = body;
    }

    public final Long getErrorBody() {
        return errorBody;
    }
}
