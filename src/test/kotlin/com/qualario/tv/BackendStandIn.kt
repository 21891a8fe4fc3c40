package com.qualario.tv

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files

/**
 * Runs stubs/backend/server.py on loopback (a free port, or the given one) with a fresh state directory; prompt: it asks the consent
 * prompt; lists: its pushed items instead of the data folder's.
 */
class BackendStandIn(port: Int = 0, prompt: Boolean = false, lists: String? = null) : AutoCloseable {
    private val dir = Files.createTempDirectory("backend").toFile()
    private val data = File(dir, "data").also { d ->
        File("stubs/backend/data").copyRecursively(d)
        File(d, "devices.json").writeText(File(d, "devices.json").readText().replace("\"prompt\": false", "\"prompt\": $prompt"))
        if (lists != null) File(d, "lists.json").writeText(lists)
    }
    private val process = ProcessBuilder("python3", "stubs/backend/server.py", "--port", "$port", "--data", data.path,
        "--state", File(dir, "state").path).redirectErrorStream(true).start()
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
