/*
 * Shows a list of menu entries next to a grid of the selected entry's items, both filled from a
 * device's HTTP endpoint. onCreateView builds both adapters first, because the request callbacks
 * write into them, and then getMenus fetches the menu list and loads the grid for its first entry
 * through getMenusItem. Tapping a menu entry reloads the grid and highlights that row. Tapping a
 * grid item opens WebViewActivity with the item's url, or shows a toast when it has none.
 */
package com.calneno.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valviria.Menus;
import com.valviria.Result;
import com.google.gson.Gson;
import com.calneno.Const;
import com.calneno.R;
import com.calneno.WebViewActivity;
import com.calneno.adapter.CouponAdapter;
import com.calneno.adapter.CouponAdapterMenu;

import common.service.HttpClient;
import common.service.OnResultListener;
import common.view.OnActionShoppingListener;
import common.view.SpacesItemDecoration;
import common.view.SwipeRefreshRecyclerView;

public class HomeFragmentTab extends Fragment {
    /**
     * rlList holds the single-column menu list and rlListCon holds the item grid.
     */
    SwipeRefreshRecyclerView rlList, rlListCon;
    CouponAdapter productAdapter;
    CouponAdapterMenu productAdapterMenu;

    /**
     * The arguments bundle is empty, so every instance starts the same way.
     */
    public static HomeFragmentTab newInstance() {
        Bundle args = new Bundle();
        HomeFragmentTab fragment = new HomeFragmentTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_tab, container, false);
        rlList = view.findViewById(R.id.rlListMenu);
        rlListCon = view.findViewById(R.id.rlListCon);
        // initList and initListCon must run before getMenus, because its success callback
        // dereferences productAdapterMenu and productAdapter.
        initList();
        initListCon(4);
        getMenus();
        return view;
    }

    //获取标题列表
    void getMenus() {
        // Posts to /cgi-bin/action.cgi with a Type parameter. The base URL is re-read from the
        // stored "ip" setting on each call, so a changed address applies to the next request.
        HttpClient okHttpClient = new HttpClient.Builder().url("/cgi-bin/action.cgi").param("Type", "52019").setContext(getActivity())
                .baseUrl(Const.getIpContent("ip", getActivity())).
                setCode(true).
                build();
        okHttpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                if (object != null) {
                    String json = (String) object;
                    Result result = new Gson().fromJson(json, Result.class);
                    if (result != null) {
                        // The whole menu arrives in one response, so paging is switched off right
                        // after the data is added.
                        productAdapterMenu.addData(result.data);
                        productAdapterMenu.setNoMoreData(true);
                        rlList.showRecyclerView();
                        // Only the first entry of the list is used here; other entries are loaded
                        // when the user taps them. An empty list loads nothing.
                        if (!result.data.isEmpty()) getMenusItem(result.data.get(0).id);
                    }

                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // A failure only shows a toast and leaves both lists as they were.
                Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获取标题对应的列表项
    void getMenusItem(String id) {
        // The Data parameter is JSON built by concatenation, with id inserted verbatim between
        // quotes; id "7" gives {"Type":"52020","id":"7"}.
        HttpClient okHttpClient = new HttpClient.Builder().url("/cgi-bin/action.cgi").param("Type", "52020").
                param("Data", "{\"Type\":\"52020\",\"id\":\"" + id + "\"}").setContext(getActivity())
                .baseUrl(Const.getIpContent("ip", getActivity())).
                        setCode(true).
                build();
        okHttpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                if (object != null) {
                    String json = (String) object;
                    Result result = new Gson().fromJson(json, Result.class);
                    if (result != null) {
                        // The column count is chosen on every load: 9 entries give 5 columns (rows
                        // of 5 and 4), while 8 entries give 4 columns (two rows of 4).
                        if (result.data.size() > 8) {
                            GridLayoutManager mgr = new GridLayoutManager(getActivity(), 5);// 5列显示商品
                            rlListCon.getRecyclerView().setLayoutManager(mgr);
                        } else {
                            GridLayoutManager mgr = new GridLayoutManager(getActivity(), 4);// 4列显示商品
                            rlListCon.getRecyclerView().setLayoutManager(mgr);
                        }
                        // setData replaces the grid contents, so switching menus does not mix
                        // items from two entries.
                        productAdapter.setData(result.data);
                        productAdapter.setNoMoreData(true);
                        rlListCon.showRecyclerView();
                    }

                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    void initList() {
        productAdapterMenu = new CouponAdapterMenu(getActivity(), new OnActionShoppingListener<Menus>() {
            @Override
            public void onAction(Action type, Menus model, int position, View view) {
                // The request is asynchronous, so the highlight moves at once and the grid changes
                // only when the response arrives.
                getMenusItem(model.id);
                productAdapterMenu.setSelectIndex(position);
            }
        });
        // Pull-to-refresh only shows the list again and issues no new request.
        rlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                rlList.showRecyclerView();
            }
        });
        rlList.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));// 线性布局
        rlList.setAdapter(productAdapterMenu);
    }

    /**
     * columns is the starting column count; getMenusItem later sets 4 or 5 depending on how many
     * entries come back.
     */
    void initListCon(int columns) {
        productAdapter = new CouponAdapter(getActivity(), new OnActionShoppingListener<Menus>() {
            @Override
            public void onAction(Action type, final Menus model, final int position, View view) {
                // TextUtils.isEmpty is true for both null and "", so either case shows the toast
                // instead of opening a page.
                if (TextUtils.isEmpty(model.url)) {
                    Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
                } else startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", model.url));
            }
        });
        rlListCon.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                rlListCon.showRecyclerView();
            }
        });
        GridLayoutManager mgr = new GridLayoutManager(getActivity(), columns);// 按columns列显示商品
        rlListCon.getRecyclerView().setLayoutManager(mgr);
        rlListCon.setAdapter(productAdapter);
        // The spacing decoration is added only here, so later layout-manager swaps in getMenusItem
        // do not stack extra spacing.
        rlListCon.getRecyclerView().addItemDecoration(new SpacesItemDecoration(5));
    }
}
