/*
 * Holds one public constant string made of a host and port, with no scheme.
 */
package m_com.com.fusileducation.Constants;

public class Constant
{
   public static final String Service_Url="192.168.1.211:58123";

}
