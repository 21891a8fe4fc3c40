/*
 * Downloads an M3U playlist and reads it line by line, handing each channel to mapChannel as soon
 * as its address line is read, without collecting the channels. A header line may yield a guide
 * address, which goes to onEpgUrl. Each #EXTINF line sets the pending name, guide id, logo, group
 * and catch-up days, and the next non-comment line consumes and clears them. The method returns
 * the distinct group titles in first-seen order. Non-2xx responses raise HttpStatusException, and
 * any throwable is rethrown unchanged without being declared.
 */
package app.iptv;

import app.guide.cache.LambdaAdapter;
import app.security.AppHelper;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * M3U8 parser with compiled regexes.
 */
public abstract class M3uParser {

    /**
     * Each pattern captures the quoted attribute value as group 1. An empty value still matches
     * and is treated as absent later.
     */
    public static final Regex tvgLogoPattern = new Regex("tvg-logo=\"([^\"]*)\"");
    public static final Regex groupTitlePattern = new Regex("group-title=\"([^\"]*)\"");

    public static final Regex tvgIdPattern = new Regex("tvg-id=\"([^\"]*)\"");
    /**
     * Accepts one or two digits under any of three attribute names; catchup-days="7" gives 7,
     * while a three-digit value does not match at all.
     */
    public static final Regex catchupDaysPattern = new Regex(
            "(?:catchup-days|tvg-rec|timeshift)=\"([0-9]{1,2})\"");
    /**
     * The attribute may hold several comma-separated addresses; only the first is used below.
     */
    public static final Regex epgUrlPattern = new Regex("(?:x-tvg-url|url-tvg)=\"([^\"]+)\"");

    public static List parse(String playlistUrl, LambdaAdapter onEpgUrl, StreamMapper mapChannel) {
        try {
            int index = 0;
            int catchup = 0;
            AppHelper conn = EpgRepository.openStream(60000, playlistUrl);
            Response response = (Response) conn.delegate;
            try {
                int code = response.code();
                // Only 2xx codes are parsed. Any other code, such as 404, skips straight to the
                // HttpStatusException below.
                if (200 <= code && code < 300) {
                    String name = null;
                    String epgId = null;
                    String logo = null;
                    String group = null;
                    // Repeated group titles are dropped, but first-seen order is kept.
                    LinkedHashSet seen = new LinkedHashSet();
                    // The body is read through a 65536-character buffer.
                    BufferedReader stream = new BufferedReader(new InputStreamReader(conn.openStream(), kotlin.text.Charsets.UTF_8), 65536);
                    Throwable failure = null;
                    try {
                        while (true) {
                            String line = stream.readLine();
                            if (line == null) {
                                break;
                            }
                            String text = StringsKt.trim((CharSequence) line).toString();
                            if (StringsKt.startsWith(text, "#EXTM3U", true)) {
                                MatchResult mr = epgUrlPattern.find(text, 0);
                                if (mr != null) {
                                    List groups = (List) mr.getGroupValues();
                                    String urls = (String) groups.get(1);
                                    if (urls != null) {
                                        // Only the first comma-separated piece is reported, and
                                        // only when it exists and is non-empty after trim.
                                        List list = StringsKt.split(urls, new char[]{','}, false, 0);
                                        String url = (String) kotlin.collections.CollectionsKt.firstOrNull(list);
                                        if (url != null) {
                                            String trimmed = StringsKt.trim((CharSequence) url).toString();
                                            if (trimmed != null) {
                                                String firstUrl = trimmed.length() > 0 ? trimmed : null;
                                                if (firstUrl != null) {
                                                    onEpgUrl.invoke(firstUrl);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (StringsKt.startsWith(text, "#EXTINF", true)) {
                                MatchResult tid = tvgIdPattern.find(text, 0);
                                // Each #EXTINF resets the guide id, catch-up days and logo first,
                                // so values from an earlier entry never carry into this one.
                                epgId = null;
                                if (tid != null) {
                                    List groups = (List) tid.getGroupValues();
                                    String id = (String) groups.get(1);
                                    if (id != null) {
                                        String trimmedId = StringsKt.trim((CharSequence) id).toString();
                                        if (trimmedId != null) {
                                            epgId = trimmedId.length() > 0 ? trimmedId : null;
                                        }
                                    }
                                }
                                MatchResult mr = catchupDaysPattern.find(text, 0);
                                catchup = 0;
                                if (mr != null) {
                                    List groups = (List) mr.getGroupValues();
                                    String arch = (String) groups.get(1);
                                    if (arch != null) {
                                        // An unparsable value leaves catchup at 0.
                                        Integer catchupDays = StringsKt.toIntOrNull(arch);
                                        if (catchupDays != null) {
                                            catchup = catchupDays;
                                        }
                                    }
                                }
                                // substringAfterLast receives the line, a comma and the line again as its
                                // fallback. An empty result after trim gives the default name
                                // "Canal".
                                String commaName = StringsKt.substringAfterLast(text, ',', text);
                                String trimmedName = StringsKt.trim((CharSequence) commaName).toString();
                                if (trimmedName.length() > 0) {
                                    name = trimmedName;
                                } else {
                                    name = "Canal";
                                }
                                mr = tvgLogoPattern.find(text, 0);
                                logo = null;
                                if (mr != null) {
                                    List groups = (List) mr.getGroupValues();
                                    String logoUrl = (String) groups.get(1);
                                    if (logoUrl != null) {
                                        logo = logoUrl.length() > 0 ? logoUrl : null;
                                    }
                                }
                                // group is set on every #EXTINF; it becomes null when the
                                // attribute is missing or empty.
                                mr = groupTitlePattern.find(text, 0);
                                if (mr != null) {
                                    List groups = (List) mr.getGroupValues();
                                    String grouping = (String) groups.get(1);
                                    group = grouping != null
                                            ? (grouping.length() > 0 ? grouping : null)
                                            : null;
                                } else {
                                    group = null;
                                }
                            } else if (text.length() > 0 && !StringsKt.startsWith(text, "#", false)) {
                                // Any other non-empty line that does not start with # is the
                                // pending entry's stream address. An address with no #EXTINF
                                // before it still becomes a channel named "Canal" with null
                                // metadata.
                                if (group != null) {
                                    seen.add(group);
                                }
                                // Ids are sequential from 0 in file order: the first address gets
                                // "0", the next "1".
                                int idx = index;
                                index = idx + 1;
                                Channel channel = new Channel(String.valueOf(idx),
                                        name != null ? name : "Canal",
                                        logo, group, text, epgId, catchup);
                                // mapChannel is called once per address, before the pending state
                                // is cleared.
                                mapChannel.invoke(channel);
                                // Because the state is cleared here, two addresses after a single
                                // #EXTINF produce a second channel without that entry's metadata.
                                epgId = null;
                                name = null;
                                logo = null;
                                group = null;
                                catchup = 0;
                            }
                        }
                        // The distinct group titles go back to the caller through toList.
                        return kotlin.collections.CollectionsKt.toList(seen);
                    } catch (Throwable primary) {
                        // The first failure is recorded so closeFinally can close the reader along
                        // with it; on a normal return it stays null.
                        failure = primary;
                        throw primary;
                    } finally {
                        kotlin.io.CloseableKt.closeFinally(stream, failure);
                    }
                }
                // The second argument is the response's Content-Length (-1 when unknown).
                throw new HttpStatusException(code, okhttp3.internal.Util.headersContentLength(response));
            } finally {
                // Runs after both return and throw, so the connection is closed on every path.
                conn.release();
            }
        } catch (Throwable undeclared) {
            // Every throwable, checked or not, leaves as the same object, so callers see
            // IOException or HttpStatusException unwrapped.
            throw sneakyThrow(undeclared);
        }
    }

    /** Relança a exceção sem a declarar. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception pass without a throws clause. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...); the method
        // never returns.
        throw (T) thrown;
    }
}
