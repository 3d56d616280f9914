/*
 * Lists art organisations for the city stored as LBSManager's pickCity. onCreate sets up the top
 * bar with a search button and binds the list, then posts a JSON request. The response's
 * organisation list becomes the list adapter. Tapping a row opens OrganizeDetailActivity with that
 * organisation's id, and the search button opens SearchActivity with type TYPE_ART_GARDEN.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valsazo.iart.adapter.OrganizeListAdapter;
import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.OrganizeInfo;
import com.valsazo.iart.network.request.OrganizeListRequest;
import com.valsazo.iart.network.response.OrganizeListResponse;
import com.valsazo.iart.util.ProgressDialogUtil;
import com.valsazo.iart.util.T;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 艺术园
 *
 */
public class ArtGardenActivity extends CommonTopBarActivity implements
        AdapterView.OnItemClickListener
{
    /**
     * Gets an adapter only from updateView after a successful response; until then it shows no
     * rows.
     */
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_garden);
        initTop();
        initView();
        // Runs last because its callback writes to lv, which initView has to bind first.
        getOrganizeList();
    }

    public void initTop()
    {
        initTopBar("艺术园");
        // btnTopSearch comes from CommonTopBarActivity and is made visible only on this screen's
        // top bar.
        btnTopSearch.setVisibility(View.VISIBLE);
        btnTopSearch.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent data = new Intent(ArtGardenActivity.this,
                        SearchActivity.class);
                data.putExtra("type", SearchActivity.TYPE_ART_GARDEN);
                startActivity(data);
            }
        });
    }

    public void initView()
    {
        lv = (ListView) findViewById(R.id.lvArtGarden);
        lv.setOnItemClickListener(this);
    }

    /**
     * 从服务器获取艺术园列表列表
     */
    public void getOrganizeList()
    {
        ProgressDialogUtil.showProgressDlg(this, "加载中");
        OrganizeListRequest req = new OrganizeListRequest();
        // The city sent is LBSManager's pickCity field, which CityListActivity sets when a city
        // item is tapped.
        req.city_name = LBSManager.getLBSManager(this).pickCity;
        RequestParams params = new RequestParams("utf-8");

        try
        {
            // On an encoding failure the stack trace is printed and the POST goes out without a
            // body.
            params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }

        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.POST, NetConstants.URL_ORGANIZE_LIST, params,
                new RequestCallBack<String>()
                {

                    @Override
                    public void onFailure(HttpException e, String msg)
                    {
                        // 取消等待框
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showShort(ArtGardenActivity.this, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> resp)
                    {
                        // 取消等待框
                        ProgressDialogUtil.dismissProgressDlg();
                        // Any other status, or an empty body, only dismisses the dialog, and the
                        // list keeps whatever it showed before.
                        if (resp.statusCode == 200 && resp.result != null)
                        {
                            OrganizeListResponse bean = new Gson().fromJson(
                                    resp.result, OrganizeListResponse.class);
                            if ("0".equals(bean.result_code))
                            {
                                // Reached only for result_code "0"; other codes show the server's
                                // result_desc as a toast instead.
                                updateView(bean.data);
                            }
                            else
                            {
                                T.showShort(ArtGardenActivity.this,
                                        bean.result_desc);
                            }

                        }
                    }
                });
    }

    /**
     * 更新数据显示
     */
    public void updateView(List<OrganizeInfo> data)
    {
        // After the toast, a null or empty list still reaches a new adapter, which replaces any
        // rows shown earlier.
        if (data == null || data.size() <= 0)
        {
            T.showShort(this, "无数据显示");
        }
        lv.setAdapter(new OrganizeListAdapter(this, data));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // The cast needs the adapter's items to be OrganizeInfo. Their id is what
        // OrganizeDetailActivity receives under "id".
        OrganizeInfo info = (OrganizeInfo) parent.getItemAtPosition(position);
        Intent it = new Intent(this, OrganizeDetailActivity.class);
        it.putExtra("id", info.id);
        startActivity(it);
    }
}
