package app.ui

/** What ActionRunnable 6's factory gives, keyed into a KeyedModel. */
interface ProvidedModel
