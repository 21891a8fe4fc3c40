package app.background

import app.ui.ProvidedModel

/** A provided model under a key (ActionRunnable 6). */
data class KeyedModel(val model: ProvidedModel, val key: String)
