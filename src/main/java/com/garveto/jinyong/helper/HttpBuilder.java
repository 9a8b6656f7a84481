/*
 * Assembles Apache HttpClient requests for the app's API through chained setters. Callers set the
 * method, URL, auth and parameters, then call builder() to get a configured HttpGet, HttpPost or
 * HttpDelete. GET and DELETE put the parameters in the query string after a lang parameter, while
 * POST keeps only lang in the query and sends the parameters, plus device model and OS version, as
 * a JSON body. Each request gets the same fixed headers. The app version name and code are looked
 * up once and cached in static fields shared by all instances.
 */
package com.garveto.jinyong.helper;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import com.garveto.jinyong.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpBuilder {

    public static final int GET = 0;
    public static final int POST = 1;
    public static final int DELETE = 2;
    public static final String AUTHORIZATION = "Authorization";
    /**
     * builder() handles only the GET, POST and DELETE constants.
     */
    public int method = GET;
    public String url = null;
    public String basic = null;
    public String token = null;
    public boolean is_json = false;
    /**
     * Because this is a HashMap, the query-string order follows hash order, not insertion order;
     * post() also adds its device fields to this same map.
     */
    private HashMap<String, Object> parameters = new HashMap<String,Object>();
    public HttpBuilder()
    {
    }
    public HttpBuilder(String url){
        this();
        this.url = url;
    }
    public HttpBuilder setMethod(int method) {
        this.method = method;
        return this;
    }
    public HttpBuilder setUrl(String url) {
        this.url = url;
        return this;
    }
    public HttpBuilder setBasic(String basic) {
        this.basic = basic;
        return this;
    }
    public HttpBuilder setToken(String token) {
        this.token = token;
        return this;
    }
    public HttpBuilder setJson(boolean is_json) {
        this.is_json = is_json;
        return this;
    }
    public HttpBuilder putParameter(String key, Object value) {
        // A repeated key replaces the earlier value.
        parameters.put(key, value);
        return this;
    }
    public HttpRequestBase builder(){
        HttpRequestBase request =null;
        switch (method)
        {
            case GET:
                request = new HttpGet();
                get(request);
                break;
            case POST:
                request = new HttpPost();
                post(request);
                break;
            case DELETE:
                request = new HttpDelete();
                get(request);
                break;
        }

        // These headers are set after get() or post() has run, and they apply to every method, GET
        // included.
        request.setHeader("Content-Type", "application/json;charset=utf-8");
        request.setHeader("User-Agent" , getUserAgent());
        request.setHeader("Device-UUID" , HttpHelper.deviceUUID);
        request.setHeader("App-Version" , "v" + getAppVersion(MyApplication.getInstance())
                + "(" + getAppVersionCode(MyApplication.getInstance()) + ")");
        // Basic credentials win over a token, so at most one Authorization header is sent.
        if(basic != null) {
            request.setHeader(AUTHORIZATION, String.format("Basic %s", basic));
        }else if(token != null){
            request.setHeader(AUTHORIZATION, String.format("Token %s", token));
        }

        return request;
    }

    private static String AppVersion;

    private static int AppVersionCode;

    public static int getAppVersionCode(Context context) {
        // Zero doubles as "not cached", so a failed lookup is retried on the next call and returns
        // 0 meanwhile.
        if (AppVersionCode != 0) return AppVersionCode;

        try {
            AppVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return AppVersionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    private static String getUserAgent() {
        String userAgent = null;
        // WebSettings.getDefaultUserAgent exists only from API 17, so older devices and failures
        // fall back to the JVM's http.agent property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(MyApplication.getInstance());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }

        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void get(HttpRequestBase request)
    {
        StringBuffer url = new StringBuffer(this.url);
        url.append("?lang="+ MyApplication.getLanguage());
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            try {
                url.append(String.format("&%s=%s", URLEncoder.encode(entry.getKey(), "UTF-8"), URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")));
                System.out.println("get_parameters = " + url);
            } catch (UnsupportedEncodingException e) {
                Log.e("TAG", "出错");
                e.printStackTrace();
            }
        }
        request.setURI(URI.create(url.toString()));
    }

    private void post(HttpRequestBase request)
    {
        try {
            // Any exception in this block, such as a malformed URL rejected by URI.create, is only
            // printed, so the returned request may lack a URI or body.
            request.setURI(URI.create(url +"?lang="+ MyApplication.getLanguage()));
            // These entries go into the builder's own map, so they stay there for later builder()
            // calls.
            parameters.put("deviceModel", Build.MODEL);
            parameters.put("OSVersion", String.format("Android %s", Build.VERSION.RELEASE));
            // This local JSONObject shadows the parameters field and is what gets serialized into
            // the body.
            JSONObject parameters = new JSONObject(this.parameters);
            System.out.println("parameters = " + parameters);
            StringEntity entity = new StringEntity(parameters.toString(), "UTF-8");
            // is_json only changes the entity's content type; the request's Content-Type header is
            // set to JSON in builder() regardless.
            if(is_json)
                entity.setContentType("application/json");
            ((HttpEntityEnclosingRequestBase)request).setEntity(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppVersion(Context context) {
        // A null field means not cached; on failure "" is returned and nothing is cached.
        if (AppVersion != null) return AppVersion;

        try {
            AppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return AppVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
