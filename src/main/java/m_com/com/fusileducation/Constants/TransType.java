/*
 * Declares an enum with one constant, whose name() gives its identifier as text.
 */
package m_com.com.fusileducation.Constants;

public enum TransType
{
    GetRegInfoData;
}
