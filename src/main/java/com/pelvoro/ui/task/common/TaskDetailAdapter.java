/*
 * Shows a list of TaskDetailData rows, each a checkbox with a custom button drawable and colour
 * list beside a name label. Rows reuse a view holder stored in the view tag. Each bind writes the
 * item's name and copies its selected flag into the checkbox's selected state rather than its
 * checked state.
 */
package com.pelvoro.ui.task.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvoro.bean.TaskDetailData;

import java.util.ArrayList;
import java.util.List;

import app.core.ResourceIds;

public class TaskDetailAdapter extends BaseAdapter {
    class TaskDetailViewHolder {
        private CheckBox checkBox;
        private TextView nameText;
    }

    private Context context;
    private Resources resources;
    private List<TaskDetailData> taskDetails;

    public TaskDetailAdapter(Context context, Resources res) {
        this.context = context;
        this.resources = res;
        // Empty until setTaskDetails, so the adapter can be attached at once and shows zero rows.
        this.taskDetails = new ArrayList<>();
    }

    public void setTaskDetails(List<TaskDetailData> taskDetails) {
        // Holds the caller's list by reference; getView reads name and selected from it on every
        // bind.
        this.taskDetails = taskDetails;
        Log.i("TaskDetailAdapter", this.taskDetails.size() + " list is ");
    }

    @Override
    public int getCount() { return taskDetails.size(); }

    @Override
    public Object getItem(int position) {
        return taskDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id.
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup vg) {
        TaskDetailViewHolder viewHolder;
        if (view == null) {
            viewHolder = new TaskDetailViewHolder();
            view = LayoutInflater.from(context).inflate(resources.getLayout(ResourceIds.LayoutIds.item_task_detail), null, true);
            viewHolder.checkBox = (CheckBox) view.findViewById(ResourceIds.ViewIds.taskNameCheck);
            viewHolder.nameText = (TextView) view.findViewById(ResourceIds.ViewIds.taskName);

            // Styling is the same for every row, so it is applied once at inflate time and
            // recycled rows keep it.
            viewHolder.checkBox.setButtonDrawable(resources.getDrawable(ResourceIds.DrawableIds.task_checkbox));
            viewHolder.checkBox.setTextColor(resources.getColorStateList(ResourceIds.ColorIds.task_name_color));

            view.setTag(viewHolder);
        } else {
            viewHolder = (TaskDetailViewHolder) view.getTag();
        }
        Log.i("TaskDetailAdapter", position + " selected is " + taskDetails.get(position).selected);
        viewHolder.nameText.setText(taskDetails.get(position).name);
        // Uses the selected state, which the drawable and colour state list can react to;
        // isChecked is not set from the data.
        viewHolder.checkBox.setSelected(taskDetails.get(position).selected);
        return view;
    }

}
