/*
 * Collection helpers that treat null as empty; getOrEmptySet also drops duplicates, so listOf(1,
 * 1, 2) gives a set of two.
 */
package com.callalin.core_ktx.core.utils

object NXPCollectionsUtil {
    fun <T : Collection<*>?> isNullOrEmpty(collection: T): Boolean {
        return collection == null || collection.isEmpty()
    }

    fun <T> getOrEmptyList(list: List<T>?): List<T> {
        return list ?: emptyList()
    }

    fun <T> getOrEmptySet(collection: Collection<T>?): Set<T> {
        return collection?.toSet() ?: emptySet()
    }
}
