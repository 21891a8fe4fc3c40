/*
 * Builds fixed sample content once, in the static initializer. It creates live categories and
 * channels, film categories and films, and series categories and series, plus spare lists of
 * stream addresses and episode titles. Items point to their category only by its id string; for
 * example, channel l5 carries "noticias", the id of the Notícias category. Each channel's logo and
 * each item's poster is a packaged asset path built from an index or an id. Each film's added
 * value and rating are derived from its index.
 */
package app.iptv;

import kotlin.collections.CollectionsKt;

import java.util.List;

/** Catálogo demonstrativo. */
public abstract class DemoCatalog {

    /* ─────────────── LIVE: 7 categorias, 26 canais ─────────────── */

    public static final Catalog liveCatalog;

    /* ─────────────── VOD: 4 categorias, 19 filmes ─────────────── */

    public static final VodCatalog vodCatalog;

    /* ─────────────── SÉRIES: 4 categorias, 10 séries ─────────────── */

    public static final SeriesCatalog seriesCatalog;

    /**
     * The film categories are kept in their own field and are also passed into vodCatalog.
     */
    public static final List vodCategories;
    /**
     * Eight addresses, some repeated: the second and eighth entries are the same.
     */
    public static final List demoStreamUrls;
    /**
     * Eight titles, the same count as demoStreamUrls.
     */
    public static final List episodeTitles;

    static {
        // Each id here is the category string the channels below carry; a channel whose string
        // matched none of these would have no category.
        List arr = CollectionsKt.listOf(new LiveCategory[]{
                new LiveCategory("desporto", "Desporto"),
                new LiveCategory("noticias", "Notícias"),
                new LiveCategory("cinema", "Cinema"),
                new LiveCategory("infantil", "Infantil"),
                new LiveCategory("docs", "Documentários"),
                new LiveCategory("musica", "Música"),
                new LiveCategory("geral", "Generalistas")});
        // Channels run l1 to l26, grouped by category. The number passed as index goes to
        // the logo path between its prefix and suffix, so each channel gets its own
        // logo file.
        List lista = CollectionsKt.listOf(new Channel[]{
                createLiveChannel("l1", "Arena 1", "desporto", 1),
                createLiveChannel("l2", "Arena 2", "desporto", 2),
                createLiveChannel("l3", "Pista Direta", "desporto", 3),
                createLiveChannel("l4", "Golo+", "desporto", 4),
                createLiveChannel("l5", "Atlântico News", "noticias", 5),
                createLiveChannel("l6", "Mundo 24h", "noticias", 6),
                createLiveChannel("l7", "Horizonte Info", "noticias", 7),
                createLiveChannel("l8", "Agora", "noticias", 8),
                createLiveChannel("l9", "Cinema Clássico", "cinema", 9),
                createLiveChannel("l10", "Cinema Ação", "cinema", 10),
                createLiveChannel("l11", "Noite de Estreias", "cinema", 11),
                createLiveChannel("l12", "Sala 7", "cinema", 12),
                createLiveChannel("l13", "Mini Estrela", "infantil", 13),
                createLiveChannel("l14", "Desenhos+", "infantil", 14),
                createLiveChannel("l15", "Pequenos Exploradores", "infantil", 15),
                createLiveChannel("l16", "Planeta Vivo", "docs", 16),
                createLiveChannel("l17", "História & Ciência", "docs", 17),
                createLiveChannel("l18", "Oceanos", "docs", 18),
                createLiveChannel("l19", "Terra Alta", "docs", 19),
                createLiveChannel("l20", "Rádio Visual", "musica", 20),
                createLiveChannel("l21", "Hits do Momento", "musica", 21),
                createLiveChannel("l22", "Palco Aberto", "musica", 22),
                createLiveChannel("l23", "Canal Um", "geral", 23),
                createLiveChannel("l24", "Canal Dois", "geral", 24),
                createLiveChannel("l25", "Ilha TV", "geral", 25),
                createLiveChannel("l26", "Cidade TV", "geral", 26)});
        // Catalog takes the categories first, then the channels.
        liveCatalog = new Catalog(arr, lista);
        // Film categories use their own ids (accao, familia, drama, doc), separate from the live
        // ones.
        vodCategories = CollectionsKt.listOf(new LiveCategory[]{
                new LiveCategory("accao", "Ação"),
                new LiveCategory("familia", "Família"),
                new LiveCategory("drama", "Drama"),
                new LiveCategory("doc", "Documentário")});
        // Films reuse a handful of stream addresses. The last argument is the index that
        // createVodItem turns into the added value and the rating.
        vodCatalog = new VodCatalog(vodCategories, CollectionsKt.listOf(new VodItem[]{
                createVodItem("v1", "Grande Fuga", "accao", "https://mirror.streams.example/demo/v/ch3/index.m3u8", 1),
                createVodItem("v2", "Alta Velocidade", "accao", "https://mirror.streams.example/demo/v/ch6/index.m3u8", 2),
                createVodItem("v3", "Ponto de Rutura", "accao", "https://mirror.streams.example/demo/v/mv1.mp4", 3),
                createVodItem("v4", "Estrada Fora", "accao", "https://mirror.streams.example/demo/v/ch3/index.m3u8", 4),
                createVodItem("v5", "Linha Vermelha", "accao", "https://mirror.streams.example/demo/v/ch2/index.m3u8", 5),
                createVodItem("v6", "Último Comboio", "accao", "https://mirror.streams.example/demo/v/ch6/index.m3u8", 6),
                createVodItem("v7", "O Coelho Valente", "familia", "https://mirror.streams.example/demo/v/ch5/index.m3u8", 7),
                createVodItem("v8", "Sonho de Elefante", "familia", "https://mirror.streams.example/demo/v/ch4/index.m3u8", 8),
                createVodItem("v9", "Dia de Diversão", "familia", "https://mirror.streams.example/demo/v/mv2.mp4", 9),
                createVodItem("v10", "Pequenas Fugas", "familia", "https://mirror.streams.example/demo/v/mv3.mp4", 10),
                createVodItem("v11", "A Ilha dos Faróis", "familia", "https://mirror.streams.example/demo/v/ch3/index.m3u8", 11),
                createVodItem("v12", "Maré Baixa", "drama", "https://mirror.streams.example/demo/v/ch6/index.m3u8", 12),
                createVodItem("v13", "Cartas de Inverno", "drama", "https://mirror.streams.example/demo/v/mv1.mp4", 13),
                createVodItem("v14", "A Casa do Lago", "drama", "https://mirror.streams.example/demo/v/ch3/index.m3u8", 14),
                createVodItem("v15", "Silêncio Azul", "drama", "https://mirror.streams.example/demo/v/ch2/index.m3u8", 15),
                createVodItem("v16", "Farol do Norte", "doc", "https://mirror.streams.example/demo/v/ch6/index.m3u8", 16),
                createVodItem("v17", "Correntes Frias", "doc", "https://mirror.streams.example/demo/v/ch5/index.m3u8", 17),
                createVodItem("v18", "Vulcões do Atlântico", "doc", "https://mirror.streams.example/demo/v/ch4/index.m3u8", 18),
                createVodItem("v19", "Céu de Agosto", "doc", "https://mirror.streams.example/demo/v/mv2.mp4", 19)}));
        // Series categories are a separate list; "drama" here has the same id as the film category
        // but is a different object.
        List categories = CollectionsKt.listOf(new LiveCategory[]{
                new LiveCategory("drama", "Drama"),
                new LiveCategory("aventura", "Aventura"),
                new LiveCategory("comedia", "Comédia"),
                new LiveCategory("crime", "Crime")});
        // Each series is built inline: a poster from posterUrl, a category id, a synopsis, 0 for
        // the long field and a fixed rating string.
        String str = posterUrl("s1");
        SeriesItem itemS1 = new SeriesItem("s1", "Rotas do Atlântico", str, "drama",
                "Uma viagem pelas ilhas, episódio a episódio.", 0L, "7.8");
        String str2 = posterUrl("s2");
        SeriesItem itemS2 = new SeriesItem("s2", "A Casa Vazia", str2, "drama",
                "Mistério numa vila tranquila.", 0L, "8.1");
        String str3 = posterUrl("s3");
        SeriesItem itemS3 = new SeriesItem("s3", "Turno da Noite", str3, "drama",
                "Um hospital que nunca dorme.", 0L, "6.9");
        String str4 = posterUrl("s4");
        SeriesItem itemS4 = new SeriesItem("s4", "Cume", str4, "aventura",
                "Escalada aos limites do possível.", 0L, "7.2");
        String str5 = posterUrl("s5");
        SeriesItem itemS5 = new SeriesItem("s5", "Vento Norte", str5, "aventura",
                "Uma tripulação contra o mar.", 0L, "8.4");
        String str6 = posterUrl("s6");
        SeriesItem itemS6 = new SeriesItem("s6", "Mapa Perdido", str6, "aventura",
                "Pistas antigas numa cidade moderna.", 0L, "7.0");
        String str7 = posterUrl("s7");
        SeriesItem itemS7 = new SeriesItem("s7", "Vizinhos de Cima", str7, "comedia",
                "Um prédio, sete andares, nenhum sossego.", 0L, "6.6");
        String str8 = posterUrl("s8");
        SeriesItem itemS8 = new SeriesItem("s8", "Escritório 3B", str8, "comedia",
                "O trabalho é a parte fácil.", 0L, "7.5");
        String str9 = posterUrl("s9");
        SeriesItem itemS9 = new SeriesItem("s9", "Distrito Norte", str9, "crime",
                "Casos difíceis numa esquadra de bairro.", 0L, "8.0");
        String str10 = posterUrl("s10");
        SeriesItem itemS10 = new SeriesItem("s10", "Ponto Cego", str10, "crime",
                "Ninguém vê tudo.", 0L, "7.3");
        // The array order s1 to s10 becomes the list order.
        List items = CollectionsKt.listOf(new SeriesItem[]{itemS1, itemS2, itemS3,
                itemS4, itemS5, itemS6, itemS7, itemS8, itemS9, itemS10});
        // SeriesCatalog takes the categories first, then the series.
        seriesCatalog = new SeriesCatalog(categories, items);
        demoStreamUrls = CollectionsKt.listOf(new String[]{
                "https://mirror.streams.example/demo/v/ch2/index.m3u8",
                "https://mirror.streams.example/demo/v/ch6/index.m3u8",
                "https://mirror.streams.example/demo/v/mv2.mp4",
                "https://mirror.streams.example/demo/v/ch3/index.m3u8",
                "https://mirror.streams.example/demo/v/ch4/index.m3u8",
                "https://mirror.streams.example/demo/v/mv3.mp4",
                "https://mirror.streams.example/demo/v/ch5/index.m3u8",
                "https://mirror.streams.example/demo/v/ch6/index.m3u8"});
        episodeTitles = CollectionsKt.listOf(new String[]{"Partida", "O Farol", "Correntes", "Nevoeiro", "A Travessia",
                "Regresso", "Ponto de Fuga", "Maré Alta"});
    }

    /**
     * Every demo channel gets the same stream address, a null guide id and 0 catch-up days, which
     * are the last two constructor slots M3uParser also fills.
     */
    public static Channel createLiveChannel(String id, String name, String category, int index) {
        // Only the logo varies with index.
        return new Channel(id, name, "file:///android_asset/demo/logo_" + index + ".webp", category,
                "https://mirror.streams.example/demo/v/ch1/index.m3u8", null, 0);
    }

    /**
     * The added value is index times 86400 plus 1700000000; index 3 gives 259200 + 1700000000 =
     * 1700259200.
     */
    public static VodItem createVodItem(String id, String title, String category, String streamUrl, int index) {
        // The rating cycles through five strings by index % 5, and the list is rebuilt on each
        // call. v3 gets "7.7", v4 gets the empty string, and v5 wraps round to "7.1".
        return new VodItem(id, title, posterUrl(id), category, streamUrl,
                index * 86400L + 1700000000L,
                (String) CollectionsKt.listOf(new String[]{"7.1", "6.4", "8.2", "7.7", ""}).get(index % 5));
    }

    /** Caminho do poster local para o id. */
    public static String posterUrl(String id) {
        // The path is the prefix, the id and the suffix in that order.
        // createVodItem and the series entries both take their poster from here.
        return "file:///android_asset/demo/poster_" + id + ".webp";
    }
}
