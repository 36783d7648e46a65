package m_com.com.fusiljarlibrary;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Stand-in for the maker's jar library, which is not served. Run as
 * execute(spName, inputxele, transType, "host:port"): asks the school's server's
 * GetAllReportsMethod, reads the whole answer in the background and hands back a parser over it,
 * or null when the answer is not 200 or the request fails.
 */
public class GetResultsFromDataBase extends AsyncTask<String, Void, XmlPullParser>
{
    @Override
    protected XmlPullParser doInBackground(String... params)
    {
        String ur="http://"+params[3]+"/MobileServices.svc/GetAllReportsMethod?spName="+URLEncoder.encode(params[0])
                +"&inputxele="+URLEncoder.encode(params[1])+"&transType="+URLEncoder.encode(params[2]);
        try
        {
            HttpURLConnection httpconnection=(HttpURLConnection)new URL(ur).openConnection();
            httpconnection.setRequestMethod("GET");
            if(httpconnection.getResponseCode()!=200)
            {
                return null;
            }
            InputStream instream=httpconnection.getInputStream();
            ByteArrayOutputStream body=new ByteArrayOutputStream();
            byte[] buffer=new byte[4096];
            for(int n;(n=instream.read(buffer))!=-1;)
            {
                body.write(buffer,0,n);
            }
            instream.close();
            XmlPullParser myparser=XmlPullParserFactory.newInstance().newPullParser();
            myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,false);
            myparser.setInput(new ByteArrayInputStream(body.toByteArray()),null);
            return myparser;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
