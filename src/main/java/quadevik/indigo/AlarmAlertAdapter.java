/*
 * Builds the rows of the alarm alert list shown by AlarmList. Each row puts the car plate in col2,
 * clears col1, and fills col3 with multi-line text listing the alert's status, SMS, three WA
 * values, email and interval in minutes. Rows alternate between two translucent background
 * colours. Inflated rows are reused through a ViewHolder stored as the row's tag. Count and items
 * are read from the array passed to the constructor.
 */
package quadevik.indigo;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class AlarmAlertAdapter extends  ArrayAdapter<AlarmAlertObject>{
    private Context context;
    private AlarmAlertObject[] arr;
    // alternating translucent row backgrounds
    private int[] colors = new int[] { 0x30FF0000, 0x300000FF };

    public AlarmAlertAdapter(Context context, int textViewResourceId , AlarmAlertObject[] arrList) {
        super(context, textViewResourceId, arrList);
        this.context = context;
        this.arr = arrList;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));
        String desc;
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so only new rows are inflated and
        // searched for their TextViews.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.alarm_alert_item, null);
            holder = new ViewHolder();

            holder.col1 = (TextView)convertView.findViewById(R.id.col1);
            holder.col2 = (TextView)convertView.findViewById(R.id.col2);
            holder.col3 = (TextView)convertView.findViewById(R.id.col3);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder)convertView.getTag();
        }

        desc = "Alarm  : " + arr[position].responsestatus + "\nSMS : " + arr[position].sms + "\nWA 1 : " + arr[position].WA1;
        desc += "\nWA 2 : " + arr[position].WA2 + "\nWA 3 : " + arr[position].WA3 + "\nEmail : " + arr[position].email_dest ;
        desc += "\nInterval  : " + arr[position].interval_min + " Minutes";

        holder.col2.setText(arr[position].car_plate);
        holder.col1.setText("");
        holder.col3.setText(desc);

        // The colour cycles by position: row 0 gets the red tint, row 1 the blue tint, row 2 red
        // again.
        int colorPos = position % colors.length;
        convertView.setBackgroundColor(colors[colorPos]);

        return convertView;
    }

    @Override
    public int getCount() {
        // The count comes straight from the constructor's array, so that array must not be null.
        return arr.length;
    }

    @Override
    public AlarmAlertObject getItem(int position) {
        return arr[position];
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id; the record's own id field is not used here.
        return position;
    }


    private class ViewHolder {
        TextView col1;
        TextView col2;
        TextView col3;
    }
}
