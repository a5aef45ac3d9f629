package com.welvano.kbo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.welvano.kbo.api.JContainer;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Joins with commas and no spaces, e.g. {"a","b","c"} → "a,b,c". A null or empty array gives
     * "".
     */
    private String getArrayToString(String[] key) {
        StringBuilder sb = new StringBuilder();

        if (key == null || key.length == 0) {
            return sb.toString();
        } else {
            int i = 0;
            for (; i < key.length; i++) {
                sb.append(key[i]);
                if (i < key.length - 1) {
                    sb.append(",");
                }
            }
        }

        return sb.toString();
    }


    /**
     * 객체가 유효한 상태인지를 확인한다.
     *
     * @param value StringBuilder
     * @return boolean
     **/
    public static boolean isNull(StringBuilder value) {
        // Same rules as the String overload: blank or exactly "null" in any case counts as null,
        // but " null" with a space does not.
        if (    value == null ||                        // null check
                value.toString().trim().length() < 1 || // len < 1 check
                value.toString().length() < 1 ||        // len = 0 check
                "".equals(value.toString()) ||          // vs String.isEmpty();
                value.toString().equals("") ||          // safe checking
                value.toString().equals("null") ||
                "null".equals(value.toString()) ||
                "NULL".equalsIgnoreCase(value.toString()) ||
                value.toString().equalsIgnoreCase("NULL")) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * 객체가 유효한 상태인지를 확인한다.
     *
     * @param value String
     * @return boolean
     **/
    public static boolean isNull(String value) {
        // True for null, whitespace-only, or "null" in any letter case. The "null" tests are not
        // trimmed, so " null" returns false.
        if (value == null ||            // null check
                value.trim().length() < 1 ||    // len < 1 check
                value.length() < 1 ||           // len = 0 check
                "".equals(value) ||             // vs String.isEmpty();
                value.equals("") ||             // safe checking
                value.equals("null") ||
                "null".equals(value) ||
                "NULL".equalsIgnoreCase(value) ||
                value.equalsIgnoreCase("NULL")) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * 객체가 유효한 상태인지를 확인한다.
     *
     * @param value String[]
     * @return boolean
     **/
    public static boolean isNull(String[] value) {
        // Arrays and lists count as null when null or of length zero.
        if (value == null || value.length < 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 객체가 유효한 상태인지를 확인한다.
     *
     * @param value int[]
     * @return boolean
     **/
    public static boolean isNull(int[] value) {
        if (value == null || value.length < 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 객체가 유효한 상태인지를 확인한다.
     *
     * @param value Object
     * @return boolean
     **/
    public static boolean isNull(Object value) {
        // Overloads are picked by static type, so a String held as Object gets only this null test
        // and is never checked for empty text.
        if (value == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 객체가 유효한 상태인지를 확인한다.
     *
     * @param value Object[]
     * @return boolean
     **/
    public static boolean isNull(Object[] value) {
        if (value == null || value.length < 1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 객체가 유효한 상태인지를 확인한다.
     *
     * @param value ArrayList
     * @return boolean
     **/
    public static boolean isNull(ArrayList<?> value) {
        if (value == null || value.size() < 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 객체가 유효한 상태인지를 확인한다.
     *
     * @param value JSONObject
     * @return boolean
     **/
    public static boolean isNull(JSONObject value) {
        // An empty JSONObject still counts as present.
        if (value == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 두 객체를 비교한다.
     *
     * @param src String
     * @param vs  String
     * @return boolean
     **/
    public static boolean isEqual(String src, String vs) {
        // Ignores case. src must be non-null. A null vs returns false.
        return src.equalsIgnoreCase(vs);
    }

    /**
     * 두 객체를 비교한다.
     *
     * @param src int
     * @param vs  int
     * @return boolean
     **/
    public static boolean isEqual(int src, int vs) {
        if (src == vs) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * wifi가 가능 상태인지 알아보기 위한 메소드
     *
     * @param c Context
     * @return boolean
     **/
    public static boolean isWifiConnected(Context c) {

        boolean isWifiAvail = false;
        // isConnectedOrConnecting also counts a connection still being set up. A null netInfo
        // leaves the result false.
        ConnectivityManager conMan = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan != null) {
            NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null) {
                isWifiAvail = netInfo.isConnectedOrConnecting();
            } else {
                Say.e("message", "info. this mobile is not support WiFi ( netInfo is null )");
            }

        }

        Say.d("message", "info. checked wifi connect state [ " + isWifiAvail + " ]");
        return isWifiAvail;

    }

    /**
     * wifi가 연결이 되어있는지 실제로 확인해 보기 위한 메소드
     *
     * @param c Context
     * @return boolean
     **/
    public static boolean isWifiAvailable(Context c) {

        // Counts as available only when Wi-Fi is enabled and the connection reports a nonzero IP
        // address.
        boolean avail = false;

        // check object exist - this mobile device support wifi interface
        WifiManager wifiMan = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);

        // check property of mobile
        if (wifiMan.isWifiEnabled()) {

            // check current status
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            if (wifiInfo != null) {

                // check network ip 
                if (wifiInfo.getIpAddress() == 0) avail = false;
                else avail = true;
            }
        }

        return avail;
    }

    /**
     * 3g/4g/lte가 가능 상태인지 알아보기 위한 메소드
     *
     * @param c Context
     * @return boolean
     **/
    public static boolean isMobileConnected(Context c) {

        boolean isMobileAvail = false;
        ConnectivityManager conMan = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan != null) {
            NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null) {
                isMobileAvail = netInfo.isConnectedOrConnecting();
            } else {
                Say.i("message", "info. this mobile is not support 3g/4g/lte ( netInfo is null )");
            }

        }

        Say.i("message", "info. checked 3g/4g/lte connect state [ " + isMobileAvail + " ]");
        return isMobileAvail;

    }

    /**
     * Any failure returns 0, including a null obj or text such as "1.5", so a stored 0 looks the
     * same as a failure.
     */
    public static int convertNumber(Object obj) {
        int result = 0;
        try {
            result = Integer.parseInt(obj.toString());
        }
        catch (Exception e) {
            return 0;
        }
        return result;
    }


    public static JContainer getJCont( final String key, final String value )
    {
        // With org.json, a null value leaves the key absent, and a null key throws, so the object
        // goes out empty.
        JSONObject o = new JSONObject();
        try {
            o.put( key, value );
        } catch ( JSONException e ) {
            // nothing.
        }
        return new JContainer( o );
    }

    public static JContainer getJCont( final String key, final String value, final String key2, final String value2 )
    {
        JSONObject o = new JSONObject();
        try {
            o.put( key, value );
            o.put( key2, value2 );
        } catch ( JSONException e ) {
            // nothing.
        }
        return new JContainer( o );
    }

    public static ArrayList<String> getStringSetToArray(Set<String> value) {
        // value must be non-null. Elements keep the set's iteration order.
        ArrayList<String> rtns = new ArrayList();
        rtns.addAll(value);
        return rtns;
    }

    public static boolean isEmpty(String value) {
        return (value == null || value.length() == 0);
    }

    public static String urlEncoderUTF8(String path)
    {
        // split drops trailing empty strings, so "a/b/" comes back as "a/b". Only the last segment
        // is encoded, e.g. "x/y z/p q.png" → "x/y z/p%20q.png". A literal '+' is already "%2B"
        // before the replace runs.
        String[] tempStrPath = path.split("/");		// '/'를 기준으로 문자열 분할

        StringBuilder sb = new StringBuilder();

        // 분할된 문자열 수 만큼 반복문 실행
        for(int i = 0; i < tempStrPath.length; i++)
        {
            // 마지막 요소인지 체크
            if(i == tempStrPath.length - 1)
            {
                // 마지막 요소만 인코딩
                try
                {
                    sb.append(URLEncoder.encode(tempStrPath[i], "UTF-8").replace("+", "%20"));
                }
                catch(UnsupportedEncodingException e)
                {
                    Say.e(e.toString());
                }
            }
            else {
                sb.append(tempStrPath[i]).append("/");
            }
        }

        return sb.toString();
    }

    /**
     * A null name matches the first interface enumerated. The first match returns even without a
     * hardware address, giving "". Bytes print as uppercase pairs joined by ':'.
     */
    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx=0; idx<mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) { } // exceptions are ignored
        return "";
    }

    public static Hashtable<String, String> getUrlParamNameValuePair( final String url )
    {
        Hashtable<String, String> hash = new Hashtable<String, String>();
        // With no '?', indexOf is -1 and the whole URL is parsed as the query. Values are not
        // URL-decoded. "a=1=2" stores "1" for "a", and a repeated name keeps its last value.
        String query = url.substring(url.indexOf("?") + 1);
        String[] params = query.split("&");
        for (String param : params) {
            if (param.split("=").length > 1) {
                hash.put(param.split("=")[0], param.split("=")[1]);
            } else {
                hash.put(param.split("=")[0], "");
            }
        }
        return hash;
    }

    /**
     * Same split rule as urlEncoderUTF8, but Uri.encode writes spaces as %20 itself and leaves
     * "_-!.~'()*" unchanged.
     */
    public static String getUrlFileNameEncode(String url)
    {
        String[] tempStrPath = url.split("/");		// '/'를 기준으로 문자열 분할

        StringBuilder sb = new StringBuilder();

        // 분할된 문자열 수 만큼 반복문 실행
        for(int i = 0; i < tempStrPath.length; i++)
        {
            // 마지막 요소인지 체크
            if(i == tempStrPath.length - 1)
            {
                // 마지막 요소만 인코딩
                sb.append(Uri.encode(tempStrPath[i]));
            }
            else {
                sb.append(tempStrPath[i]).append("/");
            }
        }

        return sb.toString();
    }

    /**
     * @Desc sha256 인코딩된 문자열을 리턴한다.
     * @param encodingText
     * @return String
     * @throws Exception
     */
    public static String SHA256_Encode(String encodingText) throws Exception
    {
        MessageDigest mdSHA256 = MessageDigest.getInstance("SHA-256");
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        mdSHA256.update(encodingText.getBytes());
        byte[] encrypted = mdSHA256.digest();

        StringBuffer sb = new StringBuffer();
        for(int i=0; i < encrypted.length; i++)
        {
            // Adding 0x100 forces three hex digits, and substring(1) keeps the last two with any
            // leading zero, e.g. 0x0A → 0x10A → "10a" → "0a". The result is always 64 lowercase
            // hex characters.
            sb.append(Integer.toString((encrypted[i]&0xFF)+0x100, 16).substring(1));
        }

        return new String(sb);
    }
}
