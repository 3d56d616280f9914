/*
 * Picker for training type, with four rows whose indexes are 0 to 3. The row matching the incoming
 * "type" extra is marked as selected. Tapping a row returns that row's index under "type" with
 * RESULT_OK and closes the screen. Both filter screens use this picker.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class FilterTypeActivity extends CommonTopBarActivity {

    private LinearLayout[] llItems;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_type);
        initView();
    }

    public void initView() {
        initTopBar("类型");
        llItems = new LinearLayout[4];
        llItems[0] = (LinearLayout) findViewById(R.id.llFilterType1);
        llItems[1] = (LinearLayout) findViewById(R.id.llFilterType2);
        llItems[2] = (LinearLayout) findViewById(R.id.llFilterType3);
        llItems[3] = (LinearLayout) findViewById(R.id.llFilterType4);
        
        for(int i = 0;i<llItems.length;i++){
            llItems[i].setOnClickListener(new OnItemClickListener(i));
        }
        
        
        // A value of -1 or a missing extra skips highlighting. Any other value must be from 0 to 3
        // to index llItems.
        int selected  = getIntent().getIntExtra("type", -1);
        if(selected>=0){
            llItems[selected].setSelected(true);
        }
    }
    
    private class OnItemClickListener implements View.OnClickListener{
        private int i;
        public OnItemClickListener(int i) {
            this.i = i;
        }
        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            // The returned index is the row's position in llItems, and the caller uses it to index
            // IArtConstants.TRAINING_TYPE.
            data.putExtra("type", i);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
