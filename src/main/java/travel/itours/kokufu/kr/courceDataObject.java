/*
 * Fetches course data as JSON over HTTPS from the API host and keeps it in static fields, so all
 * instances and any reader share one result. loadShopList fills shopList with ids in the server's
 * order and shopData with each id's object; loadShop then adds or replaces one shopData entry for
 * the current shopId. Both calls block on the network up to the timeouts, and failures leave the
 * fields as they are without throwing.
 */
package travel.itours.kokufu.kr;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

public class courceDataObject {
	private String authority = YoshizouUtil.apiUri;
	private String scheme="https";
	private String path;
	public String appId="1";
	/**
	 * Static and not reset by the constructor, so a genre set before constructing survives.
	 */
	public static int genre;
	public static String mode;
	public static String location;
	public static String shopId;
	public int target;
	public static String order;
	public static List<String> shopList;
	public static HashMap shopData;
	public static List<String> searchGenre;
	/**
	 * Resets the shared fields and swaps in new empty collections; code holding the old lists will
	 * not see later loads.
	 */
	public courceDataObject(){
		mode = "1";
		location = "";
		shopId = "";
		target = 0;
		shopList = new ArrayList<String>();
		shopData = new HashMap();
		searchGenre = new ArrayList<String>();
	}
	public void loadShopList(){


		HttpClient httpClient =null;
		HttpGet httpGet= null;
		HttpResponse response =null;
		HttpEntity entity =null;
		String data = null;
		httpClient = new DefaultHttpClient();


		HttpParams httpParams = httpClient.getParams();
		// 10 s to connect and 10 s between reads.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		// Cleared before the request, so after a network or status failure the lists stay empty.
		this.shopList.clear();
		this.shopData.clear();
		Uri.Builder uriBuilder = new Uri.Builder();
		this.path = "/courceSearch.php";
		uriBuilder.scheme(this.scheme);
		uriBuilder.authority(this.authority);
		uriBuilder.path(this.path);
		uriBuilder.appendQueryParameter("genre",Integer.toString(this.genre));
		uriBuilder.appendQueryParameter("id",this.shopId);
		uriBuilder.appendQueryParameter("appId", appId);
		uriBuilder.appendQueryParameter("mode",this.mode);
		uriBuilder.appendQueryParameter("order","0");
		uriBuilder.appendQueryParameter("desc","1");
		uriBuilder.appendQueryParameter("location",this.location);
		String uri = uriBuilder.toString();

		httpGet = new HttpGet(uri);

		// IOException leaves response null, so the method falls through to shutdown and returns
		// with no data.
		try {
			response = httpClient.execute(httpGet);
		} catch(IOException e) {

		}

		if(response != null) {
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				entity = response.getEntity();
				try {
					data = EntityUtils.toString(entity);
				} catch(ParseException | IOException e) {

				} finally {
					try {
						// In finally so the connection is released even when reading the body
						// fails.
						entity.consumeContent();
					} catch(IOException e) {

					}
				}
			}
		}
		httpClient.getConnectionManager().shutdown();
		if(data==null) {return;}
		JSONObject dataJsonObj;
		try {
			dataJsonObj = new JSONObject(data);
			JSONObject shopInfoList = dataJsonObj.getJSONObject("data");
			// order lists ids as strings giving the display order; data maps each id to its
			// record.
			JSONArray order = dataJsonObj.getJSONArray("order");
			shopList.clear();
			shopData.clear();

			for(int i=0;i<order.length();i++){
				String shopId = order.getString(i);
				// An id in order with no entry in data throws JSONException, which is caught,
				// keeping only the entries added before it.
				JSONObject shopInfo = shopInfoList.getJSONObject(shopId);
				shopList.add(shopId);
				// Keyed by the id as a string, as shopList holds it, even where the JSON holds numbers.
				shopData.put(shopId, shopInfo);
			}

		} catch (JSONException e1) {
		}
	}
	/**
	 * Fetches one course's detail; sends no genre and does not clear the shared collections.
	 */
	public void loadShop(){


		HttpClient httpClient =null;
		HttpGet httpGet= null;
		HttpResponse response =null;
		HttpEntity entity =null;
		String data = null;
		httpClient = new DefaultHttpClient();


		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		Uri.Builder uriBuilder = new Uri.Builder();
		this.path = "/courceDetail.php";
		uriBuilder.scheme(this.scheme);
		uriBuilder.authority(this.authority);
		uriBuilder.path(this.path);
		uriBuilder.appendQueryParameter("id",this.shopId);
		uriBuilder.appendQueryParameter("appId", appId);
		uriBuilder.appendQueryParameter("mode",this.mode);
		uriBuilder.appendQueryParameter("location",this.location);
		String uri = uriBuilder.toString();
		httpGet = new HttpGet(uri);
		try {
			response = httpClient.execute(httpGet);
		} catch(IOException e) {

		}
		if(response != null) {
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				entity = response.getEntity();
				try {
					data = EntityUtils.toString(entity);
				} catch(ParseException | IOException e) {

				} finally {
					try {
						entity.consumeContent();
					} catch(IOException e) {

					}
				}
			}
		}
		httpClient.getConnectionManager().shutdown();
		if(data==null) {return;}

		JSONObject dataJsonObj;
		try {
			dataJsonObj = new JSONObject(data);
			JSONObject shopInfo = dataJsonObj.getJSONObject("data");
			// Stored under the current shopId, replacing any entry loadShopList put there;
			// shopList is left unchanged.
			shopData.put(this.shopId,shopInfo);
		} catch (JSONException e1) {
		}
	}
}
