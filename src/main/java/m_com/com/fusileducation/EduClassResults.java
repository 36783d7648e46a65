/*
 * Shows class exam results: two spinners are filled with choices from the server, and a button
 * loads per-subject statistics for the chosen class and exam into a list. onCreate starts
 * ClassList and then ExamList. Each sends a GET to GetAllReportsMethod, parses the Data elements
 * through parseXMLAndStoreIt, fills its spinner and then records the user's pick in selectedclass
 * or selectedexam. onClick checks connectivity and that both picks exist, then runs
 * EducationResults, whose parsed rows become maps in oslist behind a SimpleAdapter. The three
 * tasks share oslist, the progress dialog fields and xmlFactoryObject.
 */
package m_com.com.fusileducation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m_com.com.fusileducation.Model.EduSpinnerData;
import m_com.com.fusileducation.Model.ExamResultsData;

import myapplication.com.m_fusilsolutions.com.ipportlib.IpConstants;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EduClassResults extends Activity implements View.OnClickListener
{
	ListView listview;
	public XmlPullParserFactory xmlFactoryObject;
	Spinner examtype=null;
	Spinner stdclass=null;
	ProgressDialog pd=null;
	ProgressDialog pdexam=null;
	/**
	 * Row maps for the results list, keyed Section, Subject, MaxMarks, MinMarks, Average, Pass and
	 * Fail to match the adapter's from array. The spinner tasks also append Name maps here, so the
	 * list is cleared before each results load and on every spinner selection.
	 */
	ArrayList<HashMap<String,String>>oslist=new ArrayList<HashMap<String,String>>();
	/**
	 * Holds the last Data element read by parseXMLAndStoreIt; every element gets a fresh object,
	 * so list entries are never the same instance.
	 */
	public EduSpinnerData _data=new EduSpinnerData();
	public ExamResultsData data=null;
	/**
	 * Set only by the spinner selection handlers; onClick requires both selectedclass and
	 * selectedexam to be non-null and non-empty before loading results.
	 */
	String selectedclass=null;
	String selectedexam=null;
	Button btnview=null;
	boolean access=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.educlassresults);
		examtype=findViewById(R.id.spinner1);
		stdclass=findViewById(R.id.spinner2);
		btnview=findViewById(R.id.btnview);
		// Each loader shows a non-cancelable progress dialog that stays up until its own
		// onPostExecute dismisses it.
		ClassList classes=new ClassList();
		classes.execute();
		ExamList exam=new ExamList();
		exam.execute();
		btnview.setOnClickListener(this);
	}
	 public void onConfigurationChanged(Configuration newConfig)
	 {
		 super.onConfigurationChanged(newConfig);
	 }
	/**
	 * Walks the parser event by event until END_DOCUMENT and adds one EduSpinnerData for each
	 * start tag named Data, taking its Name attribute; other tags and text are skipped. For
	 * example, a response with three Data elements yields three names in document order. A parse
	 * error ends the walk but keeps what was read so far, and an empty document gives an empty
	 * list, never null.
	 */
	public List<EduSpinnerData> parseXMLAndStoreIt(XmlPullParser myParser) 
	  {
		 	List<EduSpinnerData>parselist=new ArrayList<EduSpinnerData>();
		    int event;
			
			 try 
			 {
			   event = myParser.getEventType();
			   while (event != XmlPullParser.END_DOCUMENT)
			   {
			      // getName is null for text events, but name is only compared in the START_TAG
			      // case, where it is always set.
			      String name=myParser.getName();
			      switch (event)
			      {
			         case XmlPullParser.END_TAG:
			         break;
			         
			         case XmlPullParser.START_TAG:
			         if(name.equals("Data"))
			         {
				        _data=new EduSpinnerData();
				        _data.setName(myParser.getAttributeValue(null, "Name"));
				        parselist.add(_data);
			         }
			         break;
			         
			         case XmlPullParser.TEXT:
			         myParser.getText();
			         break;
			         
			         default:
			         break;
			       }
			       event = myParser.next();
				 }
			 } 
			 catch (Exception e)
			 {
				 e.printStackTrace();
			 }
			 return parselist;
	  }

	@Override
	public void onClick(View v) 
	{
		access = isNetworkAvailable();
		if(access) 
		{
			// Only btnview is registered with this listener, so this check selects the load path
			// for it alone.
			if(v==btnview)
			{
				if(selectedclass!=null && selectedclass.length()!=0 && selectedexam!=null && selectedexam.length()!=0)
				{
					// onPostExecute appends rows, so clearing first keeps rows from an earlier
					// class or exam out of the new list.
					oslist.clear();
					EducationResults report=new EducationResults();
					report.execute();
				}
				else
				{
				 Toast.makeText(EduClassResults.this, "Please Select the details", Toast.LENGTH_LONG).show();
				}
			}
		}
		else
		{
			 Intent internet = new Intent(EduClassResults.this,NoInternetConnection.class);
         	 internet.putExtra("islogin", true);
         	 startActivity(internet);
		}
	}
	
	/**
	 * Same walk as parseXMLAndStoreIt, but each Data element becomes an ExamResultsData with seven
	 * string attributes copied unchanged. A missing attribute comes back null from
	 * getAttributeValue and is passed on to the display code as null.
	 */
	public List<ExamResultsData> parseResultsXMLAndStoreIt(XmlPullParser myParser) 
	  {
		    List<ExamResultsData>parselist=new ArrayList<ExamResultsData>();
			int event;
			 try 
			 {
			   event = myParser.getEventType();
			   while (event != XmlPullParser.END_DOCUMENT) 
			   {
			      String name=myParser.getName();
			      switch (event)
			      {
			         case XmlPullParser.END_TAG:
			         break;
			         
			         case XmlPullParser.START_TAG:
			         if(name.equals("Data"))
			         {
			        	  data=new ExamResultsData();
			        	  data.Section=myParser.getAttributeValue(null,"Section");
			        	  data.Subject=myParser.getAttributeValue(null,"Subject");
			        	  data.MaxMarks=myParser.getAttributeValue(null,"MaxMarks");
			        	  data.MinMarks=myParser.getAttributeValue(null,"MinMarks");
			        	  data.Average=myParser.getAttributeValue(null,"Average");
			        	  data.Pass=myParser.getAttributeValue(null,"Pass");
			        	  data.Fail=myParser.getAttributeValue(null,"Fail");
			        	  parselist.add(data);
			         }
			         break;
			         case XmlPullParser.TEXT:
			         myParser.getText();
			         break;
			         
			         default:
			         break;
			       }
			       event = myParser.next();
				 }
			 } 
			 catch (Exception e)
			 {
				 e.printStackTrace();
			 }
			 return parselist; 
	  }
	
class EducationResults extends AsyncTask<String,String,List<ExamResultsData>>
{ 
		@Override
		public void onPreExecute()
		{
			pd=new ProgressDialog(EduClassResults.this);
			pd.setMessage("Loading....");
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected List<ExamResultsData> doInBackground(String... params) 
		{
			
			List<ExamResultsData>resultdata=null;
			HttpResponse response=null;
			// The chosen class and exam travel as attributes of the XML sent in inputxele; all
			// three query values are URL-encoded before being joined to the endpoint.
			String inputxele="<ReportData Class='"+selectedclass+"' Exam='"+selectedexam+"' />";
			String spname="USP_MA_EduMgmt";
			String transtype="GetClassResultsReport";
			String url="http://"+IpConstants.IpAddress+":"+IpConstants.PortNo+"/MobileServices.svc/GetAllReportsMethod?";
			String parameters="spName="+ URLEncoder.encode(spname)+"&inputxele="+URLEncoder.encode(inputxele)+"&transType="+URLEncoder.encode(transtype);
			try
			{	
		    HttpClient httpclient=new DefaultHttpClient();
			HttpGet get=null;
			try {
				get = new HttpGet(url + parameters);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
			// A failure in execute is only printed; the null check below turns it into a null
			// result, which onPostExecute reports as No data found.
			try {
				response=httpclient.execute(get);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			// No response when the request failed
			if(response==null)
			{
				return null;
			}
			// Checked the status code for server
			StatusLine statusLine=response.getStatusLine();
			// A non-OK status skips parsing and leaves resultdata null, so the user sees the same
			// No data found message as for a network failure.
			if(statusLine.getStatusCode()==HttpStatus.SC_OK)
			{ 
				// Got the entity from server  
				HttpEntity entity=response.getEntity();
				// opened a stream of data which is associated with entity which is fetched from server  
				InputStream instream= entity.getContent();
				try{
					xmlFactoryObject = XmlPullParserFactory.newInstance();
				    XmlPullParser myparser = xmlFactoryObject.newPullParser();
				    //setting namespace property as false
				    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				    // A null encoding lets the parser work out the character set from the stream
				    // itself.
				    myparser.setInput(instream,null);
				    //using myparser storing the values into list boundary
				    	resultdata=parseResultsXMLAndStoreIt(myparser);
				}
				catch(Exception ex)
				{ 
					ex.printStackTrace();//print the stack trace
				}
			}
			// Reached for OK and non-OK statuses alike, after any parsing has read the stream.
			httpclient.getConnectionManager().shutdown();
			}
			catch(IOException e)
		     {
		    	e.printStackTrace();
		    	resultdata=null;
		    }
			return resultdata;
		
	}
	@Override
	protected void onPostExecute(List<ExamResultsData> result)
	{
		  // Runs on the UI thread after the download. The dialog is dismissed first. A null list
		  // means the request or the parse failed and shows a toast, while an empty list adds no
		  // rows and shows nothing.
		  super.onPostExecute(result);
		  String section,subject;
		  double maxmarks,minmarks,average,pass,fail;
		  if(pd!=null)
		  {
			  pd.dismiss();
			  if(result!=null)
			  {
				  for(ExamResultsData colldata:result)
				  {
					  section=colldata.Section;
					  subject=colldata.Subject;
					  // Each figure is converted with ExamResultsData.parseFigure and shown
					  // through String.valueOf(double), so a figure parsed as 45.0 displays as Max
					  // Marks:45.0.
					  maxmarks=ExamResultsData.parseFigure(colldata.MaxMarks);
					  minmarks=ExamResultsData.parseFigure(colldata.MinMarks);
					  average=ExamResultsData.parseFigure(colldata.Average);
					  pass=ExamResultsData.parseFigure(colldata.Pass);
					  fail=ExamResultsData.parseFigure(colldata.Fail);
					  HashMap<String,String>map=new HashMap<String,String>();
					  map.put("Section", "Section:"+section);
					  map.put("Subject", "Subject:"+subject);
					  map.put("MaxMarks","Max Marks:"+ String.valueOf(maxmarks));
					  map.put("MinMarks", "Min Marks:"+String.valueOf(minmarks));
					  map.put("Average", "Average Marks:"+String.valueOf(average));
					  map.put("Pass", "Pass Per:"+String.valueOf(pass));
					  map.put("Fail", "Fail Per:"+String.valueOf(fail));
					  oslist.add(map);
					  listview=findViewById(R.id.listclassresults);
					  // The seven keys map in order onto the seven row views, for example MaxMarks
					  // to highest and MinMarks to lowest. The adapter reads oslist directly,
					  // which is why the selection handlers can clear it and call
					  // notifyDataSetChanged.
					  ListAdapter adapter=new SimpleAdapter(EduClassResults.this, oslist,R.layout.listclassresults,new String[]{"Section","Subject","MaxMarks","MinMarks","Average","Pass","Fail"},new int[]{R.id.section,R.id.subject,R.id.highest,R.id.lowest,R.id.avg,R.id.passper,R.id.failper});
					  listview.setAdapter(adapter);
				  }
			  }
			  else
			  {
				  Toast.makeText(EduClassResults.this,"No data found", Toast.LENGTH_LONG).show();
			  }
		  } 
       }
}
/**
 * Loads exam names into the examtype spinner and then acts as that spinner's selection listener,
 * so selectedexam stays null until this task has finished with a non-null result.
 */
class ExamList extends AsyncTask< String, String, List<EduSpinnerData>> implements AdapterView.OnItemSelectedListener
{
	@Override
	public void onPreExecute()
	{
		pdexam=new ProgressDialog(EduClassResults.this);
		pdexam.setMessage("Loading....");
		pdexam.setCancelable(false);
		pdexam.show();
	}
	@Override
	protected List<EduSpinnerData> doInBackground(String... params) 
	{
		List<EduSpinnerData>resultdata=null;
		String spname="USP_MA_Helper";
		String transtype="GetComboData";
		// Same request as ClassList except for the TypeId value. This task uses HttpURLConnection,
		// and any exception, network or parse, is caught below and becomes a null result.
		String typeid="1634";
		String inputxele="<Mst TypeId='"+typeid+"' />";
		String url="http://"+IpConstants.IpAddress+":"+IpConstants.PortNo+"/MobileServices.svc/GetAllReportsMethod?";
		String parameters="spName="+ URLEncoder.encode(spname)+"&inputxele="+URLEncoder.encode(inputxele)+"&transType="+URLEncoder.encode(transtype);
		try {
		    HttpURLConnection httpconnection=(HttpURLConnection)new URL(url + parameters).openConnection();
			httpconnection.setRequestMethod("GET");
			// Checked the status code for server
			if(httpconnection.getResponseCode()==HttpURLConnection.HTTP_OK)
			{ 
				// opened a stream of data which is associated with entity which is fetched from server  
				InputStream instream= httpconnection.getInputStream();
				xmlFactoryObject = XmlPullParserFactory.newInstance();
			    XmlPullParser myparser = xmlFactoryObject.newPullParser();
			    //setting namespace property as false
			    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			    myparser.setInput(instream,null);
			    //using myparser storing the values into list boundary
			    	resultdata=parseXMLAndStoreIt(myparser);
				
			}
			httpconnection.disconnect();
		}
		
		catch(Exception ex)
		{ 
			ex.printStackTrace();//print the stack trace
			resultdata=null;
		}
		return resultdata;
			
	}
	@Override
	protected void onPostExecute(List<EduSpinnerData> result)
	{
		  List<String> finallist=new ArrayList<String>();

		  super.onPostExecute(result);
		  List<String>list;
		  if(pdexam!=null)
		  {
			  pdexam.dismiss();
			  if(result!=null)
			  {
				 
				  // Each name is wrapped in a one-entry map, so map.values() holds just that name,
				  // and finallist ends up as the names in server order, one per spinner item.
				  for(EduSpinnerData colldata:result)
				  {
					  HashMap<String,String>map=new HashMap<String,String>();
					  map.put("Name",colldata.Name);
					  oslist.add(map);
					  list=new ArrayList<String>(map.values());
					  finallist.addAll(list);
					 
				  }
				 ArrayAdapter<String> adapter=new ArrayAdapter<String>(EduClassResults.this, R.layout.listspinnerdata, finallist);
				 examtype.setAdapter(adapter);
				 // The listener is attached only after the adapter is set, so every selection it
				 // sees comes from the loaded names.
				 examtype.setOnItemSelectedListener(this);
			  }
			  else
			  {
				  Toast.makeText(EduClassResults.this,"No data found", Toast.LENGTH_LONG).show();
			  }
		  }
	
     }
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id)
	{
		// A new exam choice empties the displayed results. listview is non-null only after a
		// results load has shown at least one row, and only then is its adapter asked to redraw.
		oslist.clear();
		if(listview!=null) ((SimpleAdapter)listview.getAdapter()).notifyDataSetChanged();
		selectedexam=examtype.getSelectedItem().toString();
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}	
}
/**
 * Mirrors ExamList for the stdclass spinner, using the same Apache HttpClient request path as
 * EducationResults; it assigns the pd field that EducationResults also uses.
 */
class ClassList extends AsyncTask<String,String,List<EduSpinnerData>> implements AdapterView.OnItemSelectedListener {
	@Override
	public void onPreExecute() 
	{
		pd = new ProgressDialog(EduClassResults.this);
		pd.setMessage("Loading....");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected List<EduSpinnerData> doInBackground(String... params) 
	{ 
		List<EduSpinnerData> resultdata = null;
		HttpResponse response = null;
		String spname = "USP_MA_Helper";
		String transtype = "GetComboData";
		String typeid = "1638";
		String inputxele = "<Mst TypeId='" + typeid + "' />";
		String url = "http://" + IpConstants.IpAddress + ":"+ IpConstants.PortNo + "/MobileServices.svc/GetAllReportsMethod?";
		String parameters = "spName=" + URLEncoder.encode(spname)+ "&inputxele=" + URLEncoder.encode(inputxele)+ "&transType=" + URLEncoder.encode(transtype);
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet get = null;
			try {
				get = new HttpGet(url + parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				response = httpclient.execute(get);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// No response when the request failed
			if (response == null) {
				return null;
			}
			// Checked the status code for server
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				// Got the entity from server
				HttpEntity entity = response.getEntity();
				// opened a stream of data which is associated with entity which is fetched from server
				InputStream instream = entity.getContent();
				try {
					xmlFactoryObject = XmlPullParserFactory.newInstance();
					XmlPullParser myparser = xmlFactoryObject.newPullParser();
					// setting namespace property as false
					myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,false);
					myparser.setInput(instream, null);
					// using myparser storing the values into list boundary
					resultdata = parseXMLAndStoreIt(myparser);
				} catch (Exception ex) {
					ex.printStackTrace();// print the stack trace
				}
			}
			httpclient.getConnectionManager().shutdown();
		} catch (IOException e) {
			e.printStackTrace();
			resultdata = null;
		}
		return resultdata;

	}
	
	@Override
	protected void onPostExecute(List<EduSpinnerData> result)
	{
		List<String>finallist=new ArrayList<String>();
		List<String>list;
		super.onPostExecute(result);
		String name;
		if (pd != null) 
		{
			pd.dismiss();
			if (result != null) 
			{
				for (EduSpinnerData colldata : result) 
				{
					name=colldata.getName();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Name", name);
					oslist.add(map);
					list=new ArrayList<String>(map.values());
					finallist.addAll(list);
				}
				ArrayAdapter<String>adapter=new ArrayAdapter<String>(EduClassResults.this,R.layout.listspinnerdata, finallist);
				stdclass.setAdapter(adapter);
				stdclass.setOnItemSelectedListener(this);
			}
			else
			{
				Toast.makeText(EduClassResults.this, "No data found",Toast.LENGTH_LONG).show();
			}
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id)
	{
		oslist.clear();
		if(listview!=null) ((SimpleAdapter)listview.getAdapter()).notifyDataSetChanged();
		// selectedclass takes the spinner's displayed string, which is the Name attribute parsed
		// from the server response.
		selectedclass=stdclass.getSelectedItem().toString();

	}
	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		
	}

}
/**
 * A null active network counts as offline, and an active one must also report that it is
 * connected.
 */
public boolean isNetworkAvailable() 
{
	ConnectivityManager con = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo info=con.getActiveNetworkInfo();
    return (info != null && info.isConnected()); 
}
}
