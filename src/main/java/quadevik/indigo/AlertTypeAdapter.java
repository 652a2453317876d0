/*
 * Lists AlertTypeObject entries from the array passed in, showing each one's text as a single
 * coloured label in both the selected view and the drop-down view. Positions double as ids, and
 * every lookup goes straight to the array.
 */
package quadevik.indigo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class AlertTypeAdapter extends ArrayAdapter<AlertTypeObject>{
    private Context context;
    /**
     * Backing array; getCount returns its length, so an empty array gives an empty list and a null
     * one throws on the first count.
     */
    private AlertTypeObject[] alertTypeObjArr;

    public AlertTypeAdapter(Context context, int textViewResourceId, AlertTypeObject[] alertTypeList) {
        super(context, textViewResourceId, alertTypeList);
        this.context = context;
        this.alertTypeObjArr = alertTypeList;
    }

    @Override
    public int getCount(){
        return this.alertTypeObjArr.length;
    }

    @Override
    public AlertTypeObject getItem(int position){
        return this.alertTypeObjArr[position];
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = new TextView(context);
        label.setText(this.alertTypeObjArr[position].getText());
        label.setTextColor(Color.parseColor("#ffa500"));
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same label as getView, so the open list matches the closed spinner.
        TextView label = new TextView(context);
        label.setText(this.alertTypeObjArr[position].getText());
        label.setTextColor(Color.parseColor("#ffa500"));
        return label;
    }
}
