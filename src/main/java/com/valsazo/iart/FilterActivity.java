/*
 * Edits two filter choices, type and direction, each stored as an index with -1 meaning unset. The
 * starting values come from the launching intent. Tapping a row opens the matching picker with the
 * current index. When a pick comes back, the field is updated, both labels are refreshed, and a
 * result holding both values is set. If nothing is picked, no result is set, so the caller
 * receives Android's default RESULT_CANCELED.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.iart.app.IArtConstants;

public class FilterActivity extends CommonTopBarActivity implements View.OnClickListener {
    /**
     * These request codes let onActivityResult tell which picker returned.
     */
    private static final int REQ_TYPE = 11;
    private static final int REQ_DIRECTION = 12;
    private LinearLayout llType;
    private LinearLayout llDirection;
    private TextView tvType;
    private TextView tvDirection;
    /**
     * An index into IArtConstants.TRAINING_TYPE, with -1 meaning no type is chosen. The direction
     * field works the same way with TRAINING_DIRECTION.
     */
    private int type;
    private int direction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        initData();
        initView();
    }

    public void initData() {
        type = getIntent().getIntExtra("type", -1);
        direction = getIntent().getIntExtra("direction", -1);
    }

    public void initView() {
        initTopBar("筛选项");

        llType = (LinearLayout) findViewById(R.id.llFilterType);
        llDirection = (LinearLayout) findViewById(R.id.llFilterDirection);

        tvType = (TextView) findViewById(R.id.tvFilterType);
        tvDirection = (TextView) findViewById(R.id.tvFilterDirection);

        llType.setOnClickListener(this);
        llDirection.setOnClickListener(this);

        updateTextView();
    }

    public void updateTextView() {
        // The index is used directly as an array position, and a value of -1 leaves the label text
        // from the layout unchanged.
        if (type != -1) {
            tvType.setText(IArtConstants.TRAINING_TYPE[type]);
        }
        if (direction != -1) {
            tvDirection.setText(IArtConstants.TRAINING_DIRECTION[direction]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFilterType:
                Intent itType = new Intent(this, FilterTypeActivity.class);
                itType.putExtra("type", type);
                startActivityForResult(itType, REQ_TYPE);
                break;

            case R.id.llFilterDirection:
                Intent itDirection = new Intent(this, FilterDirectionActivity.class);
                itDirection.putExtra("direction", direction);
                startActivityForResult(itDirection, REQ_DIRECTION);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_TYPE:
                if (resultCode == RESULT_OK) {
                    // The pickers always return an intent together with RESULT_OK, so data is not
                    // null on this path.
                    type = data.getIntExtra("type", -1);
                    setResult();
                }
                break;
            case REQ_DIRECTION:
                if (resultCode == RESULT_OK) {
                    direction = data.getIntExtra("direction", -1);
                    setResult();
                }
                break;

            default:
                break;
        }
    }

    /**
     * This zero-argument method is separate from Activity.setResult(int, Intent). Each call
     * replaces the earlier result, so the caller receives only the latest pair of values.
     */
    public void setResult(){
        updateTextView();
        Intent data = new Intent();
        data.putExtra("type", type);
        data.putExtra("direction", direction);
        setResult(RESULT_OK, data);
    }
}
