/*
 * Supplies AlarmObject rows to an adapter view from a fixed array, labelling each row with its
 * name in one colour for both the closed spinner and its drop-down. Count, items and ids are read
 * straight from that array, so a row's id is just its position.
 */
package quadevik.indigo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class AlarmAdapter extends ArrayAdapter<AlarmObject>{
    private Context context;
    /**
     * The array given to the constructor, shared with the superclass; its length is the row count.
     */
    private AlarmObject[] alarmObjArr;

    public AlarmAdapter(Context context, int textViewResourceId, AlarmObject[] alarmList) {
        super(context, textViewResourceId, alarmList);
        this.context = context;
        this.alarmObjArr = alarmList;
    }

    @Override
    public int getCount(){
        return this.alarmObjArr.length;
    }

    @Override
    public AlarmObject getItem(int position){
        return this.alarmObjArr[position];
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new label is made on each call; a position outside the array throws.
        TextView label = new TextView(context);
        label.setText(this.alarmObjArr[position].getName());
        label.setTextColor(Color.parseColor("#ffa500"));
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label = new TextView(context);
        label.setText(this.alarmObjArr[position].getName());
        label.setTextColor(Color.parseColor("#ffa500"));
        return label;
    }
}
