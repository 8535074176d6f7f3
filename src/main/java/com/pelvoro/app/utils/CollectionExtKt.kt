/*
 * Small mutation helpers for mutable collections and for LiveData that holds an ArrayList.
 */
package com.pelvoro.app.utils

import android.arch.lifecycle.MutableLiveData

inline fun <T> MutableCollection<T>.removeItemsIf(predicate: (T) -> Boolean): Boolean {
    val iterator = iterator();
    var removed = false;
    while (iterator.hasNext()) {
        // Removal goes through the iterator, so the loop never changes the collection behind its
        // own back; the result is true if at least one element matched.
        if (predicate(iterator.next())) {
            iterator.remove();
            removed = true;
        }
    }
    return removed;
}

operator fun <T> MutableLiveData<ArrayList<T>>.plusAssign(values: List<T>) {
    var list = value;
    if (list == null) {
        list = ArrayList();
    }
    (list as ArrayList<T>).addAll(values);
    value = list;
}
