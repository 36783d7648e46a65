/*
 * Shows a fee-receivable report for a chosen date or date range. Two date fields open pickers, and
 * a radio group sets transtype to choose between a month-wise report and an as-on report. The view
 * button checks connectivity before starting FeeRecievableReport. That task reformats the dates
 * and sends them with transtype as an XML element in a GET query. It parses the Data elements of
 * the reply into FeeCollectionData objects and turns each into a map row in oslist, shown by a
 * SimpleAdapter. oslist, transtype and listview are shared between the listeners and the task, so
 * oslist is cleared before each new request.
 */
package m_com.com.fusileducation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import m_com.com.fusileducation.Model.FeeCollectionData;

import myapplication.com.m_fusilsolutions.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EduFeeRecScreen extends Activity implements View.OnClickListener {
	public EditText fromDateEtxt = null;
	public EditText toDateEtxt = null;
	public Button btnview=null;
	public XmlPullParserFactory xmlFactoryObject;
	public ListView listview=null;
	ProgressDialog pd=null;
	 RadioGroup radio=null;
	public FeeCollectionData _data=new FeeCollectionData();
	public DatePickerDialog fromDatePickerDialog;
	public DatePickerDialog toDatePickerDialog;
	/**
	 * Row maps backing the list adapter; onPostExecute only appends to it, so each caller clears
	 * it first.
	 */
	ArrayList<HashMap<String, String>> oslist =new ArrayList<HashMap<String, String>>();
	public SimpleDateFormat dateFormatter;
	/**
	 * Chooses the server report; it starts as the month-wise report in onCreate and is switched by
	 * the radio group.
	 */
	String transtype=null;
	String from=null;
	String to=null;
	boolean access=false;
	String inputxele=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edufeerecievable);
		// This pattern must stay in step with the dd-MM-yyyy pattern that doInBackground parses,
		// otherwise the parse fails and the screen shows "No data found"; it is also created
		// before findViewsById because that method uses it to prefill both fields with today's
		// date.
		dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		findViewsById();
		setDateTimeField();
		transtype="GetFeeRecievableMonthWiseReport";
	}
	private void findViewsById() {
		fromDateEtxt = findViewById(R.id.etxt_fromdate);
		fromDateEtxt.requestFocus();
		toDateEtxt = findViewById(R.id.etxt_todate);
		btnview=findViewById(R.id.btnview);
		btnview.setOnClickListener(this);
		radio=findViewById(R.id.rdgroup);
		fromDateEtxt.setText(dateFormatter.format(new Date()));
		toDateEtxt.setText(dateFormatter.format(new Date()));
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The as-on report sends only the from date; the value stored in from here is read
				// again from the field when the task runs.
				if(checkedId==R.id.rbason){
					oslist.clear();
					from = fromDateEtxt.getText().toString();
					
					transtype="GetFeeRecievableReport";	
				}
				else{
					oslist.clear();
					transtype="GetFeeRecievableMonthWiseReport";
				}
				// Notifying the existing adapter after the clear empties the visible list at once;
				// listview stays null until the first result rows arrive.
				if(listview!=null) ((SimpleAdapter)listview.getAdapter()).notifyDataSetChanged();
			}
		});
		}
	private void setDateTimeField() {
		fromDateEtxt.setOnClickListener(this);
		toDateEtxt.setOnClickListener(this);
		
		
		// Both pickers open on the date the screen was created, not on whatever the fields show
		// later.
		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				// The picker's month is zero-based, as Calendar.set expects, so it is passed
				// through unchanged.
				newDate.set(year, monthOfYear, dayOfMonth);
				fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
			}

		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

		toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				toDateEtxt.setText(dateFormatter.format(newDate.getTime()));
			}

		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
	}
	@Override
	public void onClick(View v) {
		if(v == fromDateEtxt) {
	        fromDatePickerDialog.show();

	    } else if(v == toDateEtxt) {
	     toDatePickerDialog.show();

	    }
		else if(v==btnview){
			access = isNetworkAvailable();
			
			if(access){
				// Only emptiness is checked here; a malformed date is caught later when
				// doInBackground parses it.
				if((fromDateEtxt.getText().length()==0)|| (toDateEtxt.getText().length()==0)){
					Toast.makeText(this, "Please Select Valid Date", Toast.LENGTH_LONG).show();
				}else{
					// Rows from the previous request are dropped because onPostExecute appends to
					// oslist.
					oslist.clear();
					FeeRecievableReport report=new FeeRecievableReport();
					report.execute();
				}
				}else{
					// Without a connection the user is sent to the no-connection screen, flagged
					// as already logged in.
					Intent internet = new Intent(EduFeeRecScreen.this,NoInternetConnection.class);
					internet.putExtra("islogin", true);
					startActivity(internet);
				}
			}
	    } 
	
	

	
	class FeeRecievableReport extends AsyncTask<String, String, List<FeeCollectionData>>{


		@Override
		public void onPreExecute() {
	        // Not cancelable, so the user cannot act until onPostExecute dismisses it.
	        pd = new ProgressDialog(EduFeeRecScreen.this);
	        pd.setMessage("Loading....");
			 pd.setCancelable(false);
	        	        pd.show();
	    }
	    

		protected List<FeeCollectionData> doInBackground(String... params) {
			String oldformat="dd-MM-yyyy";
			String newformat="yyyy-MM-dd";
			String spname="USP_MA_EduMgmt";
			from = fromDateEtxt.getText().toString();
			to = toDateEtxt.getText().toString();
			SimpleDateFormat sdf=new SimpleDateFormat(oldformat);
			Date d = null;Date d1=null;
			try {
				d = sdf.parse(from);
				d1=sdf.parse(to);
			} catch (ParseException e1) {
				e1.printStackTrace();
				// Returning null makes onPostExecute show "No data found" instead of sending a
				// request.
				return null;
			}
			// The same formatter is reused with the server's yyyy-MM-dd pattern, so the
			// day-month-year text is rewritten as year-month-day.
			sdf.applyPattern(newformat);
			String fromdate=sdf.format(d);
			String todate=sdf.format(d1);
			
			// The month-wise report gets FromDate and ToDate attributes; the as-on report gets a
			// single From attribute and ignores the to date.
			if(transtype=="GetFeeRecievableMonthWiseReport")
			inputxele="<ReportData FromDate='"+fromdate+"' ToDate='"+todate+"' />";
			else
				inputxele="<ReportData From='"+fromdate+"' />";
				
				String url= "http://"+ IpConstants.IpAddress+":"+IpConstants.PortNo+"/MobileServices.svc/GetAllReportsMethod?";
				
				// Each value is URL-encoded on its own so the quotes, angle brackets and spaces in
				// the XML element survive in the query string.
				String parameters = "spName=" + URLEncoder.encode(spname) + "&inputxele=" + URLEncoder.encode(inputxele) + "&transType=" + URLEncoder.encode(transtype); 
				
				List<FeeCollectionData> resultdata=null;
				
				try {
						HttpURLConnection httpconnection=(HttpURLConnection)new URL(url + parameters).openConnection();
										
						httpconnection.setRequestMethod("GET");
									
						int code=httpconnection.getResponseCode();
						// Any status other than 200 leaves resultdata null, which the screen
						// treats the same as no data.
						if(code==HttpURLConnection.HTTP_OK){
							InputStream instream=httpconnection.getInputStream();
						
							xmlFactoryObject=XmlPullParserFactory.newInstance();
							
							XmlPullParser myparser=xmlFactoryObject.newPullParser();
												
							myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
								
							myparser.setInput(instream,null);
										
							resultdata=parseXMLAndStoreIt(myparser);
							}
						httpconnection.disconnect();
					
					} catch (Exception e) {
						e.printStackTrace();
						resultdata=null;
					}
				return resultdata;
		}
		
		
		protected void onPostExecute(List<FeeCollectionData> result) {
			super.onPostExecute(result);
			
			if(pd!=null)
			{
				pd.dismiss();
				// A non-null but empty list adds no rows and shows no message, leaving the list as
				// it was cleared.
				if(result!=null)  {
		 		for (FeeCollectionData colldata : result) {

					String month = colldata.Month;
					HashMap<String, String> map = new HashMap<String, String>();
					ListAdapter adapter;

                   // Rows with a Month attribute use the three-column month layout; rows without
                   // one, as the as-on report returns, use the two-column layout. A new adapter
                   // over all of oslist is built for each row, so the layout of the last row is
                   // the one the whole list ends up using.
                   if(month!=null){
						map.put("Month","Month:" + colldata.Month);
						map.put("StdClass", "Class:" + colldata.StdClass);
						map.put("Amount", "Amount:" + colldata.Amount);
						
						oslist.add(map);
						listview=findViewById(R.id.listView1);
						 adapter = new SimpleAdapter(EduFeeRecScreen.this, oslist,R.layout.lisrtfeerecievable,new String[] { "Month","StdClass", "Amount" }, new int[] {R.id.month,  R.id.Class, R.id.Amount });
					}

					 else{
						
						map.put("StdClass", "Class:" + colldata.StdClass);
						map.put("Amount", "Amount:" + colldata.Amount);
						
						oslist.add(map);

						listview=findViewById(R.id.listView1);
						 adapter = new SimpleAdapter(EduFeeRecScreen.this, oslist,R.layout.listfeecollection,new String[] { "StdClass", "Amount" }, new int[] {R.id.Class, R.id.Amount });

					}

					listview.setAdapter(adapter);
				}
				}
				else{
				Toast.makeText(EduFeeRecScreen.this, "No data found",Toast.LENGTH_LONG).show();
				}
			}}}
			
	
    
	
	/**
	 * Walks the parser events to the end of the document and turns each start tag named Data into
	 * a FeeCollectionData whose Month, StdClass and Amount come from its attributes; other tags
	 * and text are ignored. An exception stops the walk and the rows parsed so far are returned,
	 * so the result is never null. Each new object is also left in the _data field.
	 */
	public List<FeeCollectionData> parseXMLAndStoreIt(XmlPullParser myParser) {
		int event;
		List<FeeCollectionData> parselist=new ArrayList<FeeCollectionData>();
	
		try {
			event = myParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name=myParser.getName();
				 switch (event){
				 case XmlPullParser.END_TAG:
					
					 break;

				 case XmlPullParser.TEXT:
					
					 myParser.getText();
					break;
					
				 case XmlPullParser.START_TAG:
					
					 if(name.equals("Data")){
						 _data=new FeeCollectionData();
						 _data.Month=myParser.getAttributeValue(null, "Month");
						 _data.StdClass=myParser.getAttributeValue(null, "StdClass");
						 _data.Amount=myParser.getAttributeValue(null, "Amount");
						
						parselist.add(_data);
						} break;
				}			 
				event = myParser.next();
				
			}
			}
		 catch (Exception e) {
			e.printStackTrace();
		}
		return parselist;
	}
	
	 /**
	  * True only when an active network exists and reports itself connected.
	  */
	 public boolean isNetworkAvailable() {
	     ConnectivityManager connectivityManager 
	           = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	     return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
