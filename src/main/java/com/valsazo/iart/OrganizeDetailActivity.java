/*
 * Shows one organization: a photo banner on top and four tabs (description, faculty, courses,
 * reviews) that swap fragments into one container. The organization id comes from the launching
 * intent and is kept in organizeId; showContent copies it into every fragment's arguments, so
 * initData has to run before initView shows the first tab. A POST for the organization detail
 * fills the banner from a comma-separated photo string. onPause stops the banner and onResume
 * restarts it.
 */
package com.valsazo.iart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valsazo.iart.fragment.OrganizeAssessFragment;
import com.valsazo.iart.fragment.OrganizeCourseFragment;
import com.valsazo.iart.fragment.OrganizeDescFragment;
import com.valsazo.iart.fragment.OrganizeFacultyFragment;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.Banner;
import com.valsazo.iart.network.request.OrganizeDetailRequest;
import com.valsazo.iart.network.response.OrganizeDetailResponse;
import com.valsazo.iart.widget.BannerViewPager;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 机构详情
 */
public class OrganizeDetailActivity extends CommonTopBarActivity implements RadioGroup.OnCheckedChangeListener
{
    private BannerViewPager banner;
    private RadioGroup rg;
    /**
     * Falls back to 0 when the intent has no "id"; it is sent to the server and passed to every
     * tab fragment.
     */
    private int organizeId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organize_detail);
        
        // Runs first so that organizeId is set before initView builds the first fragment.
        initData();
    	initView();
        getOrganizeDetail();
    }
    
    public void initData()
    {
    	organizeId = getIntent().getIntExtra("id", 0);
    }
    
    public void initView()
    {
    	initTopBar("机构详情");
    	banner = (BannerViewPager) findViewById(R.id.bannerOrganizeDetail);
    	rg = (RadioGroup) findViewById(R.id.rgOrganizeDetail);
    	rg.setOnCheckedChangeListener(this);
    	
    	RadioButton btn = (RadioButton) findViewById(R.id.rbOrganizeDesc);
    	// The listener is already attached, so checking this button can also fire
    	// onCheckedChanged; the explicit call below shows the description tab even if the button
    	// was already checked and no event fires.
    	btn.setChecked(true);
    	showContent(new OrganizeDescFragment(), null);
    }
    
    /**
     * 显示不同的fragment
     * @param fragment
     * @param b
     */
    public void showContent(Fragment fragment, Bundle b)
    {
    	// Callers may pass null when a tab needs no extra arguments; an empty bundle is created
    	// then.
    	if(b == null)
        {
        	b = new Bundle();
        }
    	// Written last, so this id overrides any "id" the caller put in b.
    	b.putInt("id", organizeId);
    	fragment.setArguments(b);
    	FragmentManager mgr = getSupportFragmentManager();
    	FragmentTransaction trans = mgr.beginTransaction();
    	// replace removes the fragment shown before, so only one tab's content is in the container
    	// at a time.
    	trans.replace(R.id.llOrganizeDetailContent, fragment);
    	trans.commit();
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int id) 
	{
		switch(id)
		{
		case R.id.rbOrganizeDesc:
			
			showContent(new OrganizeDescFragment(), null);
			break;
			
		case R.id.rbOrganizeFaculty:
			
			// The faculty and review tabs add a "from" value on top of the id that showContent
			// adds.
			Bundle b = new Bundle();
			b.putInt("from", OrganizeFacultyFragment.FROM_ART_GARDEN);
			showContent(new OrganizeFacultyFragment(), b);
			break;
			
		case R.id.rbOrganizeCourse:
			
			showContent(new OrganizeCourseFragment(), null);
			break;
			
		case R.id.rbOrganizeAssess:
			
			/**
	    	 * 评论
	    	 */
	    	Bundle assess = new Bundle();
	    	assess.putInt("from", 1);
	    	showContent(new OrganizeAssessFragment(), assess);
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The banner stops rolling while the screen is not in front; onResume starts it again.
		banner.stopRoll();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		banner.startRoll();
	}
    
    public void getOrganizeDetail()
    {
    	OrganizeDetailRequest req = new OrganizeDetailRequest();
    	// Sent as a decimal string, so a missing id goes out as "0".
    	req.organize_id = organizeId + "";
    	
    	// No charset is given here, so the defaults of RequestParams and StringEntity apply.
    	RequestParams params = new RequestParams();
    	try 
    	{
			params.setBodyEntity(new StringEntity(req.toJson()));
		} 
    	catch (UnsupportedEncodingException e) 
    	{
			e.printStackTrace();
		}
    	
    	HttpUtils httpUtils = new HttpUtils();
    	httpUtils.send(HttpRequest.HttpMethod.POST, NetConstants.URL_ORGANIZE_DETAIL, params, new RequestCallBack<String>()
    	{
			
			// Failures are ignored; no dialog was shown, so the banner just stays empty.
			@Override
			public void onFailure(HttpException e, String msg)
			{
				
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> resp) 
			{
				if(resp.statusCode == 200 && resp.result != null)
				{
					// Logs the raw response body under the tag "IART".
					Log.i("IART", resp.result);
					Gson gson = new Gson();
					OrganizeDetailResponse bean = gson.fromJson(resp.result, OrganizeDetailResponse.class);
					if("0".equals(bean.result_code))
					{
						if(bean.data != null && bean.data.organize_photo != null)
						{
							// For example, "a.jpg,b.jpg" gives two entries, and each becomes one
							// banner page holding that image URL.
							String[] urls = bean.data.organize_photo.split(",");
							if(urls != null && urls.length > 0)
							{
								List<Banner> banners = new ArrayList<Banner>();
								for(int i=0; i<urls.length; i++)
								{
									Banner b = new Banner();
									b.banner_imgurl = urls[i];
									banners.add(b);
								}
								
								// createView builds the pages from the list, then rolling starts
								// at once.
								banner.createView(banners);
								banner.startRoll();
							}
						}
					}
				}
			}
		});
    }
}
