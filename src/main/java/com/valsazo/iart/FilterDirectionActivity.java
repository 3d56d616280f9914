/*
 * Picker for training direction, with two rows whose indexes are 0 and 1. The row matching the
 * incoming "direction" extra is marked as selected. Tapping a row returns that row's index under
 * "direction" with RESULT_OK and closes the screen.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class FilterDirectionActivity extends CommonTopBarActivity {

    private LinearLayout[] llItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_direction);
        initView();
    }

    public void initView() {
        initTopBar("方向");
        llItems = new LinearLayout[2];
        llItems[0] = (LinearLayout) findViewById(R.id.llFilterDirection1);
        llItems[1] = (LinearLayout) findViewById(R.id.llFilterDirection2);
        
        for(int i = 0;i<llItems.length;i++){
            llItems[i].setOnClickListener(new OnItemClickListener(i));
        }
        
        
        // A value of -1 or a missing extra skips highlighting. Any other value must be 0 or 1 to
        // index llItems.
        int selected  = getIntent().getIntExtra("direction", -1);
        if(selected>=0){
            llItems[selected].setSelected(true);
        }
    }
    
    private class OnItemClickListener implements View.OnClickListener{
        private int i;
        public OnItemClickListener(int i) {
            // Each listener keeps the index of its own row, so the click reports that row no
            // matter which view was passed in.
            this.i = i;
        }
        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            data.putExtra("direction", i);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
