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
    public static final u2.i_2 tvgLogoPattern = new u2.i_2("tvg-logo=\"([^\"]*)\"");
    public static final u2.i_2 groupTitlePattern = new u2.i_2("group-title=\"([^\"]*)\"");

    public static final u2.i_2 tvgIdPattern = new u2.i_2("tvg-id=\"([^\"]*)\"");
    /**
     * Accepts one or two digits under any of three attribute names; catchup-days="7" gives 7,
     * while a three-digit value does not match at all.
     */
    public static final u2.i_2 catchupDaysPattern = new u2.i_2(
            "(?:catchup-days|tvg-rec|timeshift)=\"([0-9]{1,2})\"");
    /**
     * The attribute may hold several comma-separated addresses; only the first is used below.
     */
    public static final u2.i_2 epgUrlPattern = new u2.i_2("(?:x-tvg-url|url-tvg)=\"([^\"]+)\"");

    public static List parse(String playlistUrl, LambdaAdapter onEpgUrl, StreamMapper mapChannel) {
        try {
            int index = 0;
            int catchup = 0;
            AppHelper conn = EpgRepository.openStream(60000, playlistUrl);
            E2.C_2 hc = (E2.C_2) conn.delegate;
            try {
                int code = hc.d;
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
                    BufferedReader stream = new BufferedReader(new InputStreamReader(conn.openBodyStream(), u2.a_2.a), 65536);
                    Throwable failure = null;
                    try {
                        while (true) {
                            String line = stream.readLine();
                            if (line == null) {
                                break;
                            }
                            String text = u2.k_2.i0(line).toString();
                            if (u2.r_2.F(text, "#EXTM3U", true)) {
                                u2.f_2 mr = epgUrlPattern.a(text, 0);
                                if (mr != null) {
                                    u2.e_2 groups = (u2.e_2) mr.a();
                                    String urls = (String) groups.get(1);
                                    if (urls != null) {
                                        // Only the first comma-separated piece is reported, and
                                        // only when it exists and is non-empty after i0.
                                        List list = u2.k_2.a0(urls, new char[]{','}, 0, 6);
                                        String url = (String) d2.p_2.Z(list);
                                        if (url != null) {
                                            String trimmed = u2.k_2.i0(url).toString();
                                            if (trimmed != null) {
                                                String firstUrl = trimmed.length() > 0 ? trimmed : null;
                                                if (firstUrl != null) {
                                                    onEpgUrl.invoke(firstUrl);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (u2.r_2.F(text, "#EXTINF", true)) {
                                u2.f_2 tid = tvgIdPattern.a(text, 0);
                                // Each #EXTINF resets the guide id, catch-up days and logo first,
                                // so values from an earlier entry never carry into this one.
                                epgId = null;
                                if (tid != null) {
                                    u2.e_2 groups = (u2.e_2) tid.a();
                                    String id = (String) groups.get(1);
                                    if (id != null) {
                                        String trimmedId = u2.k_2.i0(id).toString();
                                        if (trimmedId != null) {
                                            epgId = trimmedId.length() > 0 ? trimmedId : null;
                                        }
                                    }
                                }
                                u2.f_2 mr = catchupDaysPattern.a(text, 0);
                                catchup = 0;
                                if (mr != null) {
                                    u2.e_2 groups = (u2.e_2) mr.a();
                                    String arch = (String) groups.get(1);
                                    if (arch != null) {
                                        // An unparsable value leaves catchup at 0.
                                        Integer catchupDays = u2.r_2.I(arch);
                                        if (catchupDays != null) {
                                            catchup = catchupDays;
                                        }
                                    }
                                }
                                // e0 receives the line, a comma and the line again as its
                                // fallback. An empty result after i0 gives the default name
                                // "Canal".
                                String commaName = u2.k_2.e0(text, ',', text);
                                String trimmedName = u2.k_2.i0(commaName).toString();
                                if (trimmedName.length() > 0) {
                                    name = trimmedName;
                                } else {
                                    name = "Canal";
                                }
                                mr = tvgLogoPattern.a(text, 0);
                                logo = null;
                                if (mr != null) {
                                    u2.e_2 groups = (u2.e_2) mr.a();
                                    String logoUrl = (String) groups.get(1);
                                    if (logoUrl != null) {
                                        logo = logoUrl.length() > 0 ? logoUrl : null;
                                    }
                                }
                                // group is set on every #EXTINF; it becomes null when the
                                // attribute is missing or empty.
                                mr = groupTitlePattern.a(text, 0);
                                if (mr != null) {
                                    u2.e_2 groups = (u2.e_2) mr.a();
                                    String grouping = (String) groups.get(1);
                                    group = grouping != null
                                            ? (grouping.length() > 0 ? grouping : null)
                                            : null;
                                } else {
                                    group = null;
                                }
                            } else if (text.length() > 0 && !u2.r_2.F(text, "#", false)) {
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
                        // The distinct group titles go back to the caller through d2.p_2.n0.
                        return d2.p_2.n0(seen);
                    } catch (Throwable primary) {
                        // The first failure is recorded so c2.l_2.k can close the reader along
                        // with it; on a normal return it stays null.
                        failure = primary;
                        throw primary;
                    } finally {
                        c2.l_2.k(stream, failure);
                    }
                }
                // The second argument is M2.d_2.r applied to the response.
                throw new HttpStatusException(code, M2.d_2.r(hc));
            } finally {
                // Runs after both return and throw, so the connection is closed on every path.
                conn.closeConnection();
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
