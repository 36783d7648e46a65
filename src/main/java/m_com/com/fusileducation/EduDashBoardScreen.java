/*
 * Loads one dashboard report from the reports web service and shows it as a list. Pressing the
 * refresh button first checks connectivity. With no network it opens the NoInternetConnection
 * screen; otherwise it clears the shared row list and starts a DashBoardReport task. The task
 * shows a modal progress dialog and sends a GET whose query carries a stored procedure name, a
 * transaction type and an XML argument. It parses each Data element of the XML reply into an
 * EduDashBoardData, then on the UI thread turns each row into a map of labelled strings bound to
 * the list through a SimpleAdapter.
 */
package m_com.com.fusileducation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m_com.com.fusileducation.Model.EduDashBoardData;

import myapplication.com.m_fusilsolutions.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EduDashBoardScreen extends Activity implements View.OnClickListener {
    public XmlPullParserFactory xmlFactoryObject;
    Button btnrefresh=null;
    /**
     * Holds the row most recently built by parseXMLAndStoreIt; each Data element replaces it with
     * a new instance, so after a parse it refers to the last row, or still to this initial empty
     * object if no Data element was read.
     */
    public EduDashBoardData _data = new EduDashBoardData();
    /**
     * Backs the list adapter with one map per row; onClick clears it before each refresh so rows
     * from an earlier load are not shown again alongside new ones.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
    /**
     * Created in onPreExecute and dismissed in onPostExecute; results are only shown when it is
     * non-null.
     */
    ProgressDialog pd = null;
    public ListView listview = null;
    boolean access=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edudashboardscreen);
        btnrefresh=findViewById(R.id.btnrefresh);
        btnrefresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Connectivity is checked before looking at which view was clicked, so with no active
        // network any click leads to the NoInternetConnection screen, started with islogin set to
        // true.
        access=isNetworkAvailable();
        if(access) {
            switch (v.getId()) {
                case R.id.btnrefresh:
                    oslist.clear();
                    DashBoardReport details = new DashBoardReport();
                    details.execute();
                    break;
            }
        } else {
            Intent internet=new Intent(EduDashBoardScreen.this,NoInternetConnection.class);
            internet.putExtra("islogin",true);
            startActivity(internet);
        }
    }
    /**
     * Returns true only when getActiveNetworkInfo reports a network and that network is connected;
     * a null NetworkInfo, meaning no active network, gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs the dashboard request off the UI thread; the String params are not read, and the result
     * is the parsed row list, or null when the request or response fails.
     */
    class DashBoardReport extends AsyncTask<String, String, List<EduDashBoardData>> {
        @Override
        public void onPreExecute() {
            pd = new ProgressDialog(EduDashBoardScreen.this);
            pd.setMessage("Loading....");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected List<EduDashBoardData> doInBackground(String... params) {
            // The Date attribute of the request XML is filled with this fixed string, sent exactly
            // as written.
            String date="testuser";
            String inputxele = "<ReportData Date='" + date + "' />";
            String spname="USP_MA_EduMgmt";
            String transtype="GetDashBoardData";
            String url = "http://" + IpConstants.IpAddress + ":" + IpConstants.PortNo+ "/MobileServices.svc/GetAllReportsMethod?";
            // Each parameter is URL-encoded so the XML argument travels as query text, e.g.
            // <ReportData Date='testuser' /> becomes %3CReportData+Date%3D%27testuser%27+%2F%3E.
            String parameters ="spName=" + URLEncoder.encode(spname) + "&inputxele=" + URLEncoder.encode(inputxele) + "&transType=" + URLEncoder.encode(transtype);
            List<EduDashBoardData>resultdata;
            try {
                HttpURLConnection httpconnection = (HttpURLConnection) new URL(url + parameters).openConnection();
                httpconnection.setRequestMethod("GET");
                 // Only HTTP 200 is parsed; any other status yields null, which onPostExecute
                 // reports as No data found.
                 if (httpconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream instream = httpconnection.getInputStream();
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    // With namespace processing off, parseXMLAndStoreIt looks attributes up with a
                    // null namespace.
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser.setInput(instream, null);
                    resultdata = parseXMLAndStoreIt(myparser);
                }  else{
                     resultdata=null;
                 }
                httpconnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                resultdata = null;
            }
            return resultdata;
        }

        @Override
        protected void onPostExecute(List<EduDashBoardData> result) {
            super.onPostExecute(result);
            if (pd != null) {
                pd.dismiss();
                // A null result shows the toast, while an empty list shows nothing and leaves the
                // list cleared.
                if (result != null) {
                    for (EduDashBoardData colldata : result) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Attributes missing from the reply arrive as null and are shown as text,
                        // e.g. Cash Balance:null.
                        map.put("CashAccounts", "Cash Balance:" + colldata.CashAccounts);
                        map.put("BankAccounts", "Bank Balance:" + colldata.BankAccounts);
                        map.put("Income", "Income:" + colldata.Income);
                        map.put("Expenses", "Expenses:" + colldata.Expenses);
                        oslist.add(map);
                        listview = findViewById(R.id.listdashboard);
                        // Keys map to the row layout's TextViews in matching order: CashAccounts
                        // to cashbal, BankAccounts to bankbal, Income to income, Expenses to
                        // expenses.
                        ListAdapter adapter = new SimpleAdapter(EduDashBoardScreen.this, oslist, R.layout.listedudashboard, new String[]{"CashAccounts", "BankAccounts", "Income","Expenses"}, new int[]{R.id.cashbal, R.id.bankbal, R.id.income, R.id.expenses});
                        listview.setAdapter(adapter);
                    }
                } else {
                    Toast.makeText(EduDashBoardScreen.this, "No data found", Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Walks pull events until END_DOCUMENT and adds one EduDashBoardData per Data start tag,
         * skipping text, end tags and other element names. A parse error is caught outside the
         * loop, so rows read before it are still returned; the list is never null.
         */
        public List<EduDashBoardData> parseXMLAndStoreIt(XmlPullParser myParser) {
            List<EduDashBoardData> parselist = new ArrayList<EduDashBoardData>();
            int event;
            try {
                event = myParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    // getName is null for text events, but it is only compared in the START_TAG
                    // case, where it holds the element name.
                    String name = myParser.getName();
                    switch (event) {
                        case XmlPullParser.END_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            myParser.getText();
                            break;
                        case XmlPullParser.START_TAG:
                            // each <Data> element carries one row in its attributes
                            if (name.equals("Data")) {
                                _data=new EduDashBoardData();
                                _data.CashAccounts = myParser.getAttributeValue(null, "CashAccounts");
                                _data.BankAccounts= myParser.getAttributeValue(null, "BankAccounts");
                                _data.setIncome( myParser.getAttributeValue(null, "Income"));
                                _data.setExpenses(myParser.getAttributeValue(null, "Expenses"));
                                parselist.add(_data);
                            }
                            break;
                    }
                    event = myParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return parselist;
        }
    }
}
