/*
 * Collects the server addresses as static strings built once, when the class is initialized. HOST
 * comes from the iart.host system property with a built-in fallback, BASE_URL appends the service
 * path to it, and each endpoint appends its action name to BASE_URL.
 */
package com.valsazo.iart.network;

/**
 * 网络请求相关常量 <br>
 * 直接在此配置地址
 */
public class NetConstants {

    /**
     * The fields are not final, but every derived URL is concatenated during class initialization,
     * so assigning HOST later changes none of them; only setting the iart.host property before
     * this class is first used moves them all.
     */
    public static String HOST = System.getProperty("iart.host", "https://server.example/");
    public static String BASE_URL = HOST
            + "art-api-client-interface/art/service/";
    
    /**
     * Built from HOST directly, not BASE_URL, so it points at the wap pages instead of the service
     * path.
     */
    public static String URL_BANNER_DETAIL = HOST + "art-wap/views/module/banner/bannerDetails.html";
    
    /**
     * Holds the same value as BASE_URL; PersonalCenterFragment builds avatar addresses from HOST
     * instead of this.
     */
    public static String URL_PIC = BASE_URL;

    /**
     * Each endpoint is BASE_URL plus an action name that must match the server's spelling exactly,
     * including case, for example GetTrainingClassList beside getRoomList.
     */
    public static String URL_LOGIN = BASE_URL + "userLogin";  //登录
    public static String URL_REGIST = BASE_URL + "userRegister";  //注册
    public static String URL_VCODE = BASE_URL + "sendSMSVerification";  //获取验证码
    public static String URL_MODIFY_PWD = BASE_URL + "forgetPassword";  //修改密码
    public static String URL_FILE_UPDATE = BASE_URL + "fileUpload";  //上传文件

    public static String URL_UPDATE_USER_INFO = BASE_URL + "updateUserInfo";   //修改头像、昵称、城市
    public static String URL_TRANING_CLASS_LIST = BASE_URL + "GetTrainingClassList";   //获取培训班列表
    public static String URL_COURSE_DETAIL = BASE_URL + "GetTrainingClassDetails";   //获取培训班详情
    public static String URL_DEAL_STU_JOIN = BASE_URL + "updateStudentJoin";    //删除我的报名or约课
    public static String URL_STUDENT_JOIN = BASE_URL + "studentJoin";    //立即报名or约课
    public static String URL_COMMENT_DETAIL = BASE_URL + "GetCommentDetails";   //获取教师评价详情
    public static String URL_ORGANIZE_DETAIL = BASE_URL + "getOrganizeDetails";   //机构详情
    public static String URL_TEACHER_LIST = BASE_URL + "getTeacherInfoList";   //机构老师列表
    public static String URL_DEL_TRAINING_CLASS = BASE_URL + "delTrainingClass";   //删除培训班
    public static String URL_STU_PUBLISH_LIST = BASE_URL + "getStudentPublishList";   //我的申请信息list
    public static String URL_PUBLISH_DETAIL = BASE_URL + "studentPublishDetails";   //申请详情
    public static String URL_DEL_STU_PUBLISH = BASE_URL + "delStudentPublish";    //删除申请信息
    public static String URL_CONFIRM_QUOTE = BASE_URL + "updateOrganizeAuction";    //确认报价
    public static String URL_JOIN_COURSE_LIST = BASE_URL + "MyJoinList";    //获取我的报名or约课列表
    public static String URL_COMMENT_COURSE = BASE_URL + "userComment";    //评价培训班
    public static String URL_ADD_COURSE = BASE_URL + "AddTrainingClass";    //添加培训班
    public static String URL_ADD_STU_PUBLISH = BASE_URL + "addStudentPublish";    //添加申请信息
    public static String URL_ORGANIZE_LIST = BASE_URL + "getOrganizeList";    //培训班参与的机构list
    public static String URL_CITY_LIST = BASE_URL + "getAreaList";    //城市列表
    public static String URL_CLASSROOM_LIST = BASE_URL + "getRoomList";    //教室列表
    public static String URL_CLASSROOM_ADD = BASE_URL + "addRoom";    //添加教室
    public static String URL_CLASSROOM_DEL = BASE_URL + "delRoom";    //删除教室
    public static String URL_ORGANIZE_QUOTE = BASE_URL + "organizeAuction";    //机构报价
    public static String URL_MY_QUOTE_LIST = BASE_URL + "myAuctionList";    //我的报价list
    public static String URL_ADD_TEACHER = BASE_URL + "addTeacherInfo";    //添加教师信息
    public static String URL_DEL_TEACHER = BASE_URL + "delTeacherInfo";    //删除任课老师
    public static String URL_BANNER_LIST = BASE_URL + "getBannerList";    //获取banner列表
    public static String URL_SEARCH = BASE_URL + "search";    //搜索接口
    public static String URL_BUSINESS_COOPERATION = BASE_URL + "businessCooperation";    //寻找合作伙伴
    public static String URL_FEEDBACK = BASE_URL + "feeback";    //意见反馈接口
}
