/*
 * Backs a vehicle picker with the array it is given, labelling each row with its car plate in one
 * colour for both the collapsed view and the drop-down view. Ids are positions, and items come
 * straight from the array.
 */
package quadevik.indigo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class VehicleAdapter extends ArrayAdapter<VehicleObject>{
	     private Context context;
	     /**
	      * Read by every override; its length is the number of rows shown.
	      */
	     private VehicleObject[] vehicleObjArr;
	  
	     public VehicleAdapter(Context context, int textViewResourceId, VehicleObject[] vehicleList) {
	        super(context, textViewResourceId, vehicleList);
	        this.context = context;
	        this.vehicleObjArr = vehicleList;
	      }
	  
	      @Override
	      public int getCount(){
	         return 	this.vehicleObjArr.length;
	      }
	 
	      @Override
	      public VehicleObject getItem(int position){
	         return 	this.vehicleObjArr[position];
	      }
	 
	      @Override
	      public long getItemId(int position){
	         return position;
	      }
	  
	      @Override
	      public View getView(int position, View convertView, ViewGroup parent) {
	               TextView label = new TextView(context);
	               // The plate is the only text shown, so two vehicles with the same plate look
	               // alike in the list.
	               label.setText(this.vehicleObjArr[position].getCarPlate());
	               label.setTextColor(Color.parseColor("#ffa500"));
	          return label;
	      }
	 
	      @Override
	      public View getDropDownView(int position, View convertView, ViewGroup parent) {
	           TextView label = new TextView(context);
	           label.setText(this.vehicleObjArr[position].getCarPlate());
	           label.setTextColor(Color.parseColor("#ffa500"));
	           return label;
	      }
}
