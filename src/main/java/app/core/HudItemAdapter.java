/*
 * Supplies a list of strings to an Android list view, one row per string. getView inflates a row
 * only when no recycled view is passed in, keeps the row's text view in a ViewHolder stored as the
 * view's tag, and on every call only sets the string for that position.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class HudItemAdapter extends BaseAdapter {
    private List<String> items;
    private Context context;
    private Resources resources;

    HudItemAdapter(Context context, Resources resources, List<String> items) {
        this.context = context;
        this.resources = resources;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the string if the
        // list is reordered.
        return position;
    }

    class ViewHolder {
        private TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout and, below, the text color come from the Resources given to the
            // constructor. The root is null, so the true attach flag has no effect and the row is
            // returned unattached.
            v = LayoutInflater.from(context).inflate(resources.getLayout(ResourceIds.layout.hud_item), null, true);
            holder.textView = (TextView) v.findViewById(ResourceIds.id.content);
            holder.textView.setTextColor(resources.getColorStateList(ResourceIds.color.task_name_color));
            v.setTag(holder);
        } else {
            v = convertView;
            // A recycled view carries the holder tag set in the branch above, so this cast relies
            // on every convertView having been created by this adapter.
            holder = (ViewHolder) v.getTag();
        }
        holder.textView.setText(items.get(position));
        return v;
    }
}
