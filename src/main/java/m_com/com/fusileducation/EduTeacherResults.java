/*
 * Lets the user pick a teacher and an exam from two spinners, then lists a per-class results
 * report for that pair. onCreate starts two loads that fetch spinner entries from the same
 * GetAllReportsMethod service with different TypeId values and parse the XML reply into name
 * lists. Their selection listeners store the chosen strings in selectedteacher and selectedexam.
 * The view button, once both are set and a network is present, runs EducationResults, which sends
 * both values in an XML fragment and shows the parsed Data rows through a SimpleAdapter. Each load
 * does network and parsing work in doInBackground and touches views only in onPostExecute.
 */
package m_com.com.fusileducation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class EduTeacherResults extends Activity implements View.OnClickListener {
    Spinner examtype = null;
    Spinner teacher = null;
    /**
     * TeacherList and EducationResults both assign pd. ExamList keeps pdexam, so the two loads
     * begun together in onCreate each dismiss their own dialog.
     */
    ProgressDialog pd = null;
    ProgressDialog pdexam = null;
    /**
     * Shared by all three loads: each spinner load appends one Name map per entry, and the report
     * appends one display map per row.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
    /**
     * Replaced by parseXMLAndStoreIt for every Data tag, so after a parse it holds the last entry
     * read.
     */
    public EduSpinnerData _data = new EduSpinnerData();
    /**
     * Both stay null until the matching spinner reports a selection; onClick refuses to run the
     * report while either is null or empty.
     */
    String selectedteacher = null;
    String selectedexam = null;
    Button btnview = null;
    ListView listview;
    /**
     * Reassigned by parseResultsXMLAndStoreIt for every Data row, so after a parse it holds the
     * last row read.
     */
    public ExamResultsData data = null;
    public XmlPullParserFactory xmlFactoryObject;
    boolean access = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eduteacherresults);
        // spinner1 holds exams and spinner2 holds teachers; each load below fills only its own
        // spinner, so the order in which they finish does not matter.
        examtype = findViewById(R.id.spinner1);
        teacher = findViewById(R.id.spinner2);
        TeacherList teachers = new TeacherList();
        teachers.execute("");
        ExamList exam = new ExamList();
        exam.execute("");
        btnview = findViewById(R.id.btnview);
        btnview.setOnClickListener(this);
    }

    /** Escapes a value for use inside a single-quoted XML attribute. */
    private static String escapeXmlAttribute(String value) {
        // Null passes through unchanged; onClick starts the report only when both selections are
        // non-empty.
        if (value == null) {
            return null;
        }
        // The ampersand must be replaced first. Done later, it would turn the &lt; just produced
        // into &amp;lt;.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;").replace("\"", "&quot;");
    }


    class EducationResults extends AsyncTask<String, String, List<ExamResultsData>> {
        @Override
        public void onPreExecute() {
            // Not cancelable, so the screen stays blocked from here until onPostExecute dismisses
            // the dialog, whether the report succeeded or failed.
            pd = new ProgressDialog(EduTeacherResults.this);
            pd.setMessage("Loading....");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected List<ExamResultsData> doInBackground(String... params) {
            List<ExamResultsData> resultdata = null;
            // Example: teacher Smith and exam Term1 give <ReportData Teacher='Smith' Exam='Term1'
            // />.
            String inputxele = "<ReportData Teacher='" + escapeXmlAttribute(selectedteacher) + "' Exam='" + escapeXmlAttribute(selectedexam) + "' />";
            String spname = "USP_MA_EduMgmt";
            String transtype = "GetTeacherResultsReport";
            String url = "http://" + IpConstants.IpAddress + ":" + IpConstants.PortNo + "/MobileServices.svc/GetAllReportsMethod?";
            // Each value is URL-encoded on its own, so the angle brackets, quotes and spaces of
            // the XML fragment survive inside the query string; a space, for instance, travels as
            // a plus sign.
            String parameters = "spName=" + URLEncoder.encode(spname) + "&inputxele=" + URLEncoder.encode(inputxele) + "&transType=" + URLEncoder.encode(transtype);
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet get = null;
                try {
                    get = new HttpGet(url + parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpResponse response = null;
                try {
                    response = httpclient.execute(get);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // No response, or any status other than 200, leaves resultdata null, which
                // onPostExecute reports as No data found.
                StatusLine statusLine = response != null ? response.getStatusLine() : null;
                if (statusLine != null && statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    InputStream instream = entity.getContent();
                    try {
                        xmlFactoryObject = XmlPullParserFactory.newInstance();
                        XmlPullParser myparser = xmlFactoryObject.newPullParser();
                        myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                                false);
                        myparser.setInput(instream, null);
                        // A 200 reply with no Data tags yields an empty list rather than null, so
                        // onPostExecute shows no toast and sets no adapter.
                        resultdata = parseResultsXMLAndStoreIt(myparser);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                // Reached after both a good and a bad status, releasing the client's connections;
                // an IOException from getContent skips it and goes straight to the catch.
                httpclient.getConnectionManager().shutdown();
            } catch (IOException e) {
                e.printStackTrace();
                resultdata = null;
            }
            return resultdata;
        }

        @Override
        protected void onPostExecute(List<ExamResultsData> result) {
            super.onPostExecute(result);
            if (pd != null) {
                pd.dismiss();
                if (result != null) {
                    for (ExamResultsData colldata : result) {
                        String stdclass = colldata.StdClass;
                        String section = colldata.Section;
                        String subject = colldata.Subject;
                        // A missing or empty numeric attribute counts as 0; any other value must
                        // parse as a double, or it throws here, where nothing catches it. Values
                        // display in double form, so 85 shows as Max Marks:85.0.
                        double maxmarks = ExamResultsData.parseFigure(colldata.MaxMarks);
                        double minmarks = ExamResultsData.parseFigure(colldata.MinMarks);
                        double average = ExamResultsData.parseFigure(colldata.Average);
                        double pass = ExamResultsData.parseFigure(colldata.Pass);
                        double fail = ExamResultsData.parseFigure(colldata.Fail);

                        HashMap<String, String> map = new HashMap<String, String>();
                        // A missing text attribute stays null and shows as, for example,
                        // Class:null.
                        map.put("StdClass", "Class:" + stdclass);
                        map.put("Section", "Section:" + section);
                        map.put("Subject", "Subject:" + subject);
                        map.put("MaxMarks", "Max Marks:" + String.valueOf(maxmarks));
                        map.put("MinMarks", "Min Marks:" + String.valueOf(minmarks));
                        map.put("Average", "Average:" + String.valueOf(average));
                        map.put("Pass", "Pass Per:" + String.valueOf(pass));
                        map.put("Fail", "Fail Per:" + String.valueOf(fail));
                        oslist.add(map);
                        listview = findViewById(R.id.listview1);
                        // The adapter is rebuilt over the whole of oslist on each pass, so the one
                        // set on the last pass shows every row. Keys and view ids pair by
                        // position: MaxMarks fills highest, MinMarks fills lowest, and Pass and
                        // Fail fill passper and failper. Reordering one array without the other
                        // mislabels the columns.
                        ListAdapter adapter = new SimpleAdapter(EduTeacherResults.this, oslist, R.layout.listteacherresults, new String[]{"StdClass", "Section", "Subject", "MaxMarks", "MinMarks", "Average", "Pass", "Fail"}, new int[]{R.id.Class, R.id.section, R.id.subject, R.id.highest, R.id.lowest, R.id.avg, R.id.passper, R.id.failper});
                        listview.setAdapter(adapter);


                    }
                } else {
                    // Reached when the request failed, the status was not 200, or the parser could
                    // not be created.
                    Toast.makeText(EduTeacherResults.this, "No data found", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Used by both spinner loads. Creates one EduSpinnerData per Data start tag, holding its Name
     * attribute.
     */
    public List<EduSpinnerData> parseXMLAndStoreIt(XmlPullParser myParser) {
        int event;
        String text = null;
        List<EduSpinnerData> examlist = new ArrayList<EduSpinnerData>();
        try {
            event = myParser.getEventType();
            // Walks from the current event to END_DOCUMENT; END_TAG and TEXT events, and start
            // tags other than Data, add nothing to the list.
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for TEXT events; it is dereferenced only in the START_TAG case.
                String name = myParser.getName();


                switch (event) {
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        text = myParser.getText();
                        break;

                    case XmlPullParser.START_TAG:

                        if (name.equals("Data")) {
                            _data = new EduSpinnerData();
                            // A Data tag without a Name attribute gives an entry whose name is
                            // null.
                            _data.setName(myParser.getAttributeValue(null, "Name"));

                            examlist.add(_data);
                        }
                        break;

                }
                event = myParser.next();
            }

        } catch (Exception e) {
            // An error mid-document stops the walk but keeps the entries already read, so a
            // truncated reply still partly fills the spinner.
            e.printStackTrace();
        }
        return examlist;
    }

    class ExamList extends AsyncTask<String, String, List<EduSpinnerData>> implements AdapterView.OnItemSelectedListener {
        @Override
        public void onPreExecute() {
            pdexam = new ProgressDialog(EduTeacherResults.this);
            pdexam.setMessage("Loading....");
            pdexam.setCancelable(false);
            pdexam.show();
        }

        @Override
        protected List<EduSpinnerData> doInBackground(String... params) {
            List<EduSpinnerData> resultdata = null;
            String spname = "USP_MA_Helper";
            String transtype = "GetComboData";
            String typeid = "1634";                                 /**Get exam list Typeid=1634 **/
            // Example: the request fragment reads <Mst TypeId='1634' />.
            String inputxele = "<Mst TypeId='" + typeid + "' />";
            String url = "http://" + IpConstants.IpAddress + ":" + IpConstants.PortNo + "/MobileServices.svc/GetAllReportsMethod?";
            String parameters = "spName=" + URLEncoder.encode(spname) + "&inputxele=" + URLEncoder.encode(inputxele) + "&transType=" + URLEncoder.encode(transtype);

            try {
                // Unlike the other two loads, this one uses HttpURLConnection; any exception, not
                // only an IOException, lands in the catch below and yields null.
                HttpURLConnection httpconnection = (HttpURLConnection) new URL(url + parameters).openConnection();
                httpconnection.setRequestMethod("GET");
                // Asking for the response code sends the request; any code other than 200 leaves
                // resultdata null.
                if (httpconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream instream = httpconnection.getInputStream();
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                            false);
                    myparser.setInput(instream, null);
                    resultdata = parseXMLAndStoreIt(myparser);

                }
                // Skipped when an exception is thrown before it.
                httpconnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                resultdata = null;
            }
            return resultdata;
        }


        @Override
        protected void onPostExecute(List<EduSpinnerData> result) {
            List<String> finallist = new ArrayList<String>();
            super.onPostExecute(result);
            if (pdexam != null) {
                pdexam.dismiss();
                if (result != null) {
                    // Each name goes into a one-key map whose values() is a one-element list, so
                    // finallist ends up with the names in reply order; replies Term1 then Term2
                    // give the spinner Term1, Term2.
                    for (EduSpinnerData colldata : result) {
                        String name = colldata.getName();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Name", name);
                        oslist.add(map);
                        List<String> list = new ArrayList<String>(map.values());
                        finallist.addAll(list);


                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(EduTeacherResults.this, R.layout.support_simple_spinner_dropdown_item, finallist);
                    examtype.setAdapter(adapter);
                    // The listener is attached only after a successful load, so after a failed
                    // load selectedexam stays null and the view button asks the user to select the
                    // details. A Spinner normally also reports its initial selection once laid
                    // out, so the first entry becomes the selection without a tap.
                    examtype.setOnItemSelectedListener(this);
                } else {
                    Toast.makeText(EduTeacherResults.this, "No data found", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Reads the spinner's current item rather than using position; the items are Strings,
            // so toString returns the exam name as shown.
            selectedexam = examtype.getSelectedItem().toString();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Loads the teacher names through DefaultHttpClient, with the same request, status check and
     * error flow as EducationResults, and fills the teacher spinner.
     */
    class TeacherList extends AsyncTask<String, String, List<EduSpinnerData>>
            implements AdapterView.OnItemSelectedListener {
        @Override
        public void onPreExecute() {
            pd = new ProgressDialog(EduTeacherResults.this);
            pd.setMessage("Loading....");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected List<EduSpinnerData> doInBackground(String... params) {
            List<EduSpinnerData> resultdata = null;
            String spname = "USP_MA_Helper";
            String transtype = "GetComboData";
            String typeid = "1646";                                     /**Get teacher list Typeid=1646 **/
            // Example: the request fragment reads <Mst TypeId='1646' />.
            String inputxele = "<Mst TypeId='" + typeid + "' />";
            String url = "http://" + IpConstants.IpAddress + ":" + IpConstants.PortNo + "/MobileServices.svc/GetAllReportsMethod?";
            String parameters = "spName=" + URLEncoder.encode(spname) + "&inputxele=" + URLEncoder.encode(inputxele) + "&transType=" + URLEncoder.encode(transtype);
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet get = null;
                try {
                    get = new HttpGet(url + parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpResponse response = null;
                try {
                    response = httpclient.execute(get);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                StatusLine statusLine = response != null ? response.getStatusLine() : null;
                if (statusLine != null && statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    InputStream instream = entity.getContent();
                    try {
                        xmlFactoryObject = XmlPullParserFactory.newInstance();
                        XmlPullParser myparser = xmlFactoryObject.newPullParser();
                        myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                                false);
                        myparser.setInput(instream, null);
                        // Uses the same Data and Name parser as the exam list, so both replies
                        // must share one shape.
                        resultdata = parseXMLAndStoreIt(myparser);
                    } catch (Exception e) {
                        e.printStackTrace();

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
        protected void onPostExecute(List<EduSpinnerData> result) {
            List<String> finallist = new ArrayList<String>();
            super.onPostExecute(result);
            if (pd != null) {
                pd.dismiss();
                if (result != null) {
                    for (EduSpinnerData colldata : result) {
                        String name = colldata.getName();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Name", name);
                        oslist.add(map);
                        List<String> list = new ArrayList<String>(map.values());
                        finallist.addAll(list);


                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(EduTeacherResults.this, R.layout.support_simple_spinner_dropdown_item, finallist);
                    teacher.setAdapter(adapter);
                    // As with the exam spinner, the listener is attached only after a successful
                    // load, and the first entry normally becomes the selection.
                    teacher.setOnItemSelectedListener(this);
                } else {
                    Toast.makeText(EduTeacherResults.this, "No data found", Toast.LENGTH_LONG).show();
                }
            }

        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Without a selection report this stays null, and the view button refuses to run the
            // report.
            selectedteacher = teacher.getSelectedItem().toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


    @Override
    public void onClick(View v) {
        // The network is checked before the selections, so an offline tap goes to the offline
        // screen even when nothing is selected.
        access = isNetworkAvailable();
        if (access) {
            if (v == btnview) {
                if (selectedteacher != null && selectedteacher.length() != 0 && selectedexam != null && selectedexam.length() != 0) {
                    // Clearing first drops the spinner name maps and any earlier report rows, so
                    // the list holds only this report's rows.
                    oslist.clear();
                    // A new task is built on each tap, because an AsyncTask instance can be
                    // executed only once.
                    EducationResults report = new EducationResults();
                    report.execute("");
                } else {
                    Toast.makeText(EduTeacherResults.this, "Please Select the details", Toast.LENGTH_LONG).show();
                }
            }
        }
        else
        {
            Intent internet = new Intent(EduTeacherResults.this,NoInternetConnection.class);
            // With true, the offline screen's refresh leads to EduMainScreen.
            internet.putExtra("islogin",true);
            startActivity(internet);
        }

    }
    /**
     * Creates one ExamResultsData per Data start tag. All values stay strings and are parsed in
     * onPostExecute. On a parse error, rows read so far are kept.
     */
    public List<ExamResultsData> parseResultsXMLAndStoreIt(XmlPullParser myParser) {
        int event;
        String text = null;
        List<ExamResultsData> examlist = new ArrayList<ExamResultsData>();
        try {
            event = myParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = myParser.getName();


                switch (event) {
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        text = myParser.getText();
                        break;

                    case XmlPullParser.START_TAG:

                        // Only Data start tags make rows; any other element, such as a wrapping
                        // root, is skipped.
                        if (name.equals("Data")) {
                            data = new ExamResultsData();
                            // Every attribute is read by name, so the order of attributes in the
                            // reply does not matter.
                            data.StdClass = myParser.getAttributeValue(null, "StdClass");
                            data.Section = myParser.getAttributeValue(null, "Section");
                            data.Subject = myParser.getAttributeValue(null, "Subject");
                            data.MaxMarks = myParser.getAttributeValue(null, "MaxMarks");
                            data.MinMarks = myParser.getAttributeValue(null, "MinMarks");
                            data.Average = myParser.getAttributeValue(null, "Average");
                            data.Pass = myParser.getAttributeValue(null, "Pass");
                            data.Fail = myParser.getAttributeValue(null, "Fail");
                            examlist.add(data);

                        }
                        break;

                }
                event = myParser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return examlist;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Same check as in the other screens: only a connected active network counts.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
