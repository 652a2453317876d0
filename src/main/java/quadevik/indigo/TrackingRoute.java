/*
 * Shows the recorded positions for one vehicle as a list. They come from a JSON array that the
 * previous screen already fetched and passed in the extras, along with the date range. onCreate
 * labels the screen, turns each array element into a TrackingRouteObject and binds the array to
 * the ListView through the inner TrackingRouteAdapter. The adapter formats each row into time, acc
 * with speed, and location with events. The one shared sdf both parses gpstime strings here and
 * formats them in the adapter, so both sides use the same pattern.
 */
package quadevik.indigo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TrackingRoute extends Activity {
    public String json;
    public String sStartDate;
    public String sStopDate;
    JSONArray jsonArray;
    JSONObject c;
    TextView tvPlate;
	TrackingRouteAdapter trackingAdapter;
	TrackingRouteObject[] objArr;
	ListView lv;
	/**
	 * Must match the server's gpstime text exactly; one mismatched value makes parse throw and
	 * drops the whole list.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss");
	
	public long accountid;
	public int zoom;
	public int gmt;
	public int isRetail;
    public String username;
    public String password; 
    public long agent_power;
    public long companyid;
    public String msisdn; 
    String plate;
    String acc;
    String event;
    String location;
    String sGpsTime;
    Date gpstime; 
    double lon;
    double lat;
    public int speed;
    TrackingRouteObject obj;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tracking_route_activity);
		
		Bundle b = getIntent().getExtras();
        accountid = b.getLong("accountid");	 
        agent_power = b.getLong("agent_power");      
        isRetail = b.getInt("isRetail");
		gmt = b.getInt("gmt");
		zoom = b.getInt("zoom");
		username = b.getString("username");
        password = b.getString("password");
        msisdn = b.getString("msisdn");
        plate = b.getString("plate");
        json = b.getString("json");
        sStartDate = b.getString("sStartDate");
        sStopDate = b.getString("sStopDate");
        
        tvPlate = (TextView)findViewById(R.id.lblPlate);
 		// Set before the loop because the loop overwrites plate and msisdn with each row's values;
 		// the label therefore shows the values passed in the extras.
 		tvPlate.setText(plate + "," + sStartDate + " - " + sStopDate);

        try
        {          
		        jsonArray = new JSONArray(json);
		        // An empty array leaves the ListView without an adapter and shows no message.
		        if(jsonArray.length() > 0)
		        { 
			        objArr = new TrackingRouteObject[jsonArray.length()];
			        
			        for(int i=0; i<jsonArray.length(); i++)
			        {  
			        	c = jsonArray.getJSONObject(i);
			        	msisdn = c.getString("msisdn");
			        	plate = c.getString("plate");
			        	acc = c.getString("acc");
			        	event = c.getString("events");
			        	location = c.getString("position");
			        	sGpsTime = c.getString("gpstime");
			        	// Throws ParseException when the text does not fit the pattern, which
			        	// lands in the catch below.
			        	gpstime = sdf.parse(sGpsTime);
			        	lon = c.getDouble("lon");
			        	lat = c.getDouble("lat");
			        	speed = c.getInt("speed");
			        	obj = new TrackingRouteObject(msisdn, plate, acc, event, location, gpstime, lon, lat, speed);
			        	objArr[i] = obj;
			        }
			        
			        lv = (ListView)findViewById(R.id.lvTrackingRoute);
			        trackingAdapter = new TrackingRouteAdapter(this, R.layout.tracking_route_item, objArr);
			        lv.setAdapter(trackingAdapter);
			        lv.setOnTouchListener(new View.OnTouchListener() {

			            @Override
			            public boolean onTouch(View v, MotionEvent event) {
			                // Disallow the touch request for parent scroll on touch of child view
			                v.getParent().requestDisallowInterceptTouchEvent(true);
			                // Returning false leaves the event unconsumed, so the ListView still
			                // scrolls and handles taps itself.
			                return false;
			            }
			        });
	                
		        }
        }
        catch(Exception ex)
        {
        	// Reports the first failure from JSON reading or date parsing; no rows are shown
        	// because the adapter is set only after the loop completes.
        	Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
	}	
	
	/**
	 * Posts credentials, account id, retail flag and gmt as a form, plus msisdn when given, and
	 * reads the body the same two-stage way. It returns the body joined without line breaks, the
	 * exception text from execute, or an empty string. company and company_id are accepted but not
	 * sent.
	 */
	private String GetTrackingRoute(String username, String password, int isRetail,  
			long account_id, String company, long company_id, int gmt, String msisdn) {
		// get json string from url
		String url = IndigoService.server("203.0.113.10") + "/mobileservice/tracking_route_track.aspx";
		InputStream is = null;
		String json="";
		
		try 
		{
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(0);
			nameValuePair.add(new BasicNameValuePair("username", username));		
			nameValuePair.add(new BasicNameValuePair("password", password));
			nameValuePair.add(new BasicNameValuePair("accountid", Long.toString(account_id)));	
			nameValuePair.add(new BasicNameValuePair("retail", Integer.toString(isRetail)));
			nameValuePair.add(new BasicNameValuePair("gmt", Integer.toString(gmt)));
			
			// Only an empty string leaves the field out; any other value, null included, is added.
			if(!"".equals(msisdn))
			{
				nameValuePair.add(new BasicNameValuePair("msisdn", msisdn));
			}
		        
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
		        
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e1) {
			}

			HttpResponse httpResponse = null;
			try {
				httpResponse = httpClient.execute(httpPost);
			} catch (Exception e) { 
				json = e.toString();
			}            
		        
			// no response: leave is null and return the error text
			if (httpResponse != null) {
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent(); 
			}
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
		    StringBuilder sb = new StringBuilder(); 
		    String line = null; 
		    while ((line = reader.readLine()) != null) 
		    { 
		        sb.append(line); 
		    }
		    	    
		    is.close();
		    json = sb.toString();
		}
		catch(Exception e){
	        Log.e("Buffer Error", "Error converting result "+e.toString());
	    }
	    
		return json;
	}
	
	/**
	 * Serves count and items from its own reference to the array rather than from the superclass,
	 * so the array passed in decides what the list shows.
	 */
	public class TrackingRouteAdapter extends ArrayAdapter<TrackingRouteObject> {    
		   
		   /**
		    * Scratch values overwritten on every getView call; they carry nothing between rows.
		    */
		   private long speed;
		   private Date gpsTime; 
		   private String acc;
		   private String col2;
		   private String col3;
		   private Context context;
		   private TrackingRouteObject objArr[];
		   private ArrayList<TrackingRouteObject> objList;
		   
		   /**
		    * Two row backgrounds used alternately by position.
		    */
		   private int[] colors = new int[] { 0x30FF0000, 0x300000FF }; 
		   
		   public TrackingRouteAdapter(Context context, int textViewResourceId, TrackingRouteObject[] objects) {
		       super(context, textViewResourceId,objects);
		
		       this.context = context;  
		       this.objArr = objects;

		   } 
		   
		   private class ViewHolder 
		   {
			   TextView gpstime;
		       TextView acc;
		       TextView Description;             
		   }     
		
		   @Override
		   public int getCount() {
		       return objArr.length;
		   } 
		
		   @Override
		   public TrackingRouteObject getItem(int position) {
		       return objArr[position];
		   }
		
		   @Override
		   public long getItemId(int position) {
		       return position; 
		   }
		
		   @Override
		   // Calling function of ListView's Adapter for getting each indexed row view of ListView
		   public View getView(final int position, View convertView, ViewGroup parent) { 
			   // Inflates a row only when no recycled view is offered, and caches its three
			   // TextViews in the tag so recycled rows skip the findViewById lookups.
			   ViewHolder holder;
			   Log.v("ConvertView", String.valueOf(position));

		       if (convertView == null) 
		       {
		           // getSystemService resolves to the enclosing activity, because this is a
		           // non-static inner class.
		           LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		           convertView = mInflater.inflate(R.layout.tracking_route_item, null); 
		
		           holder = new ViewHolder();  
		
		           holder.gpstime = (TextView)convertView.findViewById(R.id.tvGPSTime);
		           holder.acc = (TextView)convertView.findViewById(R.id.tvAcc);
		           holder.Description = (TextView)convertView.findViewById(R.id.tvDesc);
		           convertView.setTag(holder);  
		       } 
		       else 
		       {     
		           holder = (ViewHolder)convertView.getTag();
		       } 
		        
		       gpsTime = objArr[position].GetGPStime();
		       acc = objArr[position].GetAcc();
		       speed = objArr[position].GetSpeed();
		       // For example, an acc text followed by speed 45 becomes that text, a newline, then
		       // "45 km/h".
		       col2 = acc + "\n" + Long.toString(speed) + " km/h";
		       col3 = objArr[position].GetLocation() + "\n" + objArr[position].GetEvent();
		
		       holder.gpstime.setText(sdf.format(gpsTime));
		       holder.acc.setText(col2);
		       holder.Description.setText(col3);   
		       
		       // Position 0 takes the first color, 1 the second, 2 the first again, and so on.
		       int colorPos = position % colors.length;
		       convertView.setBackgroundColor(colors[colorPos]);
		    
		       return convertView;
		   }
	}
	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
	  
	public void btnBackClick(View view){
		// Returns to TrackingRouteMenu with only the session values; the plate, range and json are
		// not passed back.
		Intent intent = new Intent(this, TrackingRouteMenu.class);
        
        Bundle b = new Bundle();
        b.putLong("accountid",accountid);
        
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);
        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);

        intent.putExtras(b);
        startActivity(intent);
        finish();
	}
 
    public void btnHomeClick(View view){
    	try
		{
	        // Goes to MainActivity with the same session values as the back button.
	        Intent intent = new Intent(this, MainActivity.class);
	        Bundle b = new Bundle();
	        b.putLong("accountid",accountid);
	        
	        b.putInt("isRetail", isRetail);
	        b.putString("username", username);
	        b.putString("password", password);
	        b.putLong("agent_power", agent_power);
	        b.putInt("gmt", gmt);
	        b.putInt("zoom", zoom);
	        intent.putExtras(b);
	        startActivity(intent);
	        finish();
		}
	    catch(Exception ex)
	    {
	    	ex.toString();
	    }
	}
}
