package app.background

/** Resultado de uma chamada HTTP: código e corpo da resposta. */
data class HttpResult(
    val code: Int,
    val body: String,
)
