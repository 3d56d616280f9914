/*
 * Lets the user pick a city and returns it to the caller as the "city" extra with RESULT_OK. A GET
 * request fetches hot cities for a grid and all cities for an indexed list. A single item handler
 * serves both views and stores the chosen city's code and name in LBSManager before returning. The
 * row showing the located city refreshes location and returns its displayed text, leaving
 * LBSManager's picked city unchanged.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valsazo.iart.adapter.CityHotGridAdapter;
import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.CityInfo;
import com.valsazo.iart.network.response.CityListResponse;
import com.valsazo.iart.util.ProgressDialogUtil;
import com.valsazo.iart.util.T;
import com.valsazo.iart.widget.sortindexlistview.SortIndexListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 城市列表
 * 
 */
public class CityListActivity extends CommonTopBarActivity implements
        AdapterView.OnItemClickListener
{
    /**
     * Shows LBSManager's cityName as it was read once in initView; nothing here updates it later.
     */
    private TextView tvLoc;
    private GridView gvHot;
    private SortIndexListView silv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        initView();
        // Called after initView so the grid and list exist by the time the response arrives.
        getCityList();
    }

    public void initView()
    {
        initTopBar("城市列表");
        tvLoc = (TextView) findViewById(R.id.tvCityLoc);
        gvHot = (GridView) findViewById(R.id.gvCityHot);
        silv = (SortIndexListView) findViewById(R.id.silvCity);
        tvLoc.setText(LBSManager.getLBSManager(this).cityName);
        tvLoc.setOnClickListener(new View.OnClickListener()
        {

            // Returns the text already shown, which was read from cityName when the view was
            // built, not a value from this refresh. LBSManager's pickCity and cityCode are not
            // changed on this path.
            @Override
            public void onClick(View v)
            {
                // 刷新定位
                LBSManager.getLBSManager(CityListActivity.this).refresh();
                // 选择城市
                pickCity(tvLoc.getText().toString());
            }
        });
        // Both the hot grid and the indexed list send taps to onItemClick, so both must hold
        // CityInfo items for its cast to work.
        gvHot.setOnItemClickListener(this);
        silv.setOnItemClickListener(this);
    }

    /**
     * 从服务器获取城市列表
     */
    public void getCityList()
    {
        ProgressDialogUtil.showProgressDlg(this, "加载中");
        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.GET, NetConstants.URL_CITY_LIST,
                new RequestCallBack<String>()
                {

                    @Override
                    public void onFailure(HttpException e, String msg)
                    {
                        // 取消等待框
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showShort(CityListActivity.this, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> resp)
                    {
                        // 取消等待框
                        ProgressDialogUtil.dismissProgressDlg();
                        // A status of 0 is accepted as well as 200. The views are filled only when
                        // result_code is "0" and data is non-null. Otherwise the dialog just
                        // closes, and no message is shown.
                        if ((resp.statusCode == 200 || (resp.statusCode == 0))
                                && resp.result != null)
                        {
                            CityListResponse bean = new Gson().fromJson(
                                    resp.result, CityListResponse.class);
                            if ("0".equals(bean.result_code)
                                    && bean.data != null)
                            {
                                // 热点列表刷新
                                updateHot(bean.data.hot_area_list);
                                // 所有城市列表刷新
                                updateArea(bean.data.area_list);
                            }
                        }
                    }
                });
    }

    /**
     * 热门城市列表刷新
     */
    public void updateHot(List<CityInfo> data)
    {
        gvHot.setAdapter(new CityHotGridAdapter(this, data));
    }

    /**
     * 所有城市数据刷新
     */
    public void updateArea(List<CityInfo> data)
    {
        silv.setSourceDataList(data);
    }

    /**
     * 选择城市
     */
    public void pickCity(String city)
    {
        Intent data = new Intent();
        data.putExtra("city", city);
        // Callers read the name from "city" in onActivityResult. finish closes this screen as soon
        // as the result is set.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        CityInfo item = (CityInfo) parent.getItemAtPosition(position);
        // Writes to the shared LBSManager before returning, so ArtGardenActivity's next list
        // request sends this city_name as pickCity.
        LBSManager.getLBSManager(this).cityCode = item.city_code;
        LBSManager.getLBSManager(this).pickCity = item.city_name;
        pickCity(item.city_name);
    }
}
