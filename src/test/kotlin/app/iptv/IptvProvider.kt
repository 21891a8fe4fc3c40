package app.iptv

// Starts the IPTV provider stand-in (stubs/iptv-provider) once per test run and gives its address.
object IptvProvider {
    val base: String by lazy {
        val p = ProcessBuilder("python3", "stubs/iptv-provider/server.py", "--port", "0").start()
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        p.inputStream.bufferedReader().readLine().trim()
    }
}

// The same stand-in over HTTPS with a self-signed certificate of its own.
object TlsIptvProvider {
    val base: String by lazy {
        val p = ProcessBuilder("python3", "stubs/iptv-provider/server.py", "--port", "0", "--tls").start()
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        p.inputStream.bufferedReader().readLine().trim()
    }
}
