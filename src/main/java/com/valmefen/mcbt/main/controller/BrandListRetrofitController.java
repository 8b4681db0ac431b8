/*
 * Loads banner data for one banner id through Retrofit and turns it into a flat list of row
 * descriptors for a brand screen. loadList sends the request, and the asynchronous callback hands
 * the response to setBrandList. setBrandList keeps only banners whose start/end window contains
 * the current time and groups them under up to five brand names taken from the response. It emits
 * a header row and one or two list rows per group. In step with those rows it refills the static
 * BrandListFragment.mBrandMenuList with one code per row.
 */
package com.valmefen.mcbt.main.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.main.BrandListFragment;
import com.valmefen.mcbt.main.model.BannerItemDataSet;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * brand list retrofit controller
 *
 * @FileName : BrandListRetrofitController.java
 * @Packege : com.valmefen.mcbt.main.controller
 */
public class BrandListRetrofitController {
  /**
   * Replaced on every loadList call; when the loading dialog is requested it must be an Activity,
   * because of the cast below.
   */
  private Context mContext = null;
  private BrandListRetrofitCallBackListener mCallback = null;
  /**
   * Never reassigned in this class, so every listener call receives -1.
   */
  private int responseNumber = -1;
  /**
   * Key into the response's RESULT map that setBrandList reads; every loadList call overwrites it.
   */
  private String mBannerId = null;
  private Dialog mLoadingDialog = null;
  private boolean mShowLoadingDialog = false;
  private AlertHelper mCommonDialog = null;

  /**
   * The context given here is replaced by the one passed to each loadList call.
   */
  public BrandListRetrofitController(Context context, BrandListRetrofitCallBackListener callback) {
    mContext = context;
    mCallback = callback;
  }

  /**
   * Replaces the stored context and banner id on each call. The result arrives asynchronously
   * through the listener, with a null list on a parse exception, a non-200 response or a network
   * failure.
   */
  public void loadList(Context context, HashMap<String, String> query, String bannerId, boolean showLoadingDialog) {
    mContext = context;
    mBannerId = bannerId;

    // A new dialog is made on every call, even when it is not shown; the final local copy lets
    // each callback dismiss the dialog of its own request after a later call has replaced the
    // field.
    mLoadingDialog = new LoadingDialog(mContext);
    mCommonDialog = new AlertHelper(mContext);
    final Dialog loadingDialog = mLoadingDialog;
    // Kept so the callback can restore this request's id into mBannerId before parsing, even if a
    // newer loadList call changed the field in the meantime.
    final String requestBannerId = bannerId;

    if (showLoadingDialog) {
      // The isFinishing check keeps the dialog from being shown on an Activity that is closing; a
      // non-Activity context here throws ClassCastException.
      if (mContext != null && mLoadingDialog != null && !((Activity) mContext).isFinishing()) {
        mLoadingDialog.show();
      }
    }

    // A new client and Retrofit instance are built on each call; connect and read timeouts are
    // each one hour.
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
      .readTimeout(1, TimeUnit.HOURS)
      .connectTimeout(1, TimeUnit.HOURS)
      .build();

    // The base URL comes from a string resource, so mContext must not be null at this point.
    Retrofit restAdapter = new Retrofit.Builder()
      .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
      .client(okHttpClient)
      .addConverterFactory(GsonConverterFactory.create())
      .build();

    // Interface 에서 getMainData를 정의한 request url패턴을 사용.
    final Interface communicatorInterface = restAdapter.create(Interface.class);
    final Call<ServerResponse> call = communicatorInterface.getMainData(query);
    Callback<ServerResponse> callback = new Callback<ServerResponse>() {
      @Override
      public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
        // Only status 200 is parsed; any other code dismisses the dialog and reports a null list
        // to the listener.
        if (response.code() == 200) {
          try {
            ArrayList<BannerRetrofitDataSet> itemList = new ArrayList<>();
            // Must run before setBrandList, which reads the key from the field rather than from a
            // parameter.
            mBannerId = requestBannerId;
            setBrandList(response, itemList);
            if (mCallback != null) {
              mCallback.onCompletedBrandListRetrofitParsingDataProcess(responseNumber, itemList);
            }
            // The dialog is dismissed only after the listener has received the list.
            AppUtils.dismissSafely(loadingDialog);
          } catch (Exception e) {
            // Any exception from setBrandList ends here, for example a null body, a missing RESULT
            // key, a bad date or too few brand names. The listener then gets null; the dialog is
            // dismissed only when a listener is set.
            if (mCallback != null) {
              mCallback.onCompletedBrandListRetrofitParsingDataProcess(responseNumber, null);
              AppUtils.dismissSafely(loadingDialog);
            }
          }
        } else {
          AppUtils.dismissSafely(loadingDialog);
          if (mCallback != null) {
            mCallback.onCompletedBrandListRetrofitParsingDataProcess(responseNumber, null);
          }
        }
      }

      @Override
      public void onFailure(Call<ServerResponse> call, Throwable t) {
        AppUtils.dismissSafely(loadingDialog);
        if (t.toString() != null) {
          if (mCallback != null) {
            mCallback.onCompletedBrandListRetrofitParsingDataProcess(responseNumber, null);
          }
        }
      }
    };
    // Runs asynchronously, so loadList returns before any listener call.
    call.enqueue(callback);
  }

  /**
   * set Brand List
   * @param response   response data
   * @param itemList   banner list
   */
  private void setBrandList(Response<ServerResponse> response, ArrayList<BannerRetrofitDataSet> itemList) {
    // Each row is added to itemList and then replaced by a fresh object, so no two rows share an
    // instance.
    BannerRetrofitDataSet dataSet = new BannerRetrofitDataSet();
    BannerRetrofitDataSet itemSet = new BannerRetrofitDataSet();
    BannerItemDataSet addItemSet = new BannerItemDataSet();
    ArrayList<BannerItemDataSet> mBannerItem1 = new ArrayList<>();
    ArrayList<BannerItemDataSet> mBannerItem2 = new ArrayList<>();
    ArrayList<BannerItemDataSet> mBannerItem3 = new ArrayList<>();
    ArrayList<BannerItemDataSet> mBannerItem4 = new ArrayList<>();
    ArrayList<BannerItemDataSet> mBannerItem5 = new ArrayList<>();
    ArrayList<BannerItemDataSet> mBannerItem = new ArrayList<>();
    Gson gson = new Gson();
    // The RESULT map entry for mBannerId is turned back into a string with toString and parsed by
    // Gson; a missing key throws NullPointerException, which the caller catches.
    dataSet = gson.fromJson(response.body().getRESULT().get(mBannerId).toString(), BannerRetrofitDataSet.class);
    ArrayList<BannerItemDataSet> mBannerList = dataSet.getBannerItem();

    // Cleared only after the parse above succeeds. Every row added to itemList below appends one
    // code here, so the two lists stay index-aligned: 0 for the first header, 1 for later headers
    // and 2 for list rows.
    BrandListFragment.mBrandMenuList.clear();
    // Taken once, so every banner is compared against the same instant.
    long nowTimestamp = Calendar.getInstance().getTimeInMillis();
    Calendar StrDate = Calendar.getInstance();
    Calendar EndDate = Calendar.getInstance();
    StrDate = null;
    EndDate = null;


    for (int i = 0; i < mBannerList.size(); i++) {
      StrDate = AppUtils.parseDateTime(mBannerList.get(i).getStrDts());
      EndDate = AppUtils.parseDateTime(mBannerList.get(i).getEndDts());
      long d2 = StrDate.getTimeInMillis();
      long d3 = EndDate.getTimeInMillis();


      // Differences are in whole seconds, truncated toward zero. Start 5 s ago and end in an hour
      // give diff2=-5 and diff3=3600, so the banner is kept. A start 1.5 s ahead gives diff2=1, so
      // it is skipped.
      long diff2 = (d2 - nowTimestamp) / 1000;
      long diff3 = (d3 - nowTimestamp) / 1000;

      // A banner is kept when it started less than a second from now (including any time in the
      // past) and ends at least two seconds from now.
      if ((diff2) < 1 && (diff3) > 1) {

        // The else-if chain puts a banner in the first group whose brand name matches; a banner
        // matching none of the five is dropped. Order within a group follows the server order.
        if (dataSet.getBannerContent().getBrand()[0].equals(mBannerList.get(i).getBrand())) {
          mBannerItem1.add(mBannerList.get(i));
        } else if (dataSet.getBannerContent().getBrand()[1].equals(mBannerList.get(i).getBrand())) {
          mBannerItem2.add(mBannerList.get(i));
        } else if (dataSet.getBannerContent().getBrand()[2].equals(mBannerList.get(i).getBrand())) {
          mBannerItem3.add(mBannerList.get(i));
        } else if (dataSet.getBannerContent().getBrand()[3].equals(mBannerList.get(i).getBrand())) {
          mBannerItem4.add(mBannerList.get(i));
        } else if (dataSet.getBannerContent().getBrand()[4].equals(mBannerList.get(i).getBrand())) {
          mBannerItem5.add(mBannerList.get(i));
        }
      }
    }

    // The first group is always labelled "top", since itemList is still empty here; the header
    // title is the brand of its first banner.
    if (mBannerItem1.size() > 0) {
      itemSet.setType("top");
      itemSet.setTitle(mBannerItem1.get(0).getBrand());
      itemList.add(itemSet);
      itemSet = new BannerRetrofitDataSet();

      BrandListFragment.mBrandMenuList.add(0);

      // Groups of more than four are split. With six banners the rows are a header, a list of
      // items 0 to 3 and a list of items 4 and 5, with codes 0, 2, 2. With exactly four, a single
      // list row is used.
      if (mBannerItem1.size() > 4) {
        for (int i = 0; i < 4; i++) {
          mBannerItem.add(mBannerItem1.get(i));
        }
        itemSet.setType("list");
        itemSet.setBannerItem(mBannerItem);
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();
        // Reset so the next group starts from an empty buffer rather than appending to rows
        // already emitted.
        mBannerItem = new ArrayList<>();

        BrandListFragment.mBrandMenuList.add(2);

        for (int i = 4; i < mBannerItem1.size(); i++) {
          mBannerItem.add(mBannerItem1.get(i));
        }
        itemSet.setType("list");
        itemSet.setBannerItem(mBannerItem);
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();
        mBannerItem = new ArrayList<>();

        BrandListFragment.mBrandMenuList.add(2);
      } else {
        itemSet.setType("list");
        // The group list itself is stored in the row, not a copy.
        itemSet.setBannerItem(mBannerItem1);
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();

        BrandListFragment.mBrandMenuList.add(2);
      }
    }
    // A later group gets a "title" header (code 1) when earlier rows exist; otherwise it becomes
    // the "top" header (code 0).
    if (mBannerItem2.size() > 0) {
      if (itemList.size() > 0) {
        itemSet.setType("title");
        itemSet.setTitle(mBannerItem2.get(0).getBrand());
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();

        BrandListFragment.mBrandMenuList.add(1);
      } else {
        itemSet.setType("top");
        itemSet.setTitle(mBannerItem2.get(0).getBrand());
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();

        BrandListFragment.mBrandMenuList.add(0);
      }
      if (mBannerItem2.size() > 4) {
        for (int i = 0; i < 4; i++) {
          mBannerItem.add(mBannerItem2.get(i));
        }
        itemSet.setType("list");
        itemSet.setBannerItem(mBannerItem);
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();
        mBannerItem = new ArrayList<>();

        BrandListFragment.mBrandMenuList.add(2);

        for (int i = 4; i < mBannerItem2.size(); i++) {
          mBannerItem.add(mBannerItem2.get(i));
        }
        itemSet.setType("list");
        itemSet.setBannerItem(mBannerItem);
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();
        mBannerItem = new ArrayList<>();

        BrandListFragment.mBrandMenuList.add(2);
      } else {
        itemSet.setType("list");
        itemSet.setBannerItem(mBannerItem2);
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();

        BrandListFragment.mBrandMenuList.add(2);
      }
    }

    // Same header and split rules as the second group.
    if (mBannerItem3.size() > 0) {
      if (itemList.size() > 0) {
        itemSet.setType("title");
        itemSet.setTitle(mBannerItem3.get(0).getBrand());
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();

        BrandListFragment.mBrandMenuList.add(1);
      } else {
        itemSet.setType("top");
        itemSet.setTitle(mBannerItem3.get(0).getBrand());
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();

        BrandListFragment.mBrandMenuList.add(0);
      }
      if (mBannerItem3.size() > 4) {
        for (int i = 0; i < 4; i++) {
          mBannerItem.add(mBannerItem3.get(i));
        }
        itemSet.setType("list");
        itemSet.setBannerItem(mBannerItem);
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();
        mBannerItem = new ArrayList<>();

        BrandListFragment.mBrandMenuList.add(2);

        for (int i = 4; i < mBannerItem3.size(); i++) {
          mBannerItem.add(mBannerItem3.get(i));
        }
        itemSet.setType("list");
        itemSet.setBannerItem(mBannerItem);
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();
        mBannerItem = new ArrayList<>();

        BrandListFragment.mBrandMenuList.add(2);
      } else {
        itemSet.setType("list");
        itemSet.setBannerItem(mBannerItem3);
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();

        BrandListFragment.mBrandMenuList.add(2);
      }
    }

    // Same header and split rules as the second group.
    if (mBannerItem4.size() > 0) {
      if (itemList.size() > 0) {
        itemSet.setType("title");
        itemSet.setTitle(mBannerItem4.get(0).getBrand());
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();

        BrandListFragment.mBrandMenuList.add(1);
      } else {
        itemSet.setType("top");
        itemSet.setTitle(mBannerItem4.get(0).getBrand());
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();

        BrandListFragment.mBrandMenuList.add(0);
      }
      if (mBannerItem4.size() > 4) {
        for (int i = 0; i < 4; i++) {
          mBannerItem.add(mBannerItem4.get(i));
        }
        itemSet.setType("list");
        itemSet.setBannerItem(mBannerItem);
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();
        mBannerItem = new ArrayList<>();

        BrandListFragment.mBrandMenuList.add(2);

        for (int i = 4; i < mBannerItem4.size(); i++) {
          mBannerItem.add(mBannerItem4.get(i));
        }
        itemSet.setType("list");
        itemSet.setBannerItem(mBannerItem);
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();
        mBannerItem = new ArrayList<>();

        BrandListFragment.mBrandMenuList.add(2);
      } else {
        itemSet.setType("list");
        itemSet.setBannerItem(mBannerItem4);
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();

        BrandListFragment.mBrandMenuList.add(2);
      }
    }

    // Last of the five groups; same header and split rules as the second group.
    if (mBannerItem5.size() > 0) {
      if (itemList.size() > 0) {
        itemSet.setType("title");
        itemSet.setTitle(mBannerItem5.get(0).getBrand());
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();

        BrandListFragment.mBrandMenuList.add(1);
      } else {
        itemSet.setType("top");
        itemSet.setTitle(mBannerItem5.get(0).getBrand());
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();

        BrandListFragment.mBrandMenuList.add(0);
      }
      if (mBannerItem5.size() > 4) {
        for (int i = 0; i < 4; i++) {
          mBannerItem.add(mBannerItem5.get(i));
        }
        itemSet.setType("list");
        itemSet.setBannerItem(mBannerItem);
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();
        mBannerItem = new ArrayList<>();

        BrandListFragment.mBrandMenuList.add(2);

        for (int i = 4; i < mBannerItem5.size(); i++) {
          mBannerItem.add(mBannerItem5.get(i));
        }
        itemSet.setType("list");
        itemSet.setBannerItem(mBannerItem);
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();
        mBannerItem = new ArrayList<>();

        BrandListFragment.mBrandMenuList.add(2);
      } else {
        itemSet.setType("list");
        itemSet.setBannerItem(mBannerItem5);
        itemList.add(itemSet);
        itemSet = new BannerRetrofitDataSet();

        BrandListFragment.mBrandMenuList.add(2);
      }
    }


  }

  /**
   * interface
   */
  public interface BrandListRetrofitCallBackListener {
    /**
     * Receives -1 as number; itemList is null when the request fails, the status is not 200 or
     * parsing throws.
     */
    public void onCompletedBrandListRetrofitParsingDataProcess(int number, ArrayList<BannerRetrofitDataSet> itemList);
  }
}
