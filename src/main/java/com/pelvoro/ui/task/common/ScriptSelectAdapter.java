/*
 * Backs an adapter view with one row per ScriptData, each showing a name label and a status button
 * whose text, text colour and background follow the script's ScriptStatus. Rows are recycled
 * through a view holder kept in the row's tag. The button's own tag is rewritten with the current
 * position on every bind, so the single click listener made at inflate time reports the status and
 * position of whatever script the row shows when tapped. Callers replace the data with setScripts
 * and register a ScriptClickListener to react to taps.
 */
package com.pelvoro.ui.task.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvoro.bean.ScriptData;
import com.pelvoro.bean.ScriptStatus;

import java.util.ArrayList;
import java.util.List;

import app.core.ResourceIds;

public class ScriptSelectAdapter extends BaseAdapter {
    /**
     * Caches the two child views found at inflate time so recycled rows skip the findViewById
     * lookups.
     */
    class ScriptViewHolder{
        private TextView nameText;
        private TextView button;
    }

    private Context context;
    private Resources resources;
    private List<ScriptData> scripts;

    public void setScriptClickListener(ScriptClickListener scriptClickListener) {
        this.scriptClickListener = scriptClickListener;
    }

    /**
     * Optional; while it is null, button taps do nothing.
     */
    private ScriptClickListener scriptClickListener;

    /**
     * The status passed in is read from the list at click time, not when the row was bound.
     */
    public interface ScriptClickListener{
        void onScriptClick(ScriptStatus status, int position);
    }

    public ScriptSelectAdapter(Context context, Resources res) {
        this.context = context;
        this.resources = res;
        // Starts with an empty list so getCount returns 0 before setScripts is called.
        scripts = new ArrayList<>();
    }

    public void setScripts(List<ScriptData> scripts) {
        // Keeps the caller's list by reference, so changes made to it later are read on the next
        // bind; a null list throws here on size().
        this.scripts = scripts;
        Log.i("ScriptSelectAdapter", this.scripts.size()+ " list is ");
    }

    @Override
    public int getCount(){ return scripts.size(); }

    @Override
    public Object getItem(int position) {
        return scripts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the script.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup vg) {
        ScriptViewHolder viewHolder;
        if(view == null){
            viewHolder = new ScriptViewHolder();
            // With a null parent the attach flag has no effect, and the inflated root view itself
            // is returned.
            view = LayoutInflater.from(context).inflate(resources.getLayout(ResourceIds.LayoutIds.item_script_select), null, true);
            viewHolder.nameText = (TextView) view.findViewById(ResourceIds.ViewIds.script_Name);
            viewHolder.button = (TextView) view.findViewById(ResourceIds.ViewIds.script_btn);
            // One listener per inflated row; it reads the position from the button tag at click
            // time because a recycled row may since show another script.
            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(scriptClickListener != null){
                        // The tag is an Integer by the time a tap can happen, because every bind
                        // sets it before the row is returned.
                        int pos = (Integer) view.getTag();
                        scriptClickListener.onScriptClick(scripts.get(pos).getStatus(), pos);
                    }
                }
            });
            view.setTag(viewHolder);
        } else {
            viewHolder = (ScriptViewHolder)view.getTag();
        }
        Log.i("ScriptSelectAdapter", position+ " status is "+scripts.get(position).getStatus());
        // Must run on every bind, recycled rows included, or a tap would report the position the
        // row had when first shown.
        viewHolder.button.setTag(position);
        viewHolder.nameText.setText(resources.getString(ResourceIds.StringIds.scipt1) + ":" + scripts.get(position).getName());
        viewHolder.button.setText(getStatusText(scripts.get(position).getStatus()));
        // Add rows get opaque white text; every other status gets one fixed opaque colour.
        viewHolder.button.setTextColor(scripts.get(position).getStatus() == ScriptStatus.Add
                ? 0xffffffff : 0xff0078f8);
        viewHolder.button.setBackground(resources.getDrawable(getStatusBackground(scripts.get(position).getStatus())));
        return view;
    }

    /**
     * Maps Add, Select and Selected to their labels; any other status falls back to the Add label,
     * and a null status throws in the switch.
     */
    private String getStatusText(ScriptStatus status) {
        switch (status) {
            case Add:return resources.getString(ResourceIds.StringIds.add);
            case Select:return resources.getString(ResourceIds.StringIds.select);
            case Selected:return resources.getString(ResourceIds.StringIds.selected);
            default:
                return resources.getString(ResourceIds.StringIds.add);
        }
    }


    /**
     * Same mapping for backgrounds: Add and any unlisted status share the run-button drawable.
     */
    private int getStatusBackground(ScriptStatus status) {
        switch (status){
            case Add:return ResourceIds.DrawableIds.task_btn_run;
            case Select:return ResourceIds.DrawableIds.script_btn_select;
            case Selected:return ResourceIds.DrawableIds.script_btn_selected;
            default:
                return ResourceIds.DrawableIds.task_btn_run;
        }
    }
}
