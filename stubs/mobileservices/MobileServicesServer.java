package mobileservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Stand-in for the school's server, which cannot be had. On 127.0.0.1 it answers
 * /MobileServices.svc/GetAllReportsMethod?spName=...&inputxele=...&transType=... with rows computed
 * from the input and the sample data set beside it (sampledata.txt): self-closing Data elements
 * that carry their values as attributes. It stands in for the licence server too, and that one
 * always refuses: GetRegInfoData lists no registered machine.
 * Start: java -cp target/classes mobileservices.MobileServicesServer [port]
 */
public class MobileServicesServer
{
    public static final int DEFAULT_PORT=58123;
    /** GetComboData's TypeId to the column of a mark record that holds the names. */
    static final Map<String,Integer> COMBO_COLUMNS=Map.of("1634",1,"1638",2,"1646",5);

    final List<String[]> records=new ArrayList<String[]>();

    MobileServicesServer() throws IOException
    {
        try(BufferedReader in=new BufferedReader(new InputStreamReader(
                MobileServicesServer.class.getResourceAsStream("sampledata.txt"),StandardCharsets.UTF_8)))
        {
            for(String line;(line=in.readLine())!=null;)
            {
                if(!line.isBlank() && !line.startsWith("#"))
                {
                    records.add(line.split("\\|"));
                }
            }
        }
    }

    public static HttpServer start(int port) throws IOException
    {
        MobileServicesServer data=new MobileServicesServer();
        HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1",port),0);
        server.createContext("/MobileServices.svc/GetAllReportsMethod",data::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        HttpServer server=start(args.length>0?Integer.parseInt(args[0]):DEFAULT_PORT);
        System.out.println("School server stand-in listening on 127.0.0.1:"+server.getAddress().getPort());
    }

    void handle(HttpExchange exchange) throws IOException
    {
        int status=200;
        String body;
        try
        {
            Map<String,String> query=new HashMap<String,String>();
            for(String pair:exchange.getRequestURI().getRawQuery().split("&"))
            {
                int eq=pair.indexOf('=');
                query.put(pair.substring(0,eq),URLDecoder.decode(pair.substring(eq+1),StandardCharsets.UTF_8));
            }
            Element input=DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(query.get("inputxele")))).getDocumentElement();
            StringBuilder rows=answer(query.get("spName")+"/"+query.get("transType"),input);
            if(rows==null)
            {
                status=404;
                body="Unknown report";
            }
            else
            {
                body="<?xml version=\"1.0\" encoding=\"utf-8\"?><Rows>"+rows+"</Rows>";
            }
        }
        catch(Exception e)
        {
            status=400;
            body=String.valueOf(e);
        }
        byte[] bytes=body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",status==200?"text/xml; charset=utf-8":"text/plain");
        exchange.sendResponseHeaders(status,bytes.length);
        try(OutputStream out=exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    /** The rows of one report, or null for a report or list this server does not know. */
    StringBuilder answer(String report,Element in)
    {
        StringBuilder rows=new StringBuilder();
        switch(report)
        {
            case "USP_MA_Helper/GetMobileLogin":
                boolean exists=false;
                for(String[] user:records("user"))
                {
                    exists|=user[1].equals(in.getAttribute("UserName")) && user[2].equals(in.getAttribute("UserPassword"));
                }
                row(rows,"UserExists",exists?"1":"0");
                break;
            case "USP_MA_Helper/GetRegInfoData":
                // The licence server: no machine is registered here, so every device is refused.
                break;
            case "USP_MA_Helper/GetComboData":
                Integer column=COMBO_COLUMNS.get(in.getAttribute("TypeId"));
                if(column==null)
                {
                    return null;
                }
                Set<String> names=new LinkedHashSet<String>();
                for(String[] mark:records("mark"))
                {
                    names.add(mark[column]);
                }
                for(String name:names)
                {
                    row(rows,"Name",name);
                }
                break;
            case "USP_MA_EduMgmt/GetDashBoardData":
                Map<String,Double> accounts=new HashMap<String,Double>();
                for(String[] entry:records("ledger"))
                {
                    accounts.merge(entry[1],Double.parseDouble(entry[2]),Double::sum);
                }
                row(rows,"CashAccounts",money(accounts.get("Cash")),"BankAccounts",money(accounts.get("Bank")),
                        "Income",money(accounts.get("Income")),"Expenses",money(accounts.get("Expense")));
                break;
            case "USP_MA_EduMgmt/GetFeeCollectionsReport":
                Map<String,Double> collected=new LinkedHashMap<String,Double>();
                for(String[] paid:records("paid"))
                {
                    if(within(paid[3],in.getAttribute("FromDate"),in.getAttribute("ToDate")))
                    {
                        collected.merge(paid[1],Double.parseDouble(paid[4]),Double::sum);
                    }
                }
                collected.forEach((stdclass,amount)->row(rows,"StdClass",stdclass,"Amount",money(amount)));
                break;
            case "USP_MA_EduMgmt/GetFeeRecievableMonthWiseReport":
                for(String[] due:records("due"))
                {
                    if(within(due[3],in.getAttribute("FromDate"),in.getAttribute("ToDate")))
                    {
                        double owed=Double.parseDouble(due[4]);
                        for(String[] paid:records("paid"))
                        {
                            if(paid[1].equals(due[1]) && paid[2].equals(due[2]))
                            {
                                owed-=Double.parseDouble(paid[4]);
                            }
                        }
                        row(rows,"Month",due[2],"StdClass",due[1],"Amount",money(owed));
                    }
                }
                break;
            case "USP_MA_EduMgmt/GetFeeRecievableReport":
                LocalDate on=LocalDate.parse(in.getAttribute("From"));
                Map<String,Double> receivable=new LinkedHashMap<String,Double>();
                for(String[] due:records("due"))
                {
                    if(!LocalDate.parse(due[3]).isAfter(on))
                    {
                        receivable.merge(due[1],Double.parseDouble(due[4]),Double::sum);
                    }
                }
                for(String[] paid:records("paid"))
                {
                    if(!LocalDate.parse(paid[3]).isAfter(on))
                    {
                        receivable.merge(paid[1],-Double.parseDouble(paid[4]),Double::sum);
                    }
                }
                receivable.forEach((stdclass,amount)->row(rows,"StdClass",stdclass,"Amount",money(amount)));
                break;
            case "USP_MA_EduMgmt/GetClassResultsReport":
                results(rows,in.getAttribute("Exam"),2,in.getAttribute("Class"));
                break;
            case "USP_MA_EduMgmt/GetTeacherResultsReport":
                results(rows,in.getAttribute("Exam"),5,in.getAttribute("Teacher"));
                break;
            default:
                return null;
        }
        return rows;
    }

    /** Figures per class, section and subject of the marks in an exam whose column holds value. */
    void results(StringBuilder rows,String exam,int column,String value)
    {
        double passmark=Double.parseDouble(records("passmark").get(0)[1]);
        Map<String,List<Double>> groups=new LinkedHashMap<String,List<Double>>();
        for(String[] mark:records("mark"))
        {
            if(mark[1].equals(exam) && mark[column].equals(value))
            {
                groups.computeIfAbsent(mark[2]+"|"+mark[3]+"|"+mark[4],k->new ArrayList<Double>()).add(Double.parseDouble(mark[7]));
            }
        }
        groups.forEach((group,marks)->
        {
            String[] key=group.split("\\|");
            DoubleSummaryStatistics stats=marks.stream().mapToDouble(Double::doubleValue).summaryStatistics();
            double pass=100.0*marks.stream().filter(m->m>=passmark).count()/marks.size();
            row(rows,"StdClass",key[0],"Section",key[1],"Subject",key[2],"MaxMarks",money(stats.getMax()),
                    "MinMarks",money(stats.getMin()),"Average",money(stats.getAverage()),"Pass",money(pass),"Fail",money(100-pass));
        });
    }

    List<String[]> records(String kind)
    {
        List<String[]> found=new ArrayList<String[]>();
        for(String[] record:records)
        {
            if(record[0].equals(kind))
            {
                found.add(record);
            }
        }
        return found;
    }

    static boolean within(String date,String from,String to)
    {
        LocalDate day=LocalDate.parse(date);
        return !day.isBefore(LocalDate.parse(from)) && !day.isAfter(LocalDate.parse(to));
    }

    static String money(Double value)
    {
        return String.format(Locale.ROOT,"%.2f",value==null?0:value);
    }

    /** Appends one self-closing Data element whose attributes are the given names and values. */
    static void row(StringBuilder rows,String... namesAndValues)
    {
        rows.append("<Data");
        for(int i=0;i<namesAndValues.length;i+=2)
        {
            rows.append(' ').append(namesAndValues[i]).append("='").append(namesAndValues[i+1].replace("&","&amp;")
                    .replace("<","&lt;").replace("'","&apos;").replace("\"","&quot;")).append('\'');
        }
        rows.append("/>");
    }
}
