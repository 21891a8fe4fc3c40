/*
 * The guide's featured channel names: manual (channel name, XMLTV id) pairs registered by the lists,
 * of which MainActivity keeps the names whose XMLTV ids the EPG store holds programmes for.
 */
package com.qualario.tv

import java.util.concurrent.CopyOnWriteArrayList

@Volatile
var epgFeaturedNames: Set<String> = emptySet()

object SharedDataRegistry {
    val manualXmltvPairs = CopyOnWriteArrayList<Pair<String, String>>()

    fun collectAllManualXmltvPairs(): List<Pair<String, String>> = manualXmltvPairs.toList()

    // XMLTV id -> channel name.
    fun mapPairsToEpgIds(pairs: List<Pair<String, String>>): Map<String, String> = pairs.associate { it.second to it.first }
}

object FeaturedNames {
    fun clear() {
        epgFeaturedNames = emptySet()
    }
}
