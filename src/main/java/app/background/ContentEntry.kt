package app.background

/** A catalogue entry ActionRunnable 1 hands to its action; SelectionHandler (out of the build) reads more of it. */
class ContentEntry
