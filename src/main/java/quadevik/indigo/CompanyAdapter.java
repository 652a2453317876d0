/*
 * Shows CompanyObject rows by company name, with one fresh coloured TextView per row for both the
 * spinner face and its drop-down. Everything is read from the array handed to the constructor, and
 * the row id is the position.
 */
package quadevik.indigo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CompanyAdapter extends ArrayAdapter<CompanyObject>{
	     private Context context;
	     private ArrayList<CompanyObject> companyList;
	     /**
	      * The array every override indexes; it is the same one passed to the superclass.
	      */
	     private CompanyObject[] companyObjArr;
	  
	     public CompanyAdapter(Context context, int textViewResourceId, CompanyObject[] companyList) {
	        super(context, textViewResourceId, companyList);
	        this.context = context;
	        this.companyObjArr = companyList;
	      }
	  
	      @Override
	      public int getCount(){
	         return 	this.companyObjArr.length;
	      }
	 
	      @Override
	      public CompanyObject getItem(int position){
	         // Nothing checks the position beyond Java's own bounds check, so an out-of-range
	         // position throws ArrayIndexOutOfBoundsException.
	         return 	this.companyObjArr[position];
	      }
	 
	      @Override
	      public long getItemId(int position){
	         return position;
	      }
	  
	      @Override
	      public View getView(int position, View convertView, ViewGroup parent) {
	               TextView label = new TextView(context);
	               // getCompanyName supplies the visible text; the colour is the same fixed code
	               // the other adapters use.
	               label.setText(this.companyObjArr[position].getCompanyName());
	               label.setTextColor(Color.parseColor("#ffa500"));
	          return label;
	      }
	 
	      @Override
	      public View getDropDownView(int position, View convertView, ViewGroup parent) {
	           TextView label = new TextView(context);
	           label.setText(this.companyObjArr[position].getCompanyName());
	           label.setTextColor(Color.parseColor("#ffa500"));
	           return label;
	      }
}

