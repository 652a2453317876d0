/*
 * Shows a fleet of vehicles on a Google Map, first from a JSON array handed over in the launching
 * intent and then from a server that is polled once a minute. Each JSON record becomes one marker
 * whose icon is a snapshot of an inflated view holding the plate text and an arrow bitmap rotated
 * by the vehicle's course. Two hash maps tie the records together: one maps a marker to its
 * vehicle data for clicks and info windows, and one maps an msisdn to its current marker so that a
 * refresh can replace a vehicle's old marker. The timer task fetches on its own background thread
 * and then rebuilds markers on the UI thread, where selectedMsisdn chooses whose details fill the
 * header and, when following is on, where the camera goes. The navigation buttons pass the session
 * extras on to other activities and stop the polling.
 */
package quadevik.indigo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import quadevik.indigo.util.SystemUiHider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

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

public class RealtimeInMapActivity extends FragmentActivity {
    
  private static final boolean AUTO_HIDE = true;

  private static final int AUTO_HIDE_DELAY_MILLIS =   5;

  private static final boolean TOGGLE_ON_CLICK = true;

  private static final int HIDER_FLAGS = 6;

  private SystemUiHider mSystemUiHider;
  
  // google map
  GoogleMap googleMap;

  ImageView markerIcon;
  String info ;
  long speed;
  TextView tvInfo;
  TextView tvHeader;
  
  int course;
  // class for gpsmarkerobject
  private GPSMarkerObject gpsMarkerObject; 
  private GPSMarkerObject[] gpsMarkerObjectArr; 
  /**
   * Looks up a vehicle's data from its marker, for the click listener and the info window adapter;
   * on refresh the old marker's entry is removed before the new one is added.
   */
  private HashMap<Marker,GPSMarkerObject> mMarkersHashMap;
  /**
   * Holds at most one marker per msisdn in the refresh path, because an existing entry is removed
   * from the map and from both hash maps before the new marker is stored.
   */
  private HashMap<String,Marker> markerHashMap;
  GPSMarkerObject[] gpsMarkerObjectData;
  // realtime
  RealtimeAdapter realtimeAdapter;
  private ListView lvRealtime;
  
  JSONObject c;
  
  // JSon parameter
  private CompanyObject[] companyObjArr;
  private CompanyObject companyObj;
  public String company;
  int isheavy;
  public int gmt;
  public int zoom;
  public String password;
  public String username;
  private String json;
  
  /**
   * Scratch fields that are overwritten for every JSON record while parsing; after a loop they
   * hold only the last record's values, so outside the loops they mean nothing per vehicle.
   */
  String car_msisdn = "";
  String car_plate = "";
  long wp_id;
  String slat;
  String slon;
  LatLng latlon ;
  String location = "";
  String acc = "";
  String status = "";
  String direction = "";
  String last_update="";
  int isAlarm;
  // spin
  private Spinner spinCompany;
  Spinner cboMapType;
  public String Company;
  public long company_id;
  public long agent_power;
  Timer timer; 
  MyTimerTask myTimerTask;
  
  // boolean value for selected item listener 
  boolean isChecked;
  boolean isFollow;
  boolean isAutoRefresh;
  
  public long companyid ;
  /**
   * Vehicle whose details fill the header: the last record's msisdn after onCreate, replaced by a
   * marker click, and read again on every refresh.
   */
  String selectedMsisdn;
  
  // bitmap, icon and matrix
  Bitmap icon_black;
  Bitmap icon_green;

  Bitmap bitmap;
  String infoWindow = "";
  String sZoom;
  String msisdn_param ;
  
  TextView numTxt;
  public long accountid;
  public int isRetail;
  
  /**
   * A scale of 1 keeps the marker bitmap at its decoded size, so drawMatrix only rotates it.
   */
  float curScale = 1F;
  float curRotate = 0F;
  int bmpWidth;
  int bmpHeight;
  
  Spanned spannedContent ;
  
  LatLngBounds.Builder builder ;
  LatLngBounds bounds ;
  /**
   * A single inflated view shared by all markers; its title and icon are overwritten for each
   * vehicle and then snapshotted into a bitmap, so each marker's icon must be rendered before the
   * next record changes the view.
   */
  View markerView;
  
  Context context ;
  Marker marker;
  /**
   * Fills the map type spinner; the four labels must match the strings compared in
   * cboMapTypeSelectedListener exactly, including the spelling "Satelite", or that choice changes
   * nothing.
   */
  public void addMapType(){
  if (cboMapType == null){
		cboMapType = (Spinner) findViewById(R.id.cboMapType);
	 	}	
	List<String> list = new ArrayList<String>();
	list.add("Normal");
	list.add("Satelite");
	list.add("Hybrid");
	list.add("Terrain");
	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(),
	R.layout.simple_item, list);
	cboMapType.setAdapter(dataAdapter);
	cboMapType.setOnItemSelectedListener(new cboMapTypeSelectedListener());

  }
  
  /**
   * Reads the session extras, builds the map, adds one marker per record, places the camera, shows
   * the last vehicle's details and starts polling; any exception, such as a bad JSON string or a
   * missing key, skips the rest of the block, so the timer is not started.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Window features have to be requested before setContentView, or Android throws.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
      WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setContentView(R.layout.realtime_in_map_activity);
      isFollow = false;
      // The intent must carry extras; a missing key yields the type's default (0, false or null)
      // and not an error.
      Bundle b = getIntent().getExtras();
      accountid = b.getLong("accountid");
	  isRetail = b.getInt("isRetail");
	  gmt = b.getInt("gmt");
	  zoom = b.getInt("zoom");
	  username = b.getString("username");
	  password= b.getString("password");
	 msisdn_param= b.getString("msisdn_param");
	 agent_power = b.getLong("agent_power") ;
	 isFollow = b.getBoolean("isFollow");
	  
      // Initial vehicle list, parsed with the same keys as the server response in MyTimerTask.
      json = b.getString("json");
      addMapType();
      
      
     try{
    	  JSONArray jArray  = new JSONArray(json);
        // The marker click listener is registered only when the map is first obtained from the
        // fragment.
        if (googleMap == null) {
        	GoogleMapOptions options = new GoogleMapOptions();
            googleMap =     ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            googleMap.setTrafficEnabled(true);
            googleMap.setMyLocationEnabled(true);
            options.mapType(GoogleMap.MAP_TYPE_NORMAL)
            .compassEnabled(true)
            .rotateGesturesEnabled(false)
            .tiltGesturesEnabled(false)
            .zoomControlsEnabled(true);

            // Returning true stops the map's default click handling, so the info window is opened
            // explicitly; the header then shows this vehicle and selectedMsisdn makes later
            // refreshes keep showing it.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                GPSMarkerObject myMarker = mMarkersHashMap.get(marker);
                 // Builds the header text, for example "<GPS time>;Speed : 40;ACC : ON" followed
                 // by a line break and the location.
                 info = myMarker.getGPSTime()+";Speed : "+myMarker.getSpeed()+";ACC : "+myMarker.getAcc()+"\n"+myMarker.getLocation();
                 tvInfo = (TextView) findViewById(R.id.tvInfo);
                 tvInfo.setText(info);
                 tvHeader = (TextView) findViewById(R.id.tvHeader);
                 tvHeader.setText(myMarker.getPlate());
                 selectedMsisdn = myMarker.getMsisdn();
                 return true;
                }
                });
            }
        latlon = new LatLng(0.0,0.0);
        builder = LatLngBounds.builder();
	    LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    markerView = inflater.inflate(R.layout.gpsmarkers, null);
	    mMarkersHashMap = new HashMap<Marker, GPSMarkerObject>();
	    markerHashMap = new HashMap<String, Marker>();	
	    // On an empty array no marker is added, the camera stays where it is and the timer is
	    // never scheduled, so no polling happens.
	    if(jArray != null && jArray.length() > 0)
        {
        	gpsMarkerObjectData = new GPSMarkerObject[jArray.length()];
        	 for(int i=0;i< jArray.length();i++){
        	 
        	 c = jArray.getJSONObject(i);
        	 
        	car_msisdn = c.getString("msisdn");
        	car_plate = c.getString("plate");
        	location = c.getString("position");
        	acc = c.getString("acc");
        	status = c.getString("status");
        	speed = c.getLong("speed");
        	isAlarm = c.getInt("isalarm");
        	course = c.getInt("course");
        	last_update = c.getString("last_update");
        	direction = c.getString("direction");
        	slat = c.getString("lat");
        	slon = c.getString("lon");
        	isheavy = c.getInt("isheavy");
        	wp_id = c.getLong("wp_id");
        	// Latitude and longitude arrive as strings; a non-numeric value throws
        	// NumberFormatException, which ends up in the catch at the bottom.
        	latlon = new LatLng( Double.parseDouble(slat) , Double.parseDouble(slon) );
        	// The HTML is kept in GPSMarkerObject for MarkerInfoWindowAdapter, while the snippet
        	// receives the text of its Spanned form with the tags removed.
        	infoWindow = "";
        	infoWindow = infoWindow + "<b>"+car_plate+"</b><br/>";
		  	infoWindow = infoWindow + "<b>Status : </b>"+status+"<br/>";
		  	infoWindow = infoWindow + "<b>Location : </b>"+location+"<br/><b>Speed : </b>"+speed+" <b>    Arah : </b>"+direction;
		  	infoWindow = infoWindow + "<b>GPS Time : </b>"+last_update ;
        	infoWindow = infoWindow + "<br/><b>Long  :  </b>"+ slon +"<b>  Lat : </b>"+ slat+"<br/>";
        	infoWindow = infoWindow + "  <b>  ACC  : </b>"+acc;
		
        	spannedContent= Html.fromHtml(infoWindow);
        	
        	// Collects every position so that several vehicles can be fitted into one camera view
        	// below.
        	builder.include(latlon);
        	
        	numTxt = (TextView) markerView.findViewById(R.id.marker_title);
        	numTxt.setText(car_plate);
        	 
			markerIcon = (ImageView) markerView.findViewById(R.id.marker_icon);
			
			// Only the exact, case-sensitive value "OFF" selects the black icon; any other ACC
			// value, including an empty one, gives green.
			if (acc.equals("OFF")){
              	bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marker_black); 
			}else{
			      bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marker_green); 
	        }
			
        	context = this;	  
          	bmpWidth = bitmap.getWidth();
          	bmpHeight = bitmap.getHeight();
          	// The course value is used directly as degrees of clockwise rotation for the arrow.
          	curRotate = course;
          	bitmap = drawMatrix(curScale,curRotate,bitmap,bmpWidth,bmpHeight);
          	markerIcon.setImageBitmap(bitmap); 
	        
          	// The shared view is rendered into a new bitmap at this point, so later edits to
          	// markerView for other vehicles leave this marker's icon unchanged.
          	marker =  googleMap.addMarker(new MarkerOptions()
		    .position(latlon)
		    .snippet(spannedContent.toString())
		    .title(car_plate)
        	.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this,markerView))));
          	    
        	 gpsMarkerObject = new GPSMarkerObject( 
		              Double.parseDouble(slon),
		              Double.parseDouble(slat),
		              car_plate, 
		              car_msisdn, 
		              last_update,
		              course,
		              isheavy,
		              speed,
		              isAlarm,
		              status,location,acc,direction,marker,infoWindow);
        	 
        	  mMarkersHashMap.put(marker, gpsMarkerObject);
        	  markerHashMap.put(car_msisdn, marker);
        	  // Re-setting the adapter on every pass has the same effect as setting it once.
        	  googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
        	  // After the loop this is the last record's msisdn, which matches the vehicle shown
        	  // in the header below.
        	  selectedMsisdn = car_msisdn;
          } 
        	 // One vehicle is centred at the zoom from the extras; several are fitted into a 400
        	 // by 400 pixel box with no padding, and this form of newLatLngBounds with a size can
        	 // be used before the map has been laid out.
        	 if (jArray.length() == 1){
        		 googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlon, zoom));
        	 }else{
        		 googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 400, 400, 0)); 
        	 }
        	 
        	 
        	 // gpsMarkerObject still refers to the last record created in the loop.
        	 info = gpsMarkerObject.getGPSTime()+";Speed : "+gpsMarkerObject.getSpeed()+";ACC : "+gpsMarkerObject.getAcc()+"\n"+gpsMarkerObject.getLocation();
             tvInfo = (TextView) findViewById(R.id.tvInfo);
             tvInfo.setText(info);
             tvHeader = (TextView) findViewById(R.id.tvHeader);
             tvHeader.setText(gpsMarkerObject.getPlate());
             
        	timer = new Timer();
        	myTimerTask = new MyTimerTask();
        	// First run after 100 ms, then every 60,000 ms (one minute), on the Timer's own
        	// background thread, so the network call never blocks the UI.
        	timer.schedule(myTimerTask,100,60000);
        } 
     } catch (Exception ex){
       	   Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
      }	   
  }
  
  /**
   * Scales first and then rotates about the origin; createBitmap sizes the result to the
   * transformed bounds, so a 40 by 40 icon rotated 45 degrees becomes about 57 by 57 pixels (40 ×
   * √2 ≈ 56.6), and filtering smooths the edges.
   */
  private Bitmap drawMatrix(float scale,float rotation,Bitmap bitmap,int bmpWidth,int bmpHeight){
	    
	    Matrix matrix = new Matrix();
	    matrix.postScale(scale, scale);
	    matrix.postRotate(rotation);
	    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bmpWidth, bmpHeight, matrix, true);
	  return resizedBitmap;
    }
  /**
   * The context must be an Activity because of the cast; the view is measured and laid out against
   * the screen size and then drawn into an ARGB_8888 bitmap of its measured size, so a label
   * measured at 120 by 60 pixels gives a 120 by 60 bitmap.
   */
  public static Bitmap createDrawableFromView(Context context, View view) {
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	    // The screen pixel counts are passed directly as measure specs, and the measured size, not
	    // the layout size, decides the bitmap's dimensions.
	    view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
	    view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
	    view.buildDrawingCache();
	    Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

	    Canvas canvas = new Canvas(bitmap);
	    view.draw(canvas);
	    return bitmap;
    }
 
  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
      // Cancelling stops later runs, but a run that is already in progress can still post its UI
      // update.
      if (timer != null) timer.cancel();
      super.onDestroy();
  }

  /**
   * Posts the login and filter fields as a form to the realtime tracking page and returns the
   * response body as one string, with line breaks removed and bytes decoded as ISO-8859-1; it runs
   * on the timer thread.
   */
  private String GetRealtime(String username,String  password, int isRetail, long accountid,String msisdn ){
		String url = IndigoService.server("203.0.113.20") + "/mobileservice/realtime_track.aspx";
	    InputStream is = null;
	    String json = "";
	    try {
		 
		  List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>(0); 
	      nameValuePair.add(new BasicNameValuePair("username", username));
		  nameValuePair.add(new BasicNameValuePair("password", password));
	      nameValuePair.add(new BasicNameValuePair("accountid", Long.toString(accountid)));
	      nameValuePair.add(new BasicNameValuePair("retail", Integer.toString(isRetail)));
	      nameValuePair.add(new BasicNameValuePair("msisdn", msisdn));
	    
	      	HttpClient httpClient = new DefaultHttpClient();
		    // making POST request
		    HttpPost httpPost = new HttpPost(url);
		    try {
		        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
		    } catch (UnsupportedEncodingException e) {
		    }
		    HttpResponse httpResponse = null;
		    try {
		        httpResponse = httpClient.execute(httpPost);
		    } catch (Exception e) {
		        // If the request fails, the stream stays null, so building the reader below
		        // throws; that is logged and the exception text is returned, which the caller
		        // cannot parse as a JSON array, so that refresh changes nothing.
		        json = e.toString();
		    }
		    if (httpResponse != null) {
		        HttpEntity httpEntity = httpResponse.getEntity();
		        is = httpEntity.getContent();
		    }

		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		} catch (ClientProtocolException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		try {
		    BufferedReader reader = new BufferedReader(new InputStreamReader(
		            is, "iso-8859-1"), 8);
		    StringBuilder sb = new StringBuilder();
		    String line = null;
		    while ((line = reader.readLine()) != null) {
		        sb.append(line);
		    	}
		    is.close();
		    json = sb.toString();

		   
		} 
		catch (Exception e)
		{
		    Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		return json;
	  }
  
  /**
   * Returns to the menu with the same session extras; the vehicle JSON, msisdn_param and isFollow
   * are not passed on, and the timer is cancelled and nulled before finish.
   */
  public void btnBackClick(View v){
	  Intent intent = new Intent(this, RealtimeInMapMenuActivity.class);
	  Bundle b = new Bundle();
	  b.putLong("accountid", accountid);
	  b.putInt("isRetail", isRetail);
	  b.putString("username", username);
	  b.putString("password", password);
	  b.putLong("agent_power", agent_power);
	  b.putInt("gmt", gmt );
	  b.putInt("zoom", zoom );
	  intent.putExtras(b);
	  startActivity(intent);
	  if (timer != null) timer.cancel();
	  timer = null;
	  finish();
  }
  /**
   * Same hand-off as the back button, but it goes to the main screen; an exception here is caught
   * and ignored, so the activity stays open.
   */
  public void btnHomeClick(View v){
	  /*****************************************************************************
	   * 
	   * Activity Home Menu
	   *
	   **************************************************************************/ 
	  try{
		  if (timer != null) timer.cancel();
		  timer = null;
		  Intent intent = new Intent(this, MainActivity.class);
		  Bundle b = new Bundle();
		  b.putLong("accountid", accountid);
		  b.putInt("isRetail", isRetail);
		  b.putString("username", username);
		  b.putString("password", password);
		  b.putLong("agent_power", agent_power);
		  b.putInt("gmt", gmt );
		  b.putInt("zoom", zoom );
		  intent.putExtras(b);
		  startActivity(intent);
		  finish();
		  } catch 	  (Exception e){
			  e.toString();
		  }
  
  }
  /**
   * Opens the position screen with the session extras; the timer is stopped later by onDestroy
   * after finish.
   */
  public void btnRealtimePositionClick(View v ){
	  try{
		  Intent intent = new Intent(this, RealtimePositionActivity.class);
		  Bundle b = new Bundle();
		  b.putLong("accountid", accountid);
		  b.putInt("isRetail", isRetail);
		  b.putString("username", username);
		  b.putString("password", password);
		  b.putLong("agent_power", agent_power);
		  b.putInt("gmt", gmt );
		  b.putInt("zoom", zoom );
		  intent.putExtras(b);
		  startActivity(intent);
		  finish();
		  } catch 	  (Exception e){
			  e.toString();
		  }
	  
  }
 
  /**
   * Opens the command screen with the session extras; polling stops through onDestroy once finish
   * completes.
   */
  public void btnCommandClick(View v ){
	  try{
		  Intent intent = new Intent(this, CommandActivity.class);
		  Bundle b = new Bundle();
		  b.putLong("accountid", accountid);
		  b.putInt("isRetail", isRetail);
		  b.putString("username", username);
		  b.putString("password", password);
		  b.putLong("agent_power", agent_power);
		  b.putInt("gmt", gmt );
		  b.putInt("zoom", zoom );
		  intent.putExtras(b);
		  startActivity(intent);
		  finish();
		  } catch 	  (Exception e){
			  e.toString();
		  }
  }
  /**
   * Opens the report screen with the same extras and the same timer handling as the command
   * button.
   */
  public void btnReportClick(View v ){
	  try{
		  Intent intent = new Intent(this, Report.class);
		  Bundle b = new Bundle();
		  b.putLong("accountid", accountid);
		  b.putInt("isRetail", isRetail);
		  b.putString("username", username);
		  b.putString("password", password);
		  b.putLong("agent_power", agent_power);
		  b.putInt("gmt", gmt );
		  b.putInt("zoom", zoom );
		  intent.putExtras(b);
		  startActivity(intent);
		  finish();
		  }
		 catch 	  (Exception e){
			  e.toString();
		  }
	  
  }
  
 
  
  /**
   * Maps the spinner label to a map type and colours the selected text orange; a label that
   * matches none of the four strings leaves the map type unchanged.
   */
  public class cboMapTypeSelectedListener implements AdapterView.OnItemSelectedListener {
	
		  @Override
		  public void onItemSelected(AdapterView<?> parent, View view, int pos,
		      long id) {
			  TextView tv = (TextView) view;	
			  tv.setTextColor  (Color.parseColor("#ff8400"));
			   		  
			  if(googleMap != null){
				  if(parent.getItemAtPosition(pos).toString().equals("Normal")){
	    				  googleMap.setMapType( GoogleMap.MAP_TYPE_NORMAL);
	    		  }else if (parent.getItemAtPosition(pos).toString().equals("Satelite")){
	    			  	  googleMap.setMapType( GoogleMap.MAP_TYPE_SATELLITE);
	    		  }
			      else if (parent.getItemAtPosition(pos).toString().equals("Hybrid")){
						  googleMap.setMapType( GoogleMap.MAP_TYPE_HYBRID);
			      }
	    		  else if (parent.getItemAtPosition(pos).toString().equals("Terrain")){
					       	googleMap.setMapType( GoogleMap.MAP_TYPE_TERRAIN);
	    		      } 
		    	  }
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
  }
  
  /**
   * Fetches on the timer thread and then posts all marker and view work to the UI thread, because
   * the map and views may only be changed there.
   */
  class MyTimerTask extends TimerTask{
	    @Override
	    public void run(){
	    	 final String json = GetRealtime(username,password,isRetail,accountid,msisdn_param);
	    	 runOnUiThread(new Runnable() {
	    	        @Override
	    	        public void run() { 
	    	        	builder =  LatLngBounds.builder();
	    	        	JSONArray jArray = null;
	    	        	try {
	    	        		 // A response that is not a JSON array is ignored, jArray stays null
	    	        		 // and every marker keeps its last position.
	    	        		 jArray  = new JSONArray(json); 
	    	        	}catch (Exception ex){
							
						}
	    	        	
	    	        	 if(jArray != null && jArray.length() > 0){
	    	        		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	   	        	// A fresh marker view is inflated for each refresh and then shared by
	    	   	        	// all records in that refresh.
	    	   	        	markerView = inflater.inflate(R.layout.gpsmarkers, null);
	    	   	        	gpsMarkerObjectData = new GPSMarkerObject[jArray.length()];
	    	   				for(int i=0;i< jArray.length();i++){
	    	   					 // A record that is missing a key shows a toast and is skipped
	    	   					 // with continue, so the other vehicles still update.
	    	   					 c = null;
	    	   					 try {
	    	   						c = jArray.getJSONObject(i);
	    	   				    	
	    	   				    	car_msisdn = c.getString("msisdn");
	    	   				    	car_plate = c.getString("plate");
	    	   				    	location = c.getString("position");
	    	   				    	acc = c.getString("acc");
	    	   				    	status = c.getString("status");
	    	   				    	speed = c.getLong("speed");
	    	   				    	isAlarm = c.getInt("isalarm");
	    	   				    	course = c.getInt("course");
	    	   				    	last_update = c.getString("last_update");
	    	   				    	direction = c.getString("direction");
	    	   				    	slat = c.getString("lat");
	    	   				    	slon = c.getString("lon");
	    	   				    	isheavy = c.getInt("isheavy");
	    	   				    	wp_id = c.getLong("wp_id");
	    	   					 }catch (Exception ex){
	    	   						   Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
	    	   						   continue;
	    	   					 }
	    	   				    	
	    	   				    	latlon = new LatLng( Double.parseDouble(slat) , Double.parseDouble(slon) );
	    	   				    	infoWindow = "";
	    	   				    	infoWindow = infoWindow + "<b>"+car_plate+"</b><br/>";
	    	   					  	infoWindow = infoWindow + "<b>Status : </b>"+status+"<br/>";
	    	   					  	infoWindow = infoWindow + "<b>Location : </b>"+location+"<br/><b>Speed : </b>"+speed+" <b>    Arah : </b>"+direction;
	    	   					  	infoWindow = infoWindow + "<b>GPS Time : </b>"+last_update ;
	    	   				    	infoWindow = infoWindow + "<br/><b>Long  :  </b>"+ slon +"<b>  Lat : </b>"+ slat+"<br/>";
	    	   				    	infoWindow = infoWindow + "  <b>  ACC  : </b>"+acc;
	    	   				    	spannedContent= Html.fromHtml(infoWindow);
	    	   				    
	    	   				    	builder.include(latlon);
	    	   				    	
	    	   				    	numTxt = (TextView) markerView.findViewById(R.id.marker_title);
	    	   				     	numTxt.setText(car_plate);
	    	   				     	
	    	   				    	markerIcon = (ImageView) markerView.findViewById(R.id.marker_icon);
	    	   				    	
	    	   				    	if (acc.equals("OFF")){
	    	   				          	bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marker_black); 
	    	   				    	}else{
	    	   				    	      bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marker_green); 
	    	   				        }
	    	   				    	 	      	
	    	   				    	bmpWidth = bitmap.getWidth();
	    	   				    	bmpHeight = bitmap.getHeight();
	    	   				    	curRotate = course;
	    	   				    	bitmap = drawMatrix(curScale,curRotate,bitmap,bmpWidth,bmpHeight);
	    	   				    	markerIcon.setImageBitmap(bitmap);
	    	   				    	
	    	   				    	// replace the previous marker of this vehicle
	    	   				    	marker = markerHashMap.get(car_msisdn);
	    	   				    	// Removing the old marker from the map and from both hash maps
	    	   				    	// keeps one marker per vehicle; a vehicle missing from this
	    	   				    	// response keeps its previous marker.
	    	   				    	if(marker != null){
	    	   				    		marker.remove();
	    	   				    		mMarkersHashMap.remove(marker);
	    	   				    		markerHashMap.remove(car_msisdn);
	    	   				    	}
	    	   				    	marker =  googleMap.addMarker(new MarkerOptions()
	    		    				.position(latlon)
	    		    				.snippet(spannedContent.toString())
	    		    				.title(car_plate)
	    		    				.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(context,markerView))));
	    	   				    	
	    	   				    	
	    	   				    	 gpsMarkerObject = new GPSMarkerObject( 
	    	   					              Double.parseDouble(slon),
	    	   					              Double.parseDouble(slat),
	    	   					              car_plate, 
	    	   					              car_msisdn, 
	    	   					              last_update,
	    	   					              course,
	    	   					              isheavy,
	    	   					              speed,
	    	   					              isAlarm,
	    	   					              status,location,acc,direction,marker,infoWindow);
	    	    	        	 
	    	    	        	  
	    	    	        	  
	    	    	        	  mMarkersHashMap.put(marker, gpsMarkerObject);
	    	    	        	  markerHashMap.put(car_msisdn,marker);
	    	    	        	  googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
	    	    	        	 
	    	    	          } 
	    	   				
	    	    	        	try{
	    	    	        	// Refreshes the header from the newly created data of the selected
	    	    	        	// vehicle; if that msisdn has no marker, the lookups give null and
	    	    	        	// the exception lands in the catch below.
	    	    	        	if (!selectedMsisdn.equals("")){
	    	    	        	 marker =  markerHashMap.get(selectedMsisdn);
	    	    	             gpsMarkerObject  =  mMarkersHashMap.get(marker);
		    	    	    	 info = gpsMarkerObject.getGPSTime()+";Speed : "+gpsMarkerObject.getSpeed()+";ACC : "+gpsMarkerObject.getAcc()+"\n"+gpsMarkerObject.getLocation();
	    		    	         tvInfo = (TextView) findViewById(R.id.tvInfo);
	    		    	         tvInfo.setText(info);
	    		    	         tvHeader = (TextView) findViewById(R.id.tvHeader);
	    		    	         tvHeader.setText(gpsMarkerObject.getPlate());
	    		    	         
		    	    	         
	    	    	    	}
	    	   				
	    	    	        	// When following is on, each refresh recentres on the selected
	    	    	        	// vehicle at the zoom from the extras, overriding any pan the user
	    	    	        	// made.
	    	    	        	if (isFollow){
	    	    	        		if (!selectedMsisdn.equals("")){
	    	    	        			marker =  markerHashMap.get(selectedMsisdn);
	    	    	        			if(marker != null){
	    	    	        				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), zoom));}
	    	    	        		}
	    	    	        		
	    	    	        	}
	    	    	        	  
	    	    	        	 }catch (Exception ex ){
	    	    	        		Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
	    	    	        	 }
	    	        	 }
	    	        
	    	        	
	    	        }
	    	    });
	    }
  }
  // realtimeadapter
  public class RealtimeAdapter extends ArrayAdapter<GPSMarkerObject> {
    /**
     * Adapter over a fixed array of vehicle records for a list view; the row count is the array
     * length.
     */
    private ArrayList<GPSMarkerObject> gpsMarkerObjectList;
    private GPSMarkerObject[] gpsMarkerObjectArr; 
    private Context context;
    private String gpsTime;
  
	private String acc;
	private String col2;
	private long speed;
    /**
     * Alternating translucent row colours with an alpha of 0x30 (48 of 255, about 19 percent):
     * rows 0, 2, 4 are red and rows 1, 3, 5 are blue.
     */
    private int[] colors = new int[] { 0x30FF0000, 0x300000FF };
  
    public RealtimeAdapter(Context context,
           int textViewResourceId, GPSMarkerObject[] gpsMarkerObjectArr ) {
       super(context, textViewResourceId, gpsMarkerObjectArr);
      
       this.context = context;
       this.gpsMarkerObjectArr = gpsMarkerObjectArr;
    
    }
   
    @Override
    public int getCount() {
       return this.gpsMarkerObjectArr.length;
    }

    @Override
    public GPSMarkerObject getItem(int position) {
       return this.gpsMarkerObjectArr[position];
    }

    @Override
    public long getItemId(int position) {
       return position;
    }
    
    
    
    private class ViewHolder {
       TextView plate;
       TextView Description;
	   TextView lastUpdate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       Log.v("ConvertView", String.valueOf(position));

       ViewHolder holder = null;

       // A recycled row keeps its ViewHolder in the tag, so the three TextViews are looked up only
       // when a row is first inflated.
       if (convertView == null) {
          
          LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE );
          convertView = vi.inflate(R.layout.realtime_item, null);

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
       // Second column text, for example "<GPS time>", then "40 km/h", then "ACC :ON", each on its
       // own line.
       col2 = gpsTime+"\n"+Long.toString(speed)+" km/h"+"\nACC :"+acc;
       holder.plate.setText(gpsMarkerObjectArr[position].getPlate());
       holder.lastUpdate.setText(col2);
       holder.Description.setText(gpsMarkerObjectArr[position].getLocation()); 
  
       // color  -----------------------------
       int colorPos = position % colors.length;
       convertView.setBackgroundColor(colors[colorPos]);
  
       return convertView;

    }

 }
  
  
  /**
   * Returning null from getInfoWindow makes the map keep its default window frame and call
   * getInfoContents for the content.
   */
  public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{
	
	  @Override
      public View getInfoWindow(Marker marker) {
		return null;
    }
	  @Override
      public View getInfoContents(Marker marker) {
          View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);
          // The stored HTML for the clicked marker is shown in orange; a marker that is not in
          // mMarkersHashMap would give a null record here.
          GPSMarkerObject myMarker = mMarkersHashMap.get(marker);
          TextView markerLabel = (TextView)v.findViewById(R.id.tvInfo);
          markerLabel.setText(Html.fromHtml(myMarker.getInfoWindow()));
          markerLabel.setTextColor(Color.parseColor("#ffa500"));
          return v;
      }

  }

  
}
