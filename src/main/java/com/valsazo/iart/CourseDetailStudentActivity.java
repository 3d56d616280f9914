/*
 * Shows one training class from the TrainingClassInfo passed as the "data" extra and links its
 * rows to the organization, map, dialer and score screens. It also lets the user book the class,
 * or lets the class's opener confirm or cancel student sign-ups. onCreate runs initData, then
 * initView, then getCourseDetail, because initView reads data and the fetch callbacks write into
 * views initView has bound. The server's sign-up list is drawn by updateStuJoinView only when the
 * "from" extra is FROM_ORG_OPEN_UP. That method fills joinList, which dealStuJoin later reads to
 * find the checked rows. A successful dealStuJoin calls getCourseDetail again, so the rows and
 * joinList are rebuilt with the new statuses.
 */
package com.valsazo.iart;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.StuJoinInfo;
import com.valsazo.iart.network.bean.TrainingClassInfo;
import com.valsazo.iart.network.bean.UserInfo;
import com.valsazo.iart.network.request.CourseDetailRequest;
import com.valsazo.iart.network.request.DealStuJoinRequest;
import com.valsazo.iart.network.request.StudentJoinRequest;
import com.valsazo.iart.network.response.BaseResponse;
import com.valsazo.iart.network.response.CourseDetailResponse;
import com.valsazo.iart.network.response.StudentJoinResponse;
import com.valsazo.iart.util.DateUtil;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * Handles every tap itself through onClick, which dispatches on the clicked view's id.
 */
public class CourseDetailStudentActivity extends CommonTopBarActivity implements
        View.OnClickListener {

    /**
     * Values of the "from" intent extra; of these, only FROM_FIND_TRAINING shows the booking
     * button, and only FROM_ORG_OPEN_UP shows the sign-up list with its confirm and cancel
     * buttons.
     */
    public static final int FROM_STU_JOIN = 1;
    public static final int FROM_FIND_TRAINING = 2;
    public static final int FROM_ORGANIZE_DETAIL = 3;
    public static final int FROM_ORG_OPEN_UP = 4;

    private LinearLayout llOrganize;
    private LinearLayout llScore;

    private TextView tvOrganize;
    private TextView tvSubject;
    private TextView tvTeacher;
    private TextView tvPrice;
    private TextView tvUnit;
    private TextView tvJoinCount;
    private TextView tvType;
    private TextView tvDirection;
    private TextView tvAllCount;
    private TextView tvStartTime;
    private TextView tvSchedule;
    private TextView tvAddr;
    private TextView tvMobile;
    private TextView tvQQ;
    private TextView tvRemark;
    private TextView tvScore;

    private Button btnOrder;
    private LinearLayout llStus;

    /**
     * Class shown on this screen, read from the intent in initData; initView and the request
     * builders dereference it without a null check, so the extra must be present.
     */
    private TrainingClassInfo data;
    private LinearLayout llStusItem;

    /**
     * Origin of the screen, read from the "from" extra in initView; it decides the booking
     * button's visibility and whether updateStuJoinView draws anything.
     */
    private int from;
    private Button btnJoinOK;
    private Button btnJoinCancel;
    private LinearLayout llJoinBtn;
    /**
     * One entry per drawn sign-up row, in row order; it stays null until updateStuJoinView has run
     * for a FROM_ORG_OPEN_UP screen.
     */
    private List<JoinItemBean> joinList;
    private ImageView ivCert;
    private LinearLayout llCall;
    private LinearLayout llAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail_student);
        // Must run before initView, which fills every text view from data.
        initData();
        initView();
        // Started after initView so that its callbacks find llStus, llStusItem and llJoinBtn
        // already bound.
        getCourseDetail();
    }

    public void initData() {
        data = (TrainingClassInfo) getIntent().getSerializableExtra("data");
    }

    public void initView() {
        initTopBar("培训班详情");

        llOrganize = (LinearLayout) findViewById(R.id.llCourseDetailOrganize);
        llScore = (LinearLayout) findViewById(R.id.llCourseDetailScore);

        tvOrganize = (TextView) findViewById(R.id.tvCourseDetailOrganize);
        tvSubject = (TextView) findViewById(R.id.tvCourseDetailSubject);
        tvTeacher = (TextView) findViewById(R.id.tvCourseDetailTeacher);
        tvPrice = (TextView) findViewById(R.id.tvCourseDetailPrice);
        tvUnit = (TextView) findViewById(R.id.tvCourseDetailUnit);
        tvJoinCount = (TextView) findViewById(R.id.tvCourseDetailJoinCount);
        tvType = (TextView) findViewById(R.id.tvCourseDetailType);
        tvDirection = (TextView) findViewById(R.id.tvCourseDetailDirection);
        tvAllCount = (TextView) findViewById(R.id.tvCourseDetailAllCount);
        tvStartTime = (TextView) findViewById(R.id.tvCourseDetailStartTime);
        tvSchedule = (TextView) findViewById(R.id.tvCourseDetailSchedule);
        tvAddr = (TextView) findViewById(R.id.tvCourseDetailAddr);
        tvMobile = (TextView) findViewById(R.id.tvCourseDetailMobile);
        tvQQ = (TextView) findViewById(R.id.tvCourseDetailQQ);
        tvRemark = (TextView) findViewById(R.id.tvCourseDetailRemark);
        tvScore = (TextView) findViewById(R.id.tvCourseDetailScore);
        btnOrder = (Button) findViewById(R.id.btnCourseDetailOrder);

        llStus = (LinearLayout) findViewById(R.id.llCourseDetailStus);
        llStusItem = (LinearLayout) findViewById(R.id.llCourseDetailStuItem);

        llJoinBtn = (LinearLayout) findViewById(R.id.llCourseDetailJoinBtn);
        btnJoinOK = (Button) findViewById(R.id.btnCourseDetailJoinOK);
        btnJoinCancel = (Button) findViewById(R.id.btnCourseDetailJoinCancel);

        ivCert = (ImageView) findViewById(R.id.ivCourseDetailCert);

        llCall = (LinearLayout) findViewById(R.id.llCourseDetailCall);
        llAddr = (LinearLayout) findViewById(R.id.llCourseDetailAddr);

        tvOrganize.setText(data.organize_name);
        tvSubject.setText(data.subject);
        tvTeacher.setText(data.teacher);
        // Appending "" turns the value into a String; a bare int passed to setText would be looked
        // up as a string resource id instead.
        tvPrice.setText(data.new_price + "");
        tvUnit.setText("/" + data.unit);
        tvJoinCount.setText(data.join_count + "");
        tvType.setText(data.type);
        tvDirection.setText(data.direction);
        tvAllCount.setText(data.all_count + "人");
        tvStartTime.setText(DateUtil.getTime(data.start_time, 0));
        tvSchedule.setText(data.student_schedule);
        tvAddr.setText(data.address);
        tvMobile.setText(data.mobile);
        tvQQ.setText(data.qq);
        tvRemark.setText(data.remarks);
        tvScore.setText(data.all_score + "分");

        // The certificate image shows only when the class status is exactly 1.
        ivCert.setVisibility((data.status == 1) ? View.VISIBLE
                : View.GONE);

        llOrganize.setOnClickListener(this);
        llScore.setOnClickListener(this);
        btnOrder.setOnClickListener(this);
        btnJoinOK.setOnClickListener(this);
        btnJoinCancel.setOnClickListener(this);
        llCall.setOnClickListener(this);
        llAddr.setOnClickListener(this);

        // With no "from" extra, FROM_STU_JOIN is used, so the booking button is hidden.
        from = getIntent().getIntExtra("from", FROM_STU_JOIN);

        // A value outside 1 to 4 matches no case and leaves the button as the layout declares it.
        switch (from) {
        case FROM_STU_JOIN:
            btnOrder.setVisibility(View.GONE);
            break;
        case FROM_FIND_TRAINING:
            btnOrder.setVisibility(View.VISIBLE);
            break;
        case FROM_ORGANIZE_DETAIL:
            btnOrder.setVisibility(View.GONE);
            break;
        case FROM_ORG_OPEN_UP:
            btnOrder.setVisibility(View.GONE);
            break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.llCourseDetailOrganize:
            // 机构详情
            Intent it = new Intent(this, OrganizeDetailActivity.class);
            it.putExtra("id", data.organize_id);
            startActivity(it);
            break;
        case R.id.llCourseDetailAddr:
            // 地址详情
            Intent addr = new Intent(this, AddrDetailMapActivity.class);
            addr.putExtra("lat", data.latitude);
            addr.putExtra("lng", data.longitude);
            addr.putExtra("addr", data.address);
            startActivity(addr);
            break;
        case R.id.llCourseDetailCall:
            // 联系电话
            Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + data.mobile));
            // Starts the system dialer with the number filled in but not dialed, so no call
            // permission is needed.
            call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(call);
            break;
        case R.id.llCourseDetailScore:
            // 评分
            Intent score = new Intent(this, ScoreActivity.class);
            score.putExtra("id", data.id);
            startActivity(score);
            break;
        case R.id.btnCourseDetailOrder:
            // 预约班级
            order();
            break;
        case R.id.btnCourseDetailJoinOK:
            // 确认学生报名
            dealStuJoin(1);
            break;
        case R.id.btnCourseDetailJoinCancel:
            // 取消学生报名
            dealStuJoin(2);
            break;
        }
    }

    /**
     * 预约培训班
     */
    public void order() {
        // A logged-out user is sent to login and nothing is posted; after logging in, they must
        // tap the button again.
        if (!UserInfoManager.isLogin(this)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // Disabled until either callback re-enables it, so repeated taps cannot post duplicate
            // bookings.
            btnOrder.setEnabled(false);
            ProgressDialogUtil.showProgressDlg(this, null);
            StudentJoinRequest req = new StudentJoinRequest();
            UserInfo userInfo = UserInfoManager.getUserInfo(this);
            req.training_class_id = data.id + "";
            req.user_id = UserInfoManager.getUserId(this) + "";
            req.mobile = userInfo.mobile;
            String realName = userInfo.real_name;
            // An account with no real name on file falls back to the stored user name, so the
            // booking still carries a name.
            if (TextUtils.isEmpty(realName)) {
                realName = UserInfoManager.getUserName(this);
            }
            req.real_name = realName;
            // The JSON body is encoded as UTF-8 explicitly, so the Chinese text in names reaches
            // the server intact.
            RequestParams params = new RequestParams("utf-8");
            try {
                params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_STUDENT_JOIN, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException e, String msg) {
                            ProgressDialogUtil.dismissProgressDlg();
                            btnOrder.setEnabled(true);
                            T.showShort(CourseDetailStudentActivity.this, msg);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> resp) {
                            ProgressDialogUtil.dismissProgressDlg();
                            btnOrder.setEnabled(true);
                            // A non-200 status or a null body only closes the dialog and
                            // re-enables the button, with no message.
                            if (resp.statusCode == 200 && resp.result != null) {
                                Gson gson = new Gson();
                                StudentJoinResponse bean = gson.fromJson(
                                        resp.result, StudentJoinResponse.class);
                                // A result_code of "0" means success; the screen stays open behind
                                // the dialog, and RESULT_OK is set so the caller sees the booking
                                // when the user leaves.
                                if ("0".equals(bean.result_code)) {
                                    setResult(RESULT_OK);
                                    new AlertDialog.Builder(
                                            CourseDetailStudentActivity.this)
                                            .setMessage(
                                                    "您已成功预约课程，稍后将会有专员联系您")
                                            .setPositiveButton("我知道了", null)
                                            .show();
                                } else {
                                    T.showShort(CourseDetailStudentActivity.this,
                                            bean.result_desc);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 处理学生报名状态，确认或取消
     */
    public void dealStuJoin(int status) {
        // Builds a comma-separated id list from the checked rows; for example, checked ids 5 and 9
        // give "5,9," here, which becomes "5,9" below.
        StringBuilder sb = new StringBuilder();
        for (JoinItemBean item : joinList) {
            if (item.cb.isChecked()) {
                // A single checked row whose status is no longer 0 (unprocessed) cancels the whole
                // batch before any request is sent.
                if (item.joinStatus != 0) {
                    T.showShort(this, "已处理过的学生不能再更改报名状态");
                    return;
                }
                sb.append(item.id).append(",");
            }
        }
        // If nothing is checked, the method returns without sending a request or showing a
        // message.
        if (sb.length() > 0) {
            // Drops the trailing comma left by the loop.
            sb.deleteCharAt(sb.lastIndexOf(","));
            DealStuJoinRequest req = new DealStuJoinRequest();
            req.ids = sb.toString();
            req.status = status + "";
            RequestParams params = new RequestParams();
            try {
                params.setBodyEntity(new StringEntity(req.toJson()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ProgressDialogUtil.showProgressDlg(this, "处理中");
            new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstants.URL_DEAL_STU_JOIN, params, new RequestCallBack<String>(){

                @Override
                public void onSuccess(ResponseInfo<String> resp) {
                    ProgressDialogUtil.dismissProgressDlg();
                    if(resp.statusCode == 200 && resp.result != null){
                        Gson gson = new Gson();
                        BaseResponse bean = gson.fromJson(resp.result, BaseResponse.class);
                        if("0".equals(bean.result_code)){
                            T.showShort(CourseDetailStudentActivity.this, "处理成功");
                            // Reloading redraws the rows, so the new statuses appear, the
                            // checkboxes reset and joinList is replaced.
                            getCourseDetail();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    ProgressDialogUtil.dismissProgressDlg();
                    T.showShort(CourseDetailStudentActivity.this, msg);
                }
            });
        }
    }

    /**
     * 获取课程详情
     */
    public void getCourseDetail() {
        ProgressDialogUtil.showProgressDlg(this, "加载中");
        CourseDetailRequest req = new CourseDetailRequest();
        // The server is sent the class id together with the current user's id and role.
        req.training_class_id = data.id + "";
        req.user_id = UserInfoManager.getUserId(this) + "";
        req.user_role = UserInfoManager.getUserRole(this) + "";
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_COURSE_DETAIL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> resp) {
                        ProgressDialogUtil.dismissProgressDlg();
                        if (resp.statusCode == 200 && resp.result != null) {
                            Log.i("IART", resp.result);
                            Gson gson = new Gson();
                            CourseDetailResponse bean = gson.fromJson(
                                    resp.result, CourseDetailResponse.class);
                            if ("0".equals(bean.result_code)) {
                                // A missing or empty sign-up list leaves any rows already drawn
                                // unchanged.
                                if (bean.data != null
                                        && bean.data.student_joins != null
                                        && bean.data.student_joins.size() > 0) {
                                    updateStuJoinView(bean.data.student_joins);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showShort(CourseDetailStudentActivity.this, msg);
                    }
                });
    }

    /**
     * 报名信息
     */
    public void updateStuJoinView(List<StuJoinInfo> data) {
        // For every other origin the list is ignored, so the rows stay hidden and joinList keeps
        // its previous value.
        if (from == FROM_ORG_OPEN_UP) {
            llJoinBtn.setVisibility(View.VISIBLE);
            // A fresh list and an emptied container keep joinList and the drawn rows matched one
            // to one.
            joinList = new ArrayList<CourseDetailStudentActivity.JoinItemBean>();
            llStus.setVisibility(View.VISIBLE);
            llStusItem.removeAllViews();
            for (StuJoinInfo item : data) {
                View v = LayoutInflater.from(this).inflate(
                        R.layout.view_item_join, null);
                llStusItem.addView(v);
                JoinItemBean bean = new JoinItemBean();
                // Each entry keeps its own row's checkbox, so dealStuJoin can read the selection
                // without looking rows up again.
                bean.cb = (CheckBox) v.findViewById(R.id.cbCourseJoin);
                bean.id = item.id;
                bean.joinStatus = item.status;
                joinList.add(bean);
                ((TextView) v.findViewById(R.id.tvCourseJoinName))
                        .setText(item.real_name);
                ((TextView) v.findViewById(R.id.tvCourseJoinMobile))
                        .setText(item.mobile);
                ((TextView) v.findViewById(R.id.tvCourseJoinDate))
                        .setText(DateUtil.getTime(item.create_time, 0));
                TextView tvStatus = ((TextView) v
                        .findViewById(R.id.tvCourseJoinStatus));
                // 0 is unprocessed, 1 confirmed and 2 cancelled; any other value leaves the status
                // text as the layout sets it.
                switch (item.status) {
                case 0:
                    tvStatus.setText("未处理");
                    break;
                case 1:
                    tvStatus.setText("确认");
                    // Confirmed rows are drawn in opaque red (ARGB).
                    tvStatus.setTextColor(0xffff0000);
                    break;
                case 2:
                    tvStatus.setText("取消");
                    break;
                }
            }
        }
    }

    /**
     * Links one drawn row to the id and status of its sign-up record.
     */
    private class JoinItemBean {
        int id;
        int joinStatus;
        CheckBox cb;
    }
}
