/*
 * Sorts AiClient scored attributes by rank, highest first, casting each element.
 */
package de.ralnelin.meinwerder.modules.quartet

class RankComparator<T> : Comparator<T> {
	override fun compare(o1: T, o2: T) = (o2 as AiClient.ScoredAttribute).rank.compareTo((o1 as AiClient.ScoredAttribute).rank)
}
