package travel.itours.kokufu.kr;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/**
 * The one loader every screen uses: the screen sets the request fields and a returnId, the data
 * object loads off the UI thread, and the screen named by returnId is called back on the UI thread.
 */
public class DataDownloadTask extends AsyncTask<Void, Void, Void> {
	public Context ctx;
	public int returnId;
	public String mode;
	public String order;
	public String shopId;
	public int type;
	public int open;
	public int top;
	public String uuid;
	public String searchKeyword;
	public String appId;
	public String searchLat;
	public String searchLon;
	/**
	 * Static, so a list set once is handed to every later shop download until it is replaced.
	 */
	public static List<String> searchGenre;

	public shopDataObject shopData;
	public courceDataObject courceData;

	@Override
	protected Void doInBackground(Void... params) {
		// The data objects are made first: their constructors reset the shared search state, so
		// the fields below must be handed on after them.
		if (returnId >= 11 && returnId <= 13) {
			courceData = new courceDataObject();
			if (mode != null) courceDataObject.mode = mode;
			if (order != null) courceDataObject.order = order;
			if (shopId != null) courceDataObject.shopId = shopId;
			if (appId != null) courceData.appId = appId;
			if (returnId == 11) {
				courceData.loadShopList();
			} else {
				courceData.loadShop();
			}
			return null;
		}
		shopData = new shopDataObject();
		if (mode != null) shopDataObject.mode = mode;
		if (order != null) shopDataObject.order = order;
		if (shopId != null) shopDataObject.shopId = shopId;
		if (appId != null) shopData.appId = appId;
		if (uuid != null) shopDataObject.uuid = uuid;
		if (searchLat != null) shopDataObject.searchLat = searchLat;
		if (searchLon != null) shopDataObject.searchLon = searchLon;
		if (searchGenre != null) shopDataObject.searchGenre = searchGenre;
		// Uri.Builder would send a null keyword as the text "null"
		shopDataObject.searchKeyword = searchKeyword == null ? "" : searchKeyword;
		// The int fields are always copied, so an unset one sends 0.
		shopData.type = type;
		shopData.open = open;
		shopData.top = top;
		// 1 loads one shop, 31 the news, 42 the photo search, and any other id the shop list.
		if (returnId == 1) {
			shopData.loadShop();
		} else if (returnId == 31) {
			shopData.loadInfoList();
		} else if (returnId == 42) {
			shopData.searchPhoto();
		} else {
			shopData.loadShopList();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// An id with no case here still loads, but no screen is called back.
		switch (returnId) {
			case 0: SpotSearchActivity.showShop(); break;
			case 1: ShopDetailActivity.showShop(); break;
			case 2: StudyListActivity.showShop(); break;
			case 5: MyNaviDoActivity.showShop(); break;
			case 7: ArActivity.showShop(); break;
			case 11: MyNaviActivity.showShop(); break;
			case 12: CourceDetailActivity.showShop(); break;
			case 13: MyNaviDoActivity.courceLoaded(); break;
			case 31: InfoActivity.showShop(); break;
			case 42: WithPhotoActivity.searchDone(); break;
		}
	}
}
