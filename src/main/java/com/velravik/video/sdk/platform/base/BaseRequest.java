/*
 * Holds the common fields of a platform request: the command string, a request id, paging values
 * and the app device id. Every constructor funnels into the four-argument one, which adjusts the
 * request id and fills app_did from a process-wide static cache. That cache is shared by all
 * instances and subclasses. setAppDid overwrites it and saves non-empty values to the "Velravik"
 * preferences, while getAppDid fills it lazily from those preferences or from the telephony device
 * id. The nested Cmd class only supplies command strings that callers pass as cmd.
 */
package com.velravik.video.sdk.platform.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.utils.TelephonyUtil;

/**
 * Base of V3BaseRequest and V4BaseRequest, which add their session and core fields on top of the
 * public fields declared here.
 */
public class BaseRequest {

    /**
     * 请求指令
     */
    public String cmd;
    /**
     * 请求id，用来唯一标识一个请求，服务器响应的数据中会带上这个值。
     * 如果有多个请求同或同类指令，在使用异步回调的地方，需要通过这个值来过滤服务器的响应。
     */
    public int request_id;
    /**
     * 分页的页码
     */
    public int page;
    /**
     * 分页每页的大小
     */
    public int page_size;
    /**
     * 当前APP所使用的手机标识
     */
    public String app_did;

    /**
     * 构造请求数据
     *
     * @param cmd 请求命令
     */
    public BaseRequest(String cmd) {
        // Goes through the paging constructor, so request_id, page and page_size all end up 0.
        this(cmd, 0, 0);
    }

    /**
     * 构造请求数据
     *
     * @param cmd       请求命令
     * @param requestId 请求ID
     */
    public BaseRequest(String cmd, int requestId) {
        // No paging values: page and page_size are passed as 0 to the full constructor.
        this(cmd, requestId, 0, 0);
    }

    /**
     * 构造请求数据
     *
     * @param cmd 请求命令
     * @param page 想要请求的页码
     * @param pageSize 想要请求的数据条数
     */
    public BaseRequest(String cmd, int page, int pageSize) {
        // request_id is fixed at 0 here, so several paged requests with the same cmd cannot be
        // separated by request_id alone.
        this(cmd, 0, page, pageSize);
    }

    /**
     * 构造请求数据
     *
     * @param cmd 请求命令
     * @param requestId 请求ID
     * @param page 想要请求的页码
     * @param pageSize 想要请求的数据条数
     */
    public BaseRequest(String cmd, int requestId, int page, int pageSize) {
        // Integer.MIN_VALUE is folded into 0, so a caller passing it gets the same request_id as a
        // caller passing no id. Every other value, negatives included, is kept as given.
        if (requestId == Integer.MIN_VALUE) {
            requestId = 0;
        }
        this.cmd = cmd;
        this.request_id = requestId;
        this.page = page;
        this.page_size = pageSize;

        // Runs on every construction, and after the first successful lookup it only reads the
        // static appDid cache. Because getAppDid is protected and overridable, a subclass override
        // would run here before that subclass's own field initializers.
        this.app_did = getAppDid();
    }

    /**
     * Sets the device id for this request and, through the shared cache, for every request built
     * afterwards. A non-empty did is also written to the "Velravik" preferences under "app_did",
     * where getAppDid looks first in a later process. An empty or null did switches this request
     * and the cache to the telephony device id and leaves any previously stored value untouched.
     */
    protected void setAppDid(String did) {
        app_did = did;
        appDid = app_did;

        // The check runs on the did just assigned, so null and "" take the same path.
        if (TextUtils.isEmpty(app_did)) {
            // This fallback is not saved. A later process with an empty cache therefore reads the
            // old stored value, or repeats the telephony lookup if none was stored.
            app_did =  TelephonyUtil.getDeviceId(Velravik.getContext());
            appDid = app_did;
        } else {
            Context context = Velravik.getContext();
            if (context != null) {
                // commit writes the preferences synchronously on the calling thread, so this call
                // waits for the file write before returning.
                SharedPreferences share = context.
                        getSharedPreferences("Velravik", Context.MODE_PRIVATE);
                // 保存当前APP的所使用的手机标识
                share.edit().putString("app_did", did).commit();
            }
        }
    }


    /**
     * Process-wide cache of the device id, shared by every instance of every subclass. It starts
     * null, is filled by getAppDid and is replaced by setAppDid.
     */
    protected static String appDid = null;
    /**
     * Lookup order: the static cache first, then the "app_did" entry in the "Velravik" preferences,
     * then the telephony device id. The first non-empty value is kept in the cache, so storage is
     * read at most once per process unless every source comes back empty. Concurrent first calls
     * may each do the lookup, but they land on the same value.
     */
    protected String getAppDid() {
        // Both null and "" count as not cached, so an empty result from storage or telephony makes
        // the whole lookup run again on the next request.
        if (TextUtils.isEmpty(appDid)) {
            Context context = Velravik.getContext();
            // Without a context the preferences step is skipped and appDid stays empty, which
            // leads straight to the telephony lookup below.
            if (context != null) {
                SharedPreferences share = context.
                        getSharedPreferences("Velravik", Context.MODE_PRIVATE);
                // 获取之前保存的app_did
                appDid = share.getString("app_did", null);
            }
            if (TextUtils.isEmpty(appDid)) {
                //如果没有获取到，使用默认值
                appDid =  TelephonyUtil.getDeviceId(Velravik.getContext());
            }
        }
        // If every source came up empty, that empty value is returned as is and ends up in
        // app_did.
        return appDid;
    }


    /**
     *视频云各个版本的cmd命令
     */
    public static class Cmd{
        /**
         * Each constant is the exact string placed in cmd. Several share their value with another
         * constant, so picking one constant of such a pair sends the same command.
         */
        public static final String GET_DANA_SERVICES_LIST = "GetDanaServiceList";
        public static final String VELRAVIK_DNS_ANALYSIS = "VelravikDnsAnalysis";
        public static final String GET_USER_SERVICES_PRICE_INFO = "GetUserServicesPriceInfo";
        public static final String GET_SERVICES_PRICE_INFO = "GetServicesPriceInfo";
        public static final String GET_SWAP_PRICE = "GetSwapPrice";
        public static final String GET_FREE_SERVICE = "GetFreeService";

        /**
         * Same value as NEW_VER_SWAP_USER_SERVICES_PRICE. The value is "SwapUserServicesPrice"
         * even though the name reads SPRICE.
         */
        public static final String SWAP_USER_SERVICE_SPRICE = "SwapUserServicesPrice";
        public static final String SET_FREE_SERVICE = "SetFreeService";
        /**
         * The value has a lowercase 't' in "Servicetype" and is used exactly as written.
         */
        public static final String SERVICE_TYPE_LIST = "ServicetypeList";
        public static final String USER_EDIT = "UserEdit";
        public static final String USER_AUTH = "UserAuth";
        public static final String SET_LOCATION = "SetLocation";
        public static final String ADD_HOME_DEVICE = "AddHomeDevice";
        public static final String REMOVE_HOME_DEVICE = "RemoveHomeDevice";
        public static final String MY_HOME_DEVICE_LIST = "MyHomeDeviceList";
        public static final String MY_UNION_HOME_DEVICE_LIST = "MyUnionHomeDeviceList";
        public static final String MY_DEVICE_LIST = "MyDeviceList";
        public static final String GET_OBJECTS_LIST = "GetObjectsList";
        public static final String SET_HOME_DEVICE = "SetHomeDevice";
        public static final String GET_UNHANDLED_SHARES = "GetUnHandledShares";
        public static final String INVITE_HOME_MEMBER = "InviteHomeMember";
        public static final String HANDLE_HOME_APPLYCATION = "HandleHomeApplycation";
        public static final String LIST_HOME = "ListHome";
        public static final String CREATE_HOME = "CreateHome";
        public static final String SEARCH_HOME = "SearchHome";
        public static final String APPLY_HOME_MEMBER = "ApplyHomeMember";
        public static final String HANDLE_HOME_INVITATION = "HandleHomeInvitation";
        public static final String REMOVE_HOME = "RemoveHome";
        public static final String SET_HOME = "SetHome";
        public static final String CREATE_HOME_AREA = "CreateHomeArea";
        public static final String LIST_HOME_AREA = "ListHomeArea";
        public static final String REMOVE_HOME_AREA = "RemoveHomeArea";
        public static final String SET_HOME_AREA = "SetHomeArea";
        public static final String LIST_HOME_MEMBER = "ListHomeMember";
        /**
         * Same value as SET_MEM_REMARKS.
         */
        public static final String SET_MEMRE_MARKS = "SetMemRemarks";
        public static final String SET_MEM_STATUS = "SetMemStatus";
        public static final String QUITE_HOME = "QuiteHome";
        public static final String DEL_HOME_MEMBER = "DelHomeMember";

        public static final String APP_UPDATE_CHECK = "AppUpdateCheck";
        public static final String APP_VER_CHECK = "AppVerCheck";
        public static final String SEARCH_FAMILY = "SearchFamily";
        public static final String PUSH_MSG_ADV_LIST = "PushMsgAdvList";
        //用于获取app手册
        public static final String GET_APP_MANUAL_URL = "GetAppManualUrl";

        //用于获取设备自取模块信息
        public static final String GET_DEVICE_FEATURE = "GetDeviceFeature";

        public static final String GET_DEVICE_CMD = "GetDeviceCmd";
        public static final String CHECK_DEVICE_STREAM_TYPE = "CheckDeviceStreamType";
        public static final String GET_COUNTRY_CODES = "GetCountryCodes";

        // user_device用户相关的指令
        public static final String USER_DEVICE_LIST = "UserDeviceList";

        /**
         * Same value as V4_USER_DEVICE_DETAIL_INFO.
         */
        public static final String USER_DEVICE_DETAIL_INFO = "UserDeviceDetailInfo";

        /**
         * Same value as V4_USER_DEVICE_DEL.
         */
        public static final String USER_DEVICE_DEL = "UserDeviceDel";

        /**
         * Same value as V4_USER_DEVICE_ADD.
         */
        public static final String USER_DEVICE_ADD = "UserDeviceAdd";

        /**
         * Same value as V4_USER_DEVICE_EDIT.
         */
        public static final String USER_DEVICE_EDIT = "UserDeviceEdit";

        public static final String USER_DEVICE_SHARE = "UserDeviceShare";

        public static final String USER_DEVICE_CLOUD_TOKEN = "UserDeviceCloudToken";

        public static final String USER_DEVICE_SHARE_DEL = "UserDeviceShareDel";

        public static final String USER_DEVICES_SHARE_LIST = "UserDevicesShareList";

        public static final String USER_DEVICE_RECORD_LIST = "UserDeviceRecordList";
        /**
         * This value ends in a lowercase "_v2", unlike the "V2" suffix of values such as
         * UserRegCheckV2, so the two suffix forms give different strings.
         */
        public static final String USER_DEVICE_RECORD_INFO_V2 = "UserDeviceRecordInfo_v2";
        public static final String USER_DEVICE_RECORD_INFO = "UserDeviceRecordInfo";
        public static final String USER_DEVICE_SERVICES_GET = "UserDeviceServicesGet";
        public static final String USER_DEVICE_SERVICES_APPLY = "UserDeviceServicesApply";

        public static final String USER_CLOUD_INFO_V2 = "UserCloudInfo_v2";

        public static final String USER_DEVICE_GET_RECORD_INFO = "UserDeviceGetRecordInfo";

        public static final String COMMON_DEVICE_RECORD = "CommonDeviceRecord";
        public static final String GET_PRIVATE_DEVICE_CONFIG = "GetPrivateDeviceConfig";
        public static final String GET_DEVICE_CONFIG = "GetDeviceConfig";
        public static final String COMMON_DEVICE_RECORD_CHECK = "CommonDeviceRecordCheck";
        public static final String USER_CLOUD_TOKEN = "UserCloudToken";
        /**
         * Same value as NEW_VER_BIND_SERVICE_TO_DEVICE.
         */
        public static final String BIND_SERVICE_TO_DEVICE = "BindServiceToDevice";
        public static final String USER_DEL_CLOUD_SERVICE = "UserDelCloudService";

        public static final String DEVICE_RENEW_CLOUD_SERVICES = "DeviceRenewCloudServices";
        public static final String SET_PRIVATE_DEVICE_CONFIG = "SetPrivateDeviceConfig";
        public static final String SET_DEVICE_CONFIG = "SetDeviceConfig";
        public static final String GET_CLOUD_SERVICES = "GetCloudServices";

        public static final String DEVICE_GET_CLOUD_STATE = "DeviceGetCloudState";
        public static final String DEVICE_GET_CLOUD_STATE2 = "DeviceGetCloudState2";
        public static final String DEVICE_ORDER_CLOUD_ADD = "DeviceOrderCloudAdd";
        public static final String DEVICE_ORDER_CLOUD_LIST = "DeviceOrderCloudList";
        /**
         * Same value as NEW_VER_USER_ORDER_CLOUD_ADD.
         */
        public static final String USER_ORDER_CLOUD_ADD = "UserOrderCloudAdd";
        public static final String USER_ORDER_CLOUD_CHECK = "UserOrderCloudCheck";
        /**
         * The value has no "Get" prefix despite the name, and it equals
         * NEW_VER_USER_ORDER_CLOUD_LIST.
         */
        public static final String GET_USER_ORDER_CLOUD_LIST = "UserOrderCloudList";

        /**
         * Same value as V4_DEVICE_ROM_CHECK.
         */
        public static final String DEVICE_ROM_CHECK = "DeviceRomCheck";

        /**
         * Same value as V4_DEVICE_INFO.
         */
        public static final String DEVICE_INFO = "DeviceInfo";

        public static final String ROM_UPDATE = "RomUpdate";

        /**
         * Same value as V4_USER_REG.
         */
        public static final String USER_REG = "UserReg";

        /**
         * Same value as GET_DOWN_LOAD_OBJECT_INFO. Seven of the eight NEW_VER_ constants repeat a
         * value defined elsewhere in this class.
         */
        public static final String NEW_VER_GET_DOWNLOAD_OBJECT_INFO = "GetDownLoadObjectInfo";
        public static final String NEW_VER_BIND_SERVICE_TO_DEVICE = "BindServiceToDevice";
        public static final String NEW_VER_USER_CLOUD_INFO = "UserCloudInfo";
        public static final String NEW_VER_USER_ORDER_CLOUD_ADD = "UserOrderCloudAdd";
        public static final String NEW_VER_USER_ORDER_CLOUD_LIST = "UserOrderCloudList";
        public static final String NEW_VER_USER_GET_UPDATE_CLOUD_INFO = "UserGetUpdateCloudInfo";
        /**
         * Differs from GET_USER_SERVICES_PRICE_INFO by one letter: "Service" here, "Services"
         * there. The two constants therefore send different commands.
         */
        public static final String NEW_VER_GET_USER_SERVICE_PRICE_INFO = "GetUserServicePriceInfo";
        public static final String NEW_VER_SWAP_USER_SERVICES_PRICE = "SwapUserServicesPrice";

        public static final String USER_INFO = "UserInfo";

        public static final String GET_DEV_MSG_ABSTRACT = "GetDevMsgAbstract";

        public static final String GET_DEV_MSG_LIST = "GetDevMsgList";

        public static final String SET_DEV_MSG_READ_TIME = "SetDevMsgReadTime";

        /**
         * Same value as V4_VERIFY_USER_NAME.
         */
        public static final String VERIFY_USER_NAME = "VerifyUserName";

        public static final String PUT_LOGS = "PutLogs";

        public static final String USER_INFOS = "UserInfos";

        public static final String SET_ACCESS_TOKEN = "SetAccessToken";

        /**
         * The value reads "Forget" where the name reads FORGOT, and USER_FORGOT_PASSWORD below
         * follows the same pattern.
         */
        public static final String USER_FORGOT_PASSWORD_CHECK = "UserForgetPwdCheck";

        public static final String USER_FORGOT_PASSWORD = "UserForgetPwd";

        public static final String USER_REG_CHECK = "UserRegCheck";

        /**
         * Same value as V4_USER_REG_CHECK_V2.
         */
        public static final String USER_REG_CHECK_V2 = "UserRegCheckV2";

        public static final String USER_REG_V2 = "UserRegV2";

        public static final String DEVICE_ROM_CHECK_V2 = "DeviceRomCheckV2";

        /** 获取推送列表 */
        public static final String GET_PUSH_LIST_V2 = "GetPushListV2";

        /** 设置推送列表单条已读取 */
        public static final String PUSH_SET_READ = "PushSetRead";

        /** 获取系统消息List（V2）  */
        public static final String GET_SYSMSGLISTV2 = "GetSysMsgListV2";

        /** 获取系统消息未读摘要信息（V2）*/
        public static final String GET_SYSMSGABSTRACTV2 = "GetSysMsgAbstractV2";

        /** 设置系统列表单条已读（V2） */
        public static final String SET_SYSMSGREADV2 = "SetSysMsgReadV2";

        /** 删除系统消息 */
        public static final String DeleteSystemMsg = "DeleteSystemMsg";

        /**v4接口 设备验证注册状态*/
        public static final String V4_DEVICE_CHECK_IS_ADDED = "DeviceCheckIsAdded";

        /** v4接口 通知云平台此设备是否需要升级 */
        public static final String V4_DEVICE_ROM_CHECK = "DeviceRomCheck";
        /** v4接口 设备获取设备自取模块配置 */
        public static final String V4_GET_DEVICE_FEATURE = "GetDeviceFeature";
        /** v4接口 设备信息 */
        public static final String V4_DEVICE_INFO = "DeviceInfo";
        /** v4接口 添加一台设备 */
        public static final String V4_USER_DEVICE_ADD = "UserDeviceAdd";
        /** 获取网页播放地址 */
        public static final String GET_WEBPLAY_URL = "GetWebPlayUrl";


        public static final String GET_CURRENT_COUNTRY_CODE = "GetCurrentCountryCode";

        public static final String GET_POS_INFO = "GetPosInfo";



        /**
         * Unlike most V4_ constants, these day and hour values have no unprefixed twin in this
         * class.
         */
        public static final String V4_GET_DATA_ARCHIVE_DAY = "GetDataArchiveDay";
        public static final String V4_GET_DATA_ARCHIVE_HOUR = "GetDataArchiveHour";

        public static final String ISSUE_ADD = "IssueAdd";
        public static final String ISSUE_ADD_ATT = "IssueAddAtt";
        public static final String ISSUE_LIST = "IssueList";


        public static final String GET_STATISTICAL_INFO = "GetStatisticalInfo";
        public static final String GET_STATISTICAL_CLOUD_INFO = "GetStatisticalCloudInfo";

        /**
         * Same value as NEW_VER_USER_CLOUD_INFO. USER_CLOUD_INFO_V2 is a different string.
         */
        public static final String GET_USER_CLOUD_INFO = "UserCloudInfo";


        public static final String FAMILY_LIST = "FamilyList";
        public static final String FAMILY_ADD = "FamilyAdd";
        public static final String FAMILY_EDIT = "FamilyEdit";
        public static final String FAMLIY_ADD_MEMBER = "FamilyAddMember";
        public static final String FAMLIY_EDIT_MEMBER = "FamilyEditMember";
        public static final String FAMLIY_DEL_MEMBER = "FamilyDelMember";
        public static final String FAMLIY_CONFIRM_MEMBER = "FamilyConfirmMember";
        public static final String FAMILT_DEL = "FamilyDel";
        public static final String FAMILY_LIST_MEMBER = "FamilyListMember";
        public static final String FAMILY_DEVICE_LIST = "FamilyDeviceList";


        public static final String RECORD_SET = "RecordSet";
        public static final String RECORD_GET = "RecordGet";
        public static final String RECORD_LIST = "RecordList";
        public static final String SECURITY_SET = "SecuritySet";
        public static final String SECURITY_GET = "SecurityGet";
        /**
         * Same value as SET_SUSPEND.
         */
        public static final String SET_SUSPEND_LEVEL = "SetSuspend";
        /**
         * Same value as V4_SYS_PUSH_SET_READ.
         */
        public static final String SYS_PUSH_SET_READ = "SysPushSetRead";

        /**
         * Same value as SET_MEMRE_MARKS.
         */
        public static final String SET_MEM_REMARKS = "SetMemRemarks";


        /**
         * Same value as NEW_VER_USER_GET_UPDATE_CLOUD_INFO.
         */
        public static final String USER_GET_UPDATE_CLOUD_INFO = "UserGetUpdateCloudInfo";
        public static final String HUB_SUB_DEVICE_LIST = "HubSubDeviceList";
        public static final String QUITE_FAMILY = "QuiteFamily";
        public static final String GET_PAY_WEB_SERVERS = "GetPayWebServers";
        //推送消息
        public static final String GET_PUSH_LIST = "GetPushList";
        /**
         * Same value as V4_GET_SYS_PUSH_LIST. GET_PUSH_LIST above likewise equals
         * V4_GET_PUSH_LIST.
         */
        public static final String GET_SYS_PUSH_LIST = "GetSysPushList";

        /** 传感器相关指令 */
        public static final String SENSOR_DEVICE_LIST = "SensorDeviceList";
        public static final String SENSOR_CHECK_IS_ADD = "SensorCheckIsAdded";

        /** 查询设备状态 */
        public static final String QUERY_DEVICES_STATE = "QueryDeviceState";

        /**
         * Same value as V4_DEVICE_CHECK_IS_ADDED.
         */
        public static final String DEVICE_CHECK_IS_ADDED = "DeviceCheckIsAdded";

        public static final String QUERY_A = "QueryA";

        /** 设置消息响应状态 */
        public static final String SET_MSG_PUSH_STATUS = "SetMsgPushStatus";
        /** 获取消息响应状态 */
        public static final String GET_MSG_PUSH_STATUS = "GetMsgPushStatus";

        /** 获取智能家庭首页设备状态 */
        public static final String HOMELIFE_DEVICE_STATE = "HomelifeDeviceState";
        /** 用户登出 */
        public static final String USER_LOGOUT = "UserLogout";

        /**
         * Same value as SET_SUSPEND_LEVEL.
         */
        public static final String SET_SUSPEND = "SetSuspend";

        /** 场景相关 */
        public static final String SET_SCENE = "SetScene";
        public static final String SET_SCENE_DEVICE_STATE = "SetSceneDeviceState";
        public static final String DEVICE_GET_UPDATE_CLOUD_INFO = "DeviceGetUpdateCloudInfo";
        public static final String GET_SCENE_DEVICE_STATE = "GetSceneDeviceState";
        public static final String GET_SCENE_LIST = "GetSceneList";
        public static final String CHECK_MSG_IS_LINK_RECORD = "CheckMsgIsLinkRecord";

        public static final String USER_SET_PHOTO = "UserSetPhoto";
        /**
         * Same value as V4_USER_SET_LIKE.
         */
        public static final String USER_SET_LIKE = "UserSetLike";
        /**
         * Same value as V4_USER_GET_LIKE.
         */
        public static final String USER_GET_LIKE = "UserGetLike";
        public static final String USER_SET_SIGN = "UserSetSign";
        public static final String USER_SET_LIKE_NAME = "UserSetLikeName";

        public static final String USER_HB = "UserHb";
        public static final String GET_DEVICE_SERVERS = "GetDeviceServers";

        /**
         * The "_v2" object-info values are separate strings from the unsuffixed ones two lines
         * below.
         */
        public static final String GET_DOWN_LOAD_OBJECT_INFO_V2 = "GetDownLoadObjectInfo_v2";
        public static final String GET_UPLOAD_OBJECT_INFO_V2 = "GetUploadObjectInfo_v2";
        /**
         * Same value as NEW_VER_GET_DOWNLOAD_OBJECT_INFO.
         */
        public static final String GET_DOWN_LOAD_OBJECT_INFO = "GetDownLoadObjectInfo";
        public static final String GET_UPLOAD_OBJECT_INFO = "GetUploadObjectInfo";


        public static final String HANDLE_USER_DEVICE_SHARE = "HandleUserDeviceShare";
        public static final String USER_RECORD_LIST = "UserRecordList";
        public static final String OBJECT_ADD = "ObjectAdd";
        public static final String OBJECT_DEL = "ObjectDel";
        public static final String OBJECT_MODIFY = "ObjectModify";


        // v4 版本添加的接口
        public static final String V4_GET_DEVICE_REPORT_DATA = "GetDeviceReportData";

        /** v4接口 获取设备推送消息列表  */
        public static final String V4_GET_DEVICE_PUSH_LIST = "GetDevicePushList";

        /** v4接口 获取个人推送消息  */
        public static final String V4_GET_PUSH_LIST = "GetPushList";
        /** v4接口 设置个人消息已读 */
        public static final String V4_PUSH_SET_READ = "PushSetRead";

        /** v4接口 获取系统个人推送消息  */
        public static final String V4_GET_SYS_PUSH_LIST = "GetSysPushList";
        /** v4接口 设置系统个人消息已读 */
        public static final String V4_SYS_PUSH_SET_READ = "SysPushSetRead";

        public static final String V4_IOT_RUN_CMD  = "IotRunCmd";

        /** v4接口 删除设备接口 */
        public static final String V4_USER_DEVICE_DEL = "UserDeviceDel";

        /** v4接口 修改设备信息 */
        public static final String V4_USER_DEVICE_EDIT = "UserDeviceEdit";

        /** v4接口 注册账号 */
        public static final String V4_USER_REG = "UserReg";

        public static final String V4_USER_REG_CHECK_V2 = "UserRegCheckV2";

        /** v4接口 校验邮箱/手机是否存在 */
        public static final String V4_VERIFY_USER_NAME = "VerifyUserName";

        /** v4接口 设备详情 */
        public static final String V4_USER_DEVICE_DETAIL_INFO = "UserDeviceDetailInfo";

        /**
         * Same value as REPORT_DOORBELL_STATE.
         */
        public static final String V4_REPORT_DOORBELL_STATE = "ReportDoorBellState";

        public static final String V4_USER_SET_LIKE = "UserSetLike";
        public static final String V4_USER_GET_LIKE = "UserGetLike";

        /** 门铃  */
        public static final String REPORT_DOORBELL_STATE = "ReportDoorBellState";
        public static final String DOOR_BELL_STATE_LIST = "DoorBellStateList";

    }

}
