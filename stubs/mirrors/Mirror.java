/*
 * Stand-in for one update mirror (the real mirrors can't be reached from here). Serves the files
 * of a folder, and version.json built from that folder's release.json with the apkUrl and the real
 * SHA-256 of the .apk file it serves (in the root entry and in a "beta" entry, if there is one).
 * Run: java stubs/mirrors/Mirror.java PORT [FOLDER] [--bad-sha] (PORT 0 picks a free port;
 * --bad-sha serves a wrong hash, for the mismatch case). The first line printed is the mirror's
 * base address, then one line per request served (the path asked for); the app reads mirror
 * addresses from the asset update_mirrors.txt.
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;

public class Mirror {
    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 1 && !args[1].startsWith("--") ? args[1] : "stubs/mirrors/files");
        boolean badSha = java.util.Arrays.asList(args).contains("--bad-sha");
        Path apk;
        try (var list = Files.list(dir)) {
            apk = list.filter(p -> p.toString().endsWith(".apk")).findFirst().orElseThrow();
        }
        String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(apk)));
        if (badSha) sha = sha.replace(sha.charAt(0), sha.charAt(0) == '0' ? '1' : '0');
        String entry = "\"apkUrl\":\"" + apk.getFileName() + "\",\"sha256\":\"" + sha + "\"";
        String release = Files.readString(dir.resolve("release.json")).trim()
            .replaceFirst("\"beta\"\\s*:\\s*\\{", "$0" + entry + ",");   // a beta entry gets the same file
        String version = release.substring(0, release.lastIndexOf('}')) + "," + entry + "}";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ex -> {
            String name = ex.getRequestURI().getPath().substring(1);
            Path file = dir.resolve(name).normalize();
            byte[] body = name.equals("version.json") ? version.getBytes(StandardCharsets.UTF_8)
                : file.startsWith(dir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) { if (body != null) out.write(body); }
            System.out.println(name);
            System.out.flush();
        });
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        System.out.flush();
    }
}
