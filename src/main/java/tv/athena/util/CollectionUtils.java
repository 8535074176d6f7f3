/*
 * Static helpers that mostly treat a null collection, array, map, SparseArray or string as empty.
 * They also cover list slicing, searching, set-like merging, element moves and byte-size
 * formatting. Callers pass behaviour in through the predicate and function interfaces, which the
 * search, filter and merge methods call once per element in list order. Some methods return fresh
 * lists. Others, such as appendToList, concat, insertSorted and removeFirstMatching, change and
 * return the list they were given, so callers must know which kind they get back. The class holds
 * no static fields, so no state is shared between calls.
 */
package tv.athena.util;

import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * Null-safe collection helpers in a functional style.
 */
@SuppressWarnings("WeakerAccess")
public class CollectionUtils {

    /**
     * Mutable holder of three values whose public fields can be reassigned after construction; it
     * defines no equals or hashCode, so two triples compare by identity.
     */
    public static class Triple<A, B, C> {
        public Triple(A first, B second, C third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public A first;
        public B second;
        public C third;
    }

    /**
     * Factory that lets the compiler infer A, B and C from the arguments instead of spelling them
     * out at the call site.
     */
    public static <A, B, C> Triple<A, B, C> triple(A first, B second, C third) {
        return new Triple<>(first, second, third);
    }

    public interface UnaryFunction<R, A> {
        R apply(A x);
    }

    public interface BinaryFunction<R, A, B> {
        R apply(A x, B y);
    }

    /**
     * Subclasses implement only the primitive test; apply boxes its result through testBoxed, so a
     * predicate can also be passed anywhere a UnaryFunction returning Boolean is expected, such as
     * mapList.
     */
    public static abstract class UnaryPredicate<A> implements UnaryFunction<Boolean, A> {
        public abstract boolean test(A x);

        @Override
        public Boolean apply(A x) {
            return testBoxed(x);
        }

        public Boolean testBoxed(A x) {
            return test(x);
        }
    }

    /**
     * Same arrangement as UnaryPredicate for two arguments of one type; which argument is the
     * candidate and which the held element depends on the calling method.
     */
    public static abstract class BinaryPredicate<A> implements BinaryFunction<Boolean, A, A> {
        public abstract boolean test(A x, A y);

        @Override
        public Boolean apply(A x, A y) {
            return testBoxed(x, y);
        }

        public Boolean testBoxed(A x, A y) {
            return test(x, y);
        }
    }


    /**
     * The wrapped predicate is consulted on every call, so nothing is evaluated in advance and its
     * current behaviour always shows through.
     */
    public static <E> UnaryPredicate<E> negate(final UnaryPredicate<E> predicate) {
        return new UnaryPredicate<E>() {
            @Override
            public boolean test(E x) {
                return !predicate.test(x);
            }
        };
    }

    /**
     * Conversions into fresh lists and maps; a null or empty source yields an empty, modifiable
     * result rather than null.
     */
    public static class Converters {
        public static <K, V> List<Pair<K, V>> toPairs(Map<K, V> map) {
            List<Pair<K, V>> pairs = new ArrayList<>();
            if (!isEmptyMap(map)) {
                // Pair order follows the map's own iteration order, so a HashMap gives no defined
                // order while a TreeMap gives ascending keys.
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    pairs.add(Pair.create(entry.getKey(), entry.getValue()));
                }
            }
            return pairs;
        }

        public static <K extends Comparable<K>, V> Map<K, V> toTreeMap(List<Pair<K, V>> pairs) {
            // Keys end up in natural order, and with duplicate keys the later pair wins, e.g.
            // [(b,1),(a,2),(b,3)] gives {a=2, b=3}. A natural-order TreeMap rejects a null key, so
            // no pair may have a null first.
            Map<K, V> map = new TreeMap<>();
            if (!isEmpty(pairs)) {
                for (Pair<K, V> pair : pairs) {
                    map.put(pair.first, pair.second);
                }
            }
            return map;
        }

        public static <V> Map<Integer, V> sparseToTreeMap(SparseArray<V> sparseArray) {
            Map<Integer, V> map = new TreeMap<>();
            if (!isEmptySparse(sparseArray)) {
                // SparseArray keeps its keys ascending, so index order here already matches the
                // TreeMap order.
                for (int i = 0; i < sparseArray.size(); i++) {
                    map.put(sparseArray.keyAt(i), sparseArray.valueAt(i));
                }
            }
            return map;
        }

        public static <V> List<V> valuesOf(SparseArray<V> sparseArray) {
            List<V> vs = new ArrayList<>();
            // safeSparseSize yields 0 for null, so the loop body never touches a null sparseArray;
            // values come out in ascending key order.
            int size = safeSparseSize(sparseArray);
            for (int i = 0; i < size; ++i) {
                vs.add(sparseArray.valueAt(i));
            }
            return vs;
        }
    }


    public static int clamp(int n, int min, int max) {
        // Example: clamp(7, 0, 5) gives 5 and clamp(-2, 0, 5) gives 0; if min exceeds max the
        // result is max, since the outer min is applied last.
        return Math.min(Math.max(min, n), max);
    }

    public static int max(int... numbers) {
        // Starting at Integer.MIN_VALUE means a call with no arguments returns Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int i : numbers) {
            max = Math.max(max, i);
        }
        return max;
    }

    public static <E> E findFirst(UnaryPredicate<E> pred, List<E> lst) {
        if (!isEmpty(lst)) {
            for (E a : lst) {
                // Elements are tested in list order and the first hit wins; null is returned both
                // when nothing matches and when the matching element is itself null.
                if (pred.test(a)) {
                    return a;
                }
            }
        }
        return null;
    }

    public static <E> E findFirstEqual(final E b, List<E> lst) {
        return findFirst(new UnaryPredicate<E>() {
            @Override
            public boolean test(E x) {
                // Calls equals on the list element with b as the argument.
                return x.equals(b);
            }
        }, lst);
    }

    public static <E> int indexOf(UnaryPredicate<E> pred, List<E> lst) {
        int i = 0;
        // size gives 0 for a null list, so a null list and no match both produce -1.
        int size = size(lst);
        for (; i < size; i++) {
            if (pred.test(lst.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public static <K, V> V lookupByFirst(K k, List<Pair<K, V>> lst) {
        if (!isEmpty(lst)) {
            for (Pair<K, V> pair : lst) {
                // equalsNullSafe lets a null key match a pair whose first is null; a null result
                // means either no match or a matching pair whose second is null.
                if (equalsNullSafe(k, pair.first)) {
                    return pair.second;
                }
            }
        }
        return null;
    }

    public static <E> E getOrNull(int index, SparseArray<E> a) {
        // index is a SparseArray key, not a position; SparseArray.get returns null for an absent
        // key.
        return isEmptySparse(a) ? null : a.get(index);
    }

    /**
     * 去掉相似的项.
     */
    public static <E> List<E> distinctBy(final BinaryPredicate<E> pred, List<E> lst) {
        // Keeps the first element of each group the predicate judges alike, in input order,
        // comparing each element with every kept one, so cost grows with the square of the length.
        // The predicate gets the incoming element first and the kept one second. Example with
        // equality on [a, b, a, c] gives [a, b, c].
        List<E> out = new ArrayList<>();
        if (!isEmpty(lst)) {
            for (final E a : lst) {
                E first = findFirst(new UnaryPredicate<E>() {
                    @Override
                    public boolean test(E x) {
                        return pred.test(a, x);
                    }
                }, out);
                if (first == null) {
                    out.add(a);
                }
            }
        }
        return out;
    }

    public static <E> List<E> distinct(List<E> lst) {
        return distinctBy(new BinaryPredicate<E>() {
            @Override
            public boolean test(E x, E y) {
                // y is the element already kept and x the new one, so equals is called on the kept
                // element.
                return y.equals(x);
            }
        }, lst);
    }

    /**
     * 判定 为null/empty的部分
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> boolean isEmptyArray(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptySparse(SparseArray<?> sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean isEmptySparseInt(SparseIntArray sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean isEmptyInts(int[] s) {
        return s == null || s.length == 0;
    }

    public static boolean isEmptyLongs(long[] s) {
        return s == null || s.length == 0;
    }

    public static boolean isEmptyText(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static int safeSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int safeLength(CharSequence cs) {
        return cs == null ? 0 : cs.length();
    }

    public static <T> int safeArrayLength(T[] array) {
        return array == null ? 0 : array.length;
    }

    public static int intArrayLength(int[] array) {
        return array == null ? 0 : array.length;
    }

    public static int safeLongArrayLength(long[] array) {
        return array == null ? 0 : array.length;
    }

    public static int safeMapSize(Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }

    public static int safeSparseSize(SparseArray<?> sparseArray) {
        return sparseArray == null ? 0 : sparseArray.size();
    }

    public static int safeSparseIntSize(SparseIntArray sparseArray) {
        return sparseArray == null ? 0 : sparseArray.size();
    }

    /**
     * The unprefixed size, length and count methods below only forward to the safe variants and
     * give the same 0 for null.
     */
    public static int size(Collection<?> collection) {
        return safeSize(collection);
    }

    public static int length(CharSequence cs) {
        return safeLength(cs);
    }

    public static <T> int arrayLength(T[] array) {
        return safeArrayLength(array);
    }

    public static int intArrayCount(int[] array) {
        return intArrayLength(array);
    }

    public static int longArrayLength(long[] table) {
        return safeLongArrayLength(table);
    }

    public static int mapSize(Map<?, ?> map) {
        return safeMapSize(map);
    }

    public static int sparseSize(SparseArray<?> array) {
        return safeSparseSize(array);
    }

    public static int sparseIntSize(SparseIntArray array) {
        return safeSparseIntSize(array);
    }

    public static <T> boolean arrayContains(T a, T[] arr) {
        // Arrays.asList wraps arr without copying, and its contains uses equals, so a null a is
        // matched against a null slot.
        return !isEmptyArray(arr) && Arrays.asList(arr).contains(a);
    }

    public static <T> boolean contains2(T a, Collection<T> arr) {
        return !isEmpty(arr) && arr.contains(a);
    }

    /**
     * Array swap/move manipulation
     */

    public static <T> void swapElements(List<T> lst, int i1, int i2) {
        // Both indices must be valid for lst; equal indices leave the list unchanged.
        T tmp = lst.get(i1);
        lst.set(i1, lst.get(i2));
        lst.set(i2, tmp);
    }

    public static <T> void swapArrayElements(T[] arr, int i1, int i2) {
        T tmp = arr[i1];
        arr[i1] = arr[i2];
        arr[i2] = tmp;
    }

    public static <T> void moveListElement(List<T> lst, int n, int to) {
        // Shifts every element between n and to one step towards n, then stores the saved element
        // at to, keeping the size. Example: [a, b, c, d] with n=1 and to=3 saves b, shifts c and d
        // left and puts b at index 3, giving [a, c, d, b]. Moving backwards shifts right instead.
        T x = lst.get(n);
        int s = n < to ? 1 : -1;
        while (n != to) {
            lst.set(n, lst.get(n + s));
            n += s;
        }
        lst.set(to, x);
    }

    public static <T> void moveArrayElement(T[] arr, int n, int to) {
        // Same shifting as moveListElement on a plain array; n and to must both be valid indices.
        T x = arr[n];
        int s = n < to ? 1 : -1;
        while (n != to) {
            arr[n] = arr[n + s];
            n += s;
        }
        arr[to] = x;
    }


    public static <E> List<E> appendToList(List<E> lst, E b) {
        // (list<int>(1,2), 3) -> list<int>(1,2,3)
        if (lst == null) {
            // The caller must use the returned list, since a null input is replaced by a new list
            // here; a non-null input is changed in place.
            lst = new ArrayList<>();
        }
        lst.add(b);
        return lst;
    }

    public static <E> List<E> removeFirstMatching(BinaryPredicate<E> pred, List<E> lst, E b) {
        int i = 0;
        // Scans with pred(element, b); i ends equal to l when nothing matched.
        int l = size(lst);
        for (; i < l; i++) {
            if (pred.test(lst.get(i), b)) {
                break;
            }
        }
        if (i < l) {
            // i is an int, so this calls remove by index, which matters when E is Integer. At most
            // one element is removed, and a null list comes back as null.
            lst.remove(i);
        }
        return lst;
    }

    public static <E> List<E> removeFirstEqual(List<E> lst, final E b) {
        return removeFirstMatching(new BinaryPredicate<E>() {
            @Override
            public boolean test(E x, E y) {
                // Example: removing 2 from [1, 2, 3, 2] gives [1, 3, 2].
                return equalsNullSafe(x, y);
            }
        }, lst, b);
    }


    public static <E> Pair<List<E>, List<E>> partition(UnaryPredicate<E> pred, List<E> lst) {
        // Splits at the first element that fails pred rather than sorting every element by it, and
        // pred runs twice over the leading run. Example: x < 3 on [1, 2, 5, 1] gives ([1, 2], [5,
        // 1]).
        return Pair.create(
                takeWhile(pred, lst),
                dropWhile(pred, lst)
        );
    }

    public static <E> List<E> takeFirst(int n, List<E> lst) {
        List<E> out = new ArrayList<>();
        if (!isEmpty(lst) && n > 0) {
            // Copying out of subList gives a list independent of lst; an n beyond the size takes
            // the whole list, and an n of zero or less gives an empty one.
            out.addAll(lst.subList(0, Math.min(n, size(lst))));
            return out;
        } else {
            return out;
        }
    }

    public static String takePrefix(int n, String s) {
        // Example: n=10 on "abc" clamps to 3 and returns "abc"; n=-1 gives an empty string.
        return s.substring(0, clamp(n, 0, length(s)));
    }

    public static <K, V> Map<K, V> takeEntries(int n, Map<K, V> m) {
        Map<K, V> out = new HashMap<>();
        // The loop visits all entries but copies only while the count is positive, so which n
        // entries are kept depends on m's iteration order, and the HashMap result has its own
        // order.
        for (Map.Entry<K, V> entry : m.entrySet()) {
            if (n-- > 0) {
                out.put(entry.getKey(), entry.getValue());
            }
        }
        return out;
    }

    public static <E> List<E> takeWhile(UnaryPredicate<E> pred, List<E> lst) {
        int i = 0;
        int l = size(lst);
        for (; i < l; i++) {
            if (!pred.test(lst.get(i))) {
                break;
            }
        }
        // i counts the leading elements that pass pred, and is 0 for a null or empty list.
        return takeFirst(i, lst);
    }

    public static <E> List<E> dropFirst(int n, List<E> lst) {
        List<E> out = new ArrayList<>();
        if (lst == null) {
            return out;
        } else if (n > size(lst)) {
            return out;
        } else {
            out.addAll(lst.subList(Math.max(0, n), size(lst)));
            return out;
        }
    }

    public static String dropPrefix(int n, String s) {
        // Mirrors dropFirst: past the end or null gives "", and a negative n keeps all of s; e.g.
        // dropPrefix(2, "abcd") is "cd".
        if (s == null || n > length(s)) {
            return "";
        }

        return s.substring(Math.max(0, n));
    }

    public static <E> List<E> dropWhile(UnaryPredicate<E> pred, List<E> lst) {
        int i = 0;
        int l = size(lst);
        for (; i < l; i++) {
            if (!pred.test(lst.get(i))) {
                break;
            }
        }
        // Uses the same leading-run count as takeWhile, so both halves of partition agree on where
        // to cut.
        return dropFirst(i, lst);
    }

    public static <E> E peekHead(LinkedList<E> lst) {
        // element() would throw on an empty list, hence the guard.
        return isEmpty(lst) ? null : lst.element();
    }

    public static <E> LinkedList<E> removeHead(LinkedList<E> lst) {
        if (isEmpty(lst)) {
            return lst;
        }

        // The input list is left untouched and a shortened copy is returned, but an empty or null
        // input is returned as is rather than copied.
        LinkedList<E> copy = new LinkedList<>(lst);
        copy.remove();
        return copy;
    }

    public static <E> LinkedList<E> pushFront(E b, LinkedList<E> lst) {
        // cons
        if (isEmpty(lst)) {
            // A null or empty input is replaced by a new list, so an empty list passed in stays
            // empty and only the returned list holds b; otherwise b is added to lst itself.
            lst = new LinkedList<>();
        }
        lst.addFirst(b);
        return lst;
    }

    public static <E> E firstOrNull(List<E> lst) {
        return isEmpty(lst) ? null : lst.get(0);
    }

    public static <E> E secondOrNull(List<E> lst) {
        // safeSize under 2 covers null, empty and single-element lists alike.
        return safeSize(lst) < 2 ? null : lst.get(1);
    }

    public static <E> E lastOrNull(List<E> lst) {
        return isEmpty(lst) ? null : lst.get(lastIndex(lst));
    }

    public static int lastIndex(List<?> lst) {
        // -1 marks a null or empty list; lastOrNull checks emptiness first, so it never indexes
        // with it.
        return isEmpty(lst) ? -1 : (lst.size() - 1);
    }

    public static <E> E anyElement(Collection<E> collection) {
        if (isEmpty(collection)) return null;
        // Returns the first element in the collection's iteration order, which for unordered sets
        // is not fixed.
        return collection.iterator().next();
    }

    public static <E> List<E> copyToList(Collection<? extends E> collection) {
        // Always returns a new modifiable list, even for null input, so callers may change it
        // freely.
        return isEmpty(collection) ? new ArrayList<E>() : new ArrayList<>(collection);
    }

    public static <T> List<T> singletonList(T elem) {
        // Collections.singletonList is immutable, so adding to the result throws.
        return Collections.singletonList(elem);
    }

    public static <T> List<T> asList(T[] a) {
        List<T> out = new ArrayList<>();
        if (!isEmptyArray(a)) {
            for (T x : a) {
                out.add(x);
            }
        }
        return out;
    }

    public static List<Integer> boxInts(int[] a) {
        List<Integer> list = new ArrayList<>();
        if (!isEmptyInts(a)) {
            for (int i : a) {
                list.add(i);
            }
        }
        return list;
    }

    public static List<Long> boxLongs(long[] table) {
        List<Long> list = new ArrayList<>();
        if (!isEmptyLongs(table)) {
            for (long v : table) {
                list.add(v);
            }
        }
        return list;
    }

    public static <E> List<Pair<Integer, E>> sparseToPairs(SparseArray<E> sparseArray) {
        List<Pair<Integer, E>> list = new ArrayList<>();
        if (!isEmptySparse(sparseArray)) {
            for (int i = 0; i < sparseArray.size(); i++) {
                list.add(Pair.create(sparseArray.keyAt(i), sparseArray.valueAt(i)));
            }
        }
        return list;
    }

    public static List<Pair<Integer, Integer>> sparseIntToPairs(SparseIntArray sparseArray) {
        List<Pair<Integer, Integer>> list = new ArrayList<>();
        if (!isEmptySparseInt(sparseArray)) {
            for (int i = 0; i < sparseArray.size(); i++) {
                list.add(Pair.create(sparseArray.keyAt(i), sparseArray.valueAt(i)));
            }
        }
        return list;
    }

    public static int[] unboxInts(List<Integer> lst) {
        int[] res = new int[size(lst)];
        for (int i = 0; i < res.length; i++) {
            // Each element is unboxed, so every entry must be non-null.
            res[i] = lst.get(i);
        }
        return res;
    }

    public static List<Integer> longsToInts(List<Long> lst) {
        if (lst == null) {
            return null;
        } else {
            List<Integer> out = new ArrayList<>();
            for (long l : lst) {
                // The cast keeps only the low 32 bits, so 4294967297L becomes 1; unlike mapList, a
                // null list gives null back.
                out.add((int) l);
            }
            return out;
        }
    }

    public static List<Long> intsToLongs(List<Integer> lst) {
        if (lst == null) {
            return null;
        } else {
            List<Long> out = new ArrayList<>();
            for (int i : lst) {
                out.add(((long) i));
            }
            return out;
        }
    }

    public static <E> List<E> nonNullList(List<E> lst) {
        // Returns the very same list when non-null, so changes to the result affect the caller's
        // list.
        return lst == null ? new ArrayList<E>() : lst;
    }

    public static <E> E[] nonNullArray(E[] a, Class<E> type) {
        // A null array carries no element type, so the caller names it.
        return a == null ? (E[]) Array.newInstance(type, 0) : a;
    }

    public static int[] nonNullInts(int[] a) {
        return a == null ? new int[0] : a;
    }

    public static <A, B> List<Pair<A, B>> zip(List<A> lst1, List<B> lst2) {
        List<Pair<A, B>> out = new ArrayList<>();
        if (isEmpty(lst1) || isEmpty(lst2)) {
            return out;
        }

        Iterator<A> ia = lst1.iterator();
        Iterator<B> ib = lst2.iterator();

        // Pairing stops at the shorter list, e.g. [1, 2, 3] with [a, b] gives [(1, a), (2, b)].
        while (ia.hasNext() && ib.hasNext()) {
            out.add(Pair.create(ia.next(), ib.next()));
        }

        return out;
    }

    public static boolean equalsNullSafe(Object lhs, Object rhs) {
        if (lhs == null && rhs == null) {
            return true;
        } else if (lhs == null) {
            return false;
        } else {
            // Under the equals contract a non-null lhs never equals a null rhs, so only two nulls
            // or equal values give true.
            return lhs.equals(rhs);
        }
    }

    public static boolean startsWith(String needle, String haystack) {
        // An empty needle matches anything, a null haystack included; note that needle comes first
        // in the argument order.
        if (isEmptyText(needle)) return true;
        if (isEmptyText(haystack)) return false;
        return haystack.startsWith(needle);
    }

    public static <E> boolean listStartsWith(List<E> needle, List<E> haystack) {
        if (isEmpty(needle)) {
            return true;
        } else if (isEmpty(haystack)) {
            return false;
        } else {
            // The haystack prefix has at most size(needle) elements, so a shorter haystack fails
            // List.equals on size; elements are compared with their own equals.
            return equalsNullSafe(needle, takeFirst(size(needle), haystack));
        }
    }

    public static <T> void fillArray(T[] a, Object[] b) {
        for (int i = 0; i < b.length; i++) {
            // The cast is unchecked, so a wrong element type surfaces as an ArrayStoreException on
            // the store; a must have at least b.length slots.
            a[i] = (T) b[i];
        }
    }

    public static <T> List<T> concat(List<T> l, List<T> r) {
        // A non-null l is extended in place and returned; only a null l leads to a new list.
        List<T> res = nonNullList(l);
        res.addAll(nonNullList(r));
        return res;
    }

    public static <T> T[] concatArrays(T[] l, T[] r) {
        // Arrays.copyOf keeps l's runtime component type and already holds l's elements; the loops
        // then write l and r in order from index 0.
        T[] res = Arrays.copyOf(l, arrayLength(l) + arrayLength(r));
        int idx = 0;
        for (T v : l) res[idx++] = v;
        for (T v : r) res[idx++] = v;
        return res;
    }

    public static int[] concatInts(int[] l, int[] r) {
        // The result is sized from both lengths and filled with l's values, then r's.
        int[] res = new int[intArrayCount(l) + intArrayCount(r)];
        int idx = 0;
        for (int v : l) res[idx++] = v;
        for (int v : r) res[idx++] = v;
        return res;
    }

    public static <T> List<T> addAllIfAbsent(final BinaryPredicate<T> eq, List<T> lhs, List<T> rhs) {
        // When lhs is null or empty, the result is rhs itself (or a new empty list), not lhs, so a
        // caller's empty lhs stays empty.
        List<T> l = nonNullList(rhs);
        if (isEmpty(lhs)) {
            return l;
        } else {
            for (T b : l) {
                boolean found = false;
                for (T a : lhs) {
                    // Each rhs element is checked against the growing lhs, so duplicates inside
                    // rhs collapse too; with equality, [1, 2] plus [2, 3, 3] gives [1, 2, 3].
                    if (eq.test(a, b)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    lhs.add(b);
                }
            }
            return lhs;
        }
    }

    public static <T> List<T> addAllUnique(List<T> lhs, List<T> rhs) {
        return addAllIfAbsent(new BinaryPredicate<T>() {
            @Override
            public boolean test(T x, T y) {
                return equalsNullSafe(x, y);
            }
        }, lhs, rhs);
    }

    public static <T> List<T> removeAllMatching(BinaryPredicate<T> eq, List<T> l, List<T> rhs) {
        // Works on a copy, so l is unchanged; each rhs element removes at most one match, so [1,
        // 1, 2] minus [1] gives [1, 2].
        List<T> copy = copyToList(l);
        for (T p : rhs) {
            copy = removeFirstMatching(eq, copy, p);
        }
        return copy;
    }

    public static <T> List<T> subtract(List<T> lhs, List<T> rhs) {
        return removeAllMatching(new BinaryPredicate<T>() {
            @Override
            public boolean test(T x, T y) {
                return equalsNullSafe(x, y);
            }
        }, lhs, rhs);
    }

    public static <A, B> List<B> mapList(UnaryFunction<B, A> f, List<A> lst) {
        List<B> out = new ArrayList<>();
        // nonNullList turns a null input into an empty result; output order follows input order.
        for (A a : nonNullList(lst)) {
            out.add(f.apply(a));
        }
        return out;
    }

    public static <E> List<E> filter(UnaryPredicate<E> p, List<E> lst) {
        List<E> out = new ArrayList<>();
        for (E e : lst) {
            if (p.test(e)) {
                out.add(e);
            }
        }
        return out;
    }

    public static <S, E> S fold(BinaryFunction<S, S, E> f, S init, Collection<E> lst) {
        if (!isEmpty(lst)) {
            for (E e : lst) {
                // Left fold: each step feeds the previous result back in, e.g. summing [1, 2, 3]
                // from 0 passes through 1 and 3 to 6; a null or empty collection returns init
                // unchanged.
                init = f.apply(init, e);
            }
        }
        return init;
    }

    public static <E> List<E> insertSorted(Comparator<E> comp, E e, List<E> lst) {
        // lst must already be sorted by comp. binarySearch returns -(insertion point) - 1 when e
        // is absent, which this undoes: for [1, 3, 5] and 4 it returns -3, giving index 2 and [1,
        // 3, 4, 5]. The list itself is changed and returned.
        int idx = Collections.binarySearch(lst, e, comp);
        if (idx < 0) idx = (-idx) - 1;
        lst.add(idx, e);
        return lst;
    }

    public static <E> List<E> sortedCopy(Comparator<E> comp, List<E> lst) {
        // The passed list is sorted in place and returned; only a null input yields a new empty
        // list.
        List<E> nonNull = nonNullList(lst);
        try {
            // Any exception from the comparator or the sort is swallowed here rather than reaching
            // the caller.
            Collections.sort(nonNull, comp);
        } catch (Exception e) {
            // leave the list unsorted on failure
        }
        return nonNull;
    }

    public static int sumIntegers(Integer[] a) {
        int r = 0;
        for (Integer i : a) {
            // The sum wraps around on int overflow, and each entry must be non-null to unbox.
            r += i;
        }
        return r;
    }

    public static long sumLongs(Long[] numbers) {
        long r = 0L;
        for (Long i : numbers) {
            // Accumulates in a long, so it wraps only past the long range.
            r += i;
        }
        return r;
    }

    public static int sumIntList(List<Integer> list) {
        int s = 0;
        // Same wrap-around on int overflow as sumIntegers.
        for (int i : list) {
            s += i;
        }
        return s;
    }

    public static int unboxOrZero(Integer x) {
        return x == null ? 0 : x;
    }

    public static <E> List<E> replicate(int n, E b) {
        List<E> out = new ArrayList<>();
        // Every slot holds the same reference b, not copies; an n of zero or less gives an empty
        // list.
        while (n-- > 0) {
            out.add(b);
        }
        return out;
    }


    public static <E> List<E> replicateCall(int n, Callable<E> fn) {
        List<E> out = new ArrayList<>();
        // fn is called once per element produced.
        while (n-- > 0) {
            try {
                out.add(fn.call());
            } catch (Exception e) {
                // The first failing call is logged under the tag "FP" and ends the loop, so the
                // list may be shorter than n and holds the results gathered so far.
                Log.e("FP", "Empty Catch on replicate", e);
                break;
            }
        }
        return out;
    }


    public static void flattenInto(List from, List to) {
        if (from == null || to == null) {
            return;
        }

        // Rebuilds the nesting rather than flattening it: each nested list becomes a new ArrayList
        // filled recursively, so [1, [2, 3]] copies to [1, [2, 3]] with a fresh inner list.
        for (int i = 0; i < from.size(); i++) {
            Object o = from.get(i);
            if (o instanceof List) {
                to.add(new ArrayList<>());
                // The new sublist is read back with to.get(i), which is the one just added only
                // when to was empty before the call; every recursive call starts from an empty
                // list, so deeper levels keep this.
                flattenInto((List) o, (List) to.get(i));
            } else {
                to.add(o);
            }
        }
    }

    public static int toInt(boolean b) {
        return b ? 1 : 0;
    }

    public static String nullToEmpty(String a) {
        return a == null ? "" : a;
    }

    public static String formatBytes(int len) {
        String fs;
        if (len < 1024) {
            // Below 1024 the raw count is printed, e.g. 512 gives "512 B"; negative input also
            // lands here.
            fs = "" + len;
            fs = fs + " B";
        } else if (len < (1024 * 1024)) {
            // Integer division truncates, so 1536 gives "1 K".
            fs = "" + (len / 1024);
            fs = fs + " K";
        } else if (len < (1024 * 1024 * 1024)) {
            int dig = len / (1024 * 1024);

            // dig is the whole megabytes and the remainder is added as a fraction, e.g. 1572864
            // gives 1 plus 524288/1048576, printed "1.50 M". String.format uses the default
            // locale, so the decimal separator can differ.
            fs = String.format("%.2f M", dig + ((len - (dig * 1024 * 1024)) / (1024f * 1024)));
        } else {
            int dig = len / (1024 * 1024 * 1024);
            // An int stays below two gigabytes, so dig is 1 here and the product does not
            // overflow.
            fs = String.format("%.2f G", dig + ((len - (dig * 1024 * 1024 * 1024)) / (1024f * 1024 * 1024)));
        }
        return fs;
    }

}
