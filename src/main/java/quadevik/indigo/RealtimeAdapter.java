/*
 * Renders an array of GPSMarkerObject as list rows. Each row shows the plate, a three-line status
 * (time, speed, ACC) and the location, with backgrounds alternating between two colours. getView
 * reuses recycled rows through a ViewHolder stored as the view tag, and always reads from the
 * array given to the constructor.
 */
package quadevik.indigo;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RealtimeAdapter extends ArrayAdapter<GPSMarkerObject> {

    private Context context;
    private GPSMarkerObject[] gpsMarkerObjectArr;
    private ArrayList<GPSMarkerObject> gpsMarkerObjectList;
    private int[] colors = { 0x30FF0000, 0x300000FF };
    private String gpsTime;
    private String acc;
    private long speed;

    Date date;
    private String col2;

    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    SimpleDateFormat formatter2 = new SimpleDateFormat("yy/MM/dd HH:mm");

    public RealtimeAdapter(Context context, int itemLayoutResourceId, GPSMarkerObject[] gpsMarkerObjectArr) {

        super(context, itemLayoutResourceId, gpsMarkerObjectArr);

        this.context = context;
        this.gpsMarkerObjectArr = gpsMarkerObjectArr;
    }

    /**
     * Count and items come straight from the constructor's array, so that array must not be null.
     */
    public int getCount() {
        return gpsMarkerObjectArr.length;
    }

    public GPSMarkerObject getItem(int position) {

        return gpsMarkerObjectArr[position];
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder;

        // A new row is inflated only when no recycled view is supplied. Otherwise the holder saved
        // in the view's tag spares repeated findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.realtime_item, null);

            holder = new ViewHolder();

            holder.plate = (TextView) convertView.findViewById(R.id.tvCarPlate);
            holder.lastUpdate = (TextView) convertView.findViewById(R.id.tvLastUpdate);
            holder.Description = (TextView) convertView.findViewById(R.id.tvDesc);

            convertView.setTag(holder);
        }
        else {

            holder = (ViewHolder) convertView.getTag();
        }

        gpsTime = gpsMarkerObjectArr[position].getGPSTime();
        acc = gpsMarkerObjectArr[position].getAcc();
        speed = gpsMarkerObjectArr[position].getSpeed();

        //convert to other time format
        try{

            // Turns a four-digit-year timestamp with seconds into a two-digit-year one without
            // seconds. If parsing fails, the original text is shown unchanged.
            date = formatter.parse(gpsTime);

            gpsTime = formatter2.format(date);
        }
        catch(Exception e){

        }

        // Builds the middle column as three lines: the formatted time, the speed followed by "
        // km/h", and "ACC :" followed by the acc value.
        col2 = gpsTime + "\n"
                + Long.toString(speed) + " km/h" + "\n"
                + "ACC :" + acc;

        holder.plate.setText(gpsMarkerObjectArr[position].getPlate());

        holder.lastUpdate.setText(col2);

        holder.Description.setText(gpsMarkerObjectArr[position].getLocation());

        // Change background color
        int colorPos = position % colors.length;
        convertView.setBackgroundColor(colors[colorPos]);


        return convertView;
    }


    private class ViewHolder {
        TextView plate;
        TextView lastUpdate;
        TextView Description;
    }
}
