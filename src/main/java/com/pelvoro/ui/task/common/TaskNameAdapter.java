/*
 * Lists TaskNameData names, one text view per row, recycled through a view holder kept in the row
 * tag. On each bind the item's selected flag is copied into the text view's selected state, which
 * the colour state list applied at inflate time can respond to.
 */
package com.pelvoro.ui.task.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvoro.bean.TaskNameData;

import java.util.List;

import app.core.ResourceIds;

public class TaskNameAdapter extends BaseAdapter {
    class TaskNameViewHolder{
        private TextView nameText;
    }

    private Context context;
    private Resources resources;
    private List<TaskNameData> taskNames;

    /**
     * There is no setter, so the rows come only from this list, which is kept by reference.
     */
    public TaskNameAdapter(Context context, Resources res, List<TaskNameData> taskNames) {
        this.context = context;
        this.resources = res;
        this.taskNames = taskNames;
    }

    @Override
    public int getCount(){ return taskNames.size(); }

    @Override
    public Object getItem(int position) {
        return taskNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup vg) {
        TaskNameViewHolder viewHolder;
        if(view == null){
            viewHolder = new TaskNameViewHolder();
            view = LayoutInflater.from(context).inflate(resources.getLayout(ResourceIds.LayoutIds.item_task_names), null, true);
            viewHolder.nameText = (TextView) view.findViewById(ResourceIds.ViewIds.tv_name);
            // Set once per inflated row; recycled rows keep the colour list.
            viewHolder.nameText.setTextColor(resources.getColorStateList(ResourceIds.ColorIds.task_name_color));
            view.setTag(viewHolder);
        } else {
            viewHolder = (TaskNameViewHolder)view.getTag();
        }
        viewHolder.nameText.setText(taskNames.get(position).name);
        // Set on every bind, true or false, so a recycled row does not keep the previous item's
        // highlight.
        viewHolder.nameText.setSelected(taskNames.get(position).selected);
        return view;
    }
}
