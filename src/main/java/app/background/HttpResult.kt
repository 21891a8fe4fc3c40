package app.background

/** Resultado de uma chamada HTTP: código e corpo da resposta. */
data class HttpResult(
    @JvmField val code: Int,
    @JvmField val body: String,
)
