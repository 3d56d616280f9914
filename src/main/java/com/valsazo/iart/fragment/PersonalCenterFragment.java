/*
 * Builds the personal-center screen: it inflates one layout, shows either the student or the
 * organization section depending on the stored user role, and routes every tap through a single
 * onClick switch to the matching activity. Profile fields are read from UserInfoManager on each
 * onResume, and the avatar is loaded again when the personal-info screen returns RESULT_OK.
 * Logging out clears the stored user info, opens the login screen with a logout flag and finishes
 * the host activity.
 */
package com.valsazo.iart.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.iart.CourseApplyActivity;
import com.valsazo.iart.EnrollmentCoursesActivity;
import com.valsazo.iart.FeedbackActivity;
import com.valsazo.iart.LoginActivity;
import com.valsazo.iart.MyQuoteActivity;
import com.valsazo.iart.OpenUpCourseActivity;
import com.valsazo.iart.PartnerActivity;
import com.valsazo.iart.PlatformDescActivity;
import com.valsazo.iart.PlatformNoticeActivity;
import com.valsazo.iart.R;
import com.valsazo.iart.StudentInfoActivity;
import com.valsazo.iart.TeacherListActivity;
import com.valsazo.iart.manager.ImageLoadManager;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.UserInfo;
import com.valsazo.iart.widget.CircleImageView;

/**
 * 我的
 */

public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * llStudent and llOrg are the two role-specific sections; initView makes exactly one of them
     * visible.
     */
    private LinearLayout llStudent;
    private LinearLayout llOrg;
    private LinearLayout llPersonalInfo;
    private LinearLayout llEnrollment;
    private LinearLayout llApply;
    private LinearLayout llOpenUp;
    private LinearLayout llQuote;
    private LinearLayout llTeacher;
    private LinearLayout llPartner;
    private LinearLayout llFeedback;
    private LinearLayout llDesc;
    private LinearLayout llNotice;
    private CircleImageView civAvatar; // 头像
    private TextView tvNickName; // 昵称
    private TextView tvUserName; // 用户姓名
    private ImageView ivCertify; // 认证图片
    private Button btnLogout; // 退出登录
    /**
     * Request code for the personal-info screen; onActivityResult matches on it to know the avatar
     * may have changed.
     */
    private static final int REQ_PERSONAL_INFO = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, so the view must not already have a parent.
        View root = inflater.inflate(R.layout.fragment_personal_center,
                container, false);
        initView(root);
        return root;
    }

    /**
     * 初始化视图
     * 
     * @param root
     */
    public void initView(View root) {
        llStudent = (LinearLayout) root.findViewById(R.id.llPersonalStudent);
        llOrg = (LinearLayout) root.findViewById(R.id.llPersonalOrg);
        llPersonalInfo = (LinearLayout) root
                .findViewById(R.id.llPersonalCenterInfo);
        llEnrollment = (LinearLayout) root
                .findViewById(R.id.llPersonalCenterEnrollment);
        llApply = (LinearLayout) root.findViewById(R.id.llPersonalCenterApply);
        civAvatar = (CircleImageView) root
                .findViewById(R.id.civPersonalCenterAvatar);
        tvNickName = (TextView) root
                .findViewById(R.id.tvPersonalCenterNickName);
        tvUserName = (TextView) root
                .findViewById(R.id.tvPersonalCenterUserName);
        llOpenUp = (LinearLayout) root.findViewById(R.id.llPersonalOrgOpenUp);
        llQuote = (LinearLayout) root.findViewById(R.id.llPersonalOrgQuote);
        llTeacher = (LinearLayout) root.findViewById(R.id.llPersonalOrgTeacher);
        llPartner = (LinearLayout) root.findViewById(R.id.llPersonalCenterPartner);
        llFeedback = (LinearLayout) root.findViewById(R.id.llPersonalCenterFeedback);
        llDesc = (LinearLayout) root.findViewById(R.id.llPersonalDesc);
        llNotice = (LinearLayout) root.findViewById(R.id.llPersonalNotice);
        ivCertify = (ImageView) root.findViewById(R.id.ivPersonalCenterCertify);
        btnLogout = (Button) root.findViewById(R.id.btnPersonalLogout);

        /** 判断显示学生or培训机构 **/
        int userRole = UserInfoManager.getUserRole(getActivity());
        // Role 1 means student; any other value, including an unknown or default one, falls to the
        // organization section.
        if (userRole == 1) { // 学生
            llStudent.setVisibility(View.VISIBLE);
            llOrg.setVisibility(View.GONE);
        } else { // 机构
            llStudent.setVisibility(View.GONE);
            llOrg.setVisibility(View.VISIBLE);
        }

        // Listeners go on all eleven clickable views regardless of role, so which rows a user can
        // reach depends only on the section visibility set above.
        llPersonalInfo.setOnClickListener(this);
        llEnrollment.setOnClickListener(this);
        llApply.setOnClickListener(this);
        llOpenUp.setOnClickListener(this);
        llQuote.setOnClickListener(this);
        llTeacher.setOnClickListener(this);
        llPartner.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        llDesc.setOnClickListener(this);
        llNotice.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so profile changes made in other screens appear
        // when this fragment becomes visible again.
        UserInfo userInfo = UserInfoManager.getUserInfo(getActivity());
        // user_photo is appended to HOST, so it is expected to be a path relative to the server
        // root; for example upload/a.png is loaded from HOST followed by upload/a.png.
        ImageLoadManager.getInstance(getActivity()).displayImage(
                NetConstants.HOST + userInfo.user_photo, civAvatar);
        tvNickName.setText(userInfo.nick_name);
        tvUserName.setText(userInfo.user_name);
        int isCertify = userInfo.is_pass; // 是否认证
        // Only is_pass == 1 shows the certification badge; 0 or any other value hides it and frees
        // its space, since GONE is used rather than INVISIBLE.
        ivCertify.setVisibility(isCertify == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 通用点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Dispatch is purely by view id, so a new row needs both a case here and a
        // setOnClickListener call in initView, otherwise taps reach the default branch or nothing
        // at all.
        switch (v.getId()) {
        case R.id.llPersonalCenterInfo: // 个人信息
            Intent it = new Intent(getActivity(), StudentInfoActivity.class);
            // Started for a result, unlike the other rows, so the avatar can be reloaded in
            // onActivityResult when this screen returns.
            startActivityForResult(it, REQ_PERSONAL_INFO);
            break;
        case R.id.llPersonalCenterEnrollment: // 我的报名
            startActivity(new Intent(getActivity(),
                    EnrollmentCoursesActivity.class));
            break;
        case R.id.llPersonalCenterApply: // 我的申请
            startActivity(new Intent(getActivity(), CourseApplyActivity.class));
            break;
        case R.id.llPersonalOrgOpenUp: // 我的开课
            startActivity(new Intent(getActivity(), OpenUpCourseActivity.class));
            break;
        case R.id.llPersonalOrgQuote: // 我的报价
            startActivity(new Intent(getActivity(), MyQuoteActivity.class));
            break;
        case R.id.llPersonalOrgTeacher: // 教师管理
            startActivity(new Intent(getActivity(), TeacherListActivity.class));
            break;
        case R.id.llPersonalCenterPartner: // 寻找合作伙伴
            startActivity(new Intent(getActivity(), PartnerActivity.class));
            break;
        case R.id.llPersonalDesc: // 平台简介
            startActivity(new Intent(getActivity(), PlatformDescActivity.class));
            break;
        case R.id.llPersonalNotice: // 平台公告
            startActivity(new Intent(getActivity(),
                    PlatformNoticeActivity.class));
            break;
        case R.id.llPersonalCenterFeedback: // 意见反馈
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
            break;
        case R.id.btnPersonalLogout: // 退出登录
            logout();
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQ_PERSONAL_INFO:
            // Cancelled or any other result leaves the avatar as it is; only RESULT_OK triggers a
            // reload from the stored user info.
            if (resultCode == Activity.RESULT_OK) {
                ImageLoadManager.getInstance(getActivity()).displayImage(
                        NetConstants.HOST
                                + UserInfoManager.getUserInfo(getActivity()).user_photo,
                        civAvatar);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Stored user info is cleared before LoginActivity starts, so the login screen finds no
        // logged-in user.
        UserInfoManager.clearUserInfo(getActivity());
        Intent it = new Intent(getActivity(), LoginActivity.class);
        // Marks the intent with logout=true for LoginActivity to read.
        it.putExtra("logout", true);
        startActivity(it);
        // Finishing the host activity removes it from the back stack, so Back from the login
        // screen does not return to this logged-out page.
        getActivity().finish();
    }

}
