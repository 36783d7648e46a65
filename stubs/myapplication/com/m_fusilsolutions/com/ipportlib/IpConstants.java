package myapplication.com.m_fusilsolutions.com.ipportlib;

/**
 * Stand-in for the maker's ip-port library, which is not served: where the app finds the
 * school's server. By default it points at this machine, where the server stand-in
 * (mobileservices.MobileServicesServer) listens on its default port.
 */
public class IpConstants
{
    /** The login screen's launch mode, 0 until its "Mode" extra sets it. */
    public static int Mode=0;
    public static String IpAddress="127.0.0.1";
    public static String PortNo="58123";
}
