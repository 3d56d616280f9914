/*
 * Static screen that shows the platform notice layout under a top bar titled with its Chinese
 * name.
 */
package com.valsazo.iart;

import android.os.Bundle;

/**
 * 平台须知
 */
public class PlatformNoticeActivity extends CommonTopBarActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_notice);
        
        initTopBar("平台须知");
    }
}
