/*
 * Picker for property, with two rows whose indexes are 0 and 1. The row matching the incoming
 * "property" extra is marked as selected. Tapping a row returns that row's index under "property"
 * with RESULT_OK and closes the screen.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class FilterPropertyActivity extends CommonTopBarActivity {

    private LinearLayout[] llItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_property);
        initView();
    }

    public void initView() {
        initTopBar("属性");
        llItems = new LinearLayout[2];
        llItems[0] = (LinearLayout) findViewById(R.id.llFilterProperty1);
        llItems[1] = (LinearLayout) findViewById(R.id.llFilterProperty2);
        
        for(int i = 0;i<llItems.length;i++){
            llItems[i].setOnClickListener(new OnItemClickListener(i));
        }
        
        
        // A value of -1 or a missing extra skips highlighting. Any other value must be 0 or 1 to
        // index llItems.
        int selected  = getIntent().getIntExtra("property", -1);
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
            // FilterOrgActivity reads the value back under the same "property" key and uses it as
            // its property index.
            data.putExtra("property", i);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
