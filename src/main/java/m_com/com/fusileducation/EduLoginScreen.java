/*
 * Logs a user in after checking that the device is registered. On newer Android versions the
 * screen first asks for the phone-state permission. A login tap checks connectivity, reads the
 * device id, fetches the registered machines through GetResultsFromDataBase and waits for the
 * result, then collects ClientRegData entries into clientRegInfoList. When the id matches a
 * MachineId, or when no id is returned, LoginDetails sends the escaped user name and password as a
 * GET request and opens the main screen if the reply's UserExists attribute is "1". A Mode extra
 * in the starting intent can override the shared IpConstants.Mode used by IpPortConfigProcess.
 */
package m_com.com.fusileducation;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import m_com.com.fusileducation.Constants.SPName;
import m_com.com.fusileducation.Constants.TransType;
import m_com.com.fusileducation.Model.RegInfoData;
import m_com.com.fusiljarlibrary.GetResultsFromDataBase;

import myapplication.com.m_fusilsolutions.com.ipportlib.IpConstants;
import myapplication.com.m_fusilsolutions.com.ipportlib.IpPortGSProcess;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EduLoginScreen extends Activity implements View.OnClickListener {
	Button btnlogin=null;
	EditText etuser=null;
	EditText etpwd=null;
	boolean access=false;
	
	ProgressDialog pd;
	/**
	 * Replaced with an empty list on each tap, then filled by the outer parseXMLAndStoreIt, which
	 * appends to this field.
	 */
	List<RegInfoData> clientRegInfoList = new ArrayList<RegInfoData>();
	public XmlPullParserFactory xmlFactoryObject;
	XmlPullParser myparser;
	/**
	 * Set by a MachineId match and cleared again before login starts, so every tap repeats the
	 * check.
	 */
	boolean validimei = false;
	RegInfoData validReginfoData = new RegInfoData();
	String imei="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int mVal = getIntent().getIntExtra("Mode", 0);
		// Only a positive extra overwrites the static mode; a missing extra reads as 0 and keeps
		// whatever value it already had.
		if(mVal > 0){
			IpConstants.Mode = mVal;
			}
		setContentView(R.layout.eduloginscreen);
		btnlogin=findViewById(R.id.btnlogin);
		etuser=findViewById(R.id.editusr);
		etpwd=findViewById(R.id.editpwd);
		etuser.setEnabled(true);
		btnlogin.setOnClickListener(this);
		// Above API 22 the permission is granted at run time; older versions grant it at install,
		// so the flag is set directly.
		if(Build.VERSION.SDK_INT>22){
			CheckPermission();
		}else{
			PHONE_STATE = 1;
		}
	}

	private void CheckPermission() {
		if(ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
			// Request code 2 is the one onRequestPermissionsResult matches.
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.READ_PHONE_STATE},2);
		}else{
			PHONE_STATE = 1;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a granted result sets the flag; a denial leaves it at 0 and the next tap asks
		// again.
		if(requestCode==2 && grantResults.length>0
				&& grantResults[0]==PackageManager.PERMISSION_GRANTED){
			PHONE_STATE = 1;
			GetIMEINoOfCurrentDevice();
		}
	}

	private void GetIMEINoOfCurrentDevice() {
		TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if(ActivityCompat.checkSelfPermission(EduLoginScreen.this,
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
			imei = mngr.getDeviceId();
		}
	}

	/**
	 * Becomes 1 once the phone-state permission is known to be granted; onClick checks the
	 * permission itself rather than this flag.
	 */
	private int PHONE_STATE = 0;
	
	@Override
	public void onClick(View v) {
		access = isNetworkAvailable();
		if(access == true){
		String inputxele = "<RegData />";
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if(ActivityCompat.checkSelfPermission(EduLoginScreen.this,
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
			imei = manager.getDeviceId();
			if (imei != null) {
				if (imei.equals("000000000000000")) {
					imei = "0";
				}
			try {
				clientRegInfoList = new ArrayList<RegInfoData>();
				// get() waits until the task returns its result; an interrupt or task failure is
				// only logged, leaving the list empty so the license check fails.
				myparser = (XmlPullParser) new GetResultsFromDataBase().execute(SPName.USP_MA_Helper.toString(),inputxele,TransType.GetRegInfoData.toString(), IpConstants.IpAddress+":"+IpConstants.PortNo).get();
				if (myparser != null) {
					parseXMLAndStoreIt(myparser);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			// The device is licensed only if its IMEI is among the registered machines
			if (clientRegInfoList != null) {
				for (RegInfoData data : clientRegInfoList) {
					if (data != null) {
						if (data.MachineId
								.equals(imei)) {
							validimei = true;
							validReginfoData = data;
							break;
						}
					}
				}
			}
			if (validimei ) {
				// Reset before the login runs so a later tap cannot reuse an earlier match.
				validimei = false;
				LoginDetails loglist=new LoginDetails();
				loglist.execute();
			} else {
				Toast.makeText(EduLoginScreen.this,
						"InValid Lincense Or License DeActivated", Toast.LENGTH_LONG)
						.show();
			}
		}else{
			// With no device id to compare, the login request is sent without a license match.
			validimei = false;
			LoginDetails loglist=new LoginDetails();
			loglist.execute();
		} }else{
			Toast.makeText(EduLoginScreen.this, "Please allow Phone State permission to verify the License", Toast.LENGTH_LONG).show();
			// Asking again gives the user another chance to grant the permission that the license
			// check needs.
			CheckPermission();
		} }else{
		Intent internet = new Intent(EduLoginScreen.this,NoInternetConnection.class);
		// islogin false tells the no-connection screen the user has not logged in yet.
		internet.putExtra("islogin", false);
		startActivity(internet);
		}}
		
	  
	class LoginDetails extends AsyncTask<String, String, String>{
	
		@Override
		public void onPreExecute() {
			pd= new ProgressDialog(EduLoginScreen.this);
			pd.setMessage("Please wait....");
			 pd.setCancelable(false);
	        pd.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			 		String resultdata=null;
			 		String username=etuser.getText().toString();
			   		String password=etpwd.getText().toString();
			  		// Escaping happens before URL encoding, so once the server decodes the query
			  		// it sees entities rather than raw quote or bracket characters.
			  		String inputxele = "<LoginData UserName='" + escapeXml(username) + "' UserPassword='" + escapeXml(password) + "' />";
					String sp="USP_MA_Helper";
					String tt="GetMobileLogin";
					try {
						String url= "http://" + IpConstants.IpAddress+":"+IpConstants.PortNo + "/MobileServices.svc/GetAllReportsMethod?";
						String parameters = "spName=" + URLEncoder.encode(sp) + "&inputxele="+ URLEncoder.encode(inputxele) + "&transType="+ URLEncoder.encode(tt); 
						
							HttpURLConnection httpconnection=(HttpURLConnection)new URL(url + parameters).openConnection();
									
									httpconnection.setRequestMethod("GET");
									
									int code=httpconnection.getResponseCode();
									// A non-200 status leaves resultdata null, which onPostExecute
									// reports as invalid credentials.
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

		// Escapes characters that would break out of a quoted XML attribute value
		private String escapeXml(String value) {
			return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
					.replace("'", "&apos;").replace("\"", "&quot;");
		}
		
		/**
		 * Returns the UserExists attribute of the last start tag named Data, or null if there is
		 * none or parsing throws before one is read.
		 */
		public String parseXMLAndStoreIt(XmlPullParser myParser) {
			int event;
			String result=null;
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
						
						 if(name.equals("Data"))
							 
							 result=myParser.getAttributeValue(null, "UserExists");
							
							break;
					}			 
					event = myParser.next();
					
				}
				}
			 catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(pd!=null)
			{
				  // Comparing from the literal handles a null result without a separate null
				  // check.
				  if("1".equals(result))
				  {
					  pd.dismiss();
					  Intent i=new Intent(EduLoginScreen.this, EduMainScreen.class);
					  startActivity(i);
					  // Finishing removes the login screen, so Back from the main screen does not
					  // return to it.
					  finish();
				  }
				  else
				  {
					  pd.dismiss();
					  Toast.makeText(EduLoginScreen.this, "Please enter valid Credentials", Toast.LENGTH_LONG).show();
				
				  }
			}}}
	 /**
	  * Starts IP and port configuration only for modes above 1; modes 0 and 1 do nothing.
	  */
	 public void IpPortConfigProcess(View v){
	    	int val = IpConstants.Mode;
	    	boolean valid = val > 0 && val != 1;
	    	if(valid){
	    		IpPortGSProcess IpPort = new IpPortGSProcess(EduLoginScreen.this, val);
	        	IpPort.ProcessConfig();
	    		}
	    	}
	  
	 
	/**
	 * Adds one RegInfoData to clientRegInfoList for each end tag named ClientRegData, taking
	 * MachineId, SystemName and Active from the parser's attribute lookup at that point, and
	 * returns the field itself. A missing or non-numeric Active makes Integer.parseInt throw,
	 * which ends the walk with only the entries collected so far.
	 */
	public List<RegInfoData> parseXMLAndStoreIt(XmlPullParser myParser) {
		int event;
	
		try {
			event = myParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name=myParser.getName();
				 switch (event){
				 case XmlPullParser.START_TAG:
					
					 break;

				 case XmlPullParser.TEXT:
					
					 myParser.getText();
					break;
					
				 case XmlPullParser.END_TAG:
					if (name.equals("ClientRegData")) {
						RegInfoData data = new RegInfoData();
						data.MachineId = myParser.getAttributeValue("",
								"MachineId");
						data.SystemName = myParser.getAttributeValue("",
								"SystemName");
						data.Active = Integer.parseInt(myParser.getAttributeValue(
								"", "Active"));
						
						clientRegInfoList.add(data);
					}
					break;
				}			 
				event = myParser.next();
				
			}
			}
		 catch (Exception e) {
			e.printStackTrace();
		}
		return clientRegInfoList;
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
