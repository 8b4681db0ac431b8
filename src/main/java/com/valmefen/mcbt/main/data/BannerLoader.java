/*
 * Fetches the home screen data with one asynchronous Retrofit call and flattens it into an ordered
 * list of BannerRetrofitDataSet rows for a BannerLoadListener. The callback walks eleven fixed
 * result keys in a set order and shapes each into rows by its own rule, mostly after dropping
 * items outside their start and end dates. It then appends the "top" product rows. Every row added
 * is matched by one id appended to the static HomeListFragment.loadedPageIds, so the two lists
 * stay parallel. A non-200 reply, an exception while parsing, or a network failure hands null to
 * the listener instead.
 */
package com.valmefen.mcbt.main.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.model.BannerContentDataSet;
import com.valmefen.mcbt.main.model.BannerItemDataSet;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.main.model.TopRetrofitDataSet;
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

public final class BannerLoader {
	private Context context = null;
	private BannerLoadListener listener = null;
	private int status = -1;
	/**
	 * Replaced by each requestBanners call; the callbacks read this field when they run, so they
	 * dismiss whichever dialog the latest call created.
	 */
	private Dialog loadingDialog = null;
	
	/**
	 * The context given here is overwritten by requestBanners before it is used, so the one passed
	 * there is the one that counts.
	 */
	public BannerLoader(Context context , BannerLoadListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * Starts the request and returns at once; results arrive later through the listener. When
	 * showLoading is true, c must be an Activity, because it is cast to one to check isFinishing.
	 * The params map is passed unchanged to getMainData.
	 */
	public final void requestBanners(Context c , HashMap<String, String> params , boolean showLoading) {
		context = c;

		loadingDialog = new LoadingDialog(context);
		new AlertHelper(context);
		
		if(showLoading) {
			if(loadingDialog != null && context != null && loadingDialog!= null && !((Activity) context).isFinishing()) loadingDialog.show();
		}

		// A fresh client for each call, which gives up after 20 seconds of connecting or of
		// waiting for data; a timeout ends in onFailure.
		OkHttpClient okClient = new OkHttpClient.Builder()
				.readTimeout(20, TimeUnit.SECONDS)
				.connectTimeout(20, TimeUnit.SECONDS)
				.build();

		// The base URL comes from the OPEN_HOST_DOMAIN_SSL string resource, and Gson converts the
		// body into ServerResponse.
		Retrofit retrofit = new Retrofit.Builder()
			.baseUrl(context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
				.client(okClient)
			.addConverterFactory(GsonConverterFactory.create())
			.build();
		Interface api = retrofit.create(Interface.class);
		Call<ServerResponse> call = api.getMainData(params);
		// enqueue runs the request off the calling thread; on Android, Retrofit delivers these
		// callbacks on the main thread, which lets them touch the dialog.
		call.enqueue(new Callback<ServerResponse>() {
			@Override
			public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
				// Only status 200 is parsed; any other code, such as 404 or 500, dismisses the
				// dialog and reports null.
				if (response.code() == 200) {
					try {
						
						ArrayList<BannerRetrofitDataSet> simpleList = new ArrayList<>();
						
						// The index of each key picks its branch below, so reordering or inserting
						// keys changes how every later key is handled and which page ids are
						// recorded.
						String codeArray[] = new String[]{"banner_main", "prd_timedeal", "banner_gnb", "prd_featured_1", "prd_featured_2", "prd_featured_3", "prd_featured_4", "prd_featured_5", "banner_ad", "banner_brand" , "prd_theme"};
						
						BannerRetrofitDataSet tempList = new BannerRetrofitDataSet();
						BannerRetrofitDataSet tempList1 = new BannerRetrofitDataSet();
						TopRetrofitDataSet tempTop = new TopRetrofitDataSet();
						ArrayList<BannerItemDataSet> tempItem = new ArrayList<>();
						
						Gson gson = new Gson();
						
						// Cleared at the start of parsing so that the ids rebuilt below line up
						// one to one, in order, with the rows of simpleList. The list is static
						// and so shared with anything else that reads it.
						HomeListFragment.loadedPageIds.clear();
						
						// One timestamp for the whole pass, so every item is judged against the
						// same instant.
						long nowTs = Calendar.getInstance().getTimeInMillis();
						final Calendar calendarDtsD = Calendar.getInstance();
						final Calendar calendarDteD = Calendar.getInstance();

						ArrayList<Integer> arrayOfRandInt = new ArrayList<Integer>();
						for (int i = 0; i < codeArray.length; i++) {
							tempList = new BannerRetrofitDataSet();
							// Each key's value is turned back into JSON text and parsed again by
							// Gson into a BannerRetrofitDataSet.
							String codeResultJsonObject = response.body().getRESULT().get(codeArray[i]).toString();
							tempList = gson.fromJson(codeResultJsonObject, BannerRetrofitDataSet.class);

							// All live items of the first key go into one row. The row is added
							// even when the date check removes every item, as long as the key had
							// items at all.
							if(i == 0) {
								if(tempList.getBannerItem().size() > 0) {
									for(int k = 0; k < tempList.getBannerItem().size() ; k ++) {
										//	dates check
										Calendar calendarA = AppUtils.parseDateTime(tempList.getBannerItem().get(k).getStrDts());
										Calendar calendarB = AppUtils.parseDateTime(tempList.getBannerItem().get(k).getEndDts());
										// Gaps are in whole seconds, truncated toward zero by
										// integer division. An item is live when its start is less
										// than one second ahead and its end at least two seconds
										// ahead. A start 600 s ago and an end in 3600 s give -600
										// and 3600, so the item is kept; an end 1500 ms ahead
										// gives 1 and drops it.
										long timeGapA = (calendarA.getTimeInMillis() - nowTs) / 1000;
										long timeGapB = (calendarB.getTimeInMillis() - nowTs) / 1000;

										if(timeGapA < 1 && timeGapB > 1) {
											tempItem.add(tempList.getBannerItem().get(k));
										}
									}
									tempList1 = new BannerRetrofitDataSet();
									tempList1.setBannerContent(tempList.getBannerContent());
									tempList1.setBannerItem(tempItem);
									simpleList.add(tempList1);

									// A new list, so later adds to tempItem never reach the row
									// just stored.
									tempItem = new ArrayList<>();
									HomeListFragment.loadedPageIds.add(0);
								}
							}
							else if (i == 1) {
								// The second key is taken whole, with no date check.
								if(tempList.getBannerItem().size() > 0) {
									simpleList.add(tempList);
									HomeListFragment.loadedPageIds.add(1);
								}
							}
							else if (i == 2) {
								// Only the first live item whose subType is "B" becomes a
								// single-item row, and then the loop stops; with none, the key
								// adds no row.
								if(tempList.getBannerItem().size() > 0) {
									for(int k = 0; k < tempList.getBannerItem().size() ; k ++) {
										if("B".equalsIgnoreCase(tempList.getBannerItem().get(k).getSubType())) {
											//	dates check
											Calendar calendarA = AppUtils.parseDateTime(tempList.getBannerItem().get(k).getStrDts());
											Calendar calendarB = AppUtils.parseDateTime(tempList.getBannerItem().get(k).getEndDts());
											long timeGapA = (calendarA.getTimeInMillis() - nowTs) / 1000;
											long timeGapB = (calendarB.getTimeInMillis() - nowTs) / 1000;

											if(timeGapA < 1 && timeGapB > 1) {
												tempList1 = new BannerRetrofitDataSet();
												tempList1.setBannerContent(tempList.getBannerContent());
												tempList1.setBannerItemRow(tempList.getBannerItem().get(k));
												simpleList.add(tempList1);
												HomeListFragment.loadedPageIds.add(2);
												break;
											}
										}
									}
								}
							}
							else if (i == 3 || i == 4 || i == 5 || i == 6 || i == 7) {
								// Keys 3 to 7 pair live products two per row, up to six products
								// and so three rows per key; the loop stops once six are placed.
								if(tempList.getBannerItem().size() > 0) {
									tempItem = new ArrayList<>();
									int addItemCnt = 0;		//	2 item per page
									int isFirst = 0;

									for(int k = 0; k < tempList.getBannerItem().size() && addItemCnt !=6; k ++) {
										//	dates check
										Calendar calendarA = AppUtils.parseDateTime(tempList.getBannerItem().get(k).getStrDts());
										Calendar calendarB = AppUtils.parseDateTime(tempList.getBannerItem().get(k).getEndDts());
										long timeGapA = (calendarA.getTimeInMillis() - nowTs) / 1000;
										long timeGapB = (calendarB.getTimeInMillis() - nowTs) / 1000;

										if(timeGapA < 1 && timeGapB > 1) {
											// A live type "01" item with priority "1" gets a row
											// of its own with id 14 to 18, outside the pair count.
											// It is added at once, so it can land before a pair
											// row that is still waiting for its second product.
											if("01".equals(tempList.getBannerItem().get(k).getItemType())) {
												if("1".equals(tempList.getBannerItem().get(k).getItemPrir())) {
													ArrayList<BannerItemDataSet> singleItem = new ArrayList<>();
													singleItem.add(tempList.getBannerItem().get(k));
													BannerRetrofitDataSet singleEntry = new BannerRetrofitDataSet();
													singleEntry.setBannerContent(tempList.getBannerContent());
													singleEntry.setBannerItem(singleItem);
													simpleList.add(singleEntry);
													if(i == 3)
														HomeListFragment.loadedPageIds.add(14);
													else if(i == 4)
														HomeListFragment.loadedPageIds.add(15);
													else if(i == 5)
														HomeListFragment.loadedPageIds.add(16);
													else if(i == 6)
														HomeListFragment.loadedPageIds.add(17);
													else if(i == 7)
														HomeListFragment.loadedPageIds.add(18);
												}
											}

											// Type "02" items count only when their product list
											// reports PRD_YN of "Y". An even count opens a new row
											// holding this product, and an odd count completes
											// that row and adds it. Only the first completed row
											// of a key is marked as its first page.
											if("02".equals(tempList.getBannerItem().get(k).getItemType()) && "Y".equalsIgnoreCase(tempList.getBannerItem().get(k).getProductList().getPRD_YN())) {
												if(addItemCnt % 2 == 0) {
													tempItem = new ArrayList<>();
													tempList1 = new BannerRetrofitDataSet();
													tempList1.setBannerContent(tempList.getBannerContent());
													tempItem.add(tempList.getBannerItem().get(k));
													addItemCnt ++;
												}
												else {
													tempItem.add(tempList.getBannerItem().get(k));
													tempList1.setBannerItem(tempItem);
													tempList1.setFirstPage(isFirst == 0);
													simpleList.add(tempList1);
													tempItem = new ArrayList<>();
													addItemCnt ++;
													isFirst = 1;
													if(i == 3)
														HomeListFragment.loadedPageIds.add(3);
													else if(i == 4)
														HomeListFragment.loadedPageIds.add(4);
													else if(i == 5)
														HomeListFragment.loadedPageIds.add(5);
													else if(i == 6)
														HomeListFragment.loadedPageIds.add(6);
													else if(i == 7)
														HomeListFragment.loadedPageIds.add(7);
												}
											}
										}
									}

									// leftover single product forms its own page
									if(tempItem.size() > 0 && addItemCnt > 0) {
										// tempItem holds one product only when an odd number were
										// placed. With 5 products the rows are (1,2) marked first,
										// then (3,4), then 5 alone and not marked first; with a
										// single product, its lone row is marked first.
										tempList1.setBannerItem(tempItem);
										tempList1.setFirstPage(isFirst == 0);
										simpleList.add(tempList1);
										tempItem = new ArrayList<>();
										if(i == 3)
											HomeListFragment.loadedPageIds.add(3);
										else if(i == 4)
											HomeListFragment.loadedPageIds.add(4);
										else if(i == 5)
											HomeListFragment.loadedPageIds.add(5);
										else if(i == 6)
											HomeListFragment.loadedPageIds.add(6);
										else if(i == 7)
											HomeListFragment.loadedPageIds.add(7);
									}
								}
							}
							else if (i == 8) {
								// Same rule as the third key, but for subType "E" and page id 8.
								if(tempList.getBannerItem().size() > 0) {
									for(int k = 0; k < tempList.getBannerItem().size() ; k ++) {
										if("E".equalsIgnoreCase(tempList.getBannerItem().get(k).getSubType())) {
											//	dates check
											Calendar calendarA = AppUtils.parseDateTime(tempList.getBannerItem().get(k).getStrDts());
											Calendar calendarB = AppUtils.parseDateTime(tempList.getBannerItem().get(k).getEndDts());
											long timeGapA = (calendarA.getTimeInMillis() - nowTs) / 1000;
											long timeGapB = (calendarB.getTimeInMillis() - nowTs) / 1000;

											if(timeGapA < 1 && timeGapB > 1) {
												tempList1 = new BannerRetrofitDataSet();
												tempList1.setBannerContent(tempList.getBannerContent());
												tempList1.setBannerItemRow(tempList.getBannerItem().get(k));
												simpleList.add(tempList1);
												HomeListFragment.loadedPageIds.add(8);
												break;
											}
										}
									}
								}
							}
							else if (i == 9) {
								// The last two keys keep all live items in one row each, with ids
								// 9 and 10; as with the first key, a row is added even if no item
								// is live.
								if(tempList.getBannerItem().size() > 0) {
									tempList1 = new BannerRetrofitDataSet();
									tempItem = new ArrayList<>();
									for (int k = 0; k < tempList.getBannerItem().size(); k++) {
										//	dates check
										Calendar calendarA = AppUtils.parseDateTime(tempList.getBannerItem().get(k).getStrDts());
										Calendar calendarB = AppUtils.parseDateTime(tempList.getBannerItem().get(k).getEndDts());
										long timeGapA = (calendarA.getTimeInMillis() - nowTs) / 1000;
										long timeGapB = (calendarB.getTimeInMillis() - nowTs) / 1000;

										if (timeGapA < 1 && timeGapB > 1) {
											tempItem.add(tempList.getBannerItem().get(k));
										}
									}
									tempList1.setBannerContent(tempList.getBannerContent());
									tempList1.setBannerItem(tempItem);
									simpleList.add(tempList1);
									HomeListFragment.loadedPageIds.add(9);
								}
							}
							else if (i == 10) {
								if(tempList.getBannerItem().size() > 0) {
									tempList1 = new BannerRetrofitDataSet();
									tempItem = new ArrayList<>();
									for (int k = 0; k < tempList.getBannerItem().size(); k++) {
										//	dates check
										Calendar calendarA = AppUtils.parseDateTime(tempList.getBannerItem().get(k).getStrDts());
										Calendar calendarB = AppUtils.parseDateTime(tempList.getBannerItem().get(k).getEndDts());
										long timeGapA = (calendarA.getTimeInMillis() - nowTs) / 1000;
										long timeGapB = (calendarB.getTimeInMillis() - nowTs) / 1000;

										if (timeGapA < 1 && timeGapB > 1) {
											tempItem.add(tempList.getBannerItem().get(k));
										}
									}
									tempList1.setBannerContent(tempList.getBannerContent());
									tempList1.setBannerItem(tempItem); 
									simpleList.add(tempList1);
									HomeListFragment.loadedPageIds.add(10);
								}
							}
						}

						//	---------------------------------- top
						String codeResultJsonObject = response.body().getRESULT().get("top").toString();
						// The top list is parsed as a generic list, and TopListTypeToken gives
						// Gson that element type.
						ArrayList<TopRetrofitDataSet> listTop = (ArrayList<TopRetrofitDataSet>)gson.fromJson(codeResultJsonObject, new TopListTypeToken(BannerLoader.this).getType());

						int limit = listTop.size();
						// A header row precedes the product rows only when there are top products.
						if (limit > 0) {
							BannerContentDataSet subSet = new BannerContentDataSet();
							subSet.setBannerId("top_title");
							// tempList still holds the last key's parsed data; only its content is
							// swapped for a "top_title" one, so its banner items stay those of
							// that key.
							tempList.setBannerContent(subSet);
							simpleList.add(tempList);
							HomeListFragment.loadedPageIds.add(11);

							// two top products per row
							for (int i = 0; i < limit; i ++) {
								// An even index starts a row and the next odd index completes it.
								// TopCnt holds that odd index: 1, 3, 5 and so on. A row is added
								// once complete, or at the last product: with 5 products index 4
								// is shown alone in the first slot of a row with TopCnt 5.
								if (i % 2 == 0) {
									tempList = new BannerRetrofitDataSet();
									tempTop = new TopRetrofitDataSet();
									tempTop.setPrdNoOne(listTop.get(i).getId());
									tempTop.setMainNameOne(listTop.get(i).getPrd_cn_nm());
									tempTop.setMainImgOne(listTop.get(i).getMain_img());
									tempTop.setCbtSelPriceOne(listTop.get(i).getCbt_sell_price());
									tempTop.setRealPriceOne(listTop.get(i).getReal_price());
									tempTop.setTopCnt(i + 1);
								} else {
									tempTop.setPrdNoTwo(listTop.get(i).getId());
									tempTop.setMainNameTwo(listTop.get(i).getPrd_cn_nm());
									tempTop.setMainImgTwo(listTop.get(i).getMain_img());
									tempTop.setCbtSelPriceTwo(listTop.get(i).getCbt_sell_price());
									tempTop.setRealPriceTwo(listTop.get(i).getReal_price());
									tempTop.setTopCnt(i);
								}
								if (i % 2 == 1 || i == limit - 1) {
									tempList.setTop(tempTop);
									subSet = new BannerContentDataSet();
									subSet.setBannerId("top");
									tempList.setBannerContent(subSet);
									simpleList.add(tempList);
									HomeListFragment.loadedPageIds.add(12);
								}
							}
						}

						// The listener gets the rows before the dialog is dismissed.
						if(listener != null) {
							listener.onLoaded(simpleList);
						}

						AppUtils.dismissSafely(loadingDialog);
						
					} catch (Exception e) {
						// Any exception while building the rows lands here. The listener gets
						// null, and the dialog is dismissed only when a listener is set.
						if (listener != null) {
							listener.onLoaded(null);
							AppUtils.dismissSafely(loadingDialog);
						}
					}
				} else {
					AppUtils.dismissSafely(loadingDialog);
					if (listener != null) {
						listener.onLoaded(null);
					}
				}
				
			}

			// Reached on network errors and timeouts; as on the other error paths, the listener
			// receives null.
			@Override
			public void onFailure(Call<ServerResponse> call, Throwable t) {
				AppUtils.dismissSafely(loadingDialog);

				if(t.toString() != null && listener != null) {
					listener.onLoaded(null);
				}
			}
		});
	}
	
	/**
	 * Receives the rows in the same order as HomeListFragment.loadedPageIds, or null when the
	 * request or parsing failed. An empty list means the reply parsed but nothing qualified.
	 */
	public interface BannerLoadListener {
		void onLoaded(ArrayList<BannerRetrofitDataSet> apiData);
	}
}
