/*
 * Shows a company's products in a paged list that grows as the user scrolls, with filters for main
 * category, sub-category and "other" products. The company id, member type and domain come from
 * the launching intent. Each load starts an async task whose callback appends its page to the
 * shared list and, on a short page, marks the end of the data. The mode field `which` tells retry,
 * reload and scroll which load to repeat. The main categories fill a popup, the sub-categories
 * fill a gallery, and a result from the category screen resets the filters and reloads.
 */
package com.solmeno;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmeno.account.AccountStatus;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.adapter.TTMSimpleAdapter;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.info.AllproductRecord;
import com.solmeno.services.info.CompanyMainClassRecord;
import com.solmeno.services.info.CompanyRecord;
import com.solmeno.services.info.GetAllProductByCompanyTask;
import com.solmeno.services.info.GetAllProductCountByCompany;
import com.solmeno.services.info.GetAllProductCountByCompanyTask;
import com.solmeno.services.info.GetEPAllProductByDomainTask;
import com.solmeno.services.info.GetMainClassByCompany;
import com.solmeno.services.info.GetMainClassByCompanyTask;
import com.solmeno.services.info.GetOtherClassCountByCompanyTask;
import com.solmeno.services.info.GetProductByCompanyMainClass;
import com.solmeno.services.info.GetProductByCompanyMainClassTask;
import com.solmeno.services.info.GetProductByCompanyOtherClass;
import com.solmeno.services.info.GetProductByCompanyOtherClassTask;
import com.solmeno.services.info.GetProductByCompanySubClass;
import com.solmeno.services.info.GetProductByCompanySubClassTask;
import com.solmeno.services.info.GetSubClassByCompany;
import com.solmeno.services.info.GetSubClassByCompanyTask;
import com.solmeno.services.search.KeywordSearch;
import com.solmeno.services.search.KeywordSearchCount;
import com.solmeno.services.search.ProductRecord;
import com.solmeno.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ttm5_2_1_2 extends ListActivity implements KeywordSearch,
		GetMainClassByCompany, GetSubClassByCompany,
		GetProductByCompanySubClass, KeywordSearchCount,
		GetProductByCompanyMainClass, GetProductByCompanyOtherClass,
		GetAllProductCountByCompany {

	/**
	 * Load modes stored in `which` and handled by getListData: all products, every product of the
	 * chosen main category, "other" products, and products of one sub-category.
	 */
	public static final int all_product = 0;
	public static final int main_all_product = 1;
	public static final int other_product = 2;
	public static final int sub_product = 3;
	TextView tv;
	ProgressBar pb;
	Button btn;
	String wait;
	Gallery gallery;
	List<HashMap<String, Object>> MainList = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> SubList = new ArrayList<HashMap<String, Object>>();
	String locale;
	String companyID;
	String clickMainID;
	String clickSubID;
	AsyncMessageTask getallTask;
	GetProductByCompanySubClassTask getProductByCompanySubClassTask;
	GetProductByCompanyMainClassTask getProductByCompanyMainClassTask;
	GetProductByCompanyOtherClassTask getProductByCompanyOtherClassTesk;
	GetMainClassByCompanyTask getMainClassByCompanyTask;
	GetAllProductCountByCompanyTask getAllProductCountByCompanyTask;
	GetSubClassByCompanyTask getSubClassByCompanyTask;
	GetOtherClassCountByCompanyTask getOtherClassCountByCompanyTask;
	BuildGallery buildGallery;
	String tag = "ttm5_2_1_2";
	int num = 0;
	int which = 0;
	/**
	 * Page size for every paged request, and the size below which a returned page counts as the
	 * last one.
	 */
	final String ITEMSPERPAGE = "10";
	/**
	 * loadingMore and isReachDataEnd gate the scroll listener, which only loads the next page when
	 * both are false.
	 */
	boolean loadingMore = false;
	boolean isReachDataEnd = false;
	boolean mainCategory = false;
	/**
	 * Set once a sub-category page comes back short or empty, so gallery selection stops asking
	 * the server for more sub-categories.
	 */
	boolean subCategory = false;
	boolean mainCategory_first = true;
	/**
	 * Tells afterGetSubClassByCompany whether the next sub-category page must create the gallery
	 * (true) or be appended to it (false).
	 */
	boolean subCategory_first = true;
	int all_product_count = 0;
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	TTMSimpleAdapter adapter = null;
	String minisite_url = null;
	View footerView = null;
	TextView moreStatusTextView = null;
	ProgressBar moreProgressBar = null;
	String type = null;
	String companyDoamin = null;
	
	/**
	 * Parallel lists of gallery labels ("name(count)") and their category ids, kept index for
	 * index; "00" is the id of the "all" entry.
	 */
	ArrayList<String> _name = new ArrayList<String>();
	ArrayList<String> _id = new ArrayList<String>();

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttm13_1);

		locale = NowLanguage.getInstance(this).getServerWord();

		// A missing extra, a missing key or a non-map value throws here and closes the activity,
		// so the later code can assume companyID, type and companyDoamin are set.
		Bundle bundle = getIntent().getExtras();
		try {
			HashMap<String, Object> selected_obj = (HashMap<String, Object>) bundle
					.getSerializable(KeyRecard.selected_obj.name());

			companyID = selected_obj.get(
					CompanyRecord.UsedFileds.COMPANY_ID_AUTNMS.toString())
					.toString();
			type = selected_obj.get(
					CompanyRecord.UsedFileds.MEMBER_TYPE_AUTNMS.toString())
					.toString();
			companyDoamin = selected_obj.get(
					CompanyRecord.UsedFileds.COMPANY_DOMAIN_NAME_AUTNIS
							.toString()).toString();

		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}

		// init must run before any request, because the callbacks write to the views, adapter and
		// footer that it creates.
		init();

		getOthercount(companyID);

		getAllTask();

		getMainClass();

	}

	/**
	 * Footer and spinner show "end of data", and isReachDataEnd stops further scroll loads until
	 * loading() or a filter change clears it.
	 */
	private void loading_reach_end() {
		pb.setVisibility(View.GONE);
		moreStatusTextView.setText(R.string.ttm_loading_reach_end);
		moreProgressBar.setVisibility(View.GONE);

		isReachDataEnd = true;
	}

	/**
	 * Opposite of loading_reach_end: shows the wait state and lets scroll loading run again.
	 */
	private void loading() {
		pb.setVisibility(View.VISIBLE);
		moreStatusTextView.setText(R.string.ttm_loading_wait);
		moreProgressBar.setVisibility(View.VISIBLE);

		isReachDataEnd = false;
	}

	private void init() {
		ttm_title t = new ttm_title(this, R.id.ttm_title, 0);
		t.getSet();
		t.set.setImageResource(R.drawable.ttm_titlebar_category_style);
		// The title button opens the category screen; its answer comes back through
		// onActivityResult under request code 0.
		t.set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ttm5_2_1_2.this,
						ttm5_2_1_2_category.class);

				intent.putExtra(KeyRecard.companyID.name(), companyID);
				// The label and id lists are replaced here so that onActivityResult starts the
				// gallery from its "all" entry alone.
				_id = new ArrayList<String>();
				_name = new ArrayList<String>();

				startActivityForResult(intent, 0);
			}
		});

		num = 0;
		wait = getString(R.string.ttm_loading_wait);

		gallery = (Gallery) findViewById(R.id.Gallery01);
		gallery.setVisibility(View.GONE);

		tv = (TextView) findViewById(R.id.loading_status);
		btn = (Button) findViewById(R.id.reload_button);
		pb = (ProgressBar) findViewById(R.id.progress);
		// Manual retry after a failure: it repeats the load for the current mode, and that load
		// picks up after the rows already shown.
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tv.setText(wait);
				pb.setVisibility(View.VISIBLE);
				btn.setVisibility(View.INVISIBLE);
				getListData(which);
			}
		});

		// The adapter binds four record fields to four views. The cert-type field holds a drawable
		// id only after updateField2Resource has run on the record.
		adapter = new TTMSimpleAdapter(this, list, R.layout.griditem7,
				new String[] {
						ProductRecord.UsedFileds.MAIN_SPIC_AUTNS.toString(),
						ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(),
						ProductRecord.UsedFileds.CATALOG_NAME_EN_AUTNIS
								.toString(),
						ProductRecord.UsedFileds.DESCRIPTION_EN_AUTNI
								.toString() }, new int[] { R.id.imageView1,
						R.id.imageView2, R.id.textView1, R.id.textView2 },
				ImageType.COME_SOON_TYPE);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.listfooter, null, false);

		moreStatusTextView = (TextView) footerView
				.findViewById(R.id.loading_more_status);
		moreProgressBar = (ProgressBar) footerView
				.findViewById(R.id.loading_more_progress);

		// The footer is added before setListAdapter, as older ListView versions need. It also
		// counts in totalItemCount in onScroll.
		this.getListView().addFooterView(footerView);

		setListAdapter(adapter);
		this.getListView().setSelected(true);

		this.getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@SuppressWarnings("unchecked")
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						try {
							HashMap<String, Object> selected_obj = (HashMap<String, Object>) arg0
									.getItemAtPosition(position);
							Bundle bundle = new Bundle();

							String pid = selected_obj.get(
									ProductRecord.UsedFileds.CATALOG_ID_AUTNS
											.toString()).toString();

							// The web page URL comes from the "ep_product" property pattern filled
							// with locale, company, account name, product id and MD5 password.
							// Guests, and users whose account throws NotLoggedException, get empty
							// strings for the account and password slots.
							if (User.getInatance().getStatus() == AccountStatus.logged) {
								try {
									minisite_url = String
											.format(
													Utils
															.getProperty("ep_product"),
													locale,
													companyID,
													User
															.getInatance()
															.getAccountName(),
													pid,
													User
															.getInatance()
															.getMd5Password());
								} catch (NotLoggedException e) {
									minisite_url = String.format(Utils
											.getProperty("ep_product"), locale,
											companyID, "", pid, "");
								}
							} else {
								minisite_url = String
										.format(
												Utils.getProperty("ep_product"),
												locale, companyID, "", pid, "");
							}
							bundle.putString("url", minisite_url);

							Intent intent = new Intent();
							intent.setClass(ttm5_2_1_2.this,
									WebViewActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);

						} catch (Exception e) {
							Log
									.e(this.getClass().getName(),
											"Fail to select item..."
													+ e.getLocalizedMessage());
						}

					}

				});

		this.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The next page loads when the last visible row is the last row, footer included.
				// Example: first 5 + visible 6 = 11 = total 11.
				int lastInScreen = firstVisibleItem + visibleItemCount;

				// is the bottom of the table visible?
				if ((totalItemCount > 0) && (lastInScreen == totalItemCount)
						&& !isReachDataEnd && !loadingMore) {
					Log.v(tag, "list continue which = " + which);
					getListData(which);
				}
			}
		});

	}

	/**
	 * Builds the sub-category gallery from the SubList rows gathered so far and also starts a
	 * request for the all-product count. Later pages are added through addGallery, not through
	 * another call to this method.
	 */
	public void buildGallery() {
		getAllCountTask();

		gallery.setVisibility(View.VISIBLE);
		for (int i = 0; i < SubList.size(); i++) {
			_name.add(SubList.get(i).get(
					CompanyMainClassRecord.UsedFiends.categoryName.toString())
					.toString()
					+ "("
					+ SubList.get(i).get(
							CompanyMainClassRecord.UsedFiends.categoryCount
									.toString()).toString() + ")");
			_id.add(SubList.get(i).get(
					CompanyMainClassRecord.UsedFiends.categoryID.toString())
					.toString());
		}

		// Gallery tap: "00" lists every product of the current main category, and any other id
		// lists that sub-category. The list is cleared first, so paging restarts at row 1.
		Popup_data data = new Popup_data() {

			@Override
			public void getClickData(String id) {
				loadingMore = true;
				isReachDataEnd = false;

				clickSubID = id;

				list.clear();
				loading();
				adapter.notifyDataSetChanged();
				if (id.equals("00")) {
					which = main_all_product;
					Log.v(tag, "clickMainID = " + clickMainID + ", which="
							+ which);
					getMainProduct(clickMainID);
				} else {
					which = sub_product;
					Log.v(tag, "id = " + id + ", which=" + which);
					getSubProduct(id);
				}
			}

		};

		buildGallery = new BuildGallery(this, gallery, _name, _id, data);

		// When the gallery reports a selection and the sub-categories are not exhausted, it asks
		// for the next page of them. The page start is SubList.size()+1.
		Gallery_data gallery_data = new Gallery_data() {

			@Override
			public void ItemSelected(boolean Select) {
				if (Select && !subCategory) {
					loading();
					getSubClass(clickMainID);
					Log.v(tag, "select = " + Select);
				} else {
					Log.v(tag, "select = false");
				}

			}
		};

		buildGallery.Selected(gallery_data);

	}

	/**
	 * Formats the labels and ids of a later sub-category page in the same way as buildGallery and
	 * appends them to the gallery that already exists.
	 */
	public void addGallery(List<HashMap<String, Object>> addList) {
		ArrayList<String> addName = new ArrayList<String>();
		ArrayList<String> addID = new ArrayList<String>();
		for (int i = 0; i < addList.size(); i++) {
			addName.add(addList.get(i).get(
					CompanyMainClassRecord.UsedFiends.categoryName.toString())
					.toString()
					+ "("
					+ addList.get(i).get(
							CompanyMainClassRecord.UsedFiends.categoryCount
									.toString()).toString() + ")");
			addID.add(addList.get(i).get(
					CompanyMainClassRecord.UsedFiends.categoryID.toString())
					.toString());
		}

		buildGallery.addItem(this, addName, addID);
	}

	/**
	 * Shows the main-category popup once at least one main category has loaded. Any choice resets
	 * the sub-category state, clears the product list and hides the gallery before loading.
	 */
	public void buildPopup(View view) {
		if (MainList.size() > 0) {
			Popup_data translate = new Popup_data() {
				@Override
				public void getClickData(String data) {
					subCategory = false;
					subCategory_first = true;
					loadingMore = true;
					isReachDataEnd = false;

					clickMainID = data;
					list.clear();
					SubList.clear();
					gallery.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();

					// "00" means all products. An id equal to MainList.size()+1 (for example "6"
					// with 5 main categories) means "other" products. Any other id is a main
					// category, whose sub-categories and products load together.
					if (data.equals("00")) {
						which = all_product;
						getAllTask();
					} else if (data.equals(String.valueOf(MainList.size() + 1))) {
						which = other_product;
						getOtherProduct();
					} else {

						which = main_all_product;
						getSubClass(clickMainID);
						getMainProduct(clickMainID);

					}

				}
			};

			new showPopup(this, view, translate, MainList);
		}

	}

	/**
	 * Central dispatcher used by scroll, retry and the dialog. Mode values not listed here do
	 * nothing.
	 */
	public void getListData(int which) {
		switch (which) {
		case all_product:
			getAllTask();
			break;
		case main_all_product:
			getMainProduct(clickMainID);
			break;
		case other_product:
			getOtherProduct();
			break;
		case sub_product:
			getSubProduct(clickSubID);
			break;
		}

	}

	public void getAllCountTask() {
		getAllProductCountByCompanyTask = new GetAllProductCountByCompanyTask(
				this);
		getAllProductCountByCompanyTask.execute(new String[] { locale,
				companyID });
	}

	/**
	 * Member type "8" loads by domain and any other type loads by company id. Unlike the other
	 * loaders, these tasks get a start and end row, e.g. with 20 rows shown: start 21, end 30.
	 */
	private void getAllTask() {
		Log.v(tag, "list.size +1:" + String.valueOf((list.size() + 1))
				+ ", size:" + ITEMSPERPAGE);
		if (type.equals("8")) {
			getallTask = new GetEPAllProductByDomainTask(this,
					AllproductRecord.class);
			getallTask.execute(new String[] {
					locale,
					companyDoamin,
					String.valueOf(list.size() + 1),
					String.valueOf(list.size()
							+ Integer.parseInt(ITEMSPERPAGE)) });

		} else {
			getallTask = new GetAllProductByCompanyTask(this,
					AllproductRecord.class);
			getallTask.execute(new String[] {
					locale,
					companyID,
					String.valueOf(list.size() + 1),
					String.valueOf(list.size()
							+ Integer.parseInt(ITEMSPERPAGE)) });
		}
	}

	/**
	 * Requests the next page of main categories; the start row is MainList.size()+1 and the count
	 * is the page size.
	 */
	public void getMainClass() {
		getMainClassByCompanyTask = new GetMainClassByCompanyTask(this,
				CompanyMainClassRecord.class);
		getMainClassByCompanyTask.execute(new String[] { locale, companyID,
				String.valueOf(MainList.size() + 1), ITEMSPERPAGE });
	}

	public void getSubClass(String classID) {
		Log.v(tag, "subList.size+1 = " + String.valueOf(SubList.size() + 1));
		getSubClassByCompanyTask = new GetSubClassByCompanyTask(this,
				CompanyMainClassRecord.class);
		getSubClassByCompanyTask.execute(new String[] { locale, classID,
				String.valueOf(SubList.size() + 1), ITEMSPERPAGE });
	}

	public void getSubProduct(String classID) {
		getProductByCompanySubClassTask = new GetProductByCompanySubClassTask(
				this, AllproductRecord.class);
		getProductByCompanySubClassTask.execute(new String[] { locale, classID,
				String.valueOf(list.size() + 1), ITEMSPERPAGE });
	}

	public void getMainProduct(String classID) {
		getProductByCompanyMainClassTask = new GetProductByCompanyMainClassTask(
				this, AllproductRecord.class);
		getProductByCompanyMainClassTask.execute(new String[] { locale,
				classID, String.valueOf(list.size() + 1), ITEMSPERPAGE });
	}

	public void getOtherProduct() {
		getProductByCompanyOtherClassTesk = new GetProductByCompanyOtherClassTask(
				this, AllproductRecord.class);
		getProductByCompanyOtherClassTesk.execute(new String[] { locale,
				companyID, String.valueOf(list.size() + 1), ITEMSPERPAGE });
	}

	public void getOthercount(String companyID) {
		getOtherClassCountByCompanyTask = new GetOtherClassCountByCompanyTask(
				this);
		getOtherClassCountByCompanyTask.execute(new String[] { locale,
				companyID });
	}

	@Override
	public void beforeGetMainClassByCompany(AsyncMessageTask task) {
	}

	@Override
	public void afterGetMainClassByCompany(AsyncMessageTask task,
			List<HashMap<String, Object>> result) {

		// Callbacks compare the task with the field that holds the latest task of that kind;
		// results from any other task are ignored.
		if (task == getMainClassByCompanyTask) {
			if (result != null && result.size() > 0) {

				MainList.addAll(result);

				mainCategory_first = false;

			} else if (result == null) {
				try {
					getReloadDataDialog(getMainClassByCompanyTask.getMessage(),
							getString(R.string.ttm_loading_retry)).show();
				} catch (Exception e) {
					Log.e(tag, "getReloadDataDialog exception.");
				}

			} else if (result.size() == 0) {
				mainCategory = true;
			}
		}

	}

	@Override
	public void beforeGetSubClassByCompany(AsyncMessageTask task) {
	}

	@Override
	public void afterGetSubClassByCompany(AsyncMessageTask task,
			List<HashMap<String, Object>> result) {
		// As with main categories: non-empty results are stored, null shows a retry dialog, and an
		// empty result ends sub-category paging.
		if (task == getSubClassByCompanyTask) {
			if (result != null && result.size() > 0) {

				Log.v(tag, "subList.size = " + String.valueOf(SubList.size()));

				SubList.addAll(result);

				// The first page creates the gallery and later pages are appended, so the gallery
				// keeps a single instance while paging.
				if (!subCategory_first) {
					addGallery(result);
				} else {
					buildGallery();
				}

				subCategory_first = false;

				int holpCount = Integer.parseInt(ITEMSPERPAGE);

				// A page shorter than 10 rows is taken as the last one, e.g. 7 rows returned sets
				// subCategory.
				if (holpCount > result.size()) {

					subCategory = true;

				}

			} else if (result == null) {

				try {
					getReloadDataDialog(getSubClassByCompanyTask.getMessage(),
							getString(R.string.ttm_loading_retry)).show();
				} catch (Exception e) {
					Log.e(tag, "getReloadDataDialog exception.");
				}

			} else if (result.size() == 0) {
				subCategory = true;
			}
		}

	}

	@Override
	public void beforeGetAllProductCountBycompany(AsyncMessageTask task) {
	}

	@Override
	public void afterGetAllProductCountBycompany(AsyncMessageTask task,
			int size) {

		// Negative sizes are ignored, so all_product_count keeps its last valid value.
		if (size >= 0) {
			all_product_count = size;
		}

	}

	// for search
	@Override
	public void beforeKeywordSearch(AsyncMessageTask task) {
		try {
			tv.setText(wait);
			pb.setVisibility(View.VISIBLE);
			btn.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}

	}

	@Override
	public void afterKeywordSearch(AsyncMessageTask task,
			List<HashMap<String, Object>> result) {

		Log.v(tag, "GetAllProductByCompany ");

		// Several task types report through this search callback; the source task decides whether
		// the result goes to the product list or to the main-category handler.
		if (task == getallTask) {
			setupListData(result);
		} else if (task == getMainClassByCompanyTask) {
			afterGetMainClassByCompany(task, result);
		}
	}

	@Override
	public void beforeGetProductByCompanyMainClass(AsyncMessageTask task) {
		try {
			tv.setText(wait);
			pb.setVisibility(View.VISIBLE);
			btn.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}

	}

	@Override
	public void afterGetProductByCompanyMainClass(AsyncMessageTask task,
			List<HashMap<String, Object>> result) {
		Log.v(tag, "GetProductByCompanyMainClass");

		if (task == getProductByCompanyMainClassTask) {
			setupListData(result);
		}

	}

	/**
	 * Shared handler for all product pages. On success it turns the cert codes into drawables,
	 * appends the page and marks the end when the page is short. It always clears loadingMore when
	 * it finishes.
	 */
	private void setupListData(List<HashMap<String, Object>> result) {
		if (result != null && result.size() > 0) {

			updateField2Resource(result);
			list.addAll(result);
			adapter.notifyDataSetChanged();

			int holpSize = Integer.parseInt(ITEMSPERPAGE);

			// Example: 10 rows returned leaves paging open, and 4 rows means the end is reached.
			if (holpSize > result.size()) {

				loading_reach_end();

			}
		}

		else if (result == null) {

			// On null, the retry dialog is built from the main-class product task's message. If
			// building or showing it throws, the inline failure text and reload button are shown
			// instead. Either way scrolling stops asking for more.
			try {
				getReloadDataDialog(
						getProductByCompanyMainClassTask.getMessage(),
						getString(R.string.ttm_loading_retry)).show();
			} catch (Exception e) {
				tv.setText(R.string.ttm_loading_fail);
				pb.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
			}
			isReachDataEnd = true;

		} else if (result.size() == 0) {
			// getListAdapter returns the adapter set in init, so this counts product rows only. An
			// empty first page shows "no data", while an empty later page shows the footer's end
			// text.
			if (getListAdapter().getCount() <= 0) {
				pb.setVisibility(View.GONE);
				tv.setText(getString(R.string.ttm_error_no_data));
				isReachDataEnd = true;
			} else {
				loading_reach_end();
			}
		}
		loadingMore = false;
	}

	@Override
	public void beforeGetProductByCompanySubClass(AsyncMessageTask task) {
		try {
			tv.setText(wait);
			pb.setVisibility(View.VISIBLE);
			btn.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}

	}

	@Override
	public void afterGetProductByCompanySubClass(AsyncMessageTask task,
			List<HashMap<String, Object>> result) {
		Log.v(tag, "GetProductByCompanySubClass");
		if (task == getProductByCompanySubClassTask) {
			setupListData(result);
		}

	}

	@Override
	public void beforeGetProductByCompanyOtherClass(AsyncMessageTask task) {

	}

	@Override
	public void afterGetProductByCompanyOtherClass(AsyncMessageTask task,
			List<HashMap<String, Object>> result) {
		Log.v(tag, "GetProductByCompanyOtherClass");
		if (task == getProductByCompanyOtherClassTesk) {
			setupListData(result);
		}

	}

	@Override
	public void beforeKeywordSearchCount(AsyncMessageTask task) {
	}

	@Override
	public void afterKeywordSearchCount(AsyncMessageTask task, int size) {
		if (task == getAllProductCountByCompanyTask)
			afterGetAllProductCountBycompany(task, size);
	}

	/**
	 * A title or message equal to "Connection fail" is swapped for the localized network error. OK
	 * retries the current mode; Cancel shows the failure text and the reload button.
	 */
	private AlertDialog getReloadDataDialog(String title, String message) {
		if ("Connection fail".equals(message)) {
			message = getString(R.string.ttm_error_network);
		}
		if ("Connection fail".equals(title)) {
			title = getString(R.string.ttm_error_network);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setMessage(message).setPositiveButton(
				getString(R.string.ttm_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The click parameter hides the field of the same name, so the activity's
						// load mode is read through the outer reference.
						getListData(ttm5_2_1_2.this.which);
					}
				}).setNegativeButton(getString(R.string.ttm_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv.setText(R.string.ttm_loading_fail);
						pb.setVisibility(View.GONE);
						btn.setVisibility(View.VISIBLE);
					}
				});
		return builder.create();
	}

	/**
	 * Changes the records in place. The cert code "21N" or "21Y" (case-insensitive) becomes a
	 * drawable resource id and anything else becomes -1. It must run before the rows reach the
	 * adapter, and a record without a cert field throws here.
	 */
	protected void updateField2Resource(
			List<HashMap<String, Object>> allproductlist) {
		for (HashMap<String, Object> allproduct : allproductlist) {
			String type = allproduct.get(
					ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString())
					.toString();
			if (type.equalsIgnoreCase("21N")) {
				allproduct.put(ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS
						.toString(), R.drawable.cert21n);
			} else if (type.equalsIgnoreCase("21Y")) {
				allproduct.put(ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS
						.toString(), R.drawable.cert21y);
			} else {
				allproduct.put(ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS
						.toString(), -1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a result with data resets the screen. Category and product state is cleared, and
		// the gallery is started again from an "all(count)" entry with id "00".
		if (data != null) {

			subCategory = false;
			subCategory_first = true;
			loadingMore = true;
			isReachDataEnd = false;

			adapter.notifyDataSetChanged();
			
			
			Bundle bundle = data.getExtras();
			
			String subClassCount = bundle.getString(KeyRecard.subClassCount
					.name());

			MainList.clear();
			SubList.clear();
			list.clear();
			adapter.notifyDataSetChanged();

			gallery.setVisibility(View.VISIBLE);

			String all = getString(R.string.ttm_all);
			_name.add(all + "(" + subClassCount + ")");
			_id.add("00");

			// The gallery is created only once. Later results reuse it and only notify it, after
			// the label and id lists have been refilled.
			if (buildGallery == null) {

				buildGallery();

			}
			if(subClassCount==null)
				gallery.setVisibility(View.GONE);
			
			buildGallery.notifyDataSetChanged();

			clickMainID = null;
			clickSubID = null;

			// The mode, main category and company id come from the category screen. A chosen main
			// category also brings back its sub-categories for the gallery.
			which = bundle.getInt(KeyRecard.which.name());
			clickMainID = bundle.getString(KeyRecard.clickMainID.name());
			companyID = bundle
					.getString(CompanyRecord.UsedFileds.COMPANY_ID_AUTNMS
							.toString());

			if (clickMainID != null) {

				getSubClass(clickMainID);

			}

			// Loads the first page for the returned mode; the product list was cleared above, so
			// paging starts at row 1.
			getListData(which);

		}

	}

}
