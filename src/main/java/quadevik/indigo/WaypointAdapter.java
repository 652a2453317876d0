/*
 * Turns an array of WaypointObject into list rows. Each row shows the waypoint name and a
 * multi-line text of coordinates, both radii and the alert state, and row backgrounds alternate
 * between two colors. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package quadevik.indigo;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class WaypointAdapter extends ArrayAdapter<WaypointObject> {
    private Context context;
    private WaypointObject[] wpArr;
    /**
     * Picked by position in getView, so neighbouring rows get different backgrounds.
     */
    private int[] colors = new int[] { 0x30FF0000, 0x300000FF };

    public WaypointAdapter(Context context, int textViewResourceId, WaypointObject[] wpList) {
        super(context, textViewResourceId, wpList);
        this.context = context;
        this.wpArr = wpList;
    }

    @Override
    public int getCount() {
        // Reads the same array reference the constructor received, so it must not be null.
        return wpArr.length;
    }

    @Override
    public WaypointObject getItem(int position) {
        return wpArr[position];
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));
        ViewHolder holder;
        // A row is inflated only when no view is offered for reuse; a reused view already carries
        // its ViewHolder in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.waypoint_item, null);
            holder = new ViewHolder();

            holder.col1= (TextView) convertView.findViewById(R.id.col1);
            holder.col2 = (TextView) convertView.findViewById(R.id.col2);
            holder.col3 = (TextView) convertView.findViewById(R.id.col3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String desc = "Long : " + Double.toString(wpArr[position].lon) +
                "\nLat : " + Double.toString(wpArr[position].lat) +
                "\nRadius :" + Integer.toString(wpArr[position].radius) + " m";

        desc = desc + "\nRadius_H : " + Integer.toString(wpArr[position].radius_h) + " m";

        // Only an alert value of 1 shows YES; any other value shows NO.
        if (wpArr[position].alert == 1)
            desc = desc + "\nAlert : YES";
        else
            desc = desc + "\nAlert : NO";


        holder.col2.setText(wpArr[position].wp_name);
        // Cleared on every call so a recycled row shows no leftover text.
        holder.col1.setText("");
        holder.col3.setText(desc);

        // For example position 3 gives 3 % 2 = 1, the second color, and even positions take the
        // first.
        int colorPos = position % colors.length;
        convertView.setBackgroundColor(colors[colorPos]);

        return convertView;
    }

    private class ViewHolder {
        TextView col1, col2, col3;
    }
}
