/*
 * Uploads one file to a URL as a multipart/form-data POST and returns the reply text, or the
 * literal "error". uploadFile first checks connectivity with isNetworkAvailable, then gets its
 * connection from getNewHttpURLConnection. When the Wi-Fi radio is off, that method reads the
 * preferred APN's proxy host from the telephony content provider and routes through it on port 80.
 * The file goes out as a single part named pushmessage, streamed from disk in 1024-byte chunks.
 * Every failure path ends in "error", and the streams and connection are closed in finally.
 */
package com.zalrorix.portals_package3178.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class HttpConnectionUtil {


    /**
     * 上传超时时间
     */
    private static final int UPLOAD_CONNECTION_TIMEOUT = 180 * 1000;
    /**
     * 上传超时时间
     */
    private static final int UPLOAD_READ_TIMEOUT = 180 * 1000;


    /**
     * 向action的http连接上传文件
     *
     * @param actionUrl
     * @param uploadFile
     */
    public static String uploadFile(String actionUrl, String uploadFile, Context context) {
        // The result is the reply text, or "error" when no network is active, when any step
        // throws, or when the reply is empty.
        String jsonStr = "";
        Log.i("", "actionUrl=" + actionUrl + ",uploadFile=" + uploadFile);
        if (!isNetworkAvailable(context)) {
            return "error";
        } else {
            String end = "\r\n";
            String twoHyphens = "--";
            // The same boundary is declared in Content-Type and written around the part; the file
            // bytes are sent unscanned, so they must not contain the delimiter.
            String boundary = "*****";// 数据分隔线
            HttpURLConnection con = null;
            DataOutputStream ds = null;
            FileInputStream fStream = null;
            InputStream is = null;
            String fileName = "";
            // fileName stays empty when uploadFile is null or contains no LibIOUtil.FS separator;
            // otherwise it is the text after the last separator.
            if (uploadFile != null) {
                //兼容各种系统
                if (uploadFile.lastIndexOf(LibIOUtil.FS) > -1) {
                    fileName = uploadFile.substring(uploadFile.lastIndexOf(LibIOUtil.FS) + 1);
                }
            }
            try {

                URL url = new URL(actionUrl);                    //发送POST请求必须设置如下两行
                // This may return null, in which case the setDoInput call below throws
                // NullPointerException, which the general catch turns into "error".
                con = HttpConnectionUtil.getNewHttpURLConnection(url, context);
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                //设置连接超时时间
                con.setConnectTimeout(HttpConnectionUtil.UPLOAD_CONNECTION_TIMEOUT);
                //设置从主机读取数据超时
                con.setReadTimeout(HttpConnectionUtil.UPLOAD_READ_TIMEOUT);
                // 设置请求方式
                con.setRequestMethod("POST");
                // Connection
                con.setRequestProperty("Connection", "Keep-Alive");
                // 请求编码
                con.setRequestProperty("Charset", "UTF-8");
                // 请求信息类型
                con.setRequestProperty("Content-Type",
                        "multipart/form-data;boundary=" + boundary);

                // Getting the output stream connects, so every request property must be set before
                // this line; HttpURLConnection rejects changes once connected.
                ds = new DataOutputStream(con.getOutputStream());

                // Part layout: "--*****" and CRLF, the disposition and type headers, one empty
                // line, then the raw file bytes.
                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; "
                        + "name=\"pushmessage\";" + "filename=\""
                        + fileName + "\""
                        + end);
                ds.writeBytes("Content-Type: application/octet-stream\r\n");
                ds.writeBytes(end);

                // A null path or a missing file throws here, and both cases end as "error".
                fStream = new FileInputStream(uploadFile);

                /** 设置每次写入1024bytes */
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];

                // read returns -1 at end of file; only the bytes actually read are written, so a
                // short last chunk is not padded.
                int length = -1;
                /** 从文件读取数据至缓冲区 */
                while ((length = fStream.read(buffer)) != -1) {
                    /** 将资料写入DataOutputStream中 */
                    ds.write(buffer, 0, length);
                }

                // A CRLF ends the file data, and "--*****--" closes the multipart body.
                ds.writeBytes(end);
                ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

                ds.flush();
                is = con.getInputStream();
                jsonStr = LibIOUtil.convertStreamToJson(is);
                Log.i("", "jsonStr=" + jsonStr);
                if (TextUtils.isEmpty(jsonStr)) {
                    jsonStr = "error";
                }
            } catch (ClientProtocolException e) {
                jsonStr = "error";
            } catch (UnknownHostException e) {
                jsonStr = "error";
            } catch (ConnectTimeoutException e) {
                jsonStr = "error";
            } catch (SocketTimeoutException e) {
                jsonStr = "error";
            } catch (Exception e) {
                jsonStr = "error";
            } finally {
                try {
                    /**关闭所有开启的流*/
                    if (is != null) {
                        is.close();
                    }
                    if (fStream != null) {
                        fStream.close();
                    }
                    if (ds != null) {
                        ds.flush();
                        ds.close();
                    }
                    if (con != null) {
                        con.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonStr;
    }

    /**
     * 获取连接，未开启wifi时使用APN中设置的代理
     *
     * @param url
     * @param context
     * @return HttpURLConnection
     */
    public static HttpURLConnection getNewHttpURLConnection(URL url, Context context) {
        HttpURLConnection con = null;
        Cursor mCursor = null;
        try {
            // A direct connection is opened first and is replaced only when a usable proxy is
            // found.
            con = (HttpURLConnection) url.openConnection();
            WifiManager mWifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // Only the Wi-Fi radio's enabled state is checked here; when it is off, the first row
            // of the preferred APN is read.
            if (!(mWifiManager.isWifiEnabled())) {
                Uri PREFERRED_APN_URI = Uri
                        .parse("content://telephony/carriers/preferapn");
                mCursor = context.getContentResolver().query(
                        PREFERRED_APN_URI, null, null, null, null);

                if (mCursor != null) {
                    if (mCursor.moveToFirst()) {
                        String proxyStr = mCursor.getString(mCursor
                                .getColumnIndex("proxy"));
                        // A proxy is used only when the proxy column is not blank; the port is
                        // fixed at 80 and the APN's own port column is not read.
                        if (proxyStr != null && proxyStr.trim().length() > 0) {
                            Proxy proxy = new Proxy(Proxy.Type.HTTP,
                                    new InetSocketAddress(proxyStr, 80));
                            con = (HttpURLConnection) url.openConnection(proxy);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the method falls back to a plain direct connection, and returns null
            // only if that also fails.
            try {
                con = (HttpURLConnection) url.openConnection();
            } catch (IOException e1) {
                e1.printStackTrace();
                return null;
            }
        } finally {
            // The cursor is closed on every path, including the null return inside the catch.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return con;
    }

    /**
     * 判断网络是否可用
     *
     * @return
     */
    public static boolean isNetworkAvailable(Context pContext) {
        ConnectivityManager cManager = (ConnectivityManager) pContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network; true here means a
        // network is available, not that the server can be reached.
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        }
        return false;
    }
}
