/*
 * Lets the user pick a date and returns it to the caller in the "date" extra with RESULT_OK; it
 * refuses today or any earlier day and stays open until a future day is chosen.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.valsazo.iart.util.DateUtil;
import com.valsazo.iart.util.T;

import java.util.Calendar;

public class DatePickActivity extends CommonTopBarActivity {

    private DatePicker datePicker;
    private Button btnOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_pick);
        initView();
    }

    public void initView() {
        initTopBar("选择日期");
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        btnOK = (Button) findViewById(R.id.btnPickDate);
        btnOK.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // Only the date fields change, and the current time of day is kept; so picking
                // today gives an instant no later than now, which is refused, while tomorrow
                // passes. DatePicker months are zero-based, like Calendar's.
                c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                if(c.getTimeInMillis() <= System.currentTimeMillis()){
                    T.showShort(DatePickActivity.this, "请选择未来日期");
                }else{
                    Intent data = new Intent();
                    // The same zero-based month is passed to DateUtil.getDate as was used for the
                    // check.
                    data.putExtra("date", DateUtil.getDate(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth()));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }});
    }

}
