package com.quaredex.basesdk.commonadapter;

import android.content.Context;

import java.util.List;

/**
 * A {@link MultiItemTypeAdapter} with one row layout for every item.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(0, new ItemDelegate<T>() {
            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public void convert(CommonViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(CommonViewHolder holder, T t, int position);

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public List<T> getDataList() {
        return mDatas;
    }
}
