package com.quaredex.basesdk.commonadapter;

/**
 * One row type of a {@link MultiItemTypeAdapter}: which items it shows, its layout and its binding.
 */
public interface ItemDelegate<T> {
    boolean isForViewType(T item, int position);

    int getItemViewLayoutId();

    void convert(CommonViewHolder holder, T t, int position);
}
