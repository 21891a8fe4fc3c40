package app.iptv

// Starts the IPTV provider stand-in (stubs/iptv-provider) once per test run and gives its address.
object IptvProvider {
    val base: String by lazy {
        val p = ProcessBuilder("python3", "stubs/iptv-provider/server.py", "--port", "0").start()
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        p.inputStream.bufferedReader().readLine().trim()
    }
}

// A new instance of the stand-in over HTTPS with a self-signed certificate of its own; gives its address.
fun tlsIptvProvider(): String {
    val p = ProcessBuilder("python3", "stubs/iptv-provider/server.py", "--port", "0", "--tls").start()
    Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
    return p.inputStream.bufferedReader().readLine().trim()
}
