/*
 * Picker for level, with three rows whose indexes are 0 to 2. The row matching the incoming
 * "level" extra is marked as selected. Tapping a row returns that row's index under "level" with
 * RESULT_OK and closes the screen.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class FilterLevelActivity extends CommonTopBarActivity {

    private LinearLayout[] llItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_level);
        initView();
    }

    public void initView() {
        initTopBar("目前水平");
        llItems = new LinearLayout[3];
        llItems[0] = (LinearLayout) findViewById(R.id.llFilterLevel1);
        llItems[1] = (LinearLayout) findViewById(R.id.llFilterLevel2);
        llItems[2] = (LinearLayout) findViewById(R.id.llFilterLevel3);
        
        for(int i = 0;i<llItems.length;i++){
            llItems[i].setOnClickListener(new OnItemClickListener(i));
        }
        // A value of -1 or a missing extra skips highlighting. Any other value must be from 0 to 2
        // to index llItems.
        int selected  = getIntent().getIntExtra("level", -1);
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
            // The returned index is the row's position in llItems, which FilterOrgActivity stores
            // as its level.
            data.putExtra("level", i);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
