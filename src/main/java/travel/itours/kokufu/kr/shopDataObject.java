/*
 * Fetches data from the app's HTTPS API and keeps it in static fields that all instances and
 * screens share. Callers first set the static search fields (shopId, mode, searchLat, searchGenre
 * and others) and the instance fields (type, open, target, top), then call one blocking load
 * method. That method builds a GET URL on the YoshizouUtil.apiUri host, sends it with 10-second
 * timeouts and parses the JSON body. List loads replace shopList and shopData with the ids from
 * the response's "order" array and their objects from "data"; detail loads add one entry keyed by
 * shopId; the remaining calls keep the whole response in jsonObject or rootObject. Network,
 * HTTP-status and JSON errors are caught and the method just returns, so the shared fields are the
 * only sign of a result.
 */
package travel.itours.kokufu.kr;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * サーバーAPIからデータを取得し、リスト・マップに保持する
 */
public class shopDataObject {
    /**
     * Host for every request URL. It is copied when the instance is built, so a later change to
     * YoshizouUtil.apiUri only reaches instances created afterwards.
     */
    private String authority = YoshizouUtil.apiUri;                                                                 // APIホスト
    private String scheme = "https";                                                                             // プロトコル
    /**
     * Endpoint of the latest request. Each load method overwrites it before building its URL,
     * except getTopData(int) when searchMode is outside 1–5: it then reuses whatever path the
     * previous call on this instance left, which is null on a fresh instance.
     */
    private String path;
    /**
     * Sent as the appId or app query parameter by most calls. getTopData() and loadBookList send a
     * literal "1" instead of this field.
     */
    public String appId = "1";
    /**
     * Set to "1.0.0" by the constructor. getTopData(int) sends it as appVer, and getPublishData
     * builds its default path from it.
     */
    public String appVer;

    /**
     * Sent as p_id only by loadStamp. It is static, so one value serves every instance, and the
     * constructor does not reset it.
     */
    public static String subId;
    /**
     * Sent as did by several calls, and as the uuid parameter by searchBeacon. The constructor
     * does not reset it, so it keeps its value across new instances.
     */
    public static String did;
    /**
     * Sent as deviceId by getTopData(int) and getPublishData.
     */
    public static String uuid;
    /**
     * Whole parsed response from getServerDB, the three stamp loads and searchBeacon. It is
     * assigned as soon as the body parses, before the data and order keys are read, so it can hold
     * a response whose list parsing later failed.
     */
    public JSONObject jsonObject;

    /**
     * Key of the current record. Detail loads read data[shopId] from the response and store it in
     * shopData under the same key; list loads send it as id. The constructor resets it to "".
     */
    public static String shopId;
    /**
     * Sent as mode by most list and detail calls; the constructor resets it to "1".
     */
    public static String mode;
    public static String location;
    /**
     * Sent as order only by loadShopList. Nothing here sets it and the constructor leaves it
     * alone, so it stays null until a caller assigns it.
     */
    public static String order;

    /**
     * Used by loadEventList, loadShopList and loadBookList: 2 adds open2=1, 3 adds open3=1, and
     * any other value adds neither parameter.
     */
    public int open;
    public int target = 0; // 0:統合、1:ツアーのみ、2:地域ポスのみ
    /**
     * Sent as keyword by several searches. The constructor does not reset it, so a keyword
     * persists across new instances until a caller clears it.
     */
    public static String searchKeyword;
    public static String searchLocation;
    /**
     * Coordinates are kept as strings and sent unchanged as lat and lon; the constructor resets
     * both to "".
     */
    public static String searchLat;
    public static String searchLon;
    /**
     * Sent as genreId by loadInfoList, loadEventList, loadShopList and loadBookList; the
     * constructor does not reset it.
     */
    public static String searchGenreId;
    /**
     * Sent as ar only by loadShopList.
     */
    public String searchAr;
    /**
     * Sent as top only by loadShopList, as its decimal string (0 becomes "0").
     */
    public int top;
    /**
     * Each entry is appended to the URL as genre[]=value by loadEventList, loadShopList and
     * loadBookList; an empty list adds nothing.
     */
    public static List<String> searchGenre;
    /**
     * Ids in the order the last list response gave them. Readers use it to walk shopData in
     * display order.
     */
    public static List<String> shopList;
    /**
     * Raw map from id string to JSONObject. List loads refill it completely, while detail loads
     * only add or replace the shopId entry.
     */
    public static HashMap shopData;
    public JSONObject dataObject;
    /**
     * Whole response from both getTopData overloads, getPublishData and searchPhoto. loadInfoList,
     * loadEventList, loadShopList, loadShop and loadBookList declare a local of the same name, so
     * they leave this field unchanged.
     */
    JSONObject rootObject;
    public Context ctx;

    /**
     * Sent as its decimal string in the type parameter of the list, stamp, beacon and photo calls.
     */
    public int type;
    /**
     * Beacon identifiers used only by searchBeacon, which sends them as beacon_major and
     * beacon_minor.
     */
    public int major;
    public int minor;

    /**
     * The constructor writes static fields, so creating any instance wipes the search state and
     * the loaded data for every other instance as well. It also installs new list and map objects,
     * so references taken earlier keep pointing at the old contents.
     */
    public shopDataObject() {
        // 生成のたびに共有の検索条件・データをリセットする
        mode = "1";
        location = "";
        shopId = "";
        target = 0;
        searchLocation = "";
        searchLat = "";
        searchLon = "";
        shopList = new ArrayList<String>();
        shopData = new HashMap<String, JSONObject>();
        searchGenre = new ArrayList<String>();
        appVer = "1.0.0";
    }

    /**
     * デバイストークンを送信
     */
    public void sendDeviceToken(String dev) {

        // Sends dev as androidToken to /token.php. The response body is read and then dropped, so
        // no field changes. Like every call here, it builds a fresh client with 10-second connect
        // and read timeouts and blocks until the request finishes.
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        path = "/token.php";

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);
        uriBuilder.appendQueryParameter("androidToken", dev);
        String url = uriBuilder.toString();

        HttpGet           httpGet = new HttpGet(url);
        HttpResponse response  = null;
        HttpEntity entity    = null;
        String  retStr;

        try {
            // If the request throws, response stays null, and the status check below skips
            // reading.
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
        }
        retStr = "";

        // The body is read only on a 200 response; any other status leaves retStr at its initial
        // value.
        if( (response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){
            entity = response.getEntity();
            try {
                retStr = EntityUtils.toString(entity);
            } catch (ParseException e) {
            } catch (IOException e) {
            } finally{
                // consumeContent runs in finally so the response stream is released even when
                // reading it failed.
                try { entity.consumeContent(); } catch(IOException e) {}
            }
        }
        // Shuts down this call's own client; each call creates and disposes of a separate one.
        httpClient.getConnectionManager().shutdown();
    }


    /**
     * Searches one of five endpoints with searchKeyword and stores data[shopId] from the response
     * in shopData. Earlier entries in shopData are kept.
     */
    public void getTopData(int searchMode) {

        Log.d("itours","Get:"+searchMode);

        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder uriBuilder = new Uri.Builder();

        // searchMode picks the endpoint, for example 3 gives /searchSports.php. Any other value
        // sets nothing, so the path of the previous call is reused.
        if (searchMode == 1) path = "/searchTop.php";
        if (searchMode == 2) path = "/eventSearch.php";
        if (searchMode == 3) path = "/searchSports.php";
        if (searchMode == 4) path = "/searchBlog.php";
        if (searchMode == 5) path = "/searchPublish.php";

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);
        uriBuilder.appendQueryParameter("appVer",appVer);
        uriBuilder.appendQueryParameter("deviceType", "a");
        uriBuilder.appendQueryParameter("deviceId",uuid);
        // keyword comes from the static searchKeyword, so the caller sets it before calling.
        uriBuilder.appendQueryParameter("keyword",searchKeyword);


        String url = uriBuilder.toString();

        HttpGet           httpGet = new HttpGet(url);
        HttpResponse response  = null;
        HttpEntity entity    = null;
        String  retStr;

        try {
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
        }
        // retStr stays null unless the status was 200 and the body could be read.
        retStr = null;

        if( (response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){
            // レスポンスを取得して
            entity = response.getEntity();
            try {
                retStr = EntityUtils.toString(entity);
            } catch (ParseException e) {
            } catch (IOException e) {
            } finally{
                try { entity.consumeContent(); } catch(IOException e) {}
            }
        }
        httpClient.getConnectionManager().shutdown();

        // On a failed request, shopData and rootObject keep their previous contents.
        if(retStr == null){
            return;
        }

        // JSONオブジェクト作成
        try{
            // Rootオブジェクト作成
            rootObject = new JSONObject(retStr);

            // The response is expected as {"data": {"<shopId>": {...}}}. If the shopId key is
            // missing, getJSONObject throws and the method returns, but rootObject has already
            // been replaced by this response.
            JSONObject aimObject = rootObject.getJSONObject("data");
            shopData.put(shopId,aimObject.getJSONObject(shopId));

        }catch(JSONException e){
            return;
        }
    }

    /**
     * Fetches one item, passing id to the server, and stores data[shopId] into shopData. The
     * lookup and the map key use the static shopId, not id, so the response must contain a data
     * entry under shopId for anything to be stored.
     */
    public void getPublishData(int searchMode,String id) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder uriBuilder = new Uri.Builder();

        // 各表示モードごとの振りわけ
        path = "/searchPublish_"+ appVer +".php";
        // The default path is built from appVer; with "1.0.0" it becomes
        // "/searchPublish_1.0.0.php". Modes 2, 4 and 5 replace it with fixed paths, and every
        // other mode, including 1 and 3, keeps the versioned path.
        if (searchMode == 2) {
            path = "/eventSearch.php";
        }

        if (searchMode == 4) {
            path = "/searchBlog.php";
        }

        if (searchMode == 5) {
            path = "/searchPublish.php";
        }

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);

        uriBuilder.appendQueryParameter("did",did);
        uriBuilder.appendQueryParameter("deviceType", "a");
        // id is sent as given, while the result is filed under shopId.
        uriBuilder.appendQueryParameter("id",id);
        uriBuilder.appendQueryParameter("deviceId",uuid);

        String url = uriBuilder.toString();

        HttpGet           httpGet = new HttpGet(url);
        HttpResponse response  = null;
        HttpEntity entity    = null;
        String  retStr;

        try {
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
        }
        retStr = null;

        if( (response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){
            // レスポンスを取得して
            entity = response.getEntity();
            try {
                retStr = EntityUtils.toString(entity);
            } catch (ParseException e) {
            } catch (IOException e) {
            } finally{
                try { entity.consumeContent(); } catch(IOException e) {}
            }
        }
        httpClient.getConnectionManager().shutdown();

        if(retStr == null){
            return;
        }

        // JSONオブジェクト作成
        try{
            // Rootオブジェクト作成
            rootObject = new JSONObject(retStr);
            JSONObject aimObject = rootObject.getJSONObject("data");
            // Adds or replaces a single entry; nothing else in shopData is removed.
            shopData.put(shopId,aimObject.getJSONObject(shopId));

        }catch(JSONException e){
            return;
        }

    }

    /**
     * Downloads the full data set for appId and did, then rebuilds shopList and shopData from the
     * order and data keys.
     */
    public void getServerDB()
    {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder uriBuilder = new Uri.Builder();

        path = "/data_download.php";

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);

        uriBuilder.appendQueryParameter("appId",appId);
        uriBuilder.appendQueryParameter("did",did);


        String url = uriBuilder.toString();

        HttpGet           httpGet = new HttpGet(url);
        HttpResponse response  = null;
        HttpEntity entity    = null;
        String  retStr;

        try {
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
        }
        retStr = null;

        if( (response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){
            // レスポンスを取得して
            entity = response.getEntity();
            try {
                retStr = EntityUtils.toString(entity);
            } catch (ParseException e) {
            } catch (IOException e) {
            } finally{
                try { entity.consumeContent(); } catch(IOException e) {}
            }
        }
        httpClient.getConnectionManager().shutdown();

        if(retStr == null){
            return;
        }

        // JSONオブジェクト作成
        try{
            // Rootオブジェクト作成
            jsonObject = new JSONObject(retStr);

            JSONObject aimObject = jsonObject.getJSONObject("data");
            JSONArray orderObject = jsonObject.getJSONArray("order");

            JSONObject retObject;
            String aimId;

            // Both collections are cleared before the loop so they hold only this response. If an
            // id in order has no object in data, getJSONObject throws, the loop stops, and the
            // collections keep only the ids added before it.
            shopList.clear();
            shopData.clear();
            // Example: order ["12","5"] with both ids in data gives shopList ["12","5"] and
            // shopData {"12": ..., "5": ...}, in that order. A repeated id is added to the list
            // twice but stored once in the map.
            for(int cnt=0;cnt<orderObject.length();cnt++) {
                // getString also turns a numeric element into its string form, which both the
                // list and the map key use.
                aimId = orderObject.getString(cnt);
                retObject = aimObject.getJSONObject(aimId);
                shopList.add(aimId);
                shopData.put(aimId,retObject);
            }
        }catch(JSONException e){
            return;
        }

    }

    /********* スタンプラリー関連        *************/
    public void loadStampList() {
        // Lists stamp points from /pointSearch.php for shopId, mode, did and type, with order
        // fixed at "0". It then rebuilds shopList and shopData the same way getServerDB does.
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder uriBuilder = new Uri.Builder();

        path = "/pointSearch.php";

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);

        uriBuilder.appendQueryParameter("id", shopId);
        uriBuilder.appendQueryParameter("appId",appId);
        uriBuilder.appendQueryParameter("mode",mode);
        uriBuilder.appendQueryParameter("did",did);

        uriBuilder.appendQueryParameter("order","0");
        uriBuilder.appendQueryParameter("type",String.valueOf(type));

        String url = uriBuilder.toString();

        HttpGet           httpGet = new HttpGet(url);
        HttpResponse response  = null;
        HttpEntity entity    = null;
        String  retStr;

        try {
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
        }
        retStr = null;

        if( (response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){
            // レスポンスを取得して
            entity = response.getEntity();
            try {
                retStr = EntityUtils.toString(entity);
            } catch (ParseException e) {
            } catch (IOException e) {
            } finally{
                try { entity.consumeContent(); } catch(IOException e) {}
            }
        }
        httpClient.getConnectionManager().shutdown();

        if(retStr == null){
            return;
        }

        // JSONオブジェクト作成
        try{
            // Rootオブジェクト作成
            jsonObject = new JSONObject(retStr);

            JSONObject aimObject = jsonObject.getJSONObject("data");
            JSONArray orderObject = jsonObject.getJSONArray("order");

            JSONObject retObject;
            String aimId;

            // The collections are cleared only after the body parsed and both keys were found, so
            // a failed request or a malformed body leaves the previous list in place.
            shopList.clear();
            shopData.clear();
            for(int cnt=0;cnt<orderObject.length();cnt++) {
                aimId = orderObject.getString(cnt);
                retObject = aimObject.getJSONObject(aimId);
                shopList.add(aimId);
                shopData.put(aimId,retObject);
            }
        }catch(JSONException e){
            return;
        }
    }

    /**
     *
     * 開催地のポイント詳細情報取得
     *
     */
    public void loadStampDetail() {
        // Sends the same parameters as loadStampList but to /pointDetail.php. The result replaces
        // the whole list rather than adding one entry, so readers find the point under its id in
        // shopData.
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder uriBuilder = new Uri.Builder();

        path = "/pointDetail.php";

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);

        uriBuilder.appendQueryParameter("id", shopId);
        uriBuilder.appendQueryParameter("appId",appId);
        uriBuilder.appendQueryParameter("mode",mode);
        uriBuilder.appendQueryParameter("did",did);

        uriBuilder.appendQueryParameter("order","0");
        uriBuilder.appendQueryParameter("type",String.valueOf(type));

        String url = uriBuilder.toString();

        HttpGet           httpGet = new HttpGet(url);
        HttpResponse response  = null;
        HttpEntity entity    = null;
        String  retStr;

        try {
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
        }
        retStr = null;

        if( (response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){
            // レスポンスを取得して
            entity = response.getEntity();
            try {
                retStr = EntityUtils.toString(entity);
            } catch (ParseException e) {
            } catch (IOException e) {
            } finally{
                try { entity.consumeContent(); } catch(IOException e) {}
            }
        }
        httpClient.getConnectionManager().shutdown();

        if(retStr == null){
            return;
        }

        // JSONオブジェクト作成
        try{
            // Rootオブジェクト作成
            jsonObject = new JSONObject(retStr);

            JSONObject aimObject = jsonObject.getJSONObject("data");
            JSONArray orderObject = jsonObject.getJSONArray("order");

            JSONObject retObject;
            String aimId;

            // The detail response is read in the order/data list shape, so it uses the same
            // clear-and-refill loop.
            shopList.clear();
            shopData.clear();
            for(int cnt=0;cnt<orderObject.length();cnt++) {
                aimId = orderObject.getString(cnt);
                retObject = aimObject.getJSONObject(aimId);
                shopList.add(aimId);
                shopData.put(aimId,retObject);
            }
        }catch(JSONException e){
            return;
        }

    }

    /**
     * Looks up a beacon by major and minor on /beacon.php. The parsed response is kept only in
     * jsonObject; shopList and shopData are not touched.
     */
    public void searchBeacon() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder uriBuilder = new Uri.Builder();

        path = "/beacon.php";

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);

        uriBuilder.appendQueryParameter("app", appId);
        uriBuilder.appendQueryParameter("type", String.valueOf(type));
        // The uuid parameter carries did, not the static uuid field.
        uriBuilder.appendQueryParameter("uuid",did);
        // Concatenating with "" turns the ints into decimal strings, for example major 3 becomes
        // "3".
        uriBuilder.appendQueryParameter("beacon_major",""+major);
        uriBuilder.appendQueryParameter("beacon_minor",""+minor);

        String url = uriBuilder.toString();

        HttpGet           httpGet = new HttpGet(url);
        HttpResponse response  = null;
        HttpEntity entity    = null;
        String  retStr;

        try {
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
        }
        retStr = null;

        if( (response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){
            // レスポンスを取得して
            entity = response.getEntity();
            try {
                retStr = EntityUtils.toString(entity);
            } catch (ParseException e) {
            } catch (IOException e) {
            } finally{
                try { entity.consumeContent(); } catch(IOException e) {}
            }
        }
        httpClient.getConnectionManager().shutdown();

        if(retStr == null){
            return;
        }

        // JSONオブジェクト作成
        try{
            // Rootオブジェクト作成
            jsonObject = new JSONObject(retStr);

        }catch(JSONException e){
            return;
        }

    }


    /**
     * Requests /pointDetail.php with p_id taken from subId and v set to "1.1". It rebuilds
     * shopList and shopData from the order and data keys of the response.
     */
    public void loadStamp() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder uriBuilder = new Uri.Builder();

        path = "/pointDetail.php";

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);

        uriBuilder.appendQueryParameter("id", shopId);
        uriBuilder.appendQueryParameter("p_id", subId);
        uriBuilder.appendQueryParameter("app", appId);
        uriBuilder.appendQueryParameter("v","1.1");
        uriBuilder.appendQueryParameter("mode",mode);
        uriBuilder.appendQueryParameter("id",shopId);
        uriBuilder.appendQueryParameter("type",String.valueOf(type));
        uriBuilder.appendQueryParameter("did",did);

        String url = uriBuilder.toString();

        HttpGet           httpGet = new HttpGet(url);
        HttpResponse response  = null;
        HttpEntity entity    = null;
        String  retStr;

        try {
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
        }
        retStr = null;

        if( (response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){
            // レスポンスを取得して
            entity = response.getEntity();
            try {
                retStr = EntityUtils.toString(entity);
            } catch (ParseException e) {
            } catch (IOException e) {
            } finally{
                try { entity.consumeContent(); } catch(IOException e) {}
            }
        }
        httpClient.getConnectionManager().shutdown();

        if(retStr == null){
            return;
        }

        // JSONオブジェクト作成
        try{
            // Rootオブジェクト作成
            jsonObject = new JSONObject(retStr);

            JSONObject aimObject = jsonObject.getJSONObject("data");
            JSONArray orderObject = jsonObject.getJSONArray("order");

            JSONObject retObject;
            String aimId;

            // Clearing here replaces any list an earlier load left, so a screen showing that list
            // sees these entries on its next read.
            shopList.clear();
            shopData.clear();
            for(int cnt=0;cnt<orderObject.length();cnt++) {
                aimId = orderObject.getString(cnt);
                retObject = aimObject.getJSONObject(aimId);
                shopList.add(aimId);
                shopData.put(aimId,retObject);
            }
        }catch(JSONException e){
            return;
        }
    }

    /**
     * Sends shopId, searchLat and searchLon to /withPhoto.php. The parsed response is stored only
     * in rootObject, so the caller reads it from there after the call returns.
     */
    public void searchPhoto() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder uriBuilder = new Uri.Builder();

        path = "/withPhoto.php";

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);

        uriBuilder.appendQueryParameter("id", shopId);
        uriBuilder.appendQueryParameter("lat", searchLat);
        uriBuilder.appendQueryParameter("lon", searchLon);
        uriBuilder.appendQueryParameter("mode",mode);

        uriBuilder.appendQueryParameter("order","0");
        uriBuilder.appendQueryParameter("type",String.valueOf(type));

        String url = uriBuilder.toString();

        HttpGet           httpGet = new HttpGet(url);
        HttpResponse response  = null;
        HttpEntity entity    = null;
        String  retStr;

        try {
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
        }
        retStr = null;

        if( (response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){
            // レスポンスを取得して
            entity = response.getEntity();
            try {
                retStr = EntityUtils.toString(entity);
            } catch (ParseException e) {
            } catch (IOException e) {
            } finally{
                try { entity.consumeContent(); } catch(IOException e) {}
            }
        }
        httpClient.getConnectionManager().shutdown();

        if(retStr == null){
            return;
        }

        // JSONオブジェクト作成
        try{
            // Rootオブジェクト作成
            rootObject = new JSONObject(retStr);
        }catch(JSONException e){
            return;
        }
    }


    /**
     * Lists events from /eventSearch.php filtered by genreId and position. Unlike loadEventList,
     * it sends no keyword, open flags or genre[] entries.
     */
    public void loadInfoList() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder uriBuilder = new Uri.Builder();

        path = "/eventSearch.php";

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);

        uriBuilder.appendQueryParameter("id", shopId);
        uriBuilder.appendQueryParameter("appId",appId);
        uriBuilder.appendQueryParameter("mode",mode);

        uriBuilder.appendQueryParameter("order","0");
        uriBuilder.appendQueryParameter("genreId",searchGenreId);
        uriBuilder.appendQueryParameter("lat",searchLat);
        uriBuilder.appendQueryParameter("lon",searchLon);

        uriBuilder.appendQueryParameter("type",String.valueOf(type));

        String url = uriBuilder.toString();
        // リクエストを作成

        HttpGet           httpGet = new HttpGet(url);
        HttpResponse response  = null;
        HttpEntity entity    = null;
        String  retStr;

        try {
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
        }
        retStr = null;

        if( (response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){
            // レスポンスを取得して
            entity = response.getEntity();
            try {
                retStr = EntityUtils.toString(entity);
            } catch (ParseException e) {
            } catch (IOException e) {
            } finally{
                try { entity.consumeContent(); } catch(IOException e) {}
            }
        }
        httpClient.getConnectionManager().shutdown();

        if(retStr == null){
            return;
        }

        // JSONオブジェクト作成
        try{
            // Rootオブジェクト作成
            JSONObject rootObject = new JSONObject(retStr);

            // The local rootObject declared above shadows the field, so after this call the field
            // still holds an earlier response.
            JSONObject aimObject = rootObject.getJSONObject("data");
            JSONArray orderObject = rootObject.getJSONArray("order");

            JSONObject retObject;
            String aimId;

            shopList.clear();
            shopData.clear();
            for(int cnt=0;cnt<orderObject.length();cnt++) {
                aimId = orderObject.getString(cnt);
                retObject = aimObject.getJSONObject(aimId);
                shopList.add(aimId);
                shopData.put(aimId,retObject);
            }
        }catch(JSONException e){
            return;
        }
    }


    /**
     *
     * 行事情報　リスト取得
     *
     */

    public void loadEventList() {
        // Lists events with keyword, the open flags, genre[] entries and target-based genre codes,
        // sending v=3. It then rebuilds shopList and shopData from the response.
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder uriBuilder = new Uri.Builder();

        path = "/eventSearch.php";

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);

        uriBuilder.appendQueryParameter("id", shopId);
        uriBuilder.appendQueryParameter("appId",appId);
        uriBuilder.appendQueryParameter("mode",mode);

        uriBuilder.appendQueryParameter("order","0");
        uriBuilder.appendQueryParameter("genreId",searchGenreId);
        uriBuilder.appendQueryParameter("lat",searchLat);
        uriBuilder.appendQueryParameter("lon",searchLon);

        uriBuilder.appendQueryParameter("type",String.valueOf(type));
        uriBuilder.appendQueryParameter("keyword",searchKeyword);
        uriBuilder.appendQueryParameter("v","3");

        // Only one of open2 and open3 can be added, because open holds a single value.
        if(open==2) {uriBuilder.appendQueryParameter("open2","1");}
        if(open==3) {uriBuilder.appendQueryParameter("open3","1");}

        // The URL string is fixed here; everything appended below bypasses Uri.Builder's encoding.
        String url = uriBuilder.toString();

        // Each genre is appended as-is. For example, searchGenre ["3","7"] adds
        // "&genre[]=3&genre[]=7", so a value containing & or a space would alter the query.
        for(int cnt=0;cnt<searchGenre.size();cnt++) {
            url = url+"&genre[]="+searchGenre.get(cnt);
        }

        if(target==1) {
            for(int p=101;p<110;p++) {
                // ツアーのみ
            }
        }

        // target 2 adds fixed genre codes after any from searchGenre: 201–210 (10 codes), 301–314
        // (14), 401–410 (10), then 501 and 601, which makes 36 extra genre[] parameters.
        if(target==2) {
            for(int p=201;p<211;p++) {  // 観光施設
                url=url+"&genre[]="+String.valueOf(p);
            }
            for(int p=301;p<315;p++) {  // おみやげ
                url=url+"&genre[]="+String.valueOf(p);
            }
            for(int p=401;p<411;p++) {  // グルメ
                url=url+"&genre[]="+String.valueOf(p);
            }
            url=url+"&genre[]="+String.valueOf(501);  // ホテル
            url=url+"&genre[]="+String.valueOf(601);  // スタンプ

        }

        // リクエストを作成
        HttpGet           httpGet = new HttpGet(url);
        HttpResponse response  = null;
        HttpEntity entity    = null;
        String  retStr;

        try {
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
        }
        retStr = null;

        if( (response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){
            // レスポンスを取得して
            entity = response.getEntity();
            try {
                retStr = EntityUtils.toString(entity);
            } catch (ParseException e) {
            } catch (IOException e) {
            } finally{
                try { entity.consumeContent(); } catch(IOException e) {}
            }
        }
        httpClient.getConnectionManager().shutdown();

        if(retStr == null){
            return;
        }

        // JSONオブジェクト作成
        try{
            // Rootオブジェクト作成
            JSONObject rootObject = new JSONObject(retStr);

            JSONObject aimObject = rootObject.getJSONObject("data");
            JSONArray orderObject = rootObject.getJSONArray("order");

            JSONObject retObject;
            String aimId;

            // Clearing happens after parsing succeeds, so a timeout or a bad body keeps the
            // previous event list visible.
            shopList.clear();
            shopData.clear();
            for(int cnt=0;cnt<orderObject.length();cnt++) {
                aimId = orderObject.getString(cnt);
                retObject = aimObject.getJSONObject(aimId);
                shopList.add(aimId);
                shopData.put(aimId,retObject);
            }
        }catch(JSONException e){
            return;
        }
    }

    /**
     *
     * スポット情報＋ツアー　リスト取得
     *
     */

    public void loadShopList() {
        // Lists spots through /objectSearch.php with order, ar, top, open flags and genre[]
        // entries. Unlike the other calls, it fetches with HttpURLConnection and accepts a
        // gzip-compressed body.
        String retStr="";

        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder uriBuilder = new Uri.Builder();

        path = "/objectSearch.php";

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);

        uriBuilder.appendQueryParameter("id", shopId);
        uriBuilder.appendQueryParameter("appId",appId);
        uriBuilder.appendQueryParameter("mode",mode);

        // order is sent exactly as the caller set it.
        uriBuilder.appendQueryParameter("order",order);
        uriBuilder.appendQueryParameter("genreId",searchGenreId);
        uriBuilder.appendQueryParameter("lat",searchLat);
        uriBuilder.appendQueryParameter("lon",searchLon);

        uriBuilder.appendQueryParameter("type",String.valueOf(type));
        uriBuilder.appendQueryParameter("keyword",searchKeyword);

        uriBuilder.appendQueryParameter("ar",searchAr);
        uriBuilder.appendQueryParameter("top",""+top);

        if(open==2) {uriBuilder.appendQueryParameter("open2","1");}
        if(open==3) {uriBuilder.appendQueryParameter("open3","1");}


        String url = uriBuilder.toString();
        // リクエストを作成

        for(int cnt=0;cnt<searchGenre.size();cnt++) {
            url = url+"&genre[]="+searchGenre.get(cnt);
        }

        HttpURLConnection httpcon = null;
        URL         tgtUrl;
        InputStream in = null;
        InputStreamReader isr;
        BufferedReader bufReader = null;
        StringBuilder sb = new StringBuilder();

        // 圧縮対応の通信
        try {
            // 通信設定
            tgtUrl = new URL(url);
            httpcon = (HttpURLConnection) tgtUrl.openConnection();
            // 圧縮要求
            httpcon.setRequestProperty("Accept-Encoding", "gzip");
            // connect() sends the request with the gzip Accept-Encoding header set just above.
            httpcon.connect();
            // The body is read only on a 200 response; otherwise the buffer stays empty.
            if (httpcon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = httpcon.getInputStream();

                //  圧縮対応の通信結果取得
                if ("gzip".equals(httpcon.getContentEncoding())) {
                    // The stream is wrapped in a decompressor only when Content-Encoding is
                    // exactly "gzip"; otherwise the bytes are read as they are.
                    isr = new InputStreamReader(new GZIPInputStream(httpcon.getInputStream()));
                } else {
                    isr = new InputStreamReader(in);
                }
                bufReader = new BufferedReader(isr);

                String line;
                // Lines are joined with no separators; the line breaks dropped here are ones JSON
                // parsing does not need.
                while ((line = bufReader.readLine()) != null) {
                    sb.append(line);
                }
                bufReader.close();
                isr.close();
                in.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // disconnect runs in finally on both the success and the failure paths.
            if (httpcon != null) {
                httpcon.disconnect();
            }
        }

        // After a non-200 status or a caught exception the buffer is empty, so retStr is "".
        // Parsing "" throws JSONException, and the catch returns before shopList and shopData are
        // cleared, so the previous list survives.
        retStr = sb.toString();

        if(retStr == null){
            return;
        }

        // JSONオブジェクト作成
        try{
            // Rootオブジェクト作成
            JSONObject rootObject = new JSONObject(retStr);

            JSONObject aimObject = rootObject.getJSONObject("data");
            JSONArray orderObject = rootObject.getJSONArray("order");

            JSONObject retObject;
            String aimId;

            shopList.clear();
            shopData.clear();
            // The same order/data loop as the other list loads; ids missing from data end it
            // early.
            for(int cnt=0;cnt<orderObject.length();cnt++) {
                aimId = orderObject.getString(cnt);
                retObject = aimObject.getJSONObject(aimId);
                shopList.add(aimId);
                shopData.put(aimId,retObject);
            }
        }catch(JSONException e){
            return;
        }
    }

    /*
     * ショップ詳細取得
     */
    public void loadShop()
    {
        // Fetches one spot from /objectDetail.php using shopId, mode and location, and stores
        // data[shopId] in shopData without clearing the other entries.
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder uriBuilder = new Uri.Builder();

        path = "/objectDetail.php";

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);

        uriBuilder.appendQueryParameter("id", shopId);
        uriBuilder.appendQueryParameter("appId",appId);
        uriBuilder.appendQueryParameter("mode",mode);
        uriBuilder.appendQueryParameter("location",location);

        String url = uriBuilder.toString();
        // リクエストを作成

        HttpGet           httpGet = new HttpGet(url);
        HttpResponse response  = null;
        HttpEntity entity    = null;
        String  retStr;

        try {
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
        }
        retStr = null;

        if( (response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){
            // レスポンスを取得して
            entity = response.getEntity();
            try {
                retStr = EntityUtils.toString(entity);
            } catch (ParseException e) {
            } catch (IOException e) {
            } finally{
                try { entity.consumeContent(); } catch(IOException e) {}
            }
        }
        httpClient.getConnectionManager().shutdown();

        if(retStr == null){
            return;
        }

        // JSONオブジェクト作成
        try{
            // Rootオブジェクト作成
            JSONObject rootObject = new JSONObject(retStr);

            JSONObject aimObject = rootObject.getJSONObject("data");
            // A response without a shopId entry throws here, and the method returns with shopData
            // unchanged.
            shopData.put(shopId,aimObject.getJSONObject(shopId));

        }catch(JSONException e){
            return;
        }
    }

    /**
     * トップページ用コンテンツ情報リスト データ取得
     */
    public void getTopData()
    {
        // Unlike getTopData(int), this overload always uses /top.php with appId "1" and sends no
        // search parameters. It still reads data[shopId], so shopId must name an entry the top
        // response contains.
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder uriBuilder = new Uri.Builder();

        path = "/top.php";

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);

        uriBuilder.appendQueryParameter("appId","1");

        String url = uriBuilder.toString();

        HttpGet           httpGet = new HttpGet(url);
        HttpResponse response  = null;
        HttpEntity entity    = null;
        String  retStr;

        try {
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
        }
        retStr = null;

        if( (response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){
            // レスポンスを取得して
            entity = response.getEntity();
            try {
                retStr = EntityUtils.toString(entity);
            } catch (ParseException e) {
            } catch (IOException e) {
            } finally{
                try { entity.consumeContent(); } catch(IOException e) {}
            }
        }
        httpClient.getConnectionManager().shutdown();

        if(retStr == null){
            return;
        }

        // JSONオブジェクト作成
        try{
            // Rootオブジェクト作成
            rootObject = new JSONObject(retStr);

            JSONObject aimObject = rootObject.getJSONObject("data");
            // The result is filed under shopId, the same key the detail loads use, so it can
            // overwrite an entry they stored.
            shopData.put(shopId,aimObject.getJSONObject(shopId));

        }catch(JSONException e){
            return;
        }
    }


    /**
     * よかねリクエストコール
     */
    public void doYokane() {

        // Sends shopId as object_id to /objectGood.php. The response is read only to release the
        // connection, so no field changes.
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder uriBuilder = new Uri.Builder();

        path = "/objectGood.php";

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);

        uriBuilder.appendQueryParameter("object_id", shopId);
        uriBuilder.appendQueryParameter("appId",appId);

        String url = uriBuilder.toString();
        // リクエストを作成

        HttpGet           httpGet = new HttpGet(url);
        HttpResponse response  = null;
        HttpEntity entity    = null;
        String  retStr;

        try {
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
        }
        retStr = null;

        if( (response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){
            // レスポンスを取得して
            entity = response.getEntity();
            try {
                retStr = EntityUtils.toString(entity);
            } catch (ParseException e) {
            } catch (IOException e) {
            } finally{
                try { entity.consumeContent(); } catch(IOException e) {}
            }
        }
        httpClient.getConnectionManager().shutdown();

    }

    public void loadBookList() {
        // Lists books from /bookSearch.php with v=3.1, the open flags and genre[] entries. Unlike
        // loadEventList, target adds no genre codes here.
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder uriBuilder = new Uri.Builder();

        path = "/bookSearch.php";

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);

        uriBuilder.appendQueryParameter("id", shopId);
        // appId is the literal "1", not the appId field.
        uriBuilder.appendQueryParameter("appId","1");
        uriBuilder.appendQueryParameter("mode",mode);

        uriBuilder.appendQueryParameter("order","0");
        uriBuilder.appendQueryParameter("genreId",searchGenreId);
        uriBuilder.appendQueryParameter("lat",searchLat);
        uriBuilder.appendQueryParameter("lon",searchLon);

        uriBuilder.appendQueryParameter("type",String.valueOf(type));
        uriBuilder.appendQueryParameter("keyword",searchKeyword);

        uriBuilder.appendQueryParameter("v","3.1");

        if(open==2) {uriBuilder.appendQueryParameter("open2","1");}
        if(open==3) {uriBuilder.appendQueryParameter("open3","1");}

        String url = uriBuilder.toString();

        // genre[] values are appended unencoded, the same way as in loadEventList.
        for(int cnt=0;cnt<searchGenre.size();cnt++) {
            url = url+"&genre[]="+searchGenre.get(cnt);
        }

        HttpGet           httpGet = new HttpGet(url);
        HttpResponse response  = null;
        HttpEntity entity    = null;
        String  retStr;

        try {
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
        }
        retStr = null;

        if( (response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){
            // レスポンスを取得して
            entity = response.getEntity();
            try {
                retStr = EntityUtils.toString(entity);
            } catch (ParseException e) {
            } catch (IOException e) {
            } finally{
                try { entity.consumeContent(); } catch(IOException e) {}
            }
        }
        httpClient.getConnectionManager().shutdown();

        if(retStr == null){
            return;
        }

        // JSONオブジェクト作成
        try{
            // Rootオブジェクト作成
            JSONObject rootObject = new JSONObject(retStr);

            JSONObject aimObject = rootObject.getJSONObject("data");
            JSONArray orderObject = rootObject.getJSONArray("order");

            JSONObject retObject;
            String aimId;

            // The collections are cleared only once the response parsed and both keys were found,
            // then refilled in order.
            shopList.clear();
            shopData.clear();
            for(int cnt=0;cnt<orderObject.length();cnt++) {
                aimId = orderObject.getString(cnt);
                retObject = aimObject.getJSONObject(aimId);
                shopList.add(aimId);
                shopData.put(aimId,retObject);
            }
        }catch(JSONException e){
            return;
        }
    }

}
