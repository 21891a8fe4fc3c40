package com.qualario.tv

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files

/** Runs stubs/backend/server.py on loopback (a free port, or the given one) with a fresh state directory. */
class BackendStandIn(port: Int = 0) : AutoCloseable {
    private val process = ProcessBuilder("python3", "stubs/backend/server.py", "--port", "$port",
        "--state", Files.createTempDirectory("backend").toString()).redirectErrorStream(true).start()
    val url: String = process.inputStream.bufferedReader().readLine().substringAfter(" on ").trim()

    fun post(path: String, body: String): String = (URL(url + path).openConnection() as HttpURLConnection).run {
        doOutput = true
        outputStream.use { it.write(body.toByteArray()) }
        inputStream.bufferedReader().readText()
    }

    fun log(): String = URL(url + "log").readText()

    override fun close() {
        process.destroy()
    }
}
