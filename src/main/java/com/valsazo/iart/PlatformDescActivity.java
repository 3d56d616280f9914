/*
 * Static screen that shows the platform introduction layout under a top bar titled with its
 * Chinese name.
 */
package com.valsazo.iart;

import android.os.Bundle;

/**
 * 平台简介
 */
public class PlatformDescActivity extends CommonTopBarActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_desc);
        
        initTopBar("平台简介");
    }
}
