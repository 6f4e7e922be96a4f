/*
 * Static facade whose methods each forward to MapsKt__MapsKt or MapsKt__MapsJVMKt and return that
 * result unchanged, with no logic of their own. Because it extends MapsKt___MapsKt, the static
 * members of that class are also reachable through MapsKt, so callers can use one class name for
 * every map helper.
 */
package kotlin.collections;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

import kotlin.Pair;

public abstract class MapsKt extends MapsKt___MapsKt {
    public static <K, V> Map<K, V> emptyMap() {
        return MapsKt__MapsKt.emptyMap();
    }

    /**
     * Vararg factory; each pair is handed on as the same array.
     */
    public static <K, V> Map<K, V> mutableMapOf(Pair<? extends K, ? extends V>... pairArr) {
        return MapsKt__MapsKt.mutableMapOf(pairArr);
    }

    public static <K, V> V getValue(Map<? extends K, ? extends V> map, K k) {
        // The cast to V is unchecked and only restores the generic type lost by the forwarded
        // call.
        return (V) MapsKt__MapsKt.getValue(map, k);
    }

    public static int mapCapacity(int i) {
        return MapsKt__MapsJVMKt.mapCapacity(i);
    }

    public static <K, V> Map<K, V> createMapBuilder() {
        return MapsKt__MapsJVMKt.createMapBuilder();
    }

    public static <K, V> Map<K, V> createMapBuilder(int i) {
        return MapsKt__MapsJVMKt.createMapBuilder(i);
    }

    /**
     * Overload chosen when the second argument's static type is a Pair; the Map overload below
     * handles whole maps.
     */
    public static <K, V> Map<K, V> plus(Map<? extends K, ? extends V> map, Pair<? extends K, ? extends V> pair) {
        return MapsKt__MapsKt.plus(map, pair);
    }

    public static <K, V> HashMap<K, V> hashMapOf(Pair<? extends K, ? extends V>... pairArr) {
        return MapsKt__MapsKt.hashMapOf(pairArr);
    }

    /**
     * Forwards to the JVM implementation, the same one that serves both createMapBuilder
     * overloads.
     */
    public static <K, V> Map<K, V> build(Map<K, V> map) {
        return MapsKt__MapsJVMKt.build(map);
    }

    public static <K, V> Map<K, V> toMap(Map<? extends K, ? extends V> map) {
        return MapsKt__MapsKt.toMap(map);
    }

    public static <K, V> Map<K, V> plus(Map<? extends K, ? extends V> map, Map<? extends K, ? extends V> map2) {
        return MapsKt__MapsKt.plus(map, map2);
    }

    /**
     * Takes a single key; it forwards to the common implementation like plus.
     */
    public static <K, V> Map<K, V> minus(Map<? extends K, ? extends V> map, K k) {
        return MapsKt__MapsKt.minus(map, k);
    }

    /**
     * With exactly one Pair argument, Java picks the single-Pair overload below before considering
     * varargs. So mapOf(p) reaches the JVM implementation, while mapOf(p1, p2) reaches this one.
     */
    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairArr) {
        return MapsKt__MapsKt.mapOf(pairArr);
    }

    public static <K, V> Map<K, V> toMap(Iterable<? extends Pair<? extends K, ? extends V>> iterable) {
        return MapsKt__MapsKt.toMap(iterable);
    }

    /**
     * Ordering comes from the given comparator, forwarded with the map to the JVM implementation.
     */
    public static <K, V> SortedMap<K, V> toSortedMap(Map<? extends K, ? extends V> map, Comparator<? super K> comparator) {
        return MapsKt__MapsJVMKt.toSortedMap(map, comparator);
    }

    public static <K, V> Map<K, V> toMutableMap(Map<? extends K, ? extends V> map) {
        return MapsKt__MapsKt.toMutableMap(map);
    }

    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V> pair) {
        return MapsKt__MapsJVMKt.mapOf(pair);
    }
}
