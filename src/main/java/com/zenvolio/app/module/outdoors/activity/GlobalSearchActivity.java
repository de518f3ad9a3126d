/*
 * Runs a keyword search, optionally narrowed to one category chip, a picked city and coordinates,
 * shows the results in a list, and opens a detail screen for a tapped result. The keyword,
 * category type, page number, city and coordinates are fields that the text watcher, chip
 * handlers, search button, scroll listener and response callbacks all read or change;
 * searchKeyContent turns them into one request. With type 0 each response replaces the adapter
 * content and the footer is hidden. With a non-zero type, pages of 10 are appended to
 * searchObjList and the footer state decides whether scrolling may fetch again. A launching intent
 * with a non-zero "type" hides the chips and searches at once.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.adapter.GlobalSearchAdapter;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchActivitySearchResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchObj;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.city.CityPickerActivity;
import com.zenvolio.core.city.model.City;
import com.zenvolio.core.information.activity.InformationDetailActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchActivity extends SuperActivity implements AdapterView.OnItemClickListener {
    private EditText etSearch;
    private TextView tvLocation;
    private ListView list;
    private GlobalSearchAdapter adapterResult;
    private LinearLayout llTypeLayout;
    private LinearLayout llSearchTypeContainer;
    private LoadingFooter loadingFooter;
    private List<Integer> searchTypeList;
    /**
     * 0 means no category; otherwise a chip value (6, 3 or 4) or the launching intent's "type". It
     * is sent as the "type" parameter and chooses between replacing and appending results.
     */
    private int type;
    private City chooseCity;
    private String keyContent;
    /**
     * lng and lat stay 0 when the intent lacks them and are sent on every request.
     */
    private double lng;
    private double lat;

    public int getType() {
        return type;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public City getChooseCity() {
        return chooseCity;
    }

    public String getKeyContent() {
        return keyContent;
    }


    /**
     * One-based page index. It is reset to 1 by a chip tap or a search and advanced by the scroll listener
     * before each further request.
     */
    private int pageNumber = 1;
    /**
     * Used only for typed searches: on page 1 it is cleared and handed to the adapter, and later
     * pages are appended to it before notifyDataSetChanged.
     */
    private List<SearchObj> searchObjList = new ArrayList<SearchObj>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
        // The order of this list sets the left-to-right order of the chips.
        searchTypeList = new ArrayList<>();
        searchTypeList.add(6);
        searchTypeList.add(3);
        searchTypeList.add(4);

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // keyContent follows every edit, so it always holds the current text, not only
                // what was last searched.
                keyContent = s.toString();
                // Emptying the box with no category hides the results and brings the chips back,
                // except for bound iid 1000, whose chip row onCreate keeps hidden.
                if (type == 0 && TextUtils.isEmpty(s.toString())) {
                    list.setVisibility(View.GONE);
                    if (getBindIid() != 1000)
                        llTypeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvLocation.setOnClickListener(this);
        llSearchTypeContainer = (LinearLayout) findViewById(R.id.llSearchTypeContainer);
        llTypeLayout = (LinearLayout) findViewById(R.id.llTypeLayout);
        if (getBindIid() == 1000){
            llTypeLayout.setVisibility(View.GONE);
        }
        loadingFooter = new LoadingFooter(this);

        list = (ListView) findViewById(R.id.list);
        adapterResult = new GlobalSearchAdapter(layoutInflater,this);
        list.setAdapter(adapterResult);
        list.setOnItemClickListener(this);
        // The footer counts as a list item, so totalItemCount in onScroll includes it and
        // onItemClick can receive it.
        list.addFooterView(loadingFooter.getView());
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last row, the footer, is on screen. Loading blocks a second
                // request while one is pending, and TheEnd stops paging after a short page.
                // Example: 10 results plus the footer gives total 11, so first 5 and visible 6
                // trigger page 2.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)
                        && loadingFooter.getState() != LoadingFooter.State.Loading
                        && loadingFooter.getState() != LoadingFooter.State.TheEnd) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    // The page is advanced before the request, so the call after page 1 asks for
                    // page 2.
                    pageNumber++;
                    searchKeyContent(etSearch.getText().toString());
                }
            }
        });

        initSearchType();

        Intent it = getIntent();
        if (it != null) {
            // Missing extras give type 0 and coordinates 0.
            type = it.getIntExtra("type", 0);
            lng = it.getDoubleExtra("lng", 0D);
            lat = it.getDoubleExtra("lat", 0D);
            String cityString = it.getStringExtra("city_choose");
            if (!TextUtils.isEmpty(cityString)) {
                // The city arrives as a JSON string and is parsed with Gson. Without it no cityId
                // is sent.
                chooseCity = MyGsonUtils.gson.fromJson(cityString, City.class);
            }
            keyContent = it.getStringExtra("key_content");
            // Only a non-zero type searches straight away with the passed key; type 0 waits for
            // the user.
            if (type != 0) {
                llTypeLayout.setVisibility(View.GONE);
                etSearch.setText(keyContent);
                searchKeyContent(keyContent);
            }
        }
    }

    /**
     * Inflates one chip per entry of searchTypeList and skips any type that lacks a label or an
     * icon. Every chip after index 0 gets a 60dp left margin. A tap toggles the chip and leaves at
     * most one selected.
     */
    private void initSearchType() {
        for (int i = 0; i < searchTypeList.size(); i++) {
            final int type = searchTypeList.get(i);
            View item = layoutInflater.inflate(R.layout.item_type_search, null);
            final ImageView iv = (ImageView) item.findViewById(R.id.ivTypeIcon);
            TextView tv = (TextView) item.findViewById(R.id.tvTypeName);
            int drawableResource = 0;
            String text = "";
            switch (type) {
                case 6:
                    drawableResource = R.drawable.search_icon_group;
                    text = "圈子";
                    break;
                case 4:
                    drawableResource = R.drawable.search_icon_information;
                    text = "招聘";
                    break;
                case 3:
                    drawableResource = R.drawable.search_icon_travel;
                    text = "干货";
                    break;
				case 7:
					drawableResource = R.drawable.search_icon_information;
					text = "足迹";
					break;
            }
            if (TextUtils.isEmpty(text) || drawableResource == 0) {
                continue;
            }
            llSearchTypeContainer.addView(item);
            // Read after addView: an item inflated with a null parent has no LayoutParams until
            // the container assigns them.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)item.getLayoutParams();
            if (i != 0) {
                params.leftMargin = DeviceUtils.dip2px(60);
            }
            iv.setImageResource(drawableResource);
            iv.setTag(type);
            tv.setText(text);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only resets paging and the type; the next search button press or
                    // scroll sends the new type.
                    pageNumber = 1;
                    // Selecting sets the activity's type to this chip's value; deselecting the
                    // same chip returns it to 0, the untyped search.
                    iv.setSelected(!iv.isSelected());
                    if (iv.isSelected()) {
                        GlobalSearchActivity.this.type = type;
                    } else {
                        GlobalSearchActivity.this.type = 0;
                    }
                    // Swapping in the selector drawable lets the icon change with the selected
                    // state set just above.
                    if(type == 3) {
                        iv.setImageResource(R.drawable.search_icon_travel_selector);
                    } else if(type == 4){
                        iv.setImageResource(R.drawable.search_icon_information_selector);
                    } else if(type == 6){
                        iv.setImageResource(R.drawable.search_icon_group_selector);
                    }

                    // Clearing every other chip keeps the type field in step with the single
                    // selected icon.
                    for (int i = 0; i < llSearchTypeContainer.getChildCount(); i++) {
                        ImageView view = (ImageView) llSearchTypeContainer.getChildAt(i).findViewById(R.id.ivTypeIcon);
                        if (view != iv) {
                            view.setSelected(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the city picker started in onClick. A cancelled pick leaves the
        // current city unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // A null extra sets chooseCity to null without changing the label, so the next
                    // request sends no cityId.
                    chooseCity = (City) data.getSerializableExtra("extra_picked_city");
                    if (chooseCity != null) {
                        tvLocation.setText(chooseCity.getName());
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLocation:
                CityPickerActivity.startCityPickerActivity(this, 100);
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnSearch:
                // Going back to page 1 makes the response replace earlier typed results instead of
                // appending to them.
                pageNumber = 1;
                searchKeyContent(etSearch.getText().toString());
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Builds one request from the current fields, with key as the query. The footer is shown only
     * for typed searches, the only mode that pages.
     */
    private void searchKeyContent(final String key) {
        if (type == 0) {
            loadingFooter.getView().setVisibility(View.GONE);
        } else {
            loadingFooter.getView().setVisibility(View.VISIBLE);
        }
        ApiParam params = new ApiParam();
        params.setResponseClazz(SearchActivitySearchResponse.class);
        params.setUrl(Url.SEARCH_ALL);
        params.putParam("queryKey", key);
        params.putParam("iid", bindIid);
        params.putParam("type", type);
        // The page size of 10 must match the size check in the response, where a shorter page
        // marks the end.
        params.putParam("pageSize", 10);
        params.putParam("pageNumber", pageNumber);
        params.putParam("lng", lng);
        params.putParam("lat", lat);
        if (chooseCity != null) {
            params.putParam("cityId", chooseCity.getCityId());
        }

        executeRequest(new ApiRequest(params, new MyResponseListener<SearchActivitySearchResponse>(this) {
            @Override
            public void onResponse(SearchActivitySearchResponse searchActivitySearchResponse) {
                super.onResponse(searchActivitySearchResponse);
                if (searchActivitySearchResponse.isSuccess()) {
                    list.setVisibility(View.VISIBLE);
                    llTypeLayout.setVisibility(View.GONE);
                    // An untyped search shows the whole response as returned, with no paging or
                    // footer state.
                    if (type == 0) {
                        adapterResult.setObjs(searchActivitySearchResponse.getObjs(),key);
                    } else {
                        if (searchActivitySearchResponse.getObjs() != null) {
                            // Example: 7 results are below 10, so the footer goes to TheEnd and
                            // scrolling fetches nothing more. 10 results set Idle, so the next
                            // scroll to the bottom loads page 2.
                            if (searchActivitySearchResponse.getObjs().size() < 10) {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            } else {
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            }
                        } else {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        }

                        // Page 1 drops earlier results before the new ones are added; later pages
                        // only append.
                        if (pageNumber == 1) {
                            searchObjList.clear();
                            adapterResult.setObjs(searchObjList, key);
                        }
                        if (searchActivitySearchResponse.getObjs() != null) {
                            searchObjList.addAll(searchActivitySearchResponse.getObjs());
                        }
                    }
                } else {
                    // A failed typed response empties the list and puts the footer back to Idle.
                    if (type != 0) {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                        searchObjList.clear();
                    }
                }
                // Runs on every outcome so that replaced, appended or cleared data shows in the
                // list.
                adapterResult.notifyDataSetChanged();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // After a network error the footer returns to Idle, so the next scroll to the
                // bottom sends another request.
                if (type != 0) {
                    loadingFooter.setState(LoadingFooter.State.Idle, 500);

                }
            }
        }), false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchObj searchObj = (SearchObj) parent.getItemAtPosition(position);
        // the loading footer has no data item
        if (searchObj == null) {
            return;
        }
        // The result's own type picks the detail screen; a type without a case does nothing.
        int type = searchObj.getType();
        switch (type) {
            case 6:
                // The id is parsed as a long, so a parse error is caught here and the tap is
                // ignored.
                try {
                    Intent intent = new Intent(this, CircleInfoActivity.class);
                    intent.putExtra("apiCid", Long.parseLong(searchObj.getId()));
                    intent.putExtra("channel_id", ChatActivity.getClubChatChannelId(Long.parseLong(searchObj.getId())));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // Types 2 and 3 open the same detail screen, passing 2 and 1 respectively as the
                // second argument.
                OutdoorsDetailActivity.start(this, 2, searchObj.getId(), searchObj.getTitle(),0);
                break;
            case 3:
                OutdoorsDetailActivity.start(this, 1, searchObj.getId(), searchObj.getTitle(),0);
                break;
            case 4:
                Intent it = new Intent(this, InformationDetailActivity.class);
                it.putExtra("information_id", searchObj.getId());
                startActivity(it);
                break;
            case 1:{
                // Only the id and title of this ActivityInfo reach the intent below.
                ActivityInfo activityInfo = new ActivityInfo();
                activityInfo.setTitle(searchObj.getTitle());
                activityInfo.setId(Long.valueOf(searchObj.getId()));
                activityInfo.setShareDesc(searchObj.getDesc());
                activityInfo.setPoster(searchObj.getImg());
                Intent eventIntent = new Intent(this, EventInfoActivity.class);
                eventIntent.putExtra("id", activityInfo.getId());
                eventIntent.putExtra("extra_title", activityInfo.getTitle());
                startActivity(eventIntent);
            }
            break;
            case 5:
                Intent simpleActIntent = new Intent(this, EventInfoActivity.class);
                simpleActIntent.putExtra("id",Long.parseLong(searchObj.getId()));
                simpleActIntent.putExtra("extra_title",searchObj.getTitle());
                // Type 5 opens the same screen as type 1, with an extra "type" of 1.
                simpleActIntent.putExtra("type", 1);
                startActivity(simpleActIntent);
                break;

			case 7:
				Intent tripIntent = TripDetailActivity.newIntent(this,Long.parseLong(searchObj.getId()));
				startActivity(tripIntent);
				break;
        }
    }
}
