/*
 * Collects a new teacher's avatar, name, school, teaching years, certification image and
 * introduction, and posts them to the add-teacher endpoint. The avatar reaches photoUrl through
 * onActivityResult and then upPhoto, which compresses and uploads the image and keeps the path the
 * server returns. The certification image path comes back from TeacherCertActivity into
 * certPicUrl. The add button's handler checks that every field and both paths are set before
 * commit builds a JSON request from them. A successful commit closes the screen, and every other
 * outcome leaves it open with the button enabled again.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valsazo.iart.manager.ImageLoadManager;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.request.AddTeacherRequest;
import com.valsazo.iart.network.response.BaseResponse;
import com.valsazo.iart.network.response.FileUploadResponse;
import com.valsazo.iart.util.BitmapTool;
import com.valsazo.iart.util.CommonUtils;
import com.valsazo.iart.util.FileUtil;
import com.valsazo.iart.util.PictureUtil;
import com.valsazo.iart.util.ProgressDialogUtil;
import com.valsazo.iart.util.T;
import com.valsazo.iart.widget.CircleImageView;
import com.valsazo.iart.widget.dialog.PickPhotoWindow;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 添加教师
 *
 */
public class AddTeacherActivity extends CommonTopBarActivity implements
        View.OnClickListener
{
    /** 修改认证图片 */
    private static final int REQ_CERT_PIC = 0x00000110;

    /**
     * Bound in initView; onClick tells the avatar row, certification row and add button apart by
     * their view ids.
     */
    private RelativeLayout rlAvatar;
    private CircleImageView civAvatar;
    private EditText edName;
    private EditText edSchool;
    private EditText edWorkYear;
    private EditText edDesc;
    private LinearLayout llCertPic;
    private Button btnAdd;

    /**
     * Bottom popup for choosing an avatar. It opens from the avatar row and is dismissed only
     * after an upload succeeds.
     */
    private PickPhotoWindow photoWindow;
    /** 教师头像地址 */
    private String photoUrl;
    /** 认证图片地址 */
    private String certPicUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_teacher);
        // Runs after setContentView because findViewById needs the inflated layout, and onClick
        // only fires once initView has registered the listeners.
        initView();
    }

    public void initView()
    {
        // 顶部Top
        initTopBar("添加教师");
        // 组件
        rlAvatar = (RelativeLayout) findViewById(R.id.rlAddTeacherAvatar);
        civAvatar = (CircleImageView) findViewById(R.id.civAddTeacherAvatar);
        edName = (EditText) findViewById(R.id.edAddTeacherName);
        edSchool = (EditText) findViewById(R.id.edAddTeacherSchool);
        edWorkYear = (EditText) findViewById(R.id.edAddTeacherWorkYear);
        edDesc = (EditText) findViewById(R.id.edAddTeacherDesc);
        llCertPic = (LinearLayout) findViewById(R.id.llAddTeacherCertPic);
        btnAdd = (Button) findViewById(R.id.btnAddTeacher);
        // 监听
        rlAvatar.setOnClickListener(this);
        llCertPic.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        // 加载
        photoWindow = new PickPhotoWindow(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rlAddTeacherAvatar:
                CommonUtils.hideSoftInput(AddTeacherActivity.this);
                photoWindow.showAtBottom();
                break;

            case R.id.llAddTeacherCertPic:
                // The chosen certification image path comes back through onActivityResult under
                // REQ_CERT_PIC, which differs from the codes 1 and 2 used for the avatar.
                startActivityForResult(new Intent(AddTeacherActivity.this,
                        TeacherCertActivity.class), REQ_CERT_PIC);
                break;

            case R.id.btnAddTeacher:
                // Checks run in form order: avatar, name, school, years, certificate,
                // introduction. The first empty one shows its toast and breaks out of the switch,
                // so commit is reached only when all six are non-empty. Text made only of spaces
                // counts as filled.
                if (TextUtils.isEmpty(photoUrl))
                {
                    T.showShort(this, "请设置教师头像");
                    break;
                }

                if (TextUtils.isEmpty(edName.getText()))
                {
                    T.showShort(this, "请填写姓名");
                    break;
                }

                if (TextUtils.isEmpty(edSchool.getText()))
                {
                    T.showShort(this, "请填写毕业院校");
                    break;
                }

                if (TextUtils.isEmpty(edWorkYear.getText()))
                {
                    T.showShort(this, "请填写教学年限");
                    break;
                }

                if (TextUtils.isEmpty(certPicUrl))
                {
                    T.showShort(this, "请上传认证图片");
                    break;
                }

                if (TextUtils.isEmpty(edDesc.getText()))
                {
                    T.showShort(this, "请填写简介");
                    break;
                }

                commit();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled results and results without an Intent are ignored, so photoUrl and certPicUrl
        // keep their current values.
        if (resultCode == RESULT_OK && data != null)
        {
            switch (requestCode)
            {
                // Request codes 1 and 2 share one path. A path resolved from the returned Uri is
                // uploaded as it is. Otherwise a Bitmap under the "data" extra is written to a
                // file and uploaded. If neither is present, nothing is uploaded.
                case 2:
                case 1:
                    String path = FileUtil.getPath(this, data.getData());
                    if (path == null)
                    {
                        Bundle extras = data.getExtras();
                        if (extras != null)
                        {
                            Bitmap bm = (Bitmap) extras.getParcelable("data");
                            // Bitmap转成File并压缩上传
                            if (bm != null)
                            {
                                upPhoto(BitmapTool.Bitmap2File(this, bm));
                            }
                        }
                    }
                    else
                    {
                        upPhoto(new File(path));
                    }
                    break;

                case REQ_CERT_PIC:
                    // Takes the path from the "data" extra. If that extra is missing, certPicUrl
                    // becomes null and the submit check asks for the certification image again.
                    certPicUrl = data.getStringExtra("data");
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 上传头像
     */
    public void upPhoto(File file)
    {
        // A null file is skipped without any message.
        if (file != null)
        {
            try
            {
                // The compressed copy is named after the original file plus ".jpg", so "a.png"
                // gives "a.png.jpg". If compression throws FileNotFoundException, only the stack
                // trace is printed and the uncompressed original is uploaded instead.
                String compressPath = PictureUtil.compressImage(this,
                        file.getPath(), file.getName() + ".jpg", 60);
                file = new File(compressPath);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

            RequestParams params = new RequestParams();
            params.addBodyParameter("business_type", "user_photo");
            // The file part goes under the field name "1", next to business_type "user_photo".
            params.addBodyParameter("1", file);

            HttpUtils util = new HttpUtils();
            util.send(HttpRequest.HttpMethod.POST, NetConstants.URL_FILE_UPDATE, params,
                    new RequestCallBack<String>()
                    {

                        // An upload failure shows its message; the photo window stays open, so
                        // photoUrl keeps its previous value.
                        @Override
                        public void onFailure(HttpException e, String msg)
                        {
                            T.showShort(AddTeacherActivity.this, msg);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> resp)
                        {
                            // 取消等待框
                            ProgressDialogUtil.dismissProgressDlg();
                            // Responses other than HTTP 200 with a body are dropped without a
                            // message, and photoUrl is left unchanged.
                            if (resp.statusCode == 200 && resp.result != null)
                            {
                                FileUploadResponse bean = new Gson().fromJson(
                                        resp.result, FileUploadResponse.class);
                                // Only result_code "0" keeps the first returned path. The path is
                                // shown by prefixing NetConstants.HOST, so a path "p/x.jpg" loads
                                // HOST + "p/x.jpg", and then the popup closes. Any other code
                                // shows the server's result_desc and leaves the popup open.
                                if ("0".equals(bean.result_code))
                                {
                                    photoUrl = bean.data.get(0);
                                    ImageLoadManager.getInstance(
                                            AddTeacherActivity.this)
                                            .displayImage(
                                                    NetConstants.HOST
                                                            + photoUrl,
                                                    civAvatar);
                                    photoWindow.dismiss();
                                }
                                else
                                {
                                    T.showShort(AddTeacherActivity.this,
                                            bean.result_desc);
                                }
                            }
                        }
                    });

        }
    }

    /**
     * 提交添加
     */
    public void commit()
    {
        ProgressDialogUtil.showProgressDlg(this, "提交中");
        // Disabled while the request is in flight to block duplicate submissions. Each callback
        // branch enables it again before looking at the result.
        btnAdd.setEnabled(false);

        AddTeacherRequest req = new AddTeacherRequest();
        // The numeric user id becomes a string by concatenating it with "".
        req.user_id = UserInfoManager.getUserId(this) + "";
        req.teacher_photo = photoUrl;
        req.teacher_name = edName.getText().toString();
        req.school = edSchool.getText().toString();
        req.work_year = edWorkYear.getText().toString();
        req.introduction = edDesc.getText().toString();
        req.verification_photo = certPicUrl;

        RequestParams params = new RequestParams("utf-8");
        try
        {
            // If the encoding were rejected, the exception is only printed and the request goes
            // out with no body.
            params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.POST, NetConstants.URL_ADD_TEACHER, params,
                new RequestCallBack<String>()
                {

                    @Override
                    public void onSuccess(ResponseInfo<String> resp)
                    {
                        // 取消等待框
                        ProgressDialogUtil.dismissProgressDlg();
                        btnAdd.setEnabled(true);
                        // A non-200 status or empty body only dismisses the dialog and re-enables
                        // the button, with no toast.
                        if (resp.statusCode == 200 && resp.result != null)
                        {
                            // 解析数据
                            BaseResponse bean = new Gson().fromJson(
                                    resp.result, BaseResponse.class);
                            if ("0".equals(bean.result_code))
                            {
                                // 添加成功
                                T.showShort(AddTeacherActivity.this, "添加教师成功");
                                // Closes the screen and returns to the previous one; no result is
                                // set for the caller.
                                finish();
                            }
                            else
                            {
                                // The server's result_desc is not shown here, only a generic
                                // failure message.
                                T.showShort(AddTeacherActivity.this, "添加失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg)
                    {
                        // 取消等待框
                        ProgressDialogUtil.dismissProgressDlg();
                        btnAdd.setEnabled(true);
                        T.showShort(AddTeacherActivity.this, msg);
                    }
                });
    }

}
