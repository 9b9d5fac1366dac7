package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.jni.DanaLogSave;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.platform.base.ServerPorts;
import com.velravik.video.sdk.platform.constant.VelravikDnsServer;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.logput.LogPut;
import com.velravik.video.sdk.platform.request.UserAuthRequest;
import com.velravik.video.sdk.platform.result.LoginResult;
import com.velravik.video.sdk.service.VelravikService;
import com.velravik.video.sdk.utils.DanaLog;
import com.velravik.video.sdk.utils.DnsAnalysisUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import com.velravik.video.sdk.async.SimpleTask;
import com.velravik.video.sdk.async.TaskExecutor;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.request.RequestVerifyCodeForLoginRequest;
import com.velravik.video.sdk.platform.request.SetAccessTokenRequest;
import com.velravik.video.sdk.platform.request.UserAuthWithDevManageRequest;
import com.velravik.video.sdk.platform.request.UserHbRequest;
import com.velravik.video.sdk.platform.request.UserLogoutRequest;
import com.velravik.video.sdk.platform.request.UserRegCheckRequest;
import com.velravik.video.sdk.platform.request.UserRegCheckV2Request;
import com.velravik.video.sdk.platform.request.UserRegRequest;
import com.velravik.video.sdk.platform.request.UserRegV2Request;
import com.velravik.video.sdk.platform.response.UserAuthResponse;
import com.velravik.video.sdk.platform.result.CheckRegistResult;
import com.velravik.video.sdk.platform.result.CheckRegistV2Result;
import com.velravik.video.sdk.platform.result.LoginWithDevAuthResult;
import com.velravik.video.sdk.platform.result.LogoutResult;
import com.velravik.video.sdk.platform.result.ReLoginResult;
import com.velravik.video.sdk.platform.result.RegistGetVerificationCodeResult;
import com.velravik.video.sdk.platform.result.RegistResult;
import com.velravik.video.sdk.platform.result.RequestVerifyCodeForLoginResult;
import com.velravik.video.sdk.platform.result.SendHearbitResult;
import java.util.Set;
import static com.velravik.video.sdk.http.exception.HttpClientException.ClientException.LoginStatusError;
import static com.velravik.video.sdk.http.exception.HttpClientException.ClientException.ParameterException;
import com.velravik.video.sdk.platform.constant.VerifyType;
import com.velravik.video.sdk.platform.request.CheckVerifyCodeForLoginRequest;
import com.velravik.video.sdk.platform.request.UserEditRequest;
import com.velravik.video.sdk.platform.request.UserForgetPwdCheckRequest;
import com.velravik.video.sdk.platform.request.UserForgetPwdRequest;
import com.velravik.video.sdk.platform.request.UserInfoRequest;
import com.velravik.video.sdk.platform.request.UserSetLikeNameRequest;
import com.velravik.video.sdk.platform.request.UserSetPhotoRequest;
import com.velravik.video.sdk.platform.request.UserSetSignRequest;
import com.velravik.video.sdk.platform.request.VerifyUserNameRequest;
import com.velravik.video.sdk.platform.response.UserInfoResponse;
import com.velravik.video.sdk.platform.result.CheckForgetPasswordResult;
import com.velravik.video.sdk.platform.result.CheckVerificationCodeResult;
import com.velravik.video.sdk.platform.result.CheckVerifyCodeForLoginResult;
import com.velravik.video.sdk.platform.result.ForgetPasswordResult;
import com.velravik.video.sdk.platform.result.GetUserInfoResult;
import com.velravik.video.sdk.platform.result.ModifyPasswordResult;
import com.velravik.video.sdk.platform.result.SetAccountAliasResult;
import com.velravik.video.sdk.platform.result.SetAccountPortraitResult;
import com.velravik.video.sdk.platform.result.SetAccountSignResult;
import com.velravik.video.comm.constant.AlarmLevel;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.constant.RecordStoreSite;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.platform.constant.DeviceServiceState;
import com.velravik.video.sdk.platform.constant.DeviceServiceType;
import com.velravik.video.sdk.platform.constant.RecordTotalDays;
import com.velravik.video.sdk.platform.constant.ShareActionType;
import com.velravik.video.sdk.platform.constant.ShareConfirmAction;
import com.velravik.video.sdk.platform.request.GetPushListRequest;
import com.velravik.video.sdk.platform.request.RecordGetRequest;
import com.velravik.video.sdk.platform.request.RecordSetRequest;
import com.velravik.video.sdk.platform.request.UserDeviceServicesApplyRequest;
import com.velravik.video.sdk.platform.request.UserDeviceServicesGetRequest;
import com.velravik.video.sdk.platform.request.UserDeviceShareDelRequest;
import com.velravik.video.sdk.platform.request.UserDeviceShareRequest;
import com.velravik.video.sdk.platform.request.UserDevicesShareListRequest;
import com.velravik.video.sdk.platform.response.GetPushListResponse;
import com.velravik.video.sdk.platform.response.RecordGetResponse;
import com.velravik.video.sdk.platform.response.UserDeviceServicesGetResponse;
import com.velravik.video.sdk.platform.response.UserDevicesShareListResponse;
import com.velravik.video.sdk.platform.result.DeleteDeviceShareResult;
import com.velravik.video.sdk.platform.result.GetCloudStoragePlanResult;
import com.velravik.video.sdk.platform.result.GetDeviceServicesListResult;
import com.velravik.video.sdk.platform.result.GetDeviceShareListResult;
import com.velravik.video.sdk.platform.result.GetPushMsgListResult;
import com.velravik.video.sdk.platform.result.SetCloudStoragePlanResult;
import com.velravik.video.sdk.platform.result.SetDeviceServiceResult;
import com.velravik.video.sdk.platform.result.ShareDeviceResult;
import com.velravik.video.jni.DanaDevSession.DevicePretreatInfo;
import com.velravik.video.sdk.http.exception.HttpClientException.ClientException;
import com.velravik.video.sdk.platform.constant.CollectionType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.RecordType;
import com.velravik.video.sdk.platform.request.DeviceInfoRequest;
import com.velravik.video.sdk.platform.request.DeviceRomCheckRequest;
import com.velravik.video.sdk.platform.request.GetPushListV2Request;
import com.velravik.video.sdk.platform.request.PushSetReadRequest;
import com.velravik.video.sdk.platform.request.RecordListRequest;
import com.velravik.video.sdk.platform.request.UserGetLikeRequest;
import com.velravik.video.sdk.platform.request.UserSetLikeRequest;
import com.velravik.video.sdk.platform.response.DeviceInfoResponse;
import com.velravik.video.sdk.platform.response.DeviceRomCheckResponse;
import com.velravik.video.sdk.platform.response.GetPushListV2Response;
import com.velravik.video.sdk.platform.response.RecordListResponse;
import com.velravik.video.sdk.platform.response.UserGetLikeResponse;
import com.velravik.video.sdk.platform.result.CheckDeviceRomVersionResult;
import com.velravik.video.sdk.platform.result.GetDeviceCollectionListResult;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.velravik.video.sdk.platform.result.GetPushMsgListV2Result;
import com.velravik.video.sdk.platform.result.GetVideoRecordListResult;
import com.velravik.video.sdk.platform.result.SetDeviceCollectionResult;
import com.velravik.video.sdk.platform.result.SetPushMsgReadResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.Feature;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.ProductType;
import com.velravik.video.sdk.platform.constant.ShareType;
import com.velravik.video.sdk.platform.request.UserDeviceListRequest;
import com.velravik.video.sdk.platform.response.UserDeviceListResponse;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import com.velravik.video.sdk.http.request.param.HttpMethod;
import com.velravik.video.sdk.platform.request.FamilyDeviceListRequest;
import com.velravik.video.sdk.platform.request.UserDeviceAddRequest;
import com.velravik.video.sdk.platform.request.UserDeviceDelRequest;
import com.velravik.video.sdk.platform.request.UserDeviceDetailInfoRequest;
import com.velravik.video.sdk.platform.request.UserDeviceEditRequest;
import com.velravik.video.sdk.platform.response.FamilyDeviceListResponse;
import com.velravik.video.sdk.platform.response.UserDeviceDetailInfoResponse;
import com.velravik.video.sdk.platform.result.AddDeviceResult;
import com.velravik.video.sdk.platform.result.DeleteDeviceResult;
import com.velravik.video.sdk.platform.result.GetDeviceDetailInfoResult;
import com.velravik.video.sdk.platform.result.GetFamilyDeviceListResult;
import com.velravik.video.sdk.platform.result.GetPublicDeviceListResult;
import com.velravik.video.sdk.platform.result.SetDeviceAliasResult;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.ClientOsByte;
import com.velravik.video.sdk.platform.constant.ClientOsType;
import com.velravik.video.sdk.platform.constant.ClientType;
import com.velravik.video.sdk.platform.constant.FeedbackQueryService;
import com.velravik.video.sdk.platform.constant.SystemMsgType;
import com.velravik.video.sdk.platform.request.AppUpdateCheckRequest;
import com.velravik.video.sdk.platform.request.AppVerCheckRequest;
import com.velravik.video.sdk.platform.request.DeviceCheckIsAddedRequest;
import com.velravik.video.sdk.platform.request.GetDeviceFeatureRequest;
import com.velravik.video.sdk.platform.request.GetSysPushListRequest;
import com.velravik.video.sdk.platform.request.ServicetypeListRequest;
import com.velravik.video.sdk.platform.request.SysPushSetReadRequest;
import com.velravik.video.sdk.platform.response.AppVerCheckResponse;
import com.velravik.video.sdk.platform.response.DeviceCheckIsAddedResponse;
import com.velravik.video.sdk.platform.response.GetDeviceFeatureResponse;
import com.velravik.video.sdk.platform.response.GetSysPushListResponse;
import com.velravik.video.sdk.platform.response.ServicetypeListResponse;
import com.velravik.video.sdk.platform.result.AppUpdateCheckResult;
import com.velravik.video.sdk.platform.result.GetClientVersionInfoResult;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceFeatureResult;
import com.velravik.video.sdk.platform.result.GetFeedbackServiceResult;
import com.velravik.video.sdk.platform.result.GetSystemMsgListResult;
import com.velravik.video.sdk.platform.result.SetSystemMsgReadResult;
import com.velravik.video.sdk.utils.MD5Util;
import com.velravik.video.sdk.utils.SystemUtil;
import com.velravik.video.sdk.utils.TelephonyUtil;
import java.io.File;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import com.velravik.video.sdk.platform.constant.FeedbackAppType;
import com.velravik.video.sdk.platform.constant.SceneType;
import com.velravik.video.sdk.platform.constant.WorkState;
import com.velravik.video.sdk.platform.request.GetSceneDeviceStateRequest;
import com.velravik.video.sdk.platform.request.GetSceneListRequest;
import com.velravik.video.sdk.platform.request.IssueAddAttRequest;
import com.velravik.video.sdk.platform.request.IssueAddRequest;
import com.velravik.video.sdk.platform.request.SetSceneDeviceStateRequest;
import com.velravik.video.sdk.platform.request.SetSceneRequest;
import com.velravik.video.sdk.platform.response.GetSceneDeviceStateResponse;
import com.velravik.video.sdk.platform.response.GetSceneListResponse;
import com.velravik.video.sdk.platform.response.IssueAddResponse;
import com.velravik.video.sdk.platform.result.AddFeedbackIssueAttachmentResult;
import com.velravik.video.sdk.platform.result.AddFeedbackIssueResult;
import com.velravik.video.sdk.platform.result.GetSceneDeviceWorkStateResult;
import com.velravik.video.sdk.platform.result.GetSceneListResult;
import com.velravik.video.sdk.platform.result.SetSceneDeviceWorkStateResult;
import com.velravik.video.sdk.platform.result.SwitchSceneResult;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Iterator;
import com.velravik.video.comm.constant.DoorbellAction;
import com.velravik.video.sdk.platform.constant.PowerSupply;
import com.velravik.video.sdk.platform.constant.SensorIdLegitimacy;
import com.velravik.video.sdk.platform.constant.SwitchState;
import com.velravik.video.sdk.platform.request.GetStatisticalInfoRequest;
import com.velravik.video.sdk.platform.request.HomeLifeDeviceStatetRequest;
import com.velravik.video.sdk.platform.request.PushMsgAdvListRequest;
import com.velravik.video.sdk.platform.request.ReportDoorBellStateRequest;
import com.velravik.video.sdk.platform.request.SensorCheckIsAddedRequest;
import com.velravik.video.sdk.platform.request.SensorDeviceListRequest;
import com.velravik.video.sdk.platform.response.GetStatisticalInfoResponse;
import com.velravik.video.sdk.platform.response.HomeLifeDeviceStateResponse;
import com.velravik.video.sdk.platform.response.PushMsgAdvListResponse;
import com.velravik.video.sdk.platform.response.SensorCheckIsAddedRespones;
import com.velravik.video.sdk.platform.response.SensorDeviceListResponse;
import com.velravik.video.sdk.platform.result.GetCentralSubDeviceListResult;
import com.velravik.video.sdk.platform.result.GetDeviceStatisticalInfoResult;
import com.velravik.video.sdk.platform.result.GetHomeLifeDeviceInfoResult;
import com.velravik.video.sdk.platform.result.GetSensorAddStateResult;
import com.velravik.video.sdk.platform.result.GetSensorDevicePushListResult;
import com.velravik.video.sdk.platform.result.ReportDoorBellActionResult;
import com.velravik.video.sdk.platform.constant.CloudRecordType;
import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.constant.Currency;
import com.velravik.video.sdk.platform.constant.PaymentMethod;
import com.velravik.video.sdk.platform.constant.PaymentState;
import com.velravik.video.sdk.platform.request.DeviceOrderCloudListRequest;
import com.velravik.video.sdk.platform.request.GetCloudServicesRequest;
import com.velravik.video.sdk.platform.request.GetDoorBellStateListRequest;
import com.velravik.video.sdk.platform.request.GetServicesPriceInfoRequest;
import com.velravik.video.sdk.platform.request.QueryDeviceStateRequest;
import com.velravik.video.sdk.platform.request.UserDelCloudServiceRequest;
import com.velravik.video.sdk.platform.request.UserDeviceGetRecordInfoRequest;
import com.velravik.video.sdk.platform.request.UserRecordListRequest;
import com.velravik.video.sdk.platform.response.DeviceOrderCloudListResponse;
import com.velravik.video.sdk.platform.response.GetCloudServicesResponse;
import com.velravik.video.sdk.platform.response.GetDoorBellStateListResponse;
import com.velravik.video.sdk.platform.response.GetServicesPriceInfoResponse;
import com.velravik.video.sdk.platform.response.QueryDeviceStateResponse;
import com.velravik.video.sdk.platform.response.UserDeviceGetRecordInfoResponse;
import com.velravik.video.sdk.platform.response.UserRecordListResponse;
import com.velravik.video.sdk.platform.result.DeleteCloudServiceResult;
import com.velravik.video.sdk.platform.result.GetCloudRecordListResult;
import com.velravik.video.sdk.platform.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceOrderListResult;
import com.velravik.video.sdk.platform.result.GetCloudServicePriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServicesResult;
import com.velravik.video.sdk.platform.result.GetDoorBellStateListResult;
import com.velravik.video.sdk.platform.result.QueryDeviceStateResult;
import android.content.SharedPreferences.Editor;
import com.velravik.video.sdk.platform.constant.SecurityType;
import com.velravik.video.sdk.platform.request.DeviceGetUpdateCloudInfoRequest;
import com.velravik.video.sdk.platform.request.DeviceOrderCloudAddRequest;
import com.velravik.video.sdk.platform.request.DeviceRenewCloudServicesRequest;
import com.velravik.video.sdk.platform.request.FamilyAddRequest;
import com.velravik.video.sdk.platform.request.GetCountryCodesRequest;
import com.velravik.video.sdk.platform.request.GetCurrentCountryCodesRequest;
import com.velravik.video.sdk.platform.request.GetSwapPriceRequest;
import com.velravik.video.sdk.platform.request.SecurityGetRequest;
import com.velravik.video.sdk.platform.request.SecuritySetRequest;
import com.velravik.video.sdk.platform.response.DeviceGetUpdateCloudInfoResponse;
import com.velravik.video.sdk.platform.response.DeviceOrderCloudAddResponse;
import com.velravik.video.sdk.platform.response.DeviceRenewCloudServicesResponse;
import com.velravik.video.sdk.platform.response.GetCountryCodesResponse;
import com.velravik.video.sdk.platform.response.GetCurrentCountryCodesResponse;
import com.velravik.video.sdk.platform.response.GetSwapPriceResponse;
import com.velravik.video.sdk.platform.response.SecurityGetResponse;
import com.velravik.video.sdk.platform.result.CreateCloudServiceOrderResult;
import com.velravik.video.sdk.platform.result.CreateFamilyResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceConversionPriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceCurrentOrderResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceRenewPriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceUpdatePriceResult;
import com.velravik.video.sdk.platform.result.GetCountryCodesResult;
import com.velravik.video.sdk.platform.result.GetCurrentCountryCodesResult;
import com.velravik.video.sdk.platform.result.GetSecurityResult;
import com.velravik.video.sdk.platform.result.SetSecurityResult;
import com.velravik.video.sdk.platform.constant.ConfirmAction;
import com.velravik.video.sdk.platform.constant.FamilyConfirmType;
import com.velravik.video.sdk.platform.constant.FamilyMemberSource;
import com.velravik.video.sdk.platform.constant.FamilyMemberStatus;
import com.velravik.video.sdk.platform.request.DeleteFamilyRequest;
import com.velravik.video.sdk.platform.request.FamilyAddMemberRequest;
import com.velravik.video.sdk.platform.request.FamilyConfirmMemberRequest;
import com.velravik.video.sdk.platform.request.FamilyDelMemberRequest;
import com.velravik.video.sdk.platform.request.FamilyEditRequest;
import com.velravik.video.sdk.platform.request.FamilyListMemberRequest;
import com.velravik.video.sdk.platform.request.FamilyListRequest;
import com.velravik.video.sdk.platform.request.QuiteFamilyRequest;
import com.velravik.video.sdk.platform.request.SearchFamilyRequest;
import com.velravik.video.sdk.platform.request.SetMemRemarksRequest;
import com.velravik.video.sdk.platform.request.SetMemStatusRequest;
import com.velravik.video.sdk.platform.request.UserInfosRequest;
import com.velravik.video.sdk.platform.response.FamilyListMemberResponse;
import com.velravik.video.sdk.platform.response.FamilyListResponse;
import com.velravik.video.sdk.platform.response.SearchFamilyResponse;
import com.velravik.video.sdk.platform.response.UserInfosResponse;
import com.velravik.video.sdk.platform.result.AddFamilyMemberResult;
import com.velravik.video.sdk.platform.result.ConfirmFamilyMemberResult;
import com.velravik.video.sdk.platform.result.DeleteFamilyMemberResult;
import com.velravik.video.sdk.platform.result.DeleteFamilyResult;
import com.velravik.video.sdk.platform.result.EditFamilyNameResult;
import com.velravik.video.sdk.platform.result.GetFamilyInfoResult;
import com.velravik.video.sdk.platform.result.GetFamilyMemberListResult;
import com.velravik.video.sdk.platform.result.GetUserInfosResult;
import com.velravik.video.sdk.platform.result.QuiteFamilyResult;
import com.velravik.video.sdk.platform.result.SearchFamilyResult;
import com.velravik.video.sdk.platform.result.SetMemberRemarkResult;
import com.velravik.video.sdk.platform.result.SetMemberStatusResult;
import com.velravik.video.comm.port.CheckPortRunnable;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.http.exception.HttpNetException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddressType;
import com.velravik.video.sdk.platform.constant.SuspendLevel;
import com.velravik.video.sdk.platform.entity.v4.Point;
import com.velravik.video.sdk.platform.http.request.V4Request;
import com.velravik.video.sdk.platform.request.GetPosInfoRequest;
import com.velravik.video.sdk.platform.request.SetSuspendLevelRequest;
import com.velravik.video.sdk.platform.request.v4.CreateHomeRequest;
import com.velravik.video.sdk.platform.request.v4.RemoveHomeRequest;
import com.velravik.video.sdk.platform.request.v4.SetHomeAreaRequest;
import com.velravik.video.sdk.platform.request.v4.SetHomeRequest;
import com.velravik.video.sdk.platform.response.GetPosInfoResponse;
import com.velravik.video.sdk.platform.response.v4.CreateHomeResponse;
import com.velravik.video.sdk.platform.result.GetLocationResult;
import com.velravik.video.sdk.platform.result.SetSuspendLevelResult;
import com.velravik.video.sdk.platform.result.v4.CreateHomeResult;
import com.velravik.video.sdk.platform.result.v4.RemoveHomeResult;
import com.velravik.video.sdk.platform.result.v4.SetHomeAreaResult;
import com.velravik.video.sdk.platform.result.v4.SetHomeResult;
import java.util.Arrays;
import com.velravik.video.sdk.platform.constant.v4.ApplycationAction;
import com.velravik.video.sdk.platform.constant.v4.InvitationAction;
import com.velravik.video.sdk.platform.constant.v4.JoinType;
import com.velravik.video.sdk.platform.constant.v4.MemberConfirmType;
import com.velravik.video.sdk.platform.constant.v4.MemberType;
import com.velravik.video.sdk.platform.entity.v4.HomeInfo;
import com.velravik.video.sdk.platform.entity.v4.HomeMember;
import com.velravik.video.sdk.platform.request.v4.AddHomeDeviceRequest;
import com.velravik.video.sdk.platform.request.v4.ApplyHomeMemberRequest;
import com.velravik.video.sdk.platform.request.v4.CreateHomeAreaRequest;
import com.velravik.video.sdk.platform.request.v4.HandleHomeApplycationRequest;
import com.velravik.video.sdk.platform.request.v4.HandleHomeInvitationRequest;
import com.velravik.video.sdk.platform.request.v4.InviteHomeMemberRequest;
import com.velravik.video.sdk.platform.request.v4.ListHomeMemberRequest;
import com.velravik.video.sdk.platform.request.v4.RemoveHomeAreaRequest;
import com.velravik.video.sdk.platform.request.v4.RemoveHomeDeviceRequest;
import com.velravik.video.sdk.platform.request.v4.SearchHomeRequest;
import com.velravik.video.sdk.platform.request.v4.SetHomeDeviceRequest;
import com.velravik.video.sdk.platform.response.v4.CreateHomeAreaResponse;
import com.velravik.video.sdk.platform.response.v4.ListHomeMemberResponse;
import com.velravik.video.sdk.platform.response.v4.SearchHomeResponse;
import com.velravik.video.sdk.platform.result.v4.AddHomeDeviceResult;
import com.velravik.video.sdk.platform.result.v4.ApplyHomeMemberResult;
import com.velravik.video.sdk.platform.result.v4.CreateHomeAreaResult;
import com.velravik.video.sdk.platform.result.v4.HandleHomeApplycationResult;
import com.velravik.video.sdk.platform.result.v4.HandleHomeInvitationResult;
import com.velravik.video.sdk.platform.result.v4.InviteHomeMemberResult;
import com.velravik.video.sdk.platform.result.v4.ListHomeMemberResult;
import com.velravik.video.sdk.platform.result.v4.RemoveHomeAreaResult;
import com.velravik.video.sdk.platform.result.v4.RemoveHomeDeviceResult;
import com.velravik.video.sdk.platform.result.v4.SearchHomeResult;
import com.velravik.video.sdk.platform.result.v4.SetHomeDeviceResult;
import com.velravik.video.sdk.platform.constant.v4.AreaType;
import com.velravik.video.sdk.platform.constant.v4.MemberStatus;
import com.velravik.video.sdk.platform.constant.v4.UserRegistType;
import com.velravik.video.sdk.platform.entity.v4.HomeArea;
import com.velravik.video.sdk.platform.request.v4.DelHomeMemberRequest;
import com.velravik.video.sdk.platform.request.v4.ListHomeAreaRequest;
import com.velravik.video.sdk.platform.request.v4.ListHomeRequest;
import com.velravik.video.sdk.platform.request.v4.QuiteHomeRequest;
import com.velravik.video.sdk.platform.request.v4.SetMemRemarkRequest;
import com.velravik.video.sdk.platform.request.v4.UserRegistRequest;
import com.velravik.video.sdk.platform.response.v4.ListHomeAreaResponse;
import com.velravik.video.sdk.platform.response.v4.ListHomeResponse;
import com.velravik.video.sdk.platform.result.v4.DelHomeMemberResult;
import com.velravik.video.sdk.platform.result.v4.GetPushListResult;
import com.velravik.video.sdk.platform.result.v4.ListHomeAreaResult;
import com.velravik.video.sdk.platform.result.v4.ListHomeResult;
import com.velravik.video.sdk.platform.result.v4.QuiteHomeResult;
import com.velravik.video.sdk.platform.result.v4.SetMemRemarkResult;
import com.velravik.video.sdk.platform.result.v4.UserRegCheckResult;
import com.velravik.video.sdk.platform.result.v4.UserRegistResult;
import com.velravik.video.sdk.platform.result.v4.VerifyUserNameResult;
import com.velravik.video.sdk.platform.entity.v4.SysMsgInfo;
import com.velravik.video.sdk.platform.request.GetDevMsgAbstractRequest;
import com.velravik.video.sdk.platform.request.GetDevMsgListRequest;
import com.velravik.video.sdk.platform.request.SetDevMsgReadTimeRequest;
import com.velravik.video.sdk.platform.request.v4.GetDevicePushListRequest;
import com.velravik.video.sdk.platform.response.GetDevMsgAbstractResponse;
import com.velravik.video.sdk.platform.response.GetDevMsgListResponse;
import com.velravik.video.sdk.platform.response.v4.GetDevicePushListResponse;
import com.velravik.video.sdk.platform.result.GetDevMsgAbstractResult;
import com.velravik.video.sdk.platform.result.GetDevMsgListResult;
import com.velravik.video.sdk.platform.result.SetDevMsgReadTimeResult;
import com.velravik.video.sdk.platform.result.v4.GetDevicePushListReuslut;
import com.velravik.video.sdk.platform.result.v4.GetSysPushListResult;
import com.velravik.video.sdk.platform.result.v4.PushSetReadResult;
import com.velravik.video.sdk.platform.result.v4.ReportDoorBellStateResult;
import com.velravik.video.sdk.platform.result.v4.SysPushSetReadResult;
import com.velravik.video.sdk.platform.result.v4.UserDeviceAddResult;
import com.velravik.video.sdk.platform.result.v4.UserDeviceEditResult;
import com.velravik.video.sdk.platform.constant.v4.CollectAction;
import com.velravik.video.sdk.platform.constant.v4.DeviceSupportCmd;
import com.velravik.video.sdk.platform.constant.v4.SuspendAction;
import com.velravik.video.sdk.platform.device.superdevice.MixSuperDevice;
import com.velravik.video.sdk.platform.device.superdevice.SuperDeviceFactory;
import com.velravik.video.sdk.platform.device.sylph.Sylph;
import com.velravik.video.sdk.platform.request.v4.HousesDeviceListRequest;
import com.velravik.video.sdk.platform.request.v4.MyDeviceListRequest;
import com.velravik.video.sdk.platform.request.v4.SetSuspendRequest;
import com.velravik.video.sdk.platform.response.v4.HousesDeviceListResponse;
import com.velravik.video.sdk.platform.response.v4.MyDeviceListResponse;
import com.velravik.video.sdk.platform.result.v4.HousesDeviceListResult;
import com.velravik.video.sdk.platform.result.v4.MyDeviceListResult;
import com.velravik.video.sdk.platform.result.v4.SetSuspendResult;
import com.velravik.video.sdk.platform.result.v4.UserDeviceDelResult;
import com.velravik.video.sdk.platform.result.v4.UserSetLikeResult;
import com.velravik.video.sdk.utils.PlatfromArgUtil;
import com.velravik.video.sdk.platform.request.v4.GetSubDeviceListRequest;
import com.velravik.video.sdk.platform.request.v4.MyUnionHomeDeviceListRequest;
import com.velravik.video.sdk.platform.response.v4.GetSubDeviceListResponse;
import com.velravik.video.sdk.platform.response.v4.MyUnionHomeDeviceListResponse;
import com.velravik.video.sdk.platform.result.v4.GetSubDeviceListResult;
import com.velravik.video.sdk.platform.result.v4.MyUnionHomeDeviceListResult;
import com.velravik.video.sdk.platform.result.v4.UserDeviceDetailInfoResult;
import com.velravik.video.sdk.platform.result.v4.UserGetLikeResult;
import com.velravik.video.sdk.platform.constant.v4.AddState;
import com.velravik.video.sdk.platform.constant.v4.ExistState;
import com.velravik.video.sdk.platform.entity.v4.DeviceCheckInfo;
import com.velravik.video.sdk.platform.request.v4.GetDeviceReportDataRequest;
import com.velravik.video.sdk.platform.request.v4.IotRunCmdRequest;
import com.velravik.video.sdk.platform.response.v4.GetDeviceReportDataResponse;
import com.velravik.video.sdk.platform.response.v4.IotRunCmdResponse;
import com.velravik.video.sdk.platform.result.v4.DeviceCheckIsAddedResult;
import com.velravik.video.sdk.platform.result.v4.DeviceInfoResult;
import com.velravik.video.sdk.platform.result.v4.GetDeviceReportDataResult;
import com.velravik.video.sdk.platform.result.v4.IotRunCmdResult;
import com.velravik.video.sdk.platform.constant.v4.DataType;
import com.velravik.video.sdk.platform.constant.v4.RomStatus;
import com.velravik.video.sdk.platform.constant.v4.TimeUnit;
import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;
import com.velravik.video.sdk.platform.entity.v4.DataStatistics;
import com.velravik.video.sdk.platform.entity.v4.DeviceCmdInfo;
import com.velravik.video.sdk.platform.entity.v4.DeviceCmdInfo.DeviceCmd;
import com.velravik.video.sdk.platform.entity.v4.DeviceConfig;
import com.velravik.video.sdk.platform.entity.v4.RomUpdate;
import com.velravik.video.sdk.platform.request.v4.GetDataArchiveRequest;
import com.velravik.video.sdk.platform.request.v4.GetDeviceCmdRequest;
import com.velravik.video.sdk.platform.request.v4.GetDeviceConfigRequest;
import com.velravik.video.sdk.platform.request.v4.GetPrivateDeviceConfigRequest;
import com.velravik.video.sdk.platform.request.v4.RomUpdateRequest;
import com.velravik.video.sdk.platform.request.v4.SetDeviceConfigRequest;
import com.velravik.video.sdk.platform.request.v4.SetPrivateDeviceConfigRequest;
import com.velravik.video.sdk.platform.response.v4.GetDeviceCmdResponse;
import com.velravik.video.sdk.platform.response.v4.GetDeviceCmdResponse.Cmd;
import com.velravik.video.sdk.platform.response.v4.GetDeviceConfigResponse;
import com.velravik.video.sdk.platform.response.v4.GetDeviceDataStatisticsResponse;
import com.velravik.video.sdk.platform.response.v4.GetDeviceDataStatisticsResponse.MetricData;
import com.velravik.video.sdk.platform.response.v4.GetPrivateDeviceConfigResponse;
import com.velravik.video.sdk.platform.response.v4.RomUpdateResponse;
import com.velravik.video.sdk.platform.result.v4.DeviceRomCheckResult;
import com.velravik.video.sdk.platform.result.v4.GetDeviceCmdResult;
import com.velravik.video.sdk.platform.result.v4.GetDeviceConfigResult;
import com.velravik.video.sdk.platform.result.v4.GetDeviceDataStatisticsResult;
import com.velravik.video.sdk.platform.result.v4.GetPrivateDeviceConfigResult;
import com.velravik.video.sdk.platform.result.v4.RomUpdateResult;
import com.velravik.video.sdk.platform.result.v4.SetDeviceConfigResult;
import com.velravik.video.sdk.platform.result.v4.SetPrivateDeviceConfigResult;
import com.velravik.video.sdk.platform.constant.DeleteMessageType;
import com.velravik.video.sdk.platform.constant.HandleShareType;
import com.velravik.video.sdk.platform.constant.LocationType;
import com.velravik.video.sdk.platform.constant.MsgStatus;
import com.velravik.video.sdk.platform.constant.PushStatus;
import com.velravik.video.sdk.platform.constant.SysMsgType;
import com.velravik.video.sdk.platform.request.DeleteSystemMsgRequest;
import com.velravik.video.sdk.platform.request.GetAppManualUrlRequest;
import com.velravik.video.sdk.platform.request.GetMsgPushStatusRequest;
import com.velravik.video.sdk.platform.request.GetSysMsgAbstractV2Request;
import com.velravik.video.sdk.platform.request.GetSysMsgListV2Request;
import com.velravik.video.sdk.platform.request.GetUnHandledSharesRequest;
import com.velravik.video.sdk.platform.request.HandleUserDeviceShareRequest;
import com.velravik.video.sdk.platform.request.SetLocationRequest;
import com.velravik.video.sdk.platform.request.SetMsgPushStatusRequest;
import com.velravik.video.sdk.platform.request.SetSysMsgReadV2Request;
import com.velravik.video.sdk.platform.response.DeleteSystemMsgResponse;
import com.velravik.video.sdk.platform.response.GetAppManualUrlResponse;
import com.velravik.video.sdk.platform.response.GetMsgPushStatusResponse;
import com.velravik.video.sdk.platform.response.GetSysMsgAbstractV2Response;
import com.velravik.video.sdk.platform.response.GetSysMsgListV2Response;
import com.velravik.video.sdk.platform.response.GetUnHandledSharesResponse;
import com.velravik.video.sdk.platform.result.DeleteSystemMsgResult;
import com.velravik.video.sdk.platform.result.GetAppManualUrlResult;
import com.velravik.video.sdk.platform.result.GetMsgPushStatusResult;
import com.velravik.video.sdk.platform.result.GetSysMsgAbstractV2Result;
import com.velravik.video.sdk.platform.result.GetSysMsgListV2Result;
import com.velravik.video.sdk.platform.result.GetUnHandleSharesResult;
import com.velravik.video.sdk.platform.result.HandleUserDeviceShareResult;
import com.velravik.video.sdk.platform.result.SetLocationResult;
import com.velravik.video.sdk.platform.result.SetMsgPushStatusResult;
import com.velravik.video.sdk.platform.result.SetSysMsgReadV2Result;
import com.velravik.video.comm.port.PortHealth;
import com.velravik.video.sdk.platform.result.LoginWithTokenAuthResult;

public class Session {

	//Intent Session相关广播
	public static final String ACTION_PUSH = "com.velravik.video.sdk.action.ACTION_PUSH";
	public static final String EXTRA_PUSH_MSG = "com.velravik.video.sdk.extra.EXTRA_PUSH_MSG";

	public static final String ACTION_SESSION_ERROR = "com.velravik.video.sdk.action.ACTION_SESSION_ERROR";
	public static final String EXTRA_SESSION_STATE = "com.velravik.video.sdk.extra.EXTRA_SESSION_STATE"; //Session状态
	public static final String EXTRA_SESSION_ERROR_CODE = "com.velravik.video.sdk.extra.EXTRA_SESSION_ERROR_CODE"; //Session错误码

	private static final String SERVER_PAY_PATH = "https://cloud-service.vendor.example:8083/apiv3/video_cloud_service";
	private static final String FEEDBACK_PATH = "https://support.vendor.example:8088/dana";
	private static final String FEEDBACK_DOWNLOAD_PATH = "https://support.vendor.example:8088/down1";

	// CMS服务器的协议和主机, 可用系统属性velravik.cms指定(如 http://127.0.0.1)
	private static final String CMS_SERVER = System.getProperty("velravik.cms", "https://video-cms.vendor.example");

	  static String SERVER_SUFFIX = "/apiv3/user";
	  private static String SERVER_PATH = CMS_SERVER + ":" + ServerPorts.CMS_SERVER_PORT + SERVER_SUFFIX;

	   static String V4_DEVICE_SERVER_SUFFIX = "/v4/user/device";
	   static String V4_DEVICE_SERVER = CMS_SERVER + ":" + ServerPorts.CMS_SERVER_PORT + V4_DEVICE_SERVER_SUFFIX;

	   static String V4_HOME_SERVER_SUFFIX = "/v4/user/home";
	   static String V4_HOME_SERVER = CMS_SERVER + ":" + ServerPorts.CMS_SERVER_PORT + V4_HOME_SERVER_SUFFIX;


	   static String V4_REG_SERVER = CMS_SERVER + ":" + ServerPorts.CMS_SERVER_PORT + "/v4/user/reg";

	   static String V4_MSG_SERVER = CMS_SERVER + ":" + ServerPorts.CMS_SERVER_PORT + "/v4/user/msg";

	   private static final String V4_REG_SERVER_SUFFIX = "/v4/user/reg";

	   private static final String V4_MSG_SERVER_SUFFIX = "/v4/user/msg";

	   private static final String V4_CMD_SERVER_SUFFIX = "/v4/iot_user_device";
	   static String V4_CMD_SERVER = CMS_SERVER + ":" + ServerPorts.CMS_SERVER_PORT + V4_CMD_SERVER_SUFFIX;

    static String SERVER = SERVER_PATH;

    private static String SERVER_PAY = SERVER_PAY_PATH;
    private static String FEEDBACK = FEEDBACK_PATH;
    private static String FEEDBACK_DOWNLOAD = FEEDBACK_DOWNLOAD_PATH;

	private static  long lastQueryDns  = 0;

	private static AtomicBoolean startDomain = new AtomicBoolean(false);

	static{
		initDomain();
	}

	public synchronized static void initDomain()
	{

		DanaLog.d("Velravik","into domin");

		if( SystemClock.elapsedRealtime() - lastQueryDns < 10*1000)
		{
			DanaLog.d("Velravik","domin time is too short");
			return;
		}

		lastQueryDns = SystemClock.elapsedRealtime();

		DanaLog.d("Velravik","start domin = "+ startDomain.get());

		{
			if (startDomain.compareAndSet(false,true)) {


				Session.velravikDnsAnalysis(VelravikDnsServer.MAIN);

				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
						SystemClock.sleep(1000);
						Session.velravikDnsAnalysis(VelravikDnsServer.SZ);
						Session.velravikDnsAnalysis(VelravikDnsServer.HK);
						Session.velravikDnsAnalysis(VelravikDnsServer.US);
						Session.velravikDnsAnalysis(VelravikDnsServer.EU);
					}
				});

				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {

						SystemClock.sleep(6000);

						final String DNS_HOST = DnsAnalysisUtil.getHost(SERVER);

						final String SERVER_IP = DnsAnalysisUtil.dnsAnalysisByNative(DNS_HOST);

						synchronized (Session.class) {

							if (!TextUtils.isEmpty(SERVER_IP)) {

								if (SERVER.contains(".com")) {

									DanaLog.d("Velravik","start set false 627");

									SERVER = SERVER.replace(DNS_HOST, SERVER_IP);

									DanaDevSession.setDebugInfo("LocalDnsAnalysis(VelravikDnsAnalysis no response in 4s):" + "SERVER" + "---" + SERVER);

								}
							}
						}
						startDomain.set(false);
					}
				});

				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {

						SystemClock.sleep(6000);

						final String DNS_HOST = DnsAnalysisUtil.getHost(SERVER_PAY);

						final String SERVER_IP = DnsAnalysisUtil.dnsAnalysisByNative(DNS_HOST);

						synchronized (Session.class) {

							if (!TextUtils.isEmpty(SERVER_IP)) {

								if (SERVER_PAY.contains(".com")) {

									SERVER_PAY = SERVER_PAY.replace(DNS_HOST, SERVER_IP);

									DanaDevSession.setDebugInfo("LocalDnsAnalysis(VelravikDnsAnalysis no response in 4s):" + "SERVER_PAY" + "---" + SERVER_PAY);

								}
							}
						}
						startDomain.set(false);
					}
				});


				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {

						SystemClock.sleep(6000);

						final String DNS_HOST = DnsAnalysisUtil.getHost(FEEDBACK);

						final String SERVER_IP = DnsAnalysisUtil.dnsAnalysisByNative(DNS_HOST);

						synchronized (Session.class) {

							if (!TextUtils.isEmpty(SERVER_IP)) {

								if (FEEDBACK.contains(".com")) {

									FEEDBACK = FEEDBACK.replace(DNS_HOST, SERVER_IP);

									FEEDBACK_DOWNLOAD = FEEDBACK_DOWNLOAD.replace(DNS_HOST, SERVER_IP);
								}


							}
						}
						startDomain.set(false);
					}
				});

				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {

						SystemClock.sleep(6000);

						final String DNS_HOST = DnsAnalysisUtil.getHost(DanaDevSession.CONN_POLICY_SERVER);

						final String SERVER_IP = DnsAnalysisUtil.dnsAnalysisByNative(DNS_HOST);

						synchronized (Session.class) {

							if (!TextUtils.isEmpty(SERVER_IP)) {

								if (DanaDevSession.CONN_POLICY_SERVER.contains(".com")) {

									startDomain.set(false);

									DanaDevSession.CONN_POLICY_SERVER = DanaDevSession.CONN_POLICY_SERVER.replace(DNS_HOST, SERVER_IP);

									DanaDevSession.setConnPolicyServer(SERVER_IP);

									DanaDevSession.setDebugInfo("LocalDnsAnalysis(VelravikDnsAnalysis no response in 4s):" + "CONN_POLICY_SERVER" + "---" + DanaDevSession.CONN_POLICY_SERVER);

								}
							}
						}
						startDomain.set(false);
					}
				});

				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {

						SystemClock.sleep(6000);

						final String DNS_HOST = DnsAnalysisUtil.getHost(DanaDevSession.VIDEO_POLICY_SERVER);

						final String SERVER_IP = DnsAnalysisUtil.dnsAnalysisByNative(DNS_HOST);

						synchronized (Session.class) {

							if (!TextUtils.isEmpty(SERVER_IP)) {

								if (DanaDevSession.VIDEO_POLICY_SERVER.contains(".com")) {

									DanaLog.d("Velravik","start set false 693");

									DanaDevSession.VIDEO_POLICY_SERVER = DanaDevSession.VIDEO_POLICY_SERVER.replace(DNS_HOST, SERVER_IP);

									DanaDevSession.setVideoPolicyServer(SERVER_IP);

									DanaDevSession.setDebugInfo("LocalDnsAnalysis(VelravikDnsAnalysis no response in 4s):" + "VIDEO_POLICY_SERVER" + "---" + DanaDevSession.VIDEO_POLICY_SERVER);

								}
							}
						}
						startDomain.set(false);
					}
				});

				// 日志服务器仍是域名时改用固定IP
				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {

						SystemClock.sleep(10000);

						if (LogPut.LOG_SERVER.contains("com")) {
							LogPut.LOG_SERVER = "https://203.0.113.10:443/api/log";
						}
					}
				});
			}
		}
	}

	private static void velravikDnsAnalysis(final VelravikDnsServer server)
	{
		new AsyncTask<VelravikDnsServer, Void, Void>(){

			@Override
			protected Void doInBackground(VelravikDnsServer... params) {

				VelravikDnsServer server = params[0];

				android.os.Process.setThreadPriority(-20);
				Thread thread = Thread.currentThread();
				thread.setPriority(Thread.MAX_PRIORITY);

				DanaLog.d("velravikDnsAnalysis Thread:" + Thread.currentThread().getName());

				List<String> list = new ArrayList<String>();
				list.add(DnsAnalysisUtil.getHost(SERVER_PATH));
				list.add(DnsAnalysisUtil.getHost(SERVER_PAY_PATH));
				list.add(DnsAnalysisUtil.getHost(FEEDBACK_PATH));
				list.add(DnsAnalysisUtil.getHost("app-conn-policy.vendor.example"));
				list.add(DnsAnalysisUtil.getHost("video-policy.vendor.example"));
				list.add(DnsAnalysisUtil.getHost(LogPut.LOG_PUT_SERVER_HTTPS));

				Map<String,String> map = DnsAnalysisUtil.dnsAnalysisByVelravik(server, list);
				if (map != null) {
					synchronized (Session.class) {
						if (startDomain.get()) {
							SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							StringBuilder sb = new StringBuilder();
							String iso8601String = sDateFormat.format(new Date());
							sb.append(iso8601String + "\n");
							sb.append("VelravikDnsAnalysis from " + server.getServer() + " \n");
							sb.append("VelravikDnsAnalysis result:\n");
							String server_path = map.get(list.get(0));

							if (!TextUtils.isEmpty(server_path)) {
								DanaLog.d("VelravikHttpClient", "SERVER_PATH = " + SERVER_PATH + "\n");
								SERVER = SERVER_PATH.replace(list.get(0), server_path);

								SERVER = SERVER.replace(DnsAnalysisUtil.getPort(SERVER), ServerPorts.CMS_SERVER_PORT);

								V4_HOME_SERVER = SERVER.replace(SERVER_SUFFIX, V4_HOME_SERVER_SUFFIX);

									V4_HOME_SERVER = V4_HOME_SERVER.replace(DnsAnalysisUtil.getPort(SERVER), ServerPorts.CMS_SERVER_PORT);

								V4_DEVICE_SERVER = SERVER.replace(SERVER_SUFFIX, V4_DEVICE_SERVER_SUFFIX);

									V4_DEVICE_SERVER = V4_DEVICE_SERVER.replace(DnsAnalysisUtil.getPort(SERVER), ServerPorts.CMS_SERVER_PORT);

								V4_REG_SERVER = SERVER.replace(SERVER_SUFFIX, V4_REG_SERVER_SUFFIX);
									V4_REG_SERVER = V4_REG_SERVER.replace(DnsAnalysisUtil.getPort(SERVER), ServerPorts.CMS_SERVER_PORT);

								V4_MSG_SERVER = SERVER.replace(SERVER_SUFFIX, V4_MSG_SERVER_SUFFIX);

									V4_MSG_SERVER = V4_MSG_SERVER.replace(DnsAnalysisUtil.getPort(SERVER), ServerPorts.CMS_SERVER_PORT);

								V4_CMD_SERVER = SERVER.replace(SERVER_SUFFIX,V4_CMD_SERVER_SUFFIX);

									V4_CMD_SERVER = V4_CMD_SERVER.replace(DnsAnalysisUtil.getPort(SERVER), ServerPorts.CMS_SERVER_PORT);

								sb.append("SERVER: " + SERVER + "\n");
								DanaLog.d("VelravikHttpClient", "SERVER = " + SERVER);
								DanaDevSession.setDebugInfo("VelravikDnsAnalysis:" + "SERVER_PATH" + "---" + SERVER);
							}
							String server_pay = map.get(list.get(1));
							if (!TextUtils.isEmpty(server_pay)) {
								SERVER_PAY = SERVER_PAY_PATH.replace(list.get(1), server_pay);

								sb.append("SERVER_PAY_PATH: " + SERVER_PAY + "\n");
								DanaDevSession.setDebugInfo("VelravikDnsAnalysis:" + "SERVER_PAY_PATH" + "---" + SERVER_PAY);
							}

							String feedback = map.get(list.get(2));
							if (!TextUtils.isEmpty(feedback)) {
								FEEDBACK = FEEDBACK_PATH.replace(list.get(2), feedback);

								sb.append("FEEDBACK: " + FEEDBACK + "\n");
								FEEDBACK_DOWNLOAD = FEEDBACK_DOWNLOAD_PATH.replace(list.get(2), feedback);
							}
							String conn = map.get(list.get(3));
							if (!TextUtils.isEmpty(conn)) {
								DanaDevSession.CONN_POLICY_SERVER = "app-conn-policy.vendor.example".replace(list.get(3), conn);

								DanaDevSession.setConnPolicyServer(conn);
								sb.append("CONN_POLICY_SERVER: " + DanaDevSession.CONN_POLICY_SERVER + "\n");
								DanaDevSession.setDebugInfo("VelravikDnsAnalysis:" + "CONN_POLICY_SERVER" + "---" + DanaDevSession.CONN_POLICY_SERVER);
							}
							if (userId != null)
								DanaDevSession.setAccountInfo(userId, password);
							String video = map.get(list.get(4));
							if (!TextUtils.isEmpty(video)) {
								DanaDevSession.VIDEO_POLICY_SERVER = "video-policy.vendor.example".replace(list.get(4), video);
								DanaDevSession.setVideoPolicyServer(video);
								sb.append("VIDEO_POLICY_SERVER: " + DanaDevSession.VIDEO_POLICY_SERVER + "\n");
								DanaDevSession.setDebugInfo("VelravikDnsAnalysis:" + "VIDEO_POLICY_SERVER" + "---" + DanaDevSession.VIDEO_POLICY_SERVER);
							}
							String log_put = map.get(list.get(5));
							if (!TextUtils.isEmpty(log_put)) {
								DanaLog.d("VelravikHttpClient", "LOG_PUTS_HTTPS = " + LogPut.LOG_PUT_SERVER_HTTPS);
								LogPut.LOG_SERVER = LogPut.LOG_PUT_SERVER_HTTPS.replace(list.get(5), log_put);

								LogPut.LOG_SERVER = LogPut.LOG_SERVER.replace(DnsAnalysisUtil.getPort(LogPut.LOG_SERVER), ServerPorts.LOG_PUT_HTTPS_PORT);

								sb.append("LOG_SERVER: " + LogPut.LOG_SERVER + "\n");
								DanaLog.d("VelravikHttpClient", "LogPut.LOG_SERVER = " + LogPut.LOG_SERVER);
								DanaDevSession.setDebugInfo("VelravikDnsAnalysis:" + "LOG_SERVER" + "---" + LogPut.LOG_SERVER);
							}
							new DanaLogSave.LogMsg(DanaLogSave.LogType.LOG_APP_INFO, DanaLogSave.LogType.LOG_APP_INFO.getTag(), sb.toString());
							startDomain.set(false);
						}
					}

				}

				android.os.Process.setThreadPriority(0);
				Thread thread1 = Thread.currentThread();
				thread1.setPriority(Thread.NORM_PRIORITY);

				DanaLog.d("Velravik","velravikDnsAnalysis end");

				return null;

			}

		}.execute(server);

	}

	private int appType;
    private SessionState sessionState;
    private Map<String, Device> deviceMap; //缓存登录用户下的所有设备列表

    static Session session;
    static String username;
    static String password ;
    static String userId;

    private Session(String username, String password, String userId, int appType) {
        DanaLog.d("new Session Instance:" + username + " " + userId + " " + appType);
        Session.username = username;
        Session.password = password;
        Session.userId = userId;
        this.appType = appType;
        this.deviceMap = new HashMap<String, Device>();
        this.sessionState = SessionState.OFFLINE;

		DanaDevSession.setAccountInfo(userId,password);
		DanaDevSession.setVideoPolicyServer(DanaDevSession.VIDEO_POLICY_SERVER);
		DanaDevSession.setConnPolicyServer(DanaDevSession.CONN_POLICY_SERVER);

        session = this;
    }

    Session(String username, String password, String userId, int appType, SessionState sessionState) {
        this(username, password, userId, appType);
        this.sessionState = sessionState;
    }

    /**
     * 获取当前SDk维持的全局唯一Session对象
     * @return 当前SDK维持的Session对象
     */
    public synchronized static Session getSession() {
        if(session != null)
            return session;

		initDomain();
        final Context context = Velravik.getContext();
        SharedPreferences sp = context.getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
        String username = sp.getString("username", "");
        String password = sp.getString("password", "");
        String userid = sp.getString("userid", "");
        sp.getString("country", "ZH");
        int appType = sp.getInt("apptype", -100);
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(userid)
        	&& appType != -100) {
            session = new Session(username, password, userid, appType, SessionState.ONLINE);
            //session为空的时候，一定保证之前曾经登陆过
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context, VelravikService.class);
					context.startService(intent);
				}
			},100);

        }
        return session;
    }

    /**
     * 获取Session用户名
     * @return 用户名
     */
    public String getUsername() {
        return username;
    }

    /**
     * 获取Session用户密码
     * @return 密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * 获取当前Session的应用类型
     * @return 应用类型
     */
    public int getAppType() {
        return appType;
    }

    /**
     * A device of the cached list of the signed-in user's devices, or null.
     */
    public Device getDevice(String deviceId) {
        return deviceMap.get(deviceId);
    }

	public String getUserId()
	{
		return userId;
	}

    public String getCountry()
    {
    	Context context = Velravik.getContext();
    	SharedPreferences sp = context.getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
    	return sp.getString("country", "CN");
    }
    
    /**
     * 获取Session当前状态
     * @return Session状态
     */
    public SessionState getSessionState() {
        return sessionState;
    }

    /**
     * 登录函数, 成功后默认在Session保存用户信息, 
     * @param appId appId
     * @param username 用户名
     * @param password 密码
     * @param devType 平台类型
     * @param location 地理位置数据
     * @param resultHandler 登录结果监听器
     * @return 是否请求成功, true代表请求本身成功
     */
    public static boolean login(int appId, final String username, final String password, AppType devType, Location location, PlatformResultHandler resultHandler) {
        return login(appId, username, password, devType, null, location, resultHandler);
    }

    /**
     * 登录函数, 成功后默认在Session保存用户信息
     * @param appId appId
     * @param username 用户名
     * @param password 密码
     * @param devType 平台类型
     * @param deviceToken 推送权限, baseName名称
     * @param location 地理位置数据
     * @param resultHandler 登录结果监听器
     * @return 是否请求成功, true代表请求本身成功
     */
    public static boolean login(int appId, final String username, final String password, AppType devType, String deviceToken, Location location, final PlatformResultHandler resultHandler) {

		AsyncTask.execute(new Runnable()
        {
			@Override
			public void run()
			{
				initDomain();
			}
        });

        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            if(resultHandler != null) {
                HttpClientException exception = new HttpClientException(HttpClientException.ClientException.ParameterException);
                resultHandler.onOtherFailure(new LoginResult(appId), exception);
            }
            return false;
        }

        Locale locale = Locale.getDefault();
        String language = locale.getLanguage() + "_" + locale.getCountry();
        
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserAuthRequest(appId, username, password, deviceToken, devType, language, location)));


        //保存Session信息
        HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()));
        
        executor.execute(request, new UserAuthHandler(request, appId, resultHandler, username, password, devType));

        return true;
    }

	
	public static boolean loginWithTokenAuth(final int requestId, final String mobile, final String token, 
			final AppType appType, final String appId, final Location loacation, final PlatformResultHandler handler){
		
		// initDomain runs on a background thread and is not awaited here; this method builds its
		// request from SERVER straight away, without the wait loop used by loginWithDevAuth.
		AsyncTask.execute(new Runnable() {
			public void run() {
				initDomain();
			}
		});
		
		if(TextUtils.isEmpty(mobile) || TextUtils.isEmpty(token)){
			if(handler != null)
				handler.onOtherFailure(new LoginResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}
		final Locale locale = Locale.getDefault();
		// Locale string such as "en_US", built from language and country; an empty country gives
		// "en_".
		final String country = locale.getLanguage() +"_" + locale.getCountry();
		// A null location is sent as a lone comma, standing for two empty fields.
		String loc = loacation == null? ",":loacation.toString(); 
		Request request = new Request(SERVER);
		final JsonBody body = new JsonBody(new SetAccessTokenRequest(requestId , mobile, token, appId, appType, country, loc));
		request.setHttpBody(body);

		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(request, new TokenAuthHandler(request, requestId, handler, mobile, token, appType));
		
		return true;
	}

	
	public static boolean loginWithDevAuth(final int requestId, final String mobile, final String localPassword, 
			final AppType appType, final String appId, final Location loacation, final PlatformResultHandler handler) {
		
		// Started before parameter checks, so initDomain runs even when the call then fails with a
		// ParameterException.
		AsyncTask.execute(new Runnable() {
			public void run() {
				initDomain();
			}
		});
		
		if(TextUtils.isEmpty(mobile) || TextUtils.isEmpty(localPassword)){
			if(handler != null)
				handler.onOtherFailure(new LoginWithDevAuthResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}
		
		final Locale locale = Locale.getDefault();
		final String country = locale.getLanguage() +"_" + locale.getCountry();
		
		Request request = new Request(SERVER);
		final JsonBody body = new JsonBody(new UserAuthWithDevManageRequest(requestId, mobile, localPassword, appId, appType, country, loacation));
		request.setHttpBody(body);
		
		final HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()));
		new SimpleTask<Void>() {
			@Override
			protected Void doInBackground() {
				// wait up to 4.5 s for the domain to be resolved
				for (int i = 0; i < 45 && SERVER.contains(".com"); i++) {
					SystemClock.sleep(100);
				}
				
				// The request object was built with SERVER before the wait, so the request URL is
				// the value SERVER had when this method was called.
				executor.execute(request, new DevAuthHandler(mobile, localPassword, appType, handler, requestId, request));
				return null;
			}
		}.execute();
		
		return true;
	}

	
	
	/**
	 * 请求登录验证码
	 */
	public static boolean requestVerifyCodeForLoginRequest(final int requestId, final String account, final UserType userType, final PlatformResultHandler handler) {
		// Both an empty account and a null userType are rejected before any network call,
		// returning false.
		if(TextUtils.isEmpty(account) || userType == null){
			if(handler != null)
				handler.onOtherFailure(new RequestVerifyCodeForLoginResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}

		final Request req = new Request(SERVER);
		final JsonBody body = new JsonBody(new RequestVerifyCodeForLoginRequest(requestId, userType, account));
		req.setHttpBody(body);

		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(req, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if (result.code == 0) 
						handler.onSuccess(new RequestVerifyCodeForLoginResult(requestId));
					else
						handler.onCommandExecFailure(new RequestVerifyCodeForLoginResult(requestId), result.code);
				}
			}

			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(req, new RequestVerifyCodeForLoginResult(requestId), handler, this, e);
			}
		});
		return true;
	}


	public boolean reLogin(final int requestId, String appId, Location loacation, AppType appType, final PlatformResultHandler reLoginHandler) {
		
		AsyncTask.execute(new Runnable() {
			public void run() {
				initDomain();
			}
		});
		
		DanaLog.d("reLogin:" + username + " " + appId + " " + loacation);

		final Locale locale = Locale.getDefault();
		final String country = locale.getLanguage() +"_" + locale.getCountry();
		
		Request request = new Request(SERVER);
		// Sends the static username and password from the last successful login; no emptiness
		// check is done here, unlike the login methods.
		final JsonBody body = new JsonBody(new UserAuthRequest(requestId, username, password, appId, appType, country, loacation));
		request.setHttpBody(body);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onFailure(HttpException e, Response response) {
				DanaLog.e("UserAuth fail:" + e);
				handlePortsUnreachException(request, new ReLoginResult(requestId), reLoginHandler, this, e);
			}
			
			@Override
			protected void onSuccess(final BaseResponse result, Response response) {
				new SimpleTask<Void>() {

					@Override
					protected Void doInBackground() {
						// wait up to 4.5 s for the domain to be resolved
						for (int i = 0; i < 45 && SERVER.contains(".com"); i++) {
							SystemClock.sleep(100);
						}
						
						if (result.code == 0) {
							DanaLog.w("UserAuth success");
							
							// Stops VelravikService and empties deviceMap without destroying
							// connections, because false is passed; it also sleeps 500 ms on this
							// background thread.
							releaseResource(false);
							
							Context context = Velravik.getContext();
							userId = result.getBody(UserAuthResponse.class).user_id;
							// Cleared again after releaseResource, which already cleared it; the
							// session then starts with no devices.
							deviceMap.clear();
							sessionState = SessionState.ONLINE;
							// This instance becomes the process-wide session only after a
							// successful re-auth; a failed code leaves session and sessionState
							// unchanged.
							session = Session.this;
							// Native layer gets the new userId with the password stored at the
							// earlier login, which reLogin sends again unchanged.
							DanaDevSession.setAccountInfo(userId, password);
							Intent service = new Intent(context, VelravikService.class);
							context.startService(service);
						}
						return null;
					}
					
					// Runs after doInBackground, so handlers are told of success only once the
					// service has been started and state updated.
					protected void onPostExecute(Void v) {
						if (result.code == 0) {
							DanaLog.w("UserAuth success");
							if(reLoginHandler != null){
								reLoginHandler.onSuccess(new ReLoginResult(requestId));
							}
						} else {
							DanaLog.w("UserAuth fail:" + result.code);
							if(reLoginHandler != null){
								reLoginHandler.onCommandExecFailure(new ReLoginResult(requestId), result.code);
							}
						}
					};
					
				}.execute();
			}
		});
		return true;
	}


	public boolean sendHearbit(final int requestId, final PlatformResultHandler handler) {
		Request request = new Request(SERVER);
		final JsonBody body = new JsonBody(new UserHbRequest(requestId));
		request.setHttpBody(body);
		
		// Uses the default client instead of the Apache client built from the context, unlike the
		// login and registration calls.
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if (result.code == 0) {
					if (handler != null) {
						handler.onSuccess(new SendHearbitResult(requestId));
					}
				} else {
					// Non-zero heartbeat codes are passed to catchSessionErrorState before the
					// handler is called, so session state may change first.
					catchSessionErrorState(result.code);
					if (handler != null) {
						handler.onCommandExecFailure(new SendHearbitResult(requestId), result.code);
					}
				}
			}
			
			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(request, new SendHearbitResult(requestId), handler, this, e);
			}
			
		});
		return true;
	}


	public boolean logout(final int requestId, final PlatformResultHandler handler) {
		// Marked offline before anything else, so callers see OFFLINE even while connections are
		// still being torn down.
		sessionState = SessionState.OFFLINE;
		DanaLog.d("logout", "session logout in method : " + System.currentTimeMillis());
		{
			Context context = Velravik.getContext();
			Intent service = new Intent(context, VelravikService.class);
			context.stopService(service);
		}
		DanaLog.d("logout", "stop heartbeat : " + System.currentTimeMillis());
		
		Request req = new Request(SERVER);
		final JsonBody body = new JsonBody(new UserLogoutRequest(requestId));
		req.setHttpBody(body);
		
		// The logout request's outcome is ignored; local teardown continues whether or not the
		// server answers.
		HttpAsyncExecutor.newInstance().execute(req, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(BaseResponse result, Response response) {
			}

			@Override
			protected void onFailure(HttpException e, Response response) {
			}
		});
		DanaLog.d("logout", "send req : " + System.currentTimeMillis());
		
		// Each device connection is destroyed in its own task on the cyclic-barrier executor;
		// completeTask runs only after all of them reach the barrier.
		Set<Map.Entry<String, Device>> set = deviceMap.entrySet();
		TaskExecutor.CyclicBarrierExecutor executor = TaskExecutor.newCyclicBarrierExecutor();
		
		for(Map.Entry<String, Device> entry : set){
			final Device device = entry.getValue();
			SimpleTask<Void> simpleTask = new SimpleTask<Void>() {

				@Override
				protected Void doInBackground() {
					DanaLog.d("logout", "thread id =  " + Thread.currentThread().getId());
					device.getConnection().destroy();
					return null;
				}
			};
			executor.put(simpleTask );
		}
		SimpleTask<Void> completeTask = new SimpleTask<Void>() {

			@Override
			protected Void doInBackground() {
				DanaLog.d("logout", "cyclicbarrier arrive: " + System.currentTimeMillis());
				
				// deviceMap is emptied only after every destroy task finishes, so connections are
				// not dropped from the map while still being closed.
				deviceMap.clear();
				
				// Resets the domain after teardown, so SERVER may differ for the next login.
				Session.initDomain();

				DanaLog.d("logout", "cyclicbarrier over: " + System.currentTimeMillis());
				return null;
			}
			
			protected void onPostExecute(Void result) {
				if(handler != null){
					DanaLog.d("logout", "cyclicbarrier arrive thread id =  " + Thread.currentThread().getId());
					// LogoutResult is reported from onPostExecute, after the barrier, not when
					// logout returns.
					handler.onSuccess(new LogoutResult(requestId));
				}
				System.gc();
			};
		};
		
		executor.start(completeTask);
		// Persisted session data is cleared and the static session dropped synchronously, before
		// the device tasks have necessarily finished.
		Velravik.getContext().getSharedPreferences("Velravik_Session", 0).edit().clear().commit();
		session = null;
		
		DanaLog.d("logout", "session logout return: " + System.currentTimeMillis());
		// Always returns true; the real completion signal is the handler callback.
		return true;
	}


	private void releaseResource(boolean destroyAgent) {
		DanaLog.d("releaseResource");
		{
			Context context = Velravik.getContext();
			Intent service = new Intent(context, VelravikService.class);
			context.stopService(service);
		}
		// Only with destroyAgent true are device connections closed; otherwise the map is cleared
		// while connections stay open.
		if (destroyAgent) {
			for (Map.Entry<String, Device> entry : deviceMap.entrySet()) {
				Device device =entry.getValue();
				device.getConnection().destroy();
			}
		}
		deviceMap.clear();
		// Blocks the calling thread for 500 ms, so this must not run on the UI thread; reLogin
		// calls it from a background task.
		SystemClock.sleep(500);
		System.gc();
	}

	
	/**
	 * 不带验证码注册
	 */
	public static boolean regist(final int requestId, final String account, final String password, final UserType userType, final String country, final PlatformResultHandler handler){
		 
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || userType == null || country == null ){
			if(handler != null)
				handler.onOtherFailure(new RegistResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}
		
		final Request req = new Request(SERVER);
		// The no-code variant sends an empty check code rather than null.
		final JsonBody body = new JsonBody(new UserRegRequest(requestId, account, password, userType, country, ""));
		req.setHttpBody(body);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(req, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if(result.code == 0){
						handler.onSuccess(new RegistResult(requestId));
					}else{
						handler.onCommandExecFailure(new RegistResult(requestId), result.code);
					}
				}
			}
			
			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(req, new RegistResult(requestId), handler, this, e);
			}
		});
		
		return true;
	}

	
	/**
	 * 带验证码注册
	 */
	public static boolean regist(final int requestId, final String account, final String password, final UserType userType, final String country, final String checkCode, final PlatformResultHandler handler){
		 
		// checkCode may be empty but not null; only account and password must be non-empty.
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || userType == null || country == null || checkCode == null ){
			if(handler != null)
				handler.onOtherFailure(new RegistResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}
		
		final Request req = new Request(SERVER);
		final JsonBody body = new JsonBody(new UserRegRequest(requestId, account, password, userType, country, checkCode));
		req.setHttpBody(body);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(req, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if(result.code == 0){
						handler.onSuccess(new RegistResult(requestId));
					}else{
						handler.onCommandExecFailure(new RegistResult(requestId), result.code);
					}
				}
			}
			
			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(req, new RegistResult(requestId), handler, this, e);
			}
		});
		
		return true;
	}

	
	/**
	 * 注册的时候获取验证码
	 */
	public static boolean registGetVerificationCode(final int requestId, final String account, final UserType userType, final String password, final String country, final PlatformResultHandler handler){
		
		// password and country may be empty strings, only null is rejected.
		if(TextUtils.isEmpty(account) || userType == null || password == null || country == null ){
			if(handler != null)
				handler.onOtherFailure(new RegistResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}
		
		final Request req = new Request(SERVER);
		final JsonBody body = new JsonBody(new UserRegV2Request(requestId, country, account, userType, password));
		req.setHttpBody(body);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(req, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if(result.code == 0){
						handler.onSuccess(new RegistGetVerificationCodeResult(requestId));
					}else{
						handler.onCommandExecFailure(new RegistGetVerificationCodeResult(requestId), result.code);
					}
				}
			}
			
			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(req, new RegistGetVerificationCodeResult(requestId), handler, this, e);
			}
		});
		return true;
	}

	
	/**
	 * 注册的时候获取验证码(国家代码为空)
	 */
	public static boolean registGetVerificationCode(final int requestId, final String account, final UserType userType, final String password, final PlatformResultHandler handler){
		
		if(TextUtils.isEmpty(account) || userType == null || password == null){
			if(handler != null)
				handler.onOtherFailure(new RegistResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}
		
		final Request req = new Request(SERVER);
		// An empty country code is sent in place of a caller-given one.
		final JsonBody body = new JsonBody(new UserRegV2Request(requestId, "", account, userType, password));
		req.setHttpBody(body);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(req, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if(result.code == 0){
						handler.onSuccess(new RegistGetVerificationCodeResult(requestId));
					}else{
						handler.onCommandExecFailure(new RegistGetVerificationCodeResult(requestId), result.code);
					}
				}
			}
			
			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(req, new RegistGetVerificationCodeResult(requestId), handler, this, e);
			}
		});
		
		return true;
	}

	
	/**
	 * 检测号码是否已被注册(国家代码为空)
	 */
	public static boolean checkRegist(final int requestId, final String account, final String password, final PlatformResultHandler handler){
		
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
			if(handler != null)
				handler.onOtherFailure(new CheckRegistResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}

		Request request = new Request(SERVER);
		// Sends an empty country code; the other overload passes the caller's value.
		final JsonBody jsonBody = new JsonBody(new UserRegCheckRequest(requestId, account, password, ""));
		request.setHttpBody(jsonBody);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(request, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if(result.code == 0){
						handler.onSuccess(new CheckRegistResult(requestId));
					}else{
						handler.onCommandExecFailure(new CheckRegistResult(requestId), result.code);
					}
				}
			}
			
			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(request, new CheckRegistResult(requestId), handler, this, e);
			}
		});
		return true;
	}

	
	/**
	 * 检测号码是否已被注册
	 */
	public static boolean checkRegist(final int requestId, final String account, final String password, final String country, final PlatformResultHandler handler){
		
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || country == null){
			if(handler != null)
				handler.onOtherFailure(new CheckRegistResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}

		Request request = new Request(SERVER);
		final JsonBody jsonBody = new JsonBody(new UserRegCheckRequest(requestId, account, password, country));
		request.setHttpBody(jsonBody);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(request, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if(result.code == 0){
						handler.onSuccess(new CheckRegistResult(requestId));
					}else{
						handler.onCommandExecFailure(new CheckRegistResult(requestId), result.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(request, new CheckRegistResult(requestId), handler, this, e);
			}
		});
		return true;
	}

	
	/**
	 * 检测号码是否已被注册
	 */
	public static boolean checkRegistV2(final int requestId, final String account, final String password,
			final String countryCode, final String loginType, final Location location, final PlatformResultHandler handler){
		
		// password and location are not checked and may be null or empty here.
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(loginType)){
			if(handler != null)
				handler.onOtherFailure(new CheckRegistV2Result(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}

		Request request = new Request(SERVER);
		final JsonBody jsonBody = new JsonBody(new UserRegCheckV2Request(requestId, loginType, account, password, countryCode, location));
		request.setHttpBody(jsonBody);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(request, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if(result.code == 0){
						handler.onSuccess(new CheckRegistV2Result(requestId));
					}else{
						handler.onCommandExecFailure(new CheckRegistV2Result(requestId), result.code);
					}
				}
			}
			
			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(request, new CheckRegistV2Result(requestId), handler, this, e);
			}
		});
		return true;
	}


	/*---------------------------检测注册v2--------------------------------*/
	public static boolean checkRegistV2(final int requestId,
                                        String phone,
                                        String area_code,
                                        String password,Location gps,
                                        final PlatformResultHandler handler) {
        // Phone and password must be non-empty; area_code and gps are not checked and pass through
        // as given, including null.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password))
        {
            if(handler != null)
                handler.onOtherFailure(new CheckRegistV2Result(requestId), new HttpClientException(ParameterException));
            return false;
        }

        final Request request = new Request(SERVER);
        // The empty second argument fills a slot the registration check does not use here.
        JsonBody body = new JsonBody(new UserRegCheckV2Request(requestId, "", phone, password, area_code,gps));
        request.setHttpBody(body);
        HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
                .execute(request, new HttpModelHandler<BaseResponse>() {

                    @Override
                    protected void onSuccess(BaseResponse baseResponse, Response response) {
                        if (handler != null) {
                            if(baseResponse.code == 0)
                                handler.onSuccess(new CheckRegistV2Result(requestId));
                            else
                                handler.onCommandExecFailure(new CheckRegistV2Result(requestId),baseResponse.code);
                        }
                    }

                    @Override
                    protected void onFailure(HttpException exception, Response response) {
                        // On transport failure the request, result and this handler go to a shared
                        // routine, which decides whether to retry or to report through the
                        // caller's handler.
                        handlePortsUnreachException(request, new CheckRegistV2Result(requestId), handler, this, exception);
                    }

                });

        return true;
    }


	/*---------------------------校验验证码--------------------------------*/
	public static boolean checkVerificationCode(final int requestId,
												final String userNameInput,
												final String userNameServer,
												final VerifyType type,
												final String verifyCode,
                                                final PlatformResultHandler handler) {

        // userNameServer and verifyCode may be empty strings, only not null, while userNameInput
        // must be non-empty.
        if (TextUtils.isEmpty(userNameInput)
                || userNameServer == null
                || type == null
                || verifyCode == null)

        {
            if(handler != null)
                handler.onOtherFailure(new CheckVerificationCodeResult(requestId), new HttpClientException(ParameterException));
            return false;
        }

        final Request request = new Request(SERVER);
        JsonBody body = new JsonBody(new VerifyUserNameRequest(requestId,userNameServer,userNameInput,verifyCode,type.getType()));
        request.setHttpBody(body);
        HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
                .execute(request, new HttpModelHandler<BaseResponse>() {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse, Response response) {
                        if (handler != null) {
                            if(baseResponse.code == 0)
                                handler.onSuccess(new CheckVerificationCodeResult(requestId));
                            else
                                handler.onCommandExecFailure(new CheckVerificationCodeResult(requestId),baseResponse.code);
                        }
                    }

                    @Override
                    protected void onFailure(HttpException exception, Response response) {
                        handlePortsUnreachException(request, new CheckVerificationCodeResult(requestId), handler, this, exception);
                    }

                });

        return true;
    }


	/**
	 * Checks a login verification code for a phone number; the phone must be non-empty and the
	 * code non-null, and the code may be empty.
	 */
	public static boolean checkVerificationCodeForLogin(final int requestId, final String phoneNum, final String verifyCode,
			final PlatformResultHandler handler) {
		if (TextUtils.isEmpty(phoneNum) || verifyCode == null) {
			if (handler != null)
				handler.onOtherFailure(new CheckVerifyCodeForLoginResult(requestId), new HttpClientException(ParameterException));
			return false;
		}

		final Request request = new Request(SERVER);
		// The request takes the code before the phone number, the reverse of this method's
		// parameter order.
		JsonBody body = new JsonBody(new CheckVerifyCodeForLoginRequest(requestId, verifyCode, phoneNum));
		request.setHttpBody(body);
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(request,
				new HttpModelHandler<BaseResponse>() {
					@Override
					protected void onSuccess(BaseResponse baseResponse, Response response) {
						if (handler != null) {
							if (baseResponse.code == 0)
								handler.onSuccess(new CheckVerifyCodeForLoginResult(requestId));
							else
								handler.onCommandExecFailure(new CheckVerifyCodeForLoginResult(requestId), baseResponse.code);
						}
					}

					@Override
					protected void onFailure(HttpException exception, Response response) {
						handlePortsUnreachException(request, new CheckVerifyCodeForLoginResult(requestId), handler, this, exception);
					}

				});

		return true;
	}


	/*---------------------------检验验证码是否有效--------------------------------*/
	public static boolean checkVerificationCode(final int requestId,
												final String userNameServer,
												final VerifyType type,
												final String verifyCode,
                                                final PlatformResultHandler handler)
	{

        if (TextUtils.isEmpty(userNameServer)
                || type == null
                || verifyCode == null)

        {
            if(handler != null)
                handler.onOtherFailure(new CheckVerificationCodeResult(requestId), new HttpClientException(ParameterException));
            return false;
        }

        final Request request = new Request(SERVER);
        // The argument positions differ from the four-field overload, where userNameServer comes
        // before userNameInput.
        JsonBody body = new JsonBody(new VerifyUserNameRequest(requestId, "", userNameServer,verifyCode,type.getType()));
        request.setHttpBody(body);
        HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
                .execute(request, new HttpModelHandler<BaseResponse>() {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse, Response response) {
                        if (handler != null) {
                            if(baseResponse.code == 0)
                                handler.onSuccess(new CheckVerificationCodeResult(requestId));
                            else
                                handler.onCommandExecFailure(new CheckVerificationCodeResult(requestId),baseResponse.code);
                        }
                    }

                    @Override
                    protected void onFailure(HttpException exception, Response response) {
                        handlePortsUnreachException(request, new CheckVerificationCodeResult(requestId), handler, this, exception);
                    }

                });

        return true;
	}



	/*---------------------------忘记密码--------------------------------*/
	public static boolean forgetPassword(final int requestId,
										final String userNameServer,
                                        final PlatformResultHandler handler)
	{
		
		if(TextUtils.isEmpty(userNameServer))
		{

            if(handler != null)
                handler.onOtherFailure(new ForgetPasswordResult(requestId), new HttpClientException(ParameterException));
			return false;
		}
		
		final Request request = new Request(SERVER);
		// The empty third argument marks this as the request with no new password set, unlike the
		// reset overload below.
		JsonBody body = new JsonBody(new UserForgetPwdRequest(requestId,userNameServer,""));
		request.setHttpBody(body);
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
        .execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
            	if(handler != null)
            	{
            		 if(baseResponse.code == 0)
            			 handler.onSuccess(new ForgetPasswordResult(requestId));
                     else
                    	 handler.onCommandExecFailure(new ForgetPasswordResult(requestId),baseResponse.code);
            	}
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
            	handlePortsUnreachException(request, new ForgetPasswordResult(requestId), handler, this, exception);
            }

        });
		
		return true;
	}

	
	/*---------------------------重置密码--------------------------------*/
	public static boolean forgetPassword(final int requestId,
										 String userNameServer,
										 String newPassword,
										 final PlatformResultHandler handler)
	{
		if(TextUtils.isEmpty(userNameServer) || newPassword == null)
		{

            if(handler != null)
                handler.onOtherFailure(new ForgetPasswordResult(requestId), new HttpClientException(ParameterException));
			return false;
		}
		
		final Request request = new Request(SERVER);
		JsonBody body = new JsonBody(new UserForgetPwdRequest(requestId,userNameServer,newPassword));
		request.setHttpBody(body);
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
        .execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
            	if(handler != null) {
            		if(baseResponse.code == 0)
            			handler.onSuccess(new ForgetPasswordResult(requestId));
                    else
                    	handler.onCommandExecFailure(new ForgetPasswordResult(requestId), baseResponse.code);
            	}
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
            	handlePortsUnreachException(request, new ForgetPasswordResult(requestId), handler, this, exception);
            }

        });
		
		return true;
	}

	
	
	/*---------------------------检验忘记密码操作--------------------------------*/
	public static boolean checkForgetPassword(final int requestId,
											  String userNameServer,
											  String userNameInput,
											  String verifyCode,
											  final PlatformResultHandler handler)
	{
		if(TextUtils.isEmpty(userNameServer) 
				|| TextUtils.isEmpty(verifyCode)
				|| TextUtils.isEmpty(userNameInput))
		{

            if(handler != null)
                handler.onOtherFailure(new CheckForgetPasswordResult(requestId), new HttpClientException(ParameterException));
			return false;
		}
		
		final Request request = new Request(SERVER);
		JsonBody body = new JsonBody(new UserForgetPwdCheckRequest(requestId,userNameServer,verifyCode,userNameInput,""));
		request.setHttpBody(body);
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
        .execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
            	if(handler != null) {
            		if(baseResponse.code == 0)
            			handler.onSuccess(new CheckForgetPasswordResult(requestId));
                    else
                    	handler.onCommandExecFailure(new CheckForgetPasswordResult(requestId), baseResponse.code);
            	}
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
            	handlePortsUnreachException(request, new CheckForgetPasswordResult(requestId), handler, this, exception);
            }

        });
		
		return true;
	}

	
	/*---------------------------检验完成忘记密码--------------------------------*/
	public static boolean checkForgetPassword(final int requestId,
											  String userNameServer,
											  String userNameInput,
											  String verifyCode,
											  String newPassword,
											  final PlatformResultHandler handler)
	{
		if(TextUtils.isEmpty(userNameServer) 
				|| TextUtils.isEmpty(verifyCode)
				|| TextUtils.isEmpty(userNameInput)
				|| newPassword == null)
		{

            if(handler != null)
                handler.onOtherFailure(new CheckForgetPasswordResult(requestId), new HttpClientException(ParameterException));
			return false;
		}
		
		final Request request = new Request(SERVER);
		JsonBody body = new JsonBody(new UserForgetPwdCheckRequest(requestId,userNameServer,verifyCode,userNameInput,newPassword));
		request.setHttpBody(body);
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
        .execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
            	if(handler != null) {
            		if(baseResponse.code == 0)
            			handler.onSuccess(new CheckForgetPasswordResult(requestId));
                    else
                    	handler.onCommandExecFailure(new CheckForgetPasswordResult(requestId), baseResponse.code);
            	}
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
            	handlePortsUnreachException(request, new CheckForgetPasswordResult(requestId), handler, this, exception);
            }

        });
		
		return true;
	}

	
	/*---------------------------修改密码--------------------------------*/
	public boolean modifyPassword(final int requestId,
								  final String newPass,
								  final PlatformResultHandler handler) {
		
		if(TextUtils.isEmpty(newPass))
		{
			if(handler != null)
				handler.onOtherFailure(new ModifyPasswordResult(requestId), new HttpClientException(ParameterException));
			return false;
        }

        // Changing the password needs a logged-in session; the parameter check runs first, so
        // empty input reports ParameterException even when logged out.
        if(!isSessionLogin())
        {
        	if(handler != null)
				handler.onOtherFailure(new ModifyPasswordResult(requestId), new HttpClientException(LoginStatusError));
        	return false;
        }

        final Request request = new Request(SERVER);
		UserEditRequest modifyPassword = new UserEditRequest(requestId,newPass);
        JsonBody body = new JsonBody(modifyPassword);
        request.setHttpBody(body);
        // Unlike the account-less calls, the session-bound calls use the executor's default client
        // rather than a fresh Apache client built from the app context.
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (baseResponse.code == 0) {
                    // The cached static password is replaced only after the server confirms with
                    // code 0, so a failed change leaves the old value in place.
                    Session.password = newPass;
                    if(handler != null)
                    	handler.onSuccess(new ModifyPasswordResult(requestId));
                }
                else
                {
                    // A nonzero code is passed to the session error check before the handler hears
                    // of the failure, so session state is updated first.
                    catchSessionErrorState(baseResponse.code);
                    if(handler != null)
                    	handler.onCommandExecFailure(new ModifyPasswordResult(requestId),baseResponse.code);
                }

            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
            	handlePortsUnreachException(request, new ModifyPasswordResult(requestId), handler, this, exception);
            }

        });

        return true;
	}

	
	/*---------------------------修改昵称--------------------------------*/
	public boolean setAccountAlias(final int requestId,
			 					   final String alias,
			 					   final PlatformResultHandler handler) {
	    
		if(TextUtils.isEmpty(alias))
		{

            if(handler != null)
                handler.onOtherFailure(new SetAccountAliasResult(requestId),new HttpClientException(ParameterException));
	        return false;
	    }
	    if(!isSessionLogin())
	    {

            if(handler != null)
                handler.onOtherFailure(new SetAccountAliasResult(requestId),new HttpClientException(LoginStatusError));
	        return false;
	    }

		final Request request = new Request(SERVER);
		UserSetLikeNameRequest userSetLikeName = new UserSetLikeNameRequest(requestId, alias);
	    JsonBody postParams = new JsonBody(userSetLikeName);
	    request.setHttpBody(postParams);
	
	    HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
	        
	        @Override
	        protected void onSuccess(BaseResponse baseResponse, Response response) {
	            if (baseResponse.code == 0) {
	            	if(handler != null)
	            		handler.onSuccess(new SetAccountAliasResult(requestId));
	            }
	            else
	            {
					catchSessionErrorState(baseResponse.code);
	            	if(handler != null)
	            		handler.onCommandExecFailure(new SetAccountAliasResult(requestId),baseResponse.code);
	            }
	        }
	
	        @Override
	        protected void onFailure(HttpException exception, Response response) {
	        	handlePortsUnreachException(request, new SetAccountAliasResult(requestId), handler, this, exception);
	        }
	        
	    });
	
	    return true;
	}


	/*---------------------------修改签名--------------------------------*/
	public boolean setAccountSign(final int requestId,
			 					  final String sign,
			 					  final PlatformResultHandler handler) {
			
		if(TextUtils.isEmpty(sign))
		{

            if(handler != null)
                handler.onOtherFailure(new SetAccountSignResult(requestId),new HttpClientException(ParameterException));
			return false;
		}
	    if(!isSessionLogin())
	    {

            if(handler != null)
                handler.onOtherFailure(new SetAccountSignResult(requestId),new HttpClientException(LoginStatusError));
	        return false;
	    }

		final Request request = new Request(SERVER);
		UserSetSignRequest userSetLikeName = new UserSetSignRequest(requestId,sign);
	    JsonBody postParams = new JsonBody(userSetLikeName);
	    request.setHttpBody(postParams);
	
	    HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

	        @Override
	        protected void onSuccess(BaseResponse baseResponse, Response response) {
	            if (baseResponse.code == 0) {

	                if(handler != null)
	                	handler.onSuccess(new SetAccountSignResult(requestId));
	            }
	            else
	            {
					catchSessionErrorState(baseResponse.code);
	            	if(handler != null)
	            		handler.onCommandExecFailure(new SetAccountSignResult(requestId),baseResponse.code);
	            }
	
	        }
	
	        @Override
	        protected void onFailure(HttpException exception, Response response) {
	        	handlePortsUnreachException(request, new SetAccountSignResult(requestId), handler, this, exception);
	        }
	        
	    });
	
	    return true;
	}

	
	/*---------------------------修改头像--------------------------------*/
	public boolean setAccountPortrait(final int requestId,
			  final String photo,
			  final PlatformResultHandler handler) {


        if(TextUtils.isEmpty(photo))
        {

            if(handler != null)
                handler.onOtherFailure(new SetAccountPortraitResult(requestId),new HttpClientException(ParameterException));
            return false;
        }
        if(!isSessionLogin())
        {

            if(handler != null)
                handler.onOtherFailure(new SetAccountPortraitResult(requestId),new HttpClientException(LoginStatusError));
            return false;
        }

        final Request request = new Request(SERVER);
        UserSetPhotoRequest userSetPhoto = new UserSetPhotoRequest(requestId,photo);
        JsonBody postParams = new JsonBody(userSetPhoto);
        request.setHttpBody(postParams);

        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (baseResponse.code == 0) {

                    if(handler != null)
                        handler.onSuccess(new SetAccountPortraitResult(requestId));
                }
                else
                {
					catchSessionErrorState(baseResponse.code);
                    if(handler != null)
                        handler.onCommandExecFailure(new SetAccountPortraitResult(requestId),baseResponse.code);
                }

            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
            	handlePortsUnreachException(request, new SetAccountPortraitResult(requestId), handler, this, exception);
            }

        });

        return true;
	}

	
	/*---------------------------获取用户详细信息--------------------------------*/
	public static boolean getUserInfo(final int requestId,
			 final String userName,
			 final PlatformResultHandler handler)
	{
		if(TextUtils.isEmpty(userName))
		{

            if(handler != null)
                handler.onOtherFailure(new GetUserInfoResult(requestId),new HttpClientException(ParameterException));
			return false;
		}
		final Request request = new Request(SERVER);
		UserInfoRequest userIntoRequest = new UserInfoRequest(requestId,userName);
		JsonBody httpBody = new JsonBody(userIntoRequest);
		request.setHttpBody(httpBody);
		HttpModelHandler<BaseResponse> baseResponseHttpModelHandler = new HttpModelHandler<BaseResponse>()
		{
			@Override
			protected void onSuccess(BaseResponse baseResponse, Response response)
			{
				if(baseResponse.code == 0) {
					// The body is parsed only when the code is 0; the success result carries user
					// name, alias, sign text and photo URL in that order.
					UserInfoResponse userInfoResponse = baseResponse.getBody(UserInfoResponse.class);
					UserInfo userInfo = new UserInfo(userInfoResponse.user_name,userInfoResponse.like_name,userInfoResponse.sign_text,userInfoResponse.photo_url);
					if(handler != null)
					{
						handler.onSuccess(new GetUserInfoResult(requestId,userInfo));
					}
				}
				else
				{
					if(handler != null)
					{
						// On a failure code, the result carries only the request id and no user
						// info.
						handler.onCommandExecFailure(new GetUserInfoResult(requestId),baseResponse.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException e, Response response)
			{
				handlePortsUnreachException(request, new GetUserInfoResult(requestId), handler, this, e);
			}
		};
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
		.execute(request, baseResponseHttpModelHandler);
		
		
		return true;
	}

	
	/*---------------------------获取用户详细信息(同步方法---谨慎使用)--------------------------------*/
	public static GetUserInfoResult getUserInfo(final String userName)
	{
		GetUserInfoResult getUserInfoResult;
		if(TextUtils.isEmpty(userName))
		{
			// Empty input sends no request and yields a result holding only request id 0, with no
			// user info, code or exception.
			getUserInfoResult = new GetUserInfoResult(0);
		}else
		{
			final Request request = new Request(SERVER);
			// The synchronous path has no caller-supplied request id, so every request and result
			// it builds uses 0.
			UserInfoRequest userIntoRequest = new UserInfoRequest(0,userName);
			JsonBody httpBody = new JsonBody(userIntoRequest);
			request.setHttpBody(httpBody);
			// This blocks the calling thread until the HTTP exchange completes, so it must not run
			// on the Android main thread.
			Response response = VelravikHttpClient.newApacheHttpClient(Velravik.getContext()).execute(request);
			if(response.isSuccess())
			{
				BaseResponse baseResponse = response.getObject(BaseResponse.class);
				if(baseResponse.code == 0)
				{
					UserInfoResponse userInfoResponse = baseResponse.getBody(UserInfoResponse.class);
					UserInfo userInfo = new UserInfo(userInfoResponse.user_name,userInfoResponse.like_name,userInfoResponse.sign_text,userInfoResponse.photo_url);
					getUserInfoResult = new GetUserInfoResult(0,userInfo);
				}else
				{
					// A nonzero server code is carried in the result with no exception attached,
					// so callers must check the code to tell it from success.
					getUserInfoResult = new GetUserInfoResult(0,baseResponse.code,null);
				}
			}
			else
			{
				// Transport failure is reported with code -1 and the exception from the response,
				// which separates it from a server-side error code.
				getUserInfoResult = new GetUserInfoResult(0,-1,response.getException());
			}
		}
		return getUserInfoResult;
	}


    /**
     * 分享设备
     */
    public boolean
    shareDevice(final int requestId, final String deviceId, ShareActionType actionType,
                String operatedUser, final PlatformResultHandler handler) {
        // This stays false on every early failure, so the return value tells whether a callback
        // from the network will follow.
        boolean isExecuted = false;

        // The argument check runs before the login check. A bad argument is reported as
        // ParameterException even when the session is logged out.
        if (TextUtils.isEmpty(deviceId) || actionType == null) {
            if (handler != null) {
                handler.onOtherFailure(new ShareDeviceResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new ShareDeviceResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            if (actionType == ShareActionType.SET_PUBLIC_SHARE) {
                actionType = ShareActionType.ADD_PRIVATE_SHARE;
                // Public share is sent as a private share to the fixed user "xxxx", so
                // SET_PUBLIC_SHARE never reaches the request as its own action type. Callers'
                // operatedUser is overwritten here.
                operatedUser = "xxxx"; // 公有分享的分享对象为xxxx
            } else if (actionType == ShareActionType.CANCEL_PUBLIC_SHARE) {
                // Cancelling a public share is a CANCEL_SHARE aimed at the same fixed user "xxxx"
                // that a public share was added for. Both values must stay in step.
                actionType = ShareActionType.CANCEL_SHARE;
                operatedUser = "xxxx"; // 取消公有分享的分享对象为xxxx
            } else if (actionType == ShareActionType.CANCEL_ALL_SHARE) {
                actionType = ShareActionType.CANCEL_SHARE;
                // An empty user with CANCEL_SHARE means cancel every share of the device. It must
                // be "" and not null, because the null check below would reject null.
                operatedUser = "";     // 全部取消, 分享的用户ID参数为空
            }
            // Reached only for ADD_PRIVATE_SHARE or CANCEL_SHARE passed in directly with no user.
            // The three remapped cases above always set a non-null user, so they never fail here.
            if (operatedUser == null) {
                if (handler != null) {
                    handler.onOtherFailure(new ShareDeviceResult(requestId),
                            new HttpClientException(
                                    HttpClientException.ClientException.ParameterException));
                }
            } else {
                Request request = new Request(SERVER);
                request.setHttpBody(new JsonBody(new UserDeviceShareRequest(
                        requestId, deviceId, operatedUser, actionType.getNum(),
                        ShareConfirmAction.CONFIRM_SET.getType())));

                HttpAsyncExecutor.newInstance()
                        .execute(request, new HttpModelHandler<BaseResponse>() {
                            @Override
                            protected void onSuccess(BaseResponse entity, Response rawResponse) {
                                // A code of 0 is the only success. Any other code is first passed
                                // to catchSessionErrorState, so session-level errors update state
                                // before the caller is told.
                                if (entity.code == 0) {
                                    if (handler != null) {
                                        handler.onSuccess(new ShareDeviceResult(requestId));
                                    }
                                } else {
                                    catchSessionErrorState(entity.code);
                                    if (handler != null) {
                                        handler.onCommandExecFailure(new ShareDeviceResult(
                                                requestId), entity.code);
                                    }
                                }
                            }

                            @Override
                            protected void onFailure(HttpException exception, Response response) {
                                // Transport failures are delegated together with this handler and
                                // the request, so that helper can resend the same request through
                                // the same callback.
                                handlePortsUnreachException(request, new ShareDeviceResult(
                                        requestId), handler, this, exception);
                            }
                        });

                // This is set after execute returns, which means the request has been queued, not
                // that it succeeded.
                isExecuted = true;
            }
        }
        return isExecuted;
    }



    /**
     * 查询设备分享用户列表
     */
    public boolean
    getDeviceShareList(final int requestId, final List<String> deviceIdList, int pageindex, int pagecount,
                       final PlatformResultHandler handler) {
        boolean isExecuted = false;

        // Paging is 1-based. pageindex and pagecount must both be at least 1, or the call fails
        // before any network use.
        if (deviceIdList == null || deviceIdList.isEmpty()
                || pageindex < 1 || pagecount < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceShareListResult(requestId, deviceIdList),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                // The login failure result carries no device list, while the parameter failure
                // above does. Callers must not assume the list is present on every failure.
                handler.onOtherFailure(new GetDeviceShareListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(
                    new UserDevicesShareListRequest(
                            requestId, deviceIdList, pageindex, pagecount)));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse entity, Response rawResponse) {
                            if (entity.code == 0) {
                                // The body is parsed only when a handler exists. With no handler,
                                // a success reply is dropped without any work.
                                if (handler != null) {
                                    List<UserDevicesShareListResponse> body =
                                            entity.getBodyAsList(UserDevicesShareListResponse.class);
                                    Map<String, List<String>> deviceShareList =
                                            new HashMap<>();
                                    if (body != null) {
                                        for (UserDevicesShareListResponse perDeviceShare : body) {
                                            List<String> shareUsers = new ArrayList<>();
                                            if (perDeviceShare.share_users != null) {
                                                // The loop variable holds a shared user ID, not a
                                                // device ID. Each item is copied into a new list, so
                                                // the result does not hold the response's own list.
                                                for (String deviceId : perDeviceShare.share_users) {
                                                    shareUsers.add(deviceId);
                                                }
                                            }
                                            // Entries are keyed by device_id. If the server
                                            // returns the same device twice, the later entry
                                            // replaces the earlier one. A null share_users becomes
                                            // an empty list, not a missing key.
                                            deviceShareList.put(perDeviceShare.device_id,
                                                    shareUsers);
                                        }
                                    }
                                    // entity.count is passed through as the server's total, not
                                    // the size of the map.
                                    handler.onSuccess(new GetDeviceShareListResult(
                                            requestId, deviceIdList, deviceShareList, entity.count));
                                }
                            } else {
                                catchSessionErrorState(entity.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetDeviceShareListResult(
                                            requestId, deviceIdList), entity.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new GetDeviceShareListResult(requestId, deviceIdList),
                                    handler, this, exception);
                        }
                    });
            isExecuted = true;
        }
        return isExecuted;
    }


    /**
     * 查询设备分享用户列表
     */
    public boolean getDeviceShareList(final int requestId, final String deviceId,
                                      int pageindex, int pagecount, final PlatformResultHandler handler) {
        boolean isExecuted = false;
        // The list is built before validation so that the parameter failure can report the
        // requested ID. A null ID gives an empty list.
        final List<String> deviceIdList = new ArrayList<>();
        if (deviceId != null) {
            deviceIdList.add(deviceId);
        }
        // TextUtils.isEmpty rejects both null and "". So an empty string also fails here, even
        // though it was added to the list above.
        if (TextUtils.isEmpty(deviceId)
                || pageindex < 1 || pagecount < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceShareListResult(requestId, deviceIdList),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                // As in the list overload, this failure result omits deviceIdList.
                handler.onOtherFailure(new GetDeviceShareListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(
                    new UserDevicesShareListRequest(requestId, deviceIdList, pageindex, pagecount)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse entity, Response rawResponse) {
                    if (entity.code == 0) {
                        if (handler != null) {
                            List<UserDevicesShareListResponse> body = entity.getBodyAsList(
                                    UserDevicesShareListResponse.class);
                            Map<String, List<String>> deviceShareList =
                                    new HashMap<>();
                            if (body != null) {
                                for (UserDevicesShareListResponse perDeviceShare : body) {
                                    List<String> shareUsers = new ArrayList<>();
                                    if (perDeviceShare.share_users != null) {
                                        for (String operatedUser : perDeviceShare.share_users) {
                                            shareUsers.add(operatedUser);
                                        }
                                    }
                                    // This mirrors the list overload. A server reply may still
                                    // name other devices or repeat one, and the last entry wins.
                                    deviceShareList.put(perDeviceShare.device_id, shareUsers);
                                }
                            }
                            handler.onSuccess(new GetDeviceShareListResult(requestId, deviceIdList,
                                    deviceShareList, entity.count));
                        }
                    } else {
                        catchSessionErrorState(entity.code);
                        if (handler != null) {
                            handler.onCommandExecFailure(
                                    new GetDeviceShareListResult(requestId, deviceIdList), entity.code);
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException exception, Response response) {
                    handlePortsUnreachException(request,
                            new GetDeviceShareListResult(requestId, deviceIdList), handler, this,
                            exception);
                }
            });
            isExecuted = true;
        }
        return isExecuted;
    }


    public boolean
    deleteDeviceShare(final int requestId, final String deviceId, final PlatformResultHandler handler) {
        boolean isExecuted = false;

        // This deletes shares by device alone. No user is given, so the request targets the
        // device's shares as a whole.
        if (TextUtils.isEmpty(deviceId)) {
            if (handler != null) {
                handler.onOtherFailure(new DeleteDeviceShareResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new DeleteDeviceShareResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new UserDeviceShareDelRequest(requestId, deviceId)));

            HttpAsyncExecutor.newInstance()
                    .execute(request, new HttpModelHandler<BaseResponse>() {

                        @Override
                        protected void onSuccess(BaseResponse entity, Response rawResponse) {
                            if (entity.code == 0) {
                                if (handler != null) {
                                    handler.onSuccess(new DeleteDeviceShareResult(requestId));
                                }
                            } else {
                                catchSessionErrorState(entity.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new DeleteDeviceShareResult(
                                            requestId), entity.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request, new DeleteDeviceShareResult(
                                    requestId), handler, this, exception);
                        }

                    });

            isExecuted = true;
        }
        return isExecuted;
    }


    /**
     * 获取设备服务列表
     */
    public boolean
    getDeviceServicesList(final int requestId, final String deviceId,
                          final PlatformResultHandler handler) {
        boolean isExecuted = false;

        if (TextUtils.isEmpty(deviceId)) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceServicesListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceServicesListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            Request request = new Request(SERVER);
            request.setHttpBody(
                    new JsonBody(new UserDeviceServicesGetRequest(requestId, deviceId)));

            HttpAsyncExecutor.newInstance()
                    .execute(request, new HttpModelHandler<BaseResponse>() {

                        @Override
                        protected void onSuccess(BaseResponse entity, Response rawResponse) {
                            if (entity.code == 0) {
                                if (handler != null) {
                                    List<UserDeviceServicesGetResponse> body = entity
                                            .getBodyAsList(
                                                    UserDeviceServicesGetResponse.class);
                                    List<DeviceService> list = new ArrayList<DeviceService>();
                                    // The body is iterated without a null check. A success
                                    // response with no body throws, and the handler is never
                                    // called.
                                    for (UserDeviceServicesGetResponse perService : body) {
                                        DeviceService service = new DeviceService();
                                        service.setDeviceId(perService.device_id);
                                        service.setExpireTime(perService.expire_time);
                                        service.setServiceArg(perService.service_arg);
                                        // The numeric service value and type are mapped through
                                        // the enum lookups. What an unknown number maps to depends
                                        // on those lookups.
                                        service.setServiceState(DeviceServiceState
                                                .getDeviceServiceState(perService.service_value));
                                        service.setServiceType(DeviceServiceType
                                                .getServiceType(perService.service_type));
                                        list.add(service);
                                    }

                                    handler.onSuccess(new GetDeviceServicesListResult(
                                            requestId, list, entity.count));
                                }
                            } else {
                                catchSessionErrorState(entity.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetDeviceServicesListResult(
                                            requestId), entity.code);
                                }
                            }

                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request, new GetDeviceServicesListResult(
                                    requestId), handler, this, exception);
                        }
                    });

            isExecuted = true;
        }
        return isExecuted;
    }


    /**
     * 申请、设置设备服务
     *
     * @param deviceId 申请服务的设备ID
     * @param serviceType 申请的服务类型
     * @param serviceState 申请服务的状态
     * @param handler 申请设备服务的异步回调接口
     * @return true：申请请求发送成功 false：申请请求发送失败
     */
    public boolean
    setDeviceService(final int requestId, final String deviceId, final DeviceServiceType serviceType,
                     final DeviceServiceState serviceState, final PlatformResultHandler handler) {
        boolean isExecuted = false;

        // All three arguments are required. The enums are sent by their getNum() codes, not their
        // ordinals.
        if (TextUtils.isEmpty(deviceId) || serviceType == null
                || serviceState == null) {
            if (handler != null) {
                handler.onOtherFailure(new SetDeviceServiceResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetDeviceServiceResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new UserDeviceServicesApplyRequest(
                    requestId, deviceId, serviceType.getNum(), serviceState.getNum())));

            HttpAsyncExecutor.newInstance()
                    .execute(request, new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse entity, Response rawResponse) {
                            if (entity.code == 0) {
                                if (handler != null) {
                                    handler.onSuccess(new SetDeviceServiceResult(requestId));
                                }
                            } else {
                                catchSessionErrorState(entity.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new SetDeviceServiceResult(
                                            requestId), entity.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new SetDeviceServiceResult(requestId), handler, this, exception);
                        }
                    });
            isExecuted = true;
        }

        return isExecuted;
    }


    /**
     * 获取设备的云录套餐
     *
     * @param deviceId 待获取云录套餐的设备ID
     * @param handler 获取设备云录的异步回调
     * @return true：获取设备云录请求发送成功 false：获取设备云录请求发送失败
     */
    public boolean
    getCloudStoragePlan(final int requestId, final String deviceId, final PlatformResultHandler handler) {
        boolean isExecuted = false;

        if (TextUtils.isEmpty(deviceId)) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudStoragePlanResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudStoragePlanResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new RecordGetRequest(requestId, deviceId)));

            HttpAsyncExecutor.newInstance()
                    .execute(request, new HttpModelHandler<BaseResponse>() {

                        @Override
                        protected void onSuccess(BaseResponse entity, Response rawResponse) {
                            if (entity.code == 0) {
                                if (handler != null) {
                                    List<RecordGetResponse> body = entity
                                            .getBodyAsList(RecordGetResponse.class);

                                    // Takes only the first entry. An empty or null body makes this
                                    // call throw inside the success callback, and the handler then
                                    // gets no result.
                                    RecordGetResponse response = body.get(0);
                                    int totalDays = response.total_days;
                                    handler.onSuccess(new GetCloudStoragePlanResult(requestId,
                                            RecordTotalDays.getRecordTotalDays(totalDays)));
                                }
                            } else {
                                catchSessionErrorState(entity.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetCloudStoragePlanResult(
                                            requestId), entity.code);
                                }
                            }

                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new GetCloudStoragePlanResult(requestId), handler, this,
                                    exception);
                        }
                    });

            isExecuted = true;
        }

        return isExecuted;
    }


    /**
     * 设置设备云录套餐
     *
     * @param deviceId 待设置云录套餐参数的设备ID
     * @param recordTotalDays 云录套餐参数
     * @param handler 设置设备云录套餐参数的回调接口
     * @return true：设置设备云录请求发送成功 false：设置设备云录请求发送失败
     */
    public boolean
    setCloudStoragePlan(final int requestId, final String deviceId,
                        final RecordTotalDays recordTotalDays, final PlatformResultHandler handler) {
        boolean isExecuted = false;

        // The plan is sent as recordTotalDays.getNum(). The same code is mapped back through
        // getRecordTotalDays when read.
        if (TextUtils.isEmpty(deviceId) || recordTotalDays == null) {
            if (handler != null) {
                handler.onOtherFailure(new SetCloudStoragePlanResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetCloudStoragePlanResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(
                    new RecordSetRequest(requestId, deviceId, recordTotalDays.getNum())));

            HttpAsyncExecutor.newInstance()
                    .execute(request, new HttpModelHandler<BaseResponse>() {

                        @Override
                        protected void onSuccess(BaseResponse entity, Response rawResponse) {
                            if (entity.code == 0) {
                                if (handler != null) {
                                    handler.onSuccess(new SetCloudStoragePlanResult(requestId));
                                }
                            } else {
                                catchSessionErrorState(entity.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new SetCloudStoragePlanResult(
                                            requestId), entity.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request, new SetCloudStoragePlanResult(
                                    requestId), handler, this, exception);
                        }
                    });

            isExecuted = true;
        }

        return isExecuted;
    }


    /**
     * 获取推送消息列表
     *
     * @param deviceId 设备ID
     * @param pageindex 页码
     * @param pagecount 每页数量
     * @param handler 获取推送列表异步回调接口
     * @return true：推送列表获取请求已发送 false：获取推送列表请求发送失败
     */
    public boolean
    getPushMsgList(final int requestId, String deviceId, int pageindex, int pagecount,
                   final PlatformResultHandler handler) {
        boolean isExecuted = false;

        // deviceId is not validated here. Only the paging bounds are checked, and both must be at
        // least 1.
        if (pageindex < 1 || pagecount < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetPushMsgListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetPushMsgListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            // The device ID is optional here, unlike the other calls. Null is sent as "", and the
            // request is built from that empty value.
            deviceId = (deviceId == null ? "" : deviceId);
            Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new GetPushListRequest(
                    requestId, deviceId, pageindex, pagecount)));

            HttpAsyncExecutor.newInstance()
                    .execute(request, new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse entity, Response rawResponse) {
                            if (entity.code == 0) {
                                if (handler != null) {
                                    List<GetPushListResponse> body = entity
                                            .getBodyAsList(GetPushListResponse.class);

                                    List<PushMsg> pushMsgList = new ArrayList<PushMsg>();
                                    // Unlike the share list, the body is not null-checked. A
                                    // success code with no body throws here.
                                    for (GetPushListResponse perMsg : body) {
                                        PushMsg pushMsg = new PushMsg();
                                        pushMsg.setDeviceId(perMsg.device_id);
                                        // msg_id is converted to a string for PushMsg, whatever
                                        // numeric type the response holds.
                                        pushMsg.setMsgId(String.valueOf(perMsg.msg_id));
                                        pushMsg.setMsgType(PushMsgType.getMsgType(perMsg.msg_type));
                                        pushMsg.setMsgTitle(perMsg.msg_title);
                                        pushMsg.setMsgBody(perMsg.msg_body);
                                        // Only the value 1 counts as true. Any other number,
                                        // including 2 or -1, reads as no attachment. The same rule
                                        // applies to record_flag and is_read.
                                        pushMsg.setHasAttachment(perMsg.att_flag == 1 ? true
                                                : false);
                                        pushMsg.setAttType(perMsg.att_type);
                                        pushMsg.setAttPath(perMsg.att_path);
                                        pushMsg.setHasRecord(perMsg.record_flag == 1 ? true : false);
                                        // The server sends start_time in seconds, and PushMsg
                                        // stores milliseconds. For example, 1500000000 s becomes
                                        // 1500000000000 ms. The 1000L literal forces long
                                        // arithmetic, so large second counts do not overflow int.
                                        pushMsg.setRecordStartTime(perMsg.start_time * 1000L);
                                        pushMsg.setRecordTimeLen(perMsg.time_len);
                                        pushMsg.setRecordSite(RecordStoreSite
                                                .getRecordStoreSite(perMsg.save_site));
                                        pushMsg.setRecordPath(perMsg.save_path);
                                        pushMsg.setCreateTime(perMsg.create_time);
                                        // alarm_time is scaled from seconds to milliseconds in the
                                        // same way. create_time on the line above is passed
                                        // through unscaled, so the two time fields on PushMsg are
                                        // in different units.
                                        pushMsg.setAlarmTime(perMsg.alarm_time * 1000L);
                                        pushMsg.setAlarmLevel(AlarmLevel
                                                .getAlarmLevel(perMsg.alarm_level));
                                        pushMsg.setAlarmDeviceId(perMsg.alarm_raw_deviceid);
                                        pushMsg.setRead(perMsg.is_read == 1 ? true : false);

                                        pushMsgList.add(pushMsg);
                                    }

                                    handler.onSuccess(new GetPushMsgListResult(requestId,
                                            pushMsgList, entity.count));
                                }
                            } else {
                                catchSessionErrorState(entity.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetPushMsgListResult(
                                            requestId), entity.code);
                                }
                            }

                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new GetPushMsgListResult(requestId), handler, this, exception);
                        }
                    });

            isExecuted = true;
        }
        return isExecuted;
    }



    /**
     * Blocking overload: it runs the HTTP call on the calling thread, so it must not be called
     * from the main thread. Every failure returns a result built with -1: bad arguments, no login,
     * a failed transport, or a non-zero server code. Callers cannot tell these cases apart.
     */
    public CheckDeviceRomVersionResult checkDeviceRomVersion(int index, List<String> deviceIdList, int startTime, int endTime) {
        if (deviceIdList == null || deviceIdList.isEmpty() || startTime < 1 || endTime < 1) {
            return new CheckDeviceRomVersionResult(index, deviceIdList, -1);
        } else if (!isSessionLogin()) {
            return new CheckDeviceRomVersionResult(index, deviceIdList, -1);
        } else {
            Request request = new Request(SERVER);
            // startTime and endTime fill the same DeviceRomCheckRequest slots that the paged
            // overload fills with pageIndex and pageSize. That is why both must be at least 1.
            request.setHttpBody(new JsonBody(new DeviceRomCheckRequest(
                    index, deviceIdList, startTime, endTime)));
            Response response = VelravikHttpClient.newApacheHttpClient(Velravik.getContext()).execute(request);
            if (response != null && response.isSuccess() ) {
                BaseResponse baseResponse = response.getObject(BaseResponse.class);
                if (baseResponse.code == 0) {
                    List<DeviceRomCheckResponse> checkResponseList = baseResponse
                            .getBodyAsList(DeviceRomCheckResponse.class);
                    List<RomCheckInfo> checkInfoList = new ArrayList<RomCheckInfo>();
                    for (DeviceRomCheckResponse singleResponse : checkResponseList) {
                        RomCheckInfo romCheckInfo = new RomCheckInfo();
                        romCheckInfo.setChangeLog(singleResponse.change_log);
                        romCheckInfo.setCreateTime(singleResponse.create_time);
                        romCheckInfo.setDeviceId(singleResponse.device_id);
                        // Only rom_status 1 counts as an available update; any other value,
                        // including unknown ones, maps to false.
                        romCheckInfo.setHasUpdate(singleResponse.rom_status == 1);
                        romCheckInfo.setNewestRomVersion(singleResponse.rom_ver);
                        romCheckInfo.setCurrentRomVersion(singleResponse.rom_cur_ver);
                        romCheckInfo.setDownloadUrl(singleResponse.down_url);
                        romCheckInfo.setFileMd5(singleResponse.rom_md5);
                        checkInfoList.add(romCheckInfo);
                    }
                    // The count comes from the server response, not from checkInfoList.size(), so
                    // the two can differ.
                    return new CheckDeviceRomVersionResult(index,
                            deviceIdList, checkInfoList, baseResponse.count);
                } else {
                    return new CheckDeviceRomVersionResult(index, deviceIdList, -1);
                }
            } else {
                return new CheckDeviceRomVersionResult(index, deviceIdList, -1);
            }
        }
    }




    public boolean getDeviceOtherInfo(int index, List<String> deviceListIn,
                                      final PlatformResultHandler handler) {
        // The return value only tells whether the request was sent. true does not mean the server
        // call succeeded; the outcome arrives through the handler. false means the handler, if
        // any, was already told why.
        boolean isExecuteSuccess = false;
        if (deviceListIn == null || deviceListIn.isEmpty()) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceOtherInfoResult(index),
                        new HttpClientException(ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceOtherInfoResult(index),
                        new HttpClientException(ClientException.LoginStatusError));
            }
        } else {
            isExecuteSuccess = true;
            // The request is final because the anonymous handler captures it for a possible resend
            // in onFailure.
            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new DeviceInfoRequest(index, deviceListIn)));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse model, Response response) {
                            if (model.code == 0) {
                                // With no handler the body is not parsed at all, so no pre-connect
                                // is started either. The pre-connect depends on a handler being
                                // supplied.
                                if (handler != null) {
                                    List<DeviceInfoResponse> deviceOtherInfoResponseList = model.getBodyAsList(DeviceInfoResponse.class);
                                    List<DeviceOtherInfo> deviceOtherInfoList = new ArrayList<DeviceOtherInfo>();
                                    List<DevicePretreatInfo> deviceIdList = new ArrayList<DevicePretreatInfo>();//设备预处理信息，包括设备id，设备类型
                                    if (deviceOtherInfoResponseList != null && !deviceOtherInfoResponseList.isEmpty()) {
                                        for (DeviceInfoResponse singleResponse : deviceOtherInfoResponseList) {
                                            DeviceOtherInfo deviceOtherInfo = new DeviceOtherInfo();
                                            deviceOtherInfo.setDeviceId(singleResponse.device_id);
                                            deviceOtherInfo.setProductCode(singleResponse.product_code);
                                            deviceOtherInfo.setSupportMedia(singleResponse.is_media == 1);
                                            deviceOtherInfo.setPhotoPath(singleResponse.photo_path);
                                            deviceOtherInfo.setFacName(singleResponse.fac_name);
                                            deviceOtherInfo.setFacPhoneNumber(singleResponse.fac_phone);
                                            deviceOtherInfo.setFacWebSite(singleResponse.fac_website);
                                            deviceOtherInfo.setFacMallSite(singleResponse.fac_mallsite);
                                            deviceOtherInfo.setFacLogoPath(singleResponse.fac_logopath);
                                            deviceOtherInfoList.add(deviceOtherInfo);

                                            // 只有在线且非public的已知设备需要预连接
                                            Device device = deviceMap.get(deviceOtherInfo.getDeviceId());
                                            if(device!=null){
                                                // Public devices and devices that are not ONLINE are
                                                // skipped. Pre-connecting them is not attempted.
                                                if(device.getGetType()!= GetType.PUBLIC&&device.getOnlineType()== OnlineType.ONLINE){
                                                    DanaDevSession.DevicePretreatInfo prettreatInfo = new DanaDevSession.DevicePretreatInfo();
                                                    prettreatInfo.deviceId = device.getDeviceId();
                                                    // The pre-connect uses the static userId and
                                                    // password of the session. If they are null or
                                                    // stale, the native pre-connect gets the same
                                                    // values.
                                                    prettreatInfo.userId = userId;
                                                    prettreatInfo.userPass = password;
                                                    // The native type flag is derived from is_media: 1
                                                    // means media is supported, so the type is 1. Any
                                                    // other is_media value gives 0.
                                                    prettreatInfo.type = deviceOtherInfo.isSupportMedia() ? 1 : 0;
                                                    deviceIdList.add(prettreatInfo);
                                                }
                                            }

                                        }

                                        //如果有预处理信息启用lib库开始预处理
                                        if(!deviceIdList.isEmpty()){
                                            //执行预连接的操作
                                            new AsyncTask<List<DevicePretreatInfo>, Void, Void>(){
                                                @Override
                                                protected Void doInBackground(List<DevicePretreatInfo>... params) {
                                                    //执行预处理操作
                                                    DanaDevSession.pretreatDeviceConnect(params[0]);
                                                    return null;
                                                }
                                            }.execute(deviceIdList);
                                        }
                                    }
                                    // Called even when the server body is null or empty. In that
                                    // case the handler gets an empty list and no pre-connect
                                    // happens.
                                    handler.onSuccess(new GetDeviceOtherInfoResult(index, deviceOtherInfoList));
                                }
                            } else {
                                // The session error state is updated before the handler is told of
                                // the failure. A handler that checks login state sees the updated
                                // value.
                                catchSessionErrorState(model.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetDeviceOtherInfoResult(index), model.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            // The request and this same handler are passed on, so the failure path
                            // can resend the identical request and report back through the same
                            // callbacks.
                            handlePortsUnreachException(request,
                                    new GetDeviceOtherInfoResult(index), handler, this, exception);
                        }
                    });
        }
        return isExecuteSuccess;
    }


    /**
     * 获取设备推送消息列表
     *
     * @param index       请求序列号
     * @param deviceId    设备id, 为null时按空字符串发送
     * @param startTime   消息的起始时间
     * @param endTime     消息的最大结束时间
     * @param msgNum      消息的条数
     * @param handler     异步回调对象
     * @return 如果该接口可以执行则为true，否则返回false
     */
    public boolean getPushMsgListV2(int index, String deviceId, long startTime,
                                    long endTime, int msgNum, final PlatformResultHandler handler) {
        boolean isExecuteSuccess = false;
        // Zero is accepted for both times, and startTime greater than endTime is not rejected.
        // msgNum is not checked at all, so zero or negative counts go to the server as given.
        if (startTime < 0 || endTime < 0) {
            if (handler != null) {
                handler.onOtherFailure(new GetPushMsgListV2Result(index),
                        new HttpClientException(ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetPushMsgListV2Result(index),
                        new HttpClientException(ClientException.LoginStatusError));
            }
        } else {
            isExecuteSuccess = true;
            // A null deviceId is sent as an empty string instead of a JSON null, as the Javadoc
            // states.
            if (deviceId == null) {
                deviceId = "";
            }
            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new GetPushListV2Request(
                    index, deviceId, startTime, endTime, msgNum)));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse model, Response response) {
                            if (model.code == 0) {
                                if (handler != null) {
                                    List<GetPushListV2Response> pushListV2Responses = model.getBodyAsList(GetPushListV2Response.class);
                                    List<PushMsg> pushMsgList = new ArrayList<PushMsg>();
                                    // This assumes getBodyAsList returns a list when code is 0.
                                    // The device-info call guards against null, but this loop does
                                    // not.
                                    for (GetPushListV2Response pushListV2Response : pushListV2Responses) {
                                        PushMsg pushMsg = new PushMsg();
                                        pushMsg.setDeviceId(pushListV2Response.device_id);
                                        // msg_id is converted to text. setPushMsgRead later parses
                                        // the ID back with Integer.parseInt, so IDs must stay
                                        // within int range to round-trip.
                                        pushMsg.setMsgId(String.valueOf(pushListV2Response.msg_id));
                                        pushMsg.setMsgType(PushMsgType.getMsgType(pushListV2Response.msg_type));
                                        pushMsg.setMsgTitle(pushListV2Response.msg_title);
                                        pushMsg.setMsgBody(pushListV2Response.msg_body);
                                        pushMsg.setHasAttachment(pushListV2Response.att_flag == 1);
                                        pushMsg.setAttType(pushListV2Response.att_type);
                                        pushMsg.setAttPath(pushListV2Response.att_path);
                                        pushMsg.setHasRecord(pushListV2Response.record_flag == 1);
                                        // start_time arrives in seconds and is stored in
                                        // milliseconds. For example, 1500 becomes 1500000. The
                                        // 1000L keeps the product in long arithmetic, so large
                                        // second values do not overflow int.
                                        pushMsg.setRecordStartTime(pushListV2Response.start_time * 1000L);
                                        pushMsg.setRecordTimeLen(pushListV2Response.time_len);
                                        pushMsg.setRecordSite(RecordStoreSite.getRecordStoreSite(pushListV2Response.save_site));
                                        pushMsg.setRecordPath(pushListV2Response.save_path);
                                        // create_time is passed through unscaled, unlike
                                        // start_time and alarm_time. Its unit is whatever the
                                        // server sends.
                                        pushMsg.setCreateTime(pushListV2Response.create_time);
                                        // Same seconds-to-milliseconds scaling as start_time. For
                                        // example, 60 becomes 60000.
                                        pushMsg.setAlarmTime(pushListV2Response.alarm_time * 1000L);
                                        pushMsg.setAlarmLevel(AlarmLevel.getAlarmLevel(pushListV2Response.alarm_level));
                                        pushMsg.setAlarmDeviceId(pushListV2Response.alarm_rawdevice);
                                        pushMsg.setRead(pushListV2Response.is_read == 1);
                                        pushMsg.setPushId(pushListV2Response.push_id);
                                        // Reporter and doorbell fields are filled only for VISITOR
                                        // messages. For every other type they stay at PushMsg
                                        // defaults.
                                        if (pushMsg.getMsgType() == PushMsgType.VISITOR) {
                                            pushMsg.setReporterAcc(pushListV2Response.reporter_name);
                                            pushMsg.setReporterAccLikeName(pushListV2Response.reporter_like_name);
                                            pushMsg.setReporterAccRemark(pushListV2Response.reporter_remark);
                                            pushMsg.setDoorBellAction(pushListV2Response.state);
                                        }
                                        pushMsgList.add(pushMsg);
                                    }
                                    // The total is model.count from the server, not
                                    // pushMsgList.size().
                                    handler.onSuccess(new GetPushMsgListV2Result(index, pushMsgList, model.count));
                                }
                            } else {
                                catchSessionErrorState(model.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetPushMsgListV2Result(index), model.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new GetPushMsgListV2Result(index), handler, this, exception);
                        }
                    });
        }
        return isExecuteSuccess;
    }


    /**
     * 设置消息已读
     *
     * @param index    请求序列号
     * @param pushId   消息id
     * @param handler  异步回调对象
     *
     * @return 如果该接口可以执行则为true，否则返回false
     */
    public boolean setPushMsgRead(int index, String pushId, final PlatformResultHandler handler) {
        boolean isExecuteSuccess = false;
        // -1 is the sentinel for an unusable ID. If parsing fails for null, non-numeric text or a
        // value outside int range, the ID stays -1 and is rejected below.
        int intPushId = -1;
        try {
            intPushId = Integer.parseInt(pushId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Negative IDs such as "-3" are rejected just like unparsable ones. "0" passes.
        if (intPushId < 0) {
            if (handler != null) {
                handler.onOtherFailure(new SetPushMsgReadResult(index),
                        new HttpClientException(ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetPushMsgReadResult(index),
                        new HttpClientException(ClientException.LoginStatusError));
            }
        } else {
            isExecuteSuccess = true;
            final Request request = new Request(SERVER);
            // The parsed int is sent, not the original string. For example, "007" is sent as 7.
            request.setHttpBody(new JsonBody(new PushSetReadRequest(index, intPushId) ));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse model, Response response) {
                            if (model.code == 0) {
                                if (handler != null) {
                                    handler.onSuccess(new SetPushMsgReadResult(index));
                                }
                            } else {
                                catchSessionErrorState(model.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new SetPushMsgReadResult(index), model.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new SetPushMsgReadResult(index), handler, this, exception);
                        }
                    });
        }
        return isExecuteSuccess;
    }


    /**
     * 设置用户喜欢的设备/取消喜欢的设备
     *
     * @param index      请求序列号
     * @param deviceId   设备id
     * @param colType    喜欢的类别
     * @param handler    异步回调对象
     *
     * @return 如果该接口可以执行则为true，否则返回false
     */
    public boolean setDeviceCollection(int index, String deviceId, CollectionType colType,
                                       final PlatformResultHandler handler) {
        boolean isExecuteSuccess = false;
        // TextUtils.isEmpty rejects both null and "", so an empty device ID never reaches the
        // server.
        if (TextUtils.isEmpty(deviceId) || colType == null) {
            if (handler != null) {
                handler.onOtherFailure(new SetDeviceCollectionResult(index),
                        new HttpClientException(ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetDeviceCollectionResult(index),
                        new HttpClientException(ClientException.LoginStatusError));
            }
        } else {
            isExecuteSuccess = true;
            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(
                    new UserSetLikeRequest(index, deviceId, colType.getNum()) ));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse model, Response response) {
                            if (model.code == 0) {
                                if (handler != null) {
                                    handler.onSuccess(new SetDeviceCollectionResult(index));
                                }
                            } else {
                                catchSessionErrorState(model.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new SetDeviceCollectionResult(index), model.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new SetDeviceCollectionResult(index), handler, this, exception);
                        }
                    });
        }
        return isExecuteSuccess;
    }


    /**
     * 获取用户喜欢的设备列表
     *
     * @param index     请求序列号
     * @param pageIndex 获取页数
     * @param pageSize  每页设备个数
     * @param handler   异步回调对象
     *
     * @return 如果该接口可以执行则为true，否则返回false
     */
    public boolean getDeviceCollectionList(int index, int pageIndex, int pageSize, final PlatformResultHandler handler) {
        boolean isExecuteSuccess = false;
        // Pages are 1-based. pageIndex 0 is a parameter error, not the first page.
        if (pageIndex < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceCollectionListResult(index),
                        new HttpClientException(ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceCollectionListResult(index),
                        new HttpClientException(ClientException.LoginStatusError));
            }
        } else {
            isExecuteSuccess = true;
            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(
                    new UserGetLikeRequest(index, pageIndex, pageSize) ));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse model, Response response) {
                            if (model.code == 0) {
                                if (handler != null) {
                                    List<UserGetLikeResponse> userGetLikeResponseList = model.getBodyAsList(UserGetLikeResponse.class);
                                    List<String> deviceIdList = new ArrayList<String>();
                                    for (UserGetLikeResponse userGetLikeResponse : userGetLikeResponseList) {
                                        deviceIdList.add(userGetLikeResponse.device_id);
                                    }
                                    // count is the server's total, which can exceed the page size.
                                    // For example, 25 liked devices with pageSize 10 gives 10 IDs
                                    // and a count of 25.
                                    handler.onSuccess(new GetDeviceCollectionListResult(
                                            index, deviceIdList, model.count));
                                }
                            } else {
                                catchSessionErrorState(model.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetDeviceCollectionListResult(index), model.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new GetDeviceCollectionListResult(index), handler, this, exception);
                        }
                    });
        }
        return isExecuteSuccess;
    }


    /**
     * 检查设备固件版本
     *
     * @param index       请求序列号
     * @param deviceIdIn  需要检测的设备列表
     * @param pageIndex   获取页数
     * @param pageSize    每页设备个数
     * @param handler     异步回调对象
     *
     * @return 如果该接口可以执行则为true，否则返回false
     */
    public boolean checkDeviceRomVersion(int index, List<String> deviceIdIn, int pageIndex, int pageSize,
                                         final PlatformResultHandler handler) {
        boolean isExecuteSuccess = false;
        if (deviceIdIn == null || deviceIdIn.isEmpty() || pageIndex < 1 || pageSize < 1) {
            if (handler != null) {
                // The parameter-error result carries deviceIdIn, which may be null or empty here.
                // The login-error result below is built without the list.
                handler.onOtherFailure(new CheckDeviceRomVersionResult(index, deviceIdIn),
                        new HttpClientException(ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new CheckDeviceRomVersionResult(index),
                        new HttpClientException(ClientException.LoginStatusError));
            }
        } else {
            // From this point the list reference is captured by the callbacks. Changing the
            // caller's list before the response arrives changes what the result reports.
            isExecuteSuccess = true;
            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new DeviceRomCheckRequest(
                    index, deviceIdIn, pageIndex, pageSize) ));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse model, Response response) {
                            if (model.code == 0) {
                                if (handler != null) {
                                    List<DeviceRomCheckResponse> checkResponseList = model
                                            .getBodyAsList(DeviceRomCheckResponse.class);
                                    List<RomCheckInfo> checkInfoList = new ArrayList<RomCheckInfo>();
                                    // Same mapping as the blocking overload. Only rom_status 1
                                    // means an update exists.
                                    for (DeviceRomCheckResponse singleResponse : checkResponseList) {
                                        RomCheckInfo romCheckInfo = new RomCheckInfo();
                                        romCheckInfo.setChangeLog(singleResponse.change_log);
                                        romCheckInfo.setCreateTime(singleResponse.create_time);
                                        romCheckInfo.setDeviceId(singleResponse.device_id);
                                        romCheckInfo.setHasUpdate(singleResponse.rom_status == 1);
                                        romCheckInfo.setNewestRomVersion(singleResponse.rom_ver);
                                        romCheckInfo.setCurrentRomVersion(singleResponse.rom_cur_ver);
                                        romCheckInfo.setDownloadUrl(singleResponse.down_url);
                                        romCheckInfo.setFileMd5(singleResponse.rom_md5);
                                        checkInfoList.add(romCheckInfo);
                                    }
                                    handler.onSuccess(new CheckDeviceRomVersionResult(index,
                                            deviceIdIn, checkInfoList, model.count));
                                }
                            } else {
                                catchSessionErrorState(model.code);
                                if (handler != null) {
                                    // Server-error and transport-failure results carry the
                                    // requested device list, so the caller can tell which batch
                                    // failed.
                                    handler.onCommandExecFailure(new CheckDeviceRomVersionResult(index,
                                            deviceIdIn), model.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new CheckDeviceRomVersionResult(index, deviceIdIn), handler, this, exception);
                        }
                    });
        }
        return isExecuteSuccess;
    }


    /**
     * 按条件获取录像列表
     *
     * @param index     请求序列号
     * @param deviceId  设备id
     * @param chanNo    频道号
     * @param pageIndex 获取页数
     * @param pageSize  每页录像条数
     * @param handler   异步回调对象
     *
     */
    public boolean getVideoRecordList(int index, String deviceId, int chanNo,
                                      int pageIndex, int pageSize, final PlatformResultHandler handler) {
        boolean isExecuteSuccess = false;
        // Channel 0 is valid; only negative channel numbers are rejected. Pages are 1-based as in
        // the collection list.
        if (TextUtils.isEmpty(deviceId) || chanNo < 0 || pageIndex < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetVideoRecordListResult(index),
                        new HttpClientException(ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetVideoRecordListResult(index),
                        new HttpClientException(ClientException.LoginStatusError));
            }
        } else {
            isExecuteSuccess = true;
            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new RecordListRequest(
                    index, deviceId, chanNo, pageIndex, pageSize)));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse model, Response response) {
                            if (model.code == 0) {
                                if (handler != null) {
                                    List<RecordListResponse> recordListResponseList = model.getBodyAsList(RecordListResponse.class);
                                    List<VideoRecordInfo> videoRecordInfoList = new ArrayList<VideoRecordInfo>();
                                    for (RecordListResponse recordListResponse : recordListResponseList) {
                                        VideoRecordInfo videoRecordInfo = new VideoRecordInfo();
                                        videoRecordInfo.setDeviceId(recordListResponse.device_id);
                                        videoRecordInfo.setChannel(recordListResponse.chan_no);
                                        videoRecordInfo.setSite(RecordStoreSite.getRecordStoreSite(recordListResponse.save_site));
                                        videoRecordInfo.setPath(recordListResponse.save_path);
                                        videoRecordInfo.setSize(recordListResponse.record_size);
                                        videoRecordInfo.setType(RecordType.getRecordType(recordListResponse.record_type));
                                        // start_time is stored as received, with no
                                        // seconds-to-milliseconds scaling as in the push list. The
                                        // two record start times use different units unless the
                                        // server sends them differently.
                                        videoRecordInfo.setStartTime(recordListResponse.start_time);
                                        videoRecordInfo.setLength(recordListResponse.time_len);
                                        videoRecordInfoList.add(videoRecordInfo);
                                    }
                                    // model.count is the server total, not
                                    // videoRecordInfoList.size().
                                    handler.onSuccess(new GetVideoRecordListResult(index, videoRecordInfoList, model.count));
                                }
                            } else {
                                catchSessionErrorState(model.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetVideoRecordListResult(index), model.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new GetVideoRecordListResult(index), handler, this, exception);
                        }
                    });
        }
        return isExecuteSuccess;
    }


    /**
     * 获取设备列表，异步方法
     * @param requestId 上层生成的唯一id
     * @param getType 列表类型（本人设备，已分享，共享给我，公共的），参考{@link com.velravik.video.sdk.platform.constant.GetType}
     * @param pageIndex 页索引 （从1开始）
     * @param pageSize 页大小（每页显示多少条）
     * @param handler 回调函数
     * @return boolean 是否成功
     * @exceptionRemark 当登录异常，会在{@link PlatformResultHandler.onOtherFailure(BaseResult, HttpException)}中返回HttpException.{@link com.velravik.video.sdk.http.exception.HttpClientException.ClientException.LoginStatusError}
     */
    public boolean getDeviceList(final int requestId, final GetType getType,
                                 final int pageIndex, final int pageSize, final PlatformResultHandler handler) {
        // Checks arguments before the login state, so a bad argument is reported as
        // ParameterException even when not logged in. Page numbering starts at 1, so pageIndex 0
        // is rejected.
        if (getType == null || pageIndex < 1 || pageSize < 1) {
            if (handler != null) {
                // Unlike the login failure below, this result carries getType.
                handler.onOtherFailure(new GetDeviceListResult(requestId, getType),
                        new HttpClientException(ClientException.ParameterException));
            }
            // False means nothing was sent. True at the end only means the request was dispatched;
            // the outcome always arrives through the handler.
            return false;
        }
        // No request is sent without a logged-in session; the handler gets LoginStatusError.
        if (!this.isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceListResult(requestId),
                        new HttpClientException(ClientException.LoginStatusError));
            }
            return false;
        }
        // This combined type has no single server request. It is split into a MINE query and a
        // SHARE_WITH_ME query with the same page arguments, and their results are merged.
        if (getType == GetType.MINE_AND_SHARE_WITH_ME) {
            HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
            final Request mineRequest = new Request(SERVER);
            mineRequest.setHttpBody(
                    new JsonBody(new UserDeviceListRequest(requestId, GetType.MINE, pageIndex, pageSize)));
            Request shareWithMeRequest = new Request(SERVER);
            shareWithMeRequest.setHttpBody(
                    new JsonBody(new UserDeviceListRequest(requestId, GetType.SHARE_WITH_ME, pageIndex, pageSize)));
            
            // Both callbacks append here. The order depends on which response arrives first, not
            // on which request was sent first.
            final List<Device> totalList = new ArrayList<Device>();
            // The count of 2 matches the two requests. Each callback must count down exactly once
            // on every path, success, error code or failure, or the await below never returns.
            final CountDownLatch latch = new CountDownLatch(2);
            // Counts transport failures. Only the value 2, meaning both requests failed, turns
            // into OtherException.
            final AtomicInteger failTime = new AtomicInteger(0);//失败次数
            // Counts responses with a non-zero code. Only the value 2 reports a command failure;
            // one good response is enough to report success.
            final AtomicInteger errorcodeTime = new AtomicInteger(0);//错误次数
            // Only the MINE callback stores its code here, so a command failure reports the code
            // from the MINE response.
            final AtomicInteger errorcode = new AtomicInteger(0);//错误码
            executor.execute(mineRequest, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse response, Response httpResponse) {
                    // Code 0 is the only success value. Any other code is counted as an error
                    // below.
                    if (response.code == 0) {
                        // With no handler there is nothing to build, but the latch must still be
                        // released.
                        if (handler == null) {
                            latch.countDown();
                            return;
                        }
                        List<UserDeviceListResponse> userDeviceListResponseList = response.getBodyAsList(UserDeviceListResponse.class);
                        List<Device> mineAndShareWithMeDeviceList = new ArrayList<Device>();
                        List<DevicePretreatInfo> preTreatInfoList = new ArrayList<DevicePretreatInfo>();
                        for (UserDeviceListResponse deviceResponse : userDeviceListResponseList) {
                            // Reuses the cached Device for this id, or creates and registers a new
                            // one, so the same id always maps to the same object.
                            Device device = deviceMap.get(deviceResponse.device_id);
                            if (device == null) {
                                device = new Device();
                                deviceMap.put(deviceResponse.device_id, device);
                            }// 如果已经存在该Device实例，则继续使用该实例
                            // 以下属性，在彼此之间，属性值可能会存在不同的情况下，一律以最后获取到的值覆盖掉原有值
                            device.setDeviceId(deviceResponse.device_id);
                            // Every field is overwritten with the newest response, including
                            // nulls, so stale values from an earlier call do not survive.
                            device.setAlias(deviceResponse.like_name);
                            device.setSn(deviceResponse.sn);
                            device.setDeviceType(DeviceType
                                    .getDeviceType(deviceResponse.device_type));
                            device.setChannelNum(deviceResponse.channel_num);
                            device.setLocation(deviceResponse.location);
                            device.setIp(deviceResponse.ipaddr);
                            device.setOwnerAccount(deviceResponse.owner_name);
                            device.setOwnerAlias(deviceResponse.owner_like_name);
                            device.setGetType(GetType.getGetType(deviceResponse.get_type));
                            device.setOnlineType(OnlineType.getOnlineType(deviceResponse.online));
                            device.setCollectionType(CollectionType
                                    .getCollectionType(deviceResponse.is_like));
                            device.setShareType(ShareType.getShareType(deviceResponse.share_type));
                            device.setProductType(ProductType.getProductType(deviceResponse.class_code));
                            device.setAccessAuth(userId, password);
                            // Only the value 1 counts as confirmed; any other value, including 0,
                            // gives false.
                            device.setConfirm(deviceResponse.is_confirm == 1);

                            // Devices the user owns, whether kept private or shared out to others,
                            // count as the user's own. Devices shared with the user or public ones
                            // do not.
                            if (deviceResponse.get_type == GetType.MINE.getNum() || deviceResponse.get_type == GetType.SHARE_WITH_OTHERS.getNum()) {
                                device.setIsMyDevice(true);
                            } else {
                                device.setIsMyDevice(false);
                            }
                            List<NetworkConfigureMethod> netConfigureMethods = new ArrayList<NetworkConfigureMethod>();
                            // A null sup_netset gives an empty list rather than null.
                            if (deviceResponse.sup_netset != null) {
                                for (int i = 0; i < deviceResponse.sup_netset.length; i++) {
                                    netConfigureMethods
                                            .add(NetworkConfigureMethod
                                                    .getNetworkConfigureMethod(deviceResponse.sup_netset[i]));
                                }
                            }
                            device.setSupportNetworkConfigureMethods(netConfigureMethods);

                            Set<Feature> featureSet = new HashSet<Feature>();
                            // The feature string is a comma-separated list of numbers. For
                            // example, "3,abc,7" adds the features for 3 and 7 if getFeature knows
                            // them; "abc" throws and is skipped, so one bad entry never drops the
                            // device.
                            if (!TextUtils.isEmpty(deviceResponse.device_feature)) {
                                String[] featureStrings = deviceResponse.device_feature.split(",");
                                if (featureStrings != null) {
                                    for (String featureString : featureStrings) {
                                        try {
                                            Feature feature = Feature
                                                    .getFeature(Integer.parseInt(featureString));
                                            // Numbers that getFeature does not map are left out of
                                            // the set.
                                            if (feature != null) {
                                                featureSet.add(feature);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            device.setFeatures(featureSet);
                            mineAndShareWithMeDeviceList.add(device);
                            // Only online devices the user does not see as public are queued, each
                            // with the session credentials.
                            if (device.getGetType() != GetType.PUBLIC && device.getOnlineType() == OnlineType.ONLINE) {
                                DevicePretreatInfo preTreatInfo = new DevicePretreatInfo();
                                preTreatInfo.deviceId = device.getDeviceId();
                                preTreatInfo.userId = userId;
                                preTreatInfo.userPass = password;
                                preTreatInfoList.add(preTreatInfo);
                            }
                        }
                        // Skips starting a background task when no device qualifies.
                        if (!preTreatInfoList.isEmpty()) {
                            new AsyncTask<List<DevicePretreatInfo>, Void, Void>() {
                                @Override
                                protected Void doInBackground(List<DevicePretreatInfo>... lists) {
                                    return null;
                                }
                            }.execute(preTreatInfoList);
                        }
                        // Adds this page's devices to the merged result only after every entry has
                        // been built.
                        totalList.addAll(mineAndShareWithMeDeviceList);
                    } else {
                        // 这里先调用内部捕获错误的方法
                        catchSessionErrorState(response.code);
                        errorcodeTime.addAndGet(1);
                        errorcode.set(response.code);
                    }
                    // Counts down once for both the success and error-code paths; the handler-null
                    // path returns early above after its own countdown.
                    latch.countDown();
                }

                @Override
                protected void onFailure(HttpException e, Response httpResponse) {
                    // A transport failure still releases the latch so the merge can finish.
                    failTime.addAndGet(1);
                    latch.countDown();
                }
            });
            // Mirrors the MINE callback for the SHARE_WITH_ME request. It does not store its error
            // code, only the count.
            executor.execute(shareWithMeRequest, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse response, Response httpResponse) {
                    if (response.code == 0) {
                        if (handler == null) {
                            latch.countDown();
                            return;
                        }
                        List<UserDeviceListResponse> userDeviceListResponseList = response.getBodyAsList(UserDeviceListResponse.class);
                        List<Device> mineAndShareWithMeDeviceList = new ArrayList<Device>();
                        List<DevicePretreatInfo> preTreatInfoList = new ArrayList<DevicePretreatInfo>();
                        for (UserDeviceListResponse deviceResponse : userDeviceListResponseList) {
                            Device device = deviceMap.get(deviceResponse.device_id);
                            if (device == null) {
                                device = new Device();
                                deviceMap.put(deviceResponse.device_id, device);
                            }// 如果已经存在该Device实例，则继续使用该实例
                            // 以下属性，在彼此之间，属性值可能会存在不同的情况下，一律以最后获取到的值覆盖掉原有值
                            device.setDeviceId(deviceResponse.device_id);
                            device.setAlias(deviceResponse.like_name);
                            device.setSn(deviceResponse.sn);
                            device.setDeviceType(DeviceType
                                    .getDeviceType(deviceResponse.device_type));
                            device.setChannelNum(deviceResponse.channel_num);
                            device.setLocation(deviceResponse.location);
                            device.setIp(deviceResponse.ipaddr);
                            device.setOwnerAccount(deviceResponse.owner_name);
                            device.setOwnerAlias(deviceResponse.owner_like_name);
                            device.setGetType(GetType.getGetType(deviceResponse.get_type));
                            device.setOnlineType(OnlineType.getOnlineType(deviceResponse.online));
                            device.setCollectionType(CollectionType
                                    .getCollectionType(deviceResponse.is_like));
                            device.setShareType(ShareType.getShareType(deviceResponse.share_type));
                            device.setProductType(ProductType.getProductType(deviceResponse.class_code));
                            device.setAccessAuth(userId, password);
                            device.setConfirm(deviceResponse.is_confirm == 1);

                            if (deviceResponse.get_type == GetType.MINE.getNum() || deviceResponse.get_type == GetType.SHARE_WITH_OTHERS.getNum()) {
                                device.setIsMyDevice(true);
                            } else {
                                device.setIsMyDevice(false);
                            }
                            List<NetworkConfigureMethod> netConfigureMethods = new ArrayList<NetworkConfigureMethod>();
                            if (deviceResponse.sup_netset != null) {
                                for (int i = 0; i < deviceResponse.sup_netset.length; i++) {
                                    netConfigureMethods
                                            .add(NetworkConfigureMethod
                                                    .getNetworkConfigureMethod(deviceResponse.sup_netset[i]));
                                }
                            }
                            device.setSupportNetworkConfigureMethods(netConfigureMethods);

                            Set<Feature> featureSet = new HashSet<Feature>();
                            if (!TextUtils.isEmpty(deviceResponse.device_feature)) {
                                String[] featureStrings = deviceResponse.device_feature.split(",");
                                if (featureStrings != null) {
                                    for (String featureString : featureStrings) {
                                        try {
                                            Feature feature = Feature
                                                    .getFeature(Integer.parseInt(featureString));
                                            if (feature != null) {
                                                featureSet.add(feature);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            device.setFeatures(featureSet);
                            mineAndShareWithMeDeviceList.add(device);
                            if (device.getGetType() != GetType.PUBLIC && device.getOnlineType() == OnlineType.ONLINE) {
                                DevicePretreatInfo preTreatInfo = new DevicePretreatInfo();
                                preTreatInfo.deviceId = device.getDeviceId();
                                preTreatInfo.userId = userId;
                                preTreatInfo.userPass = password;
                                preTreatInfoList.add(preTreatInfo);
                            }
                        }
                        if (!preTreatInfoList.isEmpty()) {
                            new AsyncTask<List<DevicePretreatInfo>, Void, Void>() {
                                @Override
                                protected Void doInBackground(List<DevicePretreatInfo>... lists) {
                                    return null;
                                }
                            }.execute(preTreatInfoList);
                        }
                        totalList.addAll(mineAndShareWithMeDeviceList);
                    } else {
                        // 这里先调用内部捕获错误的方法
                        catchSessionErrorState(response.code);
                        errorcodeTime.addAndGet(1);
                    }
                    latch.countDown();
                }

                @Override
                protected void onFailure(HttpException e, Response httpResponse) {
                    failTime.addAndGet(1);
                    latch.countDown();
                }
            });
            try {
                // Blocks the calling thread until both callbacks have counted down. The merged
                // result is therefore delivered before this method returns true.
                latch.await();
            } catch (InterruptedException e) {
                // An interrupted wait still falls through to the finally block, which reports
                // whatever has been collected by then.
                e.printStackTrace();
            } finally {
                // Reporting priority: both requests failed in transport, then both returned error
                // codes, otherwise success. Mixed outcomes, such as one failure and one success,
                // report success with the partial list.
                if (failTime.get() == 2) {
                    if (handler != null)
                        handler.onOtherFailure(new GetDeviceListResult(
                                        requestId), new HttpClientException(ClientException.OtherException));
                }else{
                    if (errorcodeTime.get() == 2) {
                        if (handler != null)
                            handler.onCommandExecFailure(new GetDeviceListResult(
                                            requestId, getType), errorcode.get());
                    }else{
                        if (handler != null)
                            handler.onSuccess(new GetDeviceListResult(
                                    requestId, getType, totalList, totalList.size()));
                    }
                }
            }
        } else {
            // All other list types map directly to one server request.
            final Request request = new Request(SERVER);
            request.setHttpBody(
                    new JsonBody(new UserDeviceListRequest(requestId, getType, pageIndex, pageSize)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse response, Response httpResponse) {
                    if (response.code == 0) {
                        // With no handler, the parsed response has no consumer, so the devices are
                        // not built and the cache is not updated.
                        if (handler == null)
                            return;
                        List<UserDeviceListResponse> userDeviceListResponseList = response
                                .getBodyAsList(UserDeviceListResponse.class);
                        List<Device> deviceList = new ArrayList<Device>();
                        List<DevicePretreatInfo> preTreatInfoList = new ArrayList<DevicePretreatInfo>();
                        for (UserDeviceListResponse deviceResponse : userDeviceListResponseList) {
                            Device device = deviceMap.get(deviceResponse.device_id);
                            if (device == null) {
                                device = new Device();
                                deviceMap.put(deviceResponse.device_id, device);
                            }// 如果已经存在该Device实例，则继续使用该实例
                            // 以下属性，在彼此之间，属性值可能会存在不同的情况下，一律以最后获取到的值覆盖掉原有值
                            device.setDeviceId(deviceResponse.device_id);
                            device.setAlias(deviceResponse.like_name);
                            device.setSn(deviceResponse.sn);
                            device.setDeviceType(DeviceType
                                    .getDeviceType(deviceResponse.device_type));
                            device.setChannelNum(deviceResponse.channel_num);
                            device.setLocation(deviceResponse.location);
                            device.setIp(deviceResponse.ipaddr);
                            device.setOwnerAccount(deviceResponse.owner_name);
                            device.setOwnerAlias(deviceResponse.owner_like_name);
                            device.setGetType(GetType.getGetType(deviceResponse.get_type));
                            device.setOnlineType(OnlineType.getOnlineType(deviceResponse.online));
                            device.setCollectionType(CollectionType
                                    .getCollectionType(deviceResponse.is_like));
                            device.setShareType(ShareType.getShareType(deviceResponse.share_type));
                            device.setProductType(ProductType.getProductType(deviceResponse.class_code));
                            device.setAccessAuth(userId, password);
                            device.setConfirm(deviceResponse.is_confirm == 1);

                            if (deviceResponse.get_type == GetType.MINE.getNum() || deviceResponse.get_type == GetType.SHARE_WITH_OTHERS.getNum()) {
                                device.setIsMyDevice(true);
                            } else {
                                device.setIsMyDevice(false);
                            }
                            List<NetworkConfigureMethod> netConfigureMethods = new ArrayList<NetworkConfigureMethod>();
                            if (deviceResponse.sup_netset != null) {
                                for (int i = 0; i < deviceResponse.sup_netset.length; i++) {
                                    netConfigureMethods
                                            .add(NetworkConfigureMethod
                                                    .getNetworkConfigureMethod(deviceResponse.sup_netset[i]));
                                }
                            }
                            device.setSupportNetworkConfigureMethods(netConfigureMethods);

                            Set<Feature> featureSet = new HashSet<Feature>();
                            if (!TextUtils.isEmpty(deviceResponse.device_feature)) {
                                String[] featureStrings = deviceResponse.device_feature.split(",");
                                if (featureStrings != null) {
                                    for (String featureString : featureStrings) {
                                        try {
                                            Feature feature = Feature
                                                    .getFeature(Integer.parseInt(featureString));
                                            if (feature != null) {
                                                featureSet.add(feature);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            device.setFeatures(featureSet);
                            deviceList.add(device);
                            if (device.getGetType() != GetType.PUBLIC && device.getOnlineType() == OnlineType.ONLINE) {
                                DevicePretreatInfo preTreatInfo = new DevicePretreatInfo();
                                preTreatInfo.deviceId = device.getDeviceId();
                                preTreatInfo.userId = userId;
                                preTreatInfo.userPass = password;
                                preTreatInfoList.add(preTreatInfo);
                            }
                        }
                        if (!preTreatInfoList.isEmpty()) {
                            new AsyncTask<List<DevicePretreatInfo>, Void, Void>() {
                                @Override
                                protected Void doInBackground(List<DevicePretreatInfo>... lists) {
                                    return null;
                                }
                            }.execute(preTreatInfoList);
                        }
                        // Here the total comes from the server's count, which can exceed the size
                        // of this page.
                        handler.onSuccess(new GetDeviceListResult(
                                requestId, getType, deviceList, response.count));
                    } else {
                        // 这里先调用内部捕获错误的方法
                        catchSessionErrorState(response.code);
                        if (handler != null)
                            handler.onCommandExecFailure(new GetDeviceListResult(
                                                    requestId, getType), response.code);
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response httpResponse) {
                    // A transport failure is passed on together with the request, this callback
                    // and the result to report, instead of going to the handler directly.
                    handlePortsUnreachException(request, new GetDeviceListResult(
                            requestId, getType), handler, this, e);
                }
            });
        }
        return true;
    }


    /**
     * 获取设备列表，同步方法
     * @param getType 设备列表的类型,参考{@link com.velravik.video.sdk.platform.constant.GetType}
     * @param pageIndex 获取页数（从1开始）
     * @param pageSize 页大小
     * @return GetDeviceListResult
     */
    public GetDeviceListResult getDeviceList(GetType getType, int pageIndex,
                                             int pageSize) {
        // Same argument rules as the asynchronous form. Errors come back inside the result as code
        // -1 plus an exception, and nothing is thrown.
        if (getType == null || pageIndex < 1 || pageSize < 1) {
            return new GetDeviceListResult(0, getType, -1, new HttpClientException(
                    ClientException.ParameterException));
        }
        Request request = new Request(SERVER);
        // The synchronous call has no caller id, so 0 is used both in the request and in every
        // result.
        request.setHttpBody(new JsonBody(new UserDeviceListRequest(0, getType, pageIndex, pageSize)));
        VelravikHttpClient httpClient = VelravikHttpClient.newApacheHttpClient(Velravik
                .getContext());
        // Runs on the calling thread and blocks until the response arrives.
        Response response = httpClient.execute(request);
        if (response.isSuccess()) {
            BaseResponse baseResponse = response.getObject(BaseResponse.class);
            // Only code 0 parses the body. Other codes are returned as the result's code with no
            // exception.
            if (baseResponse.code == 0) {
                List<UserDeviceListResponse> userDeviceListResponseList = baseResponse
                        .getBodyAsList(UserDeviceListResponse.class);
                // A null body list is treated as a failure with code -1, not as an empty list.
                if (userDeviceListResponseList != null) {
                    List<Device> deviceList = new ArrayList<Device>();
                    List<DevicePretreatInfo> preTreatInfoList = new ArrayList<DevicePretreatInfo>();
                    for (UserDeviceListResponse deviceResponse : userDeviceListResponseList) {
                        // Shares the same cache as the asynchronous form, so both paths update the
                        // same Device objects.
                        Device device = deviceMap.get(deviceResponse.device_id);
                        if (device == null) {
                            device = new Device();
                            deviceMap.put(deviceResponse.device_id, device);
                        }// 如果已经存在该Device实例，则继续使用该实例
                        // 以下属性，在彼此之间，属性值可能会存在不同的情况下，一律以最后获取到的值覆盖掉原有值
                        device.setDeviceId(deviceResponse.device_id);
                        device.setAlias(deviceResponse.like_name);
                        device.setSn(deviceResponse.sn);
                        device.setDeviceType(DeviceType
                                .getDeviceType(deviceResponse.device_type));
                        device.setChannelNum(deviceResponse.channel_num);
                        device.setLocation(deviceResponse.location);
                        device.setIp(deviceResponse.ipaddr);
                        device.setOwnerAccount(deviceResponse.owner_name);
                        device.setOwnerAlias(deviceResponse.owner_like_name);
                        device.setGetType(GetType.getGetType(deviceResponse.get_type));
                        device.setOnlineType(OnlineType.getOnlineType(deviceResponse.online));
                        device.setCollectionType(CollectionType
                                .getCollectionType(deviceResponse.is_like));
                        device.setShareType(ShareType.getShareType(deviceResponse.share_type));
                        device.setProductType(ProductType.getProductType(deviceResponse.class_code));
                        device.setAccessAuth(userId, password);
                        // Unlike the asynchronous form, this path never calls setConfirm, so a
                        // reused Device keeps its earlier confirm flag.
                        if (deviceResponse.get_type == GetType.MINE.getNum() || deviceResponse.get_type == GetType.SHARE_WITH_OTHERS.getNum()) {
                            device.setIsMyDevice(true);
                        } else {
                            device.setIsMyDevice(false);
                        }
                        List<NetworkConfigureMethod> netConfigureMethods = new ArrayList<NetworkConfigureMethod>();
                        if (deviceResponse.sup_netset != null) {
                            for (int i = 0; i < deviceResponse.sup_netset.length; i++) {
                                netConfigureMethods
                                        .add(NetworkConfigureMethod
                                                .getNetworkConfigureMethod(deviceResponse.sup_netset[i]));
                            }
                        }
                        device.setSupportNetworkConfigureMethods(netConfigureMethods);
                        Set<Feature> featureSet = new HashSet<Feature>();
                        if (!TextUtils.isEmpty(deviceResponse.device_feature)) {
                            String[] featureStrings = deviceResponse.device_feature.split(",");
                            if (featureStrings != null) {
                                for (String featureString : featureStrings) {
                                    try {
                                        Feature feature = Feature
                                                .getFeature(Integer.parseInt(featureString));
                                        if (feature != null) {
                                            featureSet.add(feature);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        device.setFeatures(featureSet);
                        deviceList.add(device);
                        // Uses the requested getType rather than each device's own type to decide
                        // whether the device is queued.
                        if (getType != GetType.PUBLIC && device.getOnlineType() == OnlineType.ONLINE) {
                            DevicePretreatInfo preTreatInfo = new DevicePretreatInfo();
                            preTreatInfo.deviceId = device.getDeviceId();
                            preTreatInfo.userId = userId;
                            preTreatInfo.userPass = password;
                            preTreatInfoList.add(preTreatInfo);
                        }
                    }
                    if (!preTreatInfoList.isEmpty()) {
                        new AsyncTask<List<DevicePretreatInfo>, Void, Void>() {
                            @Override
                            protected Void doInBackground(List<DevicePretreatInfo>... lists) {
                                return null;
                            }
                        }.execute(preTreatInfoList);
                    }
                    // The count is the server's total, not the size of this page.
                    return new GetDeviceListResult(
                            0, getType, deviceList, baseResponse.count);
                } else {
                    return new GetDeviceListResult(0, getType, -1, response.getException());

                }
            } else {
                // 这里先调用内部捕获错误的方法
                catchSessionErrorState(baseResponse.code);
                return new GetDeviceListResult(
                        0, getType, baseResponse.code, null);
            }
        } else {
            // A transport-level failure returns code -1 with the response's exception.
            return new GetDeviceListResult(0, getType, -1, response.getException());
        }
    }


    /**
     * Asks the server for one page of the family device list, refreshes the cached Device objects
     * and reports them through handler. Returns false when the request is rejected before sending,
     * true once it is queued; true does not mean the server succeeded.
     */
    public boolean getFamilyDeviceList(
            final int sn,
            int orderType,
            int positionFrom,
            int positionTo,
            final PlatformResultHandler handler) {
        // Both positions must be at least 1; nothing checks that positionFrom is not greater than
        // positionTo. Parameters are checked before login, so a bad range reports
        // ParameterException even when logged out.
        if (positionFrom < 1 || positionTo < 1) {
            if (handler != null) {
                handler.onOtherFailure(
                        new GetFamilyDeviceListResult(sn),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(
                        new GetFamilyDeviceListResult(sn),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }


        FamilyDeviceListRequest requestObject = new FamilyDeviceListRequest(sn, orderType, positionFrom,
                positionTo);
        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(requestObject));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response rawResponse) {
                // Parsing, caching into deviceMap and pretreatment all run only when a handler is
                // given; with a null handler a successful reply leaves deviceMap unchanged.
                if (response.code == 0) {
                    if (handler != null) {
                        List<FamilyDeviceListResponse> responsesBody = response.getBodyAsList(FamilyDeviceListResponse.class);
                        List<Device> deviceList = new ArrayList<>();
                        //保存需要预处理的在线设备
                        List<DanaDevSession.DevicePretreatInfo> pretreatInfoList = new ArrayList<>();
                        for (FamilyDeviceListResponse responseBody : responsesBody) {

                            //如果有这个设备，就用这个deviceMap中的这个设备
                            Device device = deviceMap.get(responseBody.device_id);
                            if (device == null) {
                                device = new Device();
                                deviceMap.put(responseBody.device_id, device);
                            }

                            device.setDeviceId(responseBody.device_id);
                            device.setAlias(responseBody.like_name);
                            device.setSn(responseBody.sn);
                            device.setDeviceType(DeviceType.getDeviceType(responseBody.device_type));
                            device.setChannelNum(responseBody.channel_num);
                            device.setLocation(responseBody.location);
                            device.setIp(responseBody.ipaddr);
                            device.setOwnerAccount(responseBody.owner_name);
                            device.setOwnerAlias(responseBody.owner_like_name);
                            device.setGetType(GetType.getGetType(responseBody.get_type));
                            device.setOnlineType(OnlineType.getOnlineType(responseBody.online));
                            device.setCollectionType(CollectionType.getCollectionType(responseBody.is_like));
                            device.setShareType(ShareType.getShareType(responseBody.share_type));
                            device.setProductType(ProductType.getProductType(responseBody.class_code));
                            // Access credentials come from the static userId and password, so
                            // every Device built here shares the current login's values.
                            device.setAccessAuth(userId, password);
                            // A device counts as the user's own when it is MINE or
                            // SHARE_WITH_OTHERS; every other get_type, including an unknown one,
                            // gives false.
                            if (responseBody.get_type == GetType.MINE.getNum() ||
                                responseBody.get_type == GetType.SHARE_WITH_OTHERS.getNum()) {
                                device.setIsMyDevice(true);
                            } else {
                                device.setIsMyDevice(false);
                            }
                            //设置设备所支持的配网方式
                            List<NetworkConfigureMethod> netConfigureMethods = new ArrayList<>();
                            // A missing sup_netset gives an empty list rather than null, so
                            // callers can iterate without a null check.
                            if (responseBody.sup_netset != null) {
                                for (int i = 0; i < responseBody.sup_netset.length; i++) {
                                    netConfigureMethods.add(NetworkConfigureMethod.getNetworkConfigureMethod(responseBody.sup_netset[i]));
                                }
                            }
                            device.setSupportNetworkConfigureMethods(netConfigureMethods);

                            //添加设备的特性
                            Set<Feature> features = new HashSet<>();
                            if (!TextUtils.isEmpty(responseBody.device_feature)) {
                                // A value such as "1,2,x" yields 1 and 2; "x" throws
                                // NumberFormatException, which is caught and skipped, so one bad
                                // entry does not lose the rest.
                                String[] featureStrs = responseBody.device_feature.split(",");
                                if (featureStrs != null) {
                                    for (String featureStr : featureStrs) {
                                        try {
                                            int num = Integer.parseInt(featureStr);
                                            // Numbers that Feature does not know come back as null
                                            // and are dropped; the HashSet also drops repeats, so
                                            // "3,3" gives a single feature.
                                            Feature feature = Feature.getFeature(num);
                                            if (feature != null) {
                                                features.add(feature);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                            device.setFeatures(features);

                            deviceList.add(device);

                            // Only devices that are not PUBLIC and are reported ONLINE are queued,
                            // each carrying the session's static userId and password.
                            if (device.getGetType() != GetType.PUBLIC &&
                                device.getOnlineType() == OnlineType.ONLINE) {
                                DanaDevSession.DevicePretreatInfo pretreatInfo = new DanaDevSession.DevicePretreatInfo();
                                pretreatInfo.deviceId = device.getDeviceId();
                                pretreatInfo.userId = Session.userId;
                                pretreatInfo.userPass = Session.password;
                                pretreatInfoList.add(pretreatInfo);
                            }

                        }

                        // The background task is started only when at least one device qualified,
                        // so an empty or all-offline list starts no task.
                        if (!pretreatInfoList.isEmpty()) {
                            new AsyncTask<List<DanaDevSession.DevicePretreatInfo>, Void, Void>() {
                                @Override
                                protected Void doInBackground(List<DanaDevSession.DevicePretreatInfo>... params) {
                                    return null;
                                }
                            }.execute(pretreatInfoList);
                        }

                        handler.onSuccess(new GetFamilyDeviceListResult(sn, deviceList));
                    }
                } else {
                    // A non-zero code is passed to catchSessionErrorState before the handler hears
                    // of it, so any session-state change is made first.
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetFamilyDeviceListResult(sn), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                // Transport failures go to handlePortsUnreachException with the request and this
                // callback.
                handlePortsUnreachException(request, new GetFamilyDeviceListResult(sn), handler, this, e);
            }
        });

        return true;
    }


    /**
     * Static, so unlike the other calls it has no login check and never calls
     * catchSessionErrorState on an error code.
     */
    public static boolean getPublicDeviceList(final int sn, int positionFrom, int positionTo, final PlatformResultHandler handler) {
        final GetType type = GetType.PUBLIC;
        if (positionFrom < 1 || positionTo < 1) {
            if (handler != null) {
                handler.onOtherFailure(
                        new GetPublicDeviceListResult(sn, type),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        UserDeviceListRequest requestObject = new UserDeviceListRequest(sn, type, positionFrom, positionTo);
        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(requestObject));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response rawResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        List<UserDeviceListResponse> responsesBody = response.getBodyAsList(UserDeviceListResponse.class);
                        List<Device> deviceList = new ArrayList<>();
                        for (UserDeviceListResponse responseBody : responsesBody) {
                            // Public devices are always built as new objects and never enter
                            // deviceMap, and no access credentials are set on them.
                            Device device = new Device();
                            device.setDeviceId(responseBody.device_id);
                            device.setAlias(responseBody.like_name);
                            device.setSn(responseBody.sn);
                            device.setDeviceType(DeviceType.getDeviceType(responseBody.device_type));
                            device.setChannelNum(responseBody.channel_num);
                            device.setLocation(responseBody.location);
                            device.setIp(responseBody.ipaddr);
                            device.setOwnerAccount(responseBody.owner_name);
                            device.setOwnerAlias(responseBody.owner_like_name);
                            device.setGetType(GetType.getGetType(responseBody.get_type));
                            device.setOnlineType(OnlineType.getOnlineType(responseBody.online));
                            device.setCollectionType(CollectionType.getCollectionType(responseBody.is_like));
                            device.setShareType(ShareType.getShareType(responseBody.share_type));
                            device.setProductType(ProductType.getProductType(responseBody.class_code));
                            if (responseBody.get_type == GetType.MINE.getNum() ||
                                responseBody.get_type == GetType.SHARE_WITH_OTHERS.getNum()) {
                                device.setIsMyDevice(true);
                            } else {
                                device.setIsMyDevice(false);
                            }

                            //设置设备所支持的配网方式
                            List<NetworkConfigureMethod> netConfigureMethods = new ArrayList<>();
                            if (responseBody.sup_netset != null) {
                                for (int i = 0; i < responseBody.sup_netset.length; i++) {
                                    netConfigureMethods.add(NetworkConfigureMethod.getNetworkConfigureMethod(responseBody.sup_netset[i]));
                                }
                            }
                            device.setSupportNetworkConfigureMethods(netConfigureMethods);

                            //添加设备的特性
                            Set<Feature> features = new HashSet<>();
                            if (!TextUtils.isEmpty(responseBody.device_feature)) {
                                String[] featureStrs = responseBody.device_feature.split(",");
                                if (featureStrs != null) {
                                    for (String featureStr : featureStrs) {
                                        try {
                                            int num = Integer.parseInt(featureStr);
                                            Feature feature = Feature.getFeature(num);
                                            if (feature != null) {
                                                features.add(feature);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                            device.setFeatures(features);

                            deviceList.add(device);
                        }
                        // response.count is handed through with the page so callers can page
                        // beyond it.
                        handler.onSuccess(new GetPublicDeviceListResult(sn, type, deviceList, response.count));
                    }
                } else {
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetPublicDeviceListResult(sn, type), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new GetPublicDeviceListResult(sn, type), handler, this, e);
            }
        });
        return true;
    }


    /**
     * Same check order as the list call: an empty or null deviceId is rejected before the login
     * state is looked at.
     */
    public boolean getDeviceDetailInfo(final int sn, final String deviceId, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId)) {
            if (handler != null) {
                handler.onOtherFailure(
                        new GetDeviceDetailInfoResult(sn),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(
                        new GetDeviceDetailInfoResult(sn),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        UserDeviceDetailInfoRequest requestObject = new UserDeviceDetailInfoRequest(sn, deviceId);
        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(requestObject));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response rawResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        UserDeviceDetailInfoResponse responseBody = response.getBody(UserDeviceDetailInfoResponse.class);
                        DeviceDetailInfo detail = new DeviceDetailInfo();
                        detail.setDeviceId(responseBody.device_id);
                        detail.setAlias(responseBody.like_name);
                        detail.setSn(responseBody.sn);
                        detail.setDeviceType(responseBody.device_type);
                        detail.setChannelNum(responseBody.channel_num);
                        detail.setLocation(responseBody.location);
                        detail.setIpAddress(responseBody.ipaddr);
                        detail.setOwnerAccount(responseBody.owner_name);
                        detail.setOwnerAlias(responseBody.owner_like_name);
                        detail.setOnline(responseBody.online);
                        detail.setProductType(ProductType.getProductType(responseBody.class_code));

                        //设置设备所支持的配网方式
                        List<NetworkConfigureMethod> netConfigureMethods = new ArrayList<>();
                        if (responseBody.sup_netset != null) {
                            for (int i = 0; i < responseBody.sup_netset.length; i++) {
                                netConfigureMethods.add(NetworkConfigureMethod.getNetworkConfigureMethod(responseBody.sup_netset[i]));
                            }
                        }
                        detail.setSupportNetworkConfigureMethods(netConfigureMethods);

                        handler.onSuccess(new GetDeviceDetailInfoResult(sn, detail));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetDeviceDetailInfoResult(sn), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new GetDeviceDetailInfoResult(sn), handler, this, e);
            }
        });
        return true;
    }


    /**
     * Blocking variant: the request runs on the calling thread. Any failure, whether bad id, not
     * logged in, HTTP error or non-zero code, returns null with no reason given.
     */
    public GetDeviceDetailInfoResult getDeviceDetailInfo(final String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        if (!isSessionLogin()) {
            return null;
        }

        // The serial number is fixed at 1 here and in the result, since there is no caller sn to
        // echo back.
        UserDeviceDetailInfoRequest requestObject = new UserDeviceDetailInfoRequest(1, deviceId);

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(requestObject));

        Response response = VelravikHttpClient.newApacheHttpClient(Velravik.getContext()).execute(request);
        if (response.isSuccess()) {
            BaseResponse baseResponse = response.getObject(BaseResponse.class);
            // Unlike the asynchronous calls, a non-zero code here is not passed to
            // catchSessionErrorState.
            if (baseResponse.code == 0) {
                UserDeviceDetailInfoResponse responseBody = baseResponse.getBody(UserDeviceDetailInfoResponse.class);
                DeviceDetailInfo detail = new DeviceDetailInfo();
                detail.setDeviceId(responseBody.device_id);
                detail.setAlias(responseBody.like_name);
                detail.setSn(responseBody.sn);
                detail.setDeviceType(responseBody.device_type);
                detail.setChannelNum(responseBody.channel_num);
                detail.setLocation(responseBody.location);
                detail.setIpAddress(responseBody.ipaddr);
                detail.setOwnerAccount(responseBody.owner_name);
                detail.setOwnerAlias(responseBody.owner_like_name);
                detail.setOnline(responseBody.online);
                detail.setProductType(ProductType.getProductType(responseBody.class_code));

                //设置设备所支持的配网方式
                List<NetworkConfigureMethod> netConfigureMethods = new ArrayList<>();
                if (responseBody.sup_netset != null) {
                    for (int i = 0; i < responseBody.sup_netset.length; i++) {
                        netConfigureMethods.add(NetworkConfigureMethod.getNetworkConfigureMethod(responseBody.sup_netset[i]));
                    }
                }
                detail.setSupportNetworkConfigureMethods(netConfigureMethods);


                return new GetDeviceDetailInfoResult(1, detail);
            }
        }

        return null;
    }


    /**
     * alias may be empty but not null; deviceId must be non-empty.
     */
    public boolean addDevice(final int sn, final String deviceId, final String alias, Location location,
                             final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId) || alias == null) {
            if (handler != null) {
                handler.onOtherFailure(
                        new AddDeviceResult(sn),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(
                        new AddDeviceResult(sn),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        UserDeviceAddRequest requestObject = new UserDeviceAddRequest(sn, deviceId, alias, location);

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(requestObject));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response rawResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new AddDeviceResult(sn));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new AddDeviceResult(sn), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new AddDeviceResult(sn), handler, this, e);
            }
        });
        return true;
    }


    /**
     * As with addDevice, an empty alias is accepted while a null one is rejected.
     */
    public boolean setDeviceAlias(final int sn, final String deviceId, final String alias, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId) || alias == null) {
            if (handler != null) {
                handler.onOtherFailure(
                        new SetDeviceAliasResult(sn),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(
                        new SetDeviceAliasResult(sn),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        UserDeviceEditRequest requestObject = new UserDeviceEditRequest(sn, deviceId, alias);

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(requestObject));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response rawResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetDeviceAliasResult(sn));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SetDeviceAliasResult(sn), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new SetDeviceAliasResult(sn), handler, this, e);
            }
        });
        return true;
    }



    /**
     * Removes the device on the server only; the shown code does not remove the entry from
     * deviceMap.
     */
    public boolean deleteDevice(final int sn, final String deviceId, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId)) {
            if (handler != null) {
                handler.onOtherFailure(
                        new DeleteDeviceResult(sn),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(
                        new DeleteDeviceResult(sn),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        UserDeviceDelRequest requestObject = new UserDeviceDelRequest(sn, deviceId);

        final Request request = new Request(SERVER);
        // Only this call sets the method explicitly to POST; the other requests use the Request
        // default.
        request.setMethod(HttpMethod.Post);
        request.setHttpBody(new JsonBody(requestObject));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response rawResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new DeleteDeviceResult(sn));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new DeleteDeviceResult(sn), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new DeleteDeviceResult(sn), handler, this, e);
            }
        });
        return true;
    }


    /**
     * 获取列表中设备的添加状态
     *
     * @param requestId
     * @param device_ids
     * @param page_no
     * @param page_size
     * @param handler
     * @return
     */
    public boolean getDeviceAddState(final int requestId, List<String> device_ids,
                                     int page_no, int page_size,
                                     final PlatformResultHandler handler) {
        boolean ret;

        // Parameter errors are checked before login state. A bad argument is therefore reported as
        // ParameterException even when the session is not logged in.
        if (device_ids == null || device_ids.isEmpty() || page_no < 1 || page_size < 1) {
            ret = false;
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceAddStateResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
        } else {
            // Every call to this method returns false and calls onOtherFailure exactly once when
            // rejected. It returns true only when the request has been queued, and the outcome
            // then arrives through the handler.
            if (!isSessionLogin()) {
                ret = false;
                if (handler != null) {
                    handler.onOtherFailure(new GetDeviceAddStateResult(requestId),
                            new HttpClientException(HttpClientException.ClientException.LoginStatusError));
                }
            } else {
                // true means only that the request was dispatched. Success or failure is reported
                // later through the handler callbacks.
                ret = true;
                final Request request = new Request(SERVER);
                request.setHttpBody(
                        new JsonBody(new DeviceCheckIsAddedRequest(requestId, device_ids, page_no,
                                page_size)));
                HttpAsyncExecutor.newInstance()
                        .execute(request, new HttpModelHandler<BaseResponse>() {
                            @Override
                            protected void onSuccess(BaseResponse result, Response httpResponse) {
                                // A code of 0 is the only success path. Any other code goes
                                // through catchSessionErrorState before the handler hears about
                                // it, so session-level errors update shared state even when no
                                // handler is given.
                                if (result.code == 0) {
                                    if (handler != null) {
                                        List<DeviceCheckIsAddedResponse> responses = result
                                                .getBodyAsList(DeviceCheckIsAddedResponse.class);
                                        List<DeviceAddState> deviceAddStates = new ArrayList<>();
                                        // A null body list leads to onSuccess with an empty state
                                        // list and the server's count.
                                        if (responses != null) {
                                            for (DeviceCheckIsAddedResponse response : responses) {
                                                DeviceAddState deviceAddState = new DeviceAddState();
                                                deviceAddState.setDeviceId(response.device_id);
                                                deviceAddState
                                                        .setAddType(AddType.getAddType(response
                                                                .is_added));
                                                // When the server reports the device as added by the
                                                // current account, the owner name comes from the
                                                // session's own static username, not from the
                                                // response. The other add types take owner_name from
                                                // the server. The display name comes from the
                                                // response in both branches.
                                                if (deviceAddState.getAddType() == AddType.ADDED_BY_ME) {
                                                    deviceAddState.setOwnerName(username);
                                                    deviceAddState.setOwnerLikeName(
                                                            response.owner_like_name);
                                                } else {
                                                    deviceAddState.setOwnerName(response.owner_name);
                                                    deviceAddState.setOwnerLikeName(
                                                            response.owner_like_name);
                                                }
                                                deviceAddState.setOnlineType(
                                                        OnlineType.getOnlineType(response.online));
                                                List<NetworkConfigureMethod> configureMethods = new ArrayList<>();
                                                // A device with no sup_netset array gets an empty
                                                // list of network configure methods, never null.
                                                if (response.sup_netset != null) {
                                                    for (int i = 0; i < response.sup_netset.length;
                                                         i++) {
                                                        configureMethods.add(NetworkConfigureMethod
                                                                .getNetworkConfigureMethod(
                                                                        response.sup_netset[i]));
                                                    }
                                                }
                                                deviceAddState.setSupportNetworkConfigureMethods(
                                                        configureMethods);
                                                deviceAddStates.add(deviceAddState);
                                            }
                                        }
                                        // result.count is the server's total, which may differ
                                        // from the size of this page's list.
                                        handler.onSuccess(new GetDeviceAddStateResult(requestId,
                                                deviceAddStates,
                                                result.count));
                                    }
                                } else {
                                    catchSessionErrorState(result.code);
                                    if (handler != null) {
                                        handler.onCommandExecFailure(
                                                new GetDeviceAddStateResult(requestId),
                                                result.code);
                                    }
                                }
                            }

                            @Override
                            protected void onFailure(HttpException e, Response httpResponse) {
                                // Transport-level failures are handed to
                                // handlePortsUnreachException together with the original request
                                // and this callback. That call receives everything it would need
                                // to resend the same request and report through the same result
                                // type.
                                handlePortsUnreachException(request,
                                        new GetDeviceAddStateResult(requestId), handler,
                                        this, e);
                            }
                        });
            }
        }

        return ret;
    }


    /**
     * 获取最新版本客户端
     *
     * @param requestId
     * @param partnerid
     * @param clientType
     * @param handler
     */
    public static boolean getClientVersionInfo(int requestId, String partnerid,
                                               ClientType clientType, PlatformResultHandler handler) {
        boolean ret;

        // clientType is the only argument that is validated. partnerid may be null and is passed
        // through as given.
        if (clientType == null) {
            ret = false;
            if (handler != null) {
                handler.onOtherFailure(new GetClientVersionInfoResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
        } else {
            ret = true;

            int c_type = clientType.getNum();
            String osversion = android.os.Build.VERSION.RELEASE;
            String osname = Build.MANUFACTURER;
            String osmodel = Build.MODEL;
            int ostype = ClientOsType.ANDROID.getNum();
            int osbyte = ClientOsByte._32.getNum();

            // Devices whose SDK_INT is above 20 are reported as 64-bit, and all others as 32-bit.
            // This is a guess from the API level, not a check of the actual process architecture.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                osbyte = ClientOsByte._64.getNum();
            }

            // These defaults are sent whenever the package lookup below throws. The request is
            // still sent in that case, with version "1.0.1" and code 1.
            String softverSeq = "1.0.1";
            int softverCode = 1;
            // Any exception while reading package info is printed and swallowed, so a lookup
            // failure never stops the version check from going out.
            try {
                Context context = Velravik.getContext();
                PackageInfo pInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                // The installed app's versionName and versionCode replace the defaults when the
                // lookup succeeds.
                softverSeq = pInfo.versionName;
                softverCode = pInfo.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }

            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(
                    new AppVerCheckRequest(requestId, partnerid, c_type, osversion, osname,
                            osmodel,
                            ostype, osbyte, softverSeq, softverCode)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse result, Response httpResponse) {
                    // This static method does not call catchSessionErrorState on a non-zero code.
                    // It reports the code to the handler only.
                    if (result.code == 0) {
                        if (handler != null) {
                            ClientUpdateInfo info = new ClientUpdateInfo();

                            List<AppVerCheckResponse> clientInfoList = result
                                    .getBodyAsList(AppVerCheckResponse.class);

                            // Only the first entry of the returned list is used. On an empty or
                            // null list, the handler still gets onSuccess, carrying a
                            // ClientUpdateInfo whose fields were never set.
                            if (clientInfoList != null && !clientInfoList.isEmpty()) {
                                info.setVersion(clientInfoList.get(0).soft_ver);
                                info.setUrl(clientInfoList.get(0).downurl);
                                info.setFileMD5(clientInfoList.get(0).file_md5);
                                info.setUpdateInfo(clientInfoList.get(0).update_log);
                                info.setUpdateTime(clientInfoList.get(0).update_time);
                            }
                            handler.onSuccess(new GetClientVersionInfoResult(requestId, info));
                        }
                    } else {
                        if (handler != null) {
                            handler.onCommandExecFailure(new GetClientVersionInfoResult(requestId),
                                    result.code);
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response httpResponse) {
                    handlePortsUnreachException(request,
                            new GetClientVersionInfoResult(requestId), handler, this, e);
                }
            });
        }

        return ret;
    }


    /**
     * app更新检查
     *
     * @param requestId
     * @param partnerId
     * @param clientType
     * @param handler
     */
    public static boolean appUpdateCheck(int requestId, String partnerId,
                                         ClientType clientType, int loginCount,
                                         PlatformResultHandler handler) {
        boolean ret;

        // A null clientType is reported with a GetClientVersionInfoResult, not an
        // AppUpdateCheckResult. Callers that check the result type on this failure path will see
        // the version-info type.
        if (clientType == null) {
            ret = false;
            if (handler != null) {
                handler.onOtherFailure(new GetClientVersionInfoResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
        } else {
            ret = true;

            int c_type = clientType.getNum();
            String osversion = android.os.Build.VERSION.RELEASE;
            String osname = Build.MANUFACTURER;
            String osmodel = Build.MODEL;
            // The bit width is sent as a decimal string here, while getClientVersionInfo sends it
            // as an int.
            String bitNum = String.valueOf(ClientOsByte._32.getNum());

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                bitNum = String.valueOf(ClientOsByte._64.getNum());
            }

            String softverSeq = "1.0.1";
            int softverCode = 1;

            // The empty MD5, zero modification time and empty device id stay in the request if any
            // step in the try block throws. Steps after the failing one keep their defaults. For
            // example, if getDeviceId succeeds but the package lookup fails, the device id is sent
            // with an empty MD5.
            String appMD5 = "";
            long packageLastModifyTime = 0;

            String deviceId = "";

            try {
                Context context = Velravik.getContext();
                // The device id is read first, so it is kept even if a later package lookup
                // throws.
                deviceId = TelephonyUtil.getDeviceId(context);
                PackageInfo pInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                String packageSource = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), 0).sourceDir;
                softverSeq = pInfo.versionName;
                softverCode = pInfo.versionCode;

                File sourceFile = new File(packageSource);
                // Hashing the whole installed package file reads it in full on the calling thread,
                // before the asynchronous request is created.
                appMD5 = MD5Util.calculateMD5(sourceFile);
                // lastModified returns 0 when the file cannot be read, which matches the default.
                packageLastModifyTime = sourceFile.lastModified();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Patch versions are collected outside the try block, so an exception from
            // getPatchVersions reaches the caller.
            int[] patchVersions = SystemUtil.getPatchVersions();

            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new AppUpdateCheckRequest(requestId, softverSeq,
                    softverCode, partnerId, c_type, patchVersions, loginCount, appMD5,
                    packageLastModifyTime, deviceId, osname, osmodel, bitNum, osversion)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse baseResponse, Response httpResponse) {
                    // Only code 0 reaches the handler. For any other code, neither onSuccess nor
                    // onCommandExecFailure is called.
                    if (baseResponse.code == 0) {
                        if (handler != null) {
                            handler.onSuccess(
                                    new AppUpdateCheckResult(requestId,
                                            baseResponse.getBody()));
                        }
                    }
                }

                @Override
                protected void onFailure(final HttpException e, Response httpResponse) {
                    // Log.e is given e.getMessage() as the message argument.
                    Log.e("Test-Update", e.getMessage());
                    handlePortsUnreachException(request,
                            new AppUpdateCheckResult(requestId), handler, this, e);
                }
            });
        }

        return ret;
    }


    /**
     * 获取所有或者单个设备的推送消息
     *
     * @param requestId
     * @param deviceId
     * @param cur_page_num
     * @param page_size
     * @param handler
     */
    public boolean getSystemMsgList(int requestId, String deviceId, int cur_page_num,
                                    int page_size,
                                    final PlatformResultHandler handler) {
        boolean ret;

        // Page numbers start at 1. A page number or page size of zero or below is rejected before
        // the login check.
        if (cur_page_num < 1 || page_size < 1) {
            ret = false;
            if (handler != null) {
                handler.onOtherFailure(new GetSystemMsgListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
        } else {
            if (!isSessionLogin()) {
                ret = false;
                if (handler != null) {
                    handler.onOtherFailure(new GetSystemMsgListResult(requestId),
                            new HttpClientException(HttpClientException.ClientException.LoginStatusError));
                }
            } else {
                ret = true;
                // A null deviceId is sent as an empty string. Per the method's own description,
                // this asks for messages of all devices rather than one.
                if (deviceId == null) {
                    deviceId = "";
                }
                final Request request = new Request(SERVER);
                request.setHttpBody(new JsonBody(
                        new GetSysPushListRequest(requestId, deviceId, cur_page_num, page_size)));
                HttpAsyncExecutor.newInstance()
                        .execute(request, new HttpModelHandler<BaseResponse>() {
                            @Override
                            protected void onSuccess(BaseResponse result, Response httpResponse) {
                                if (result.code == 0) {
                                    if (handler != null) {
                                        List<GetSysPushListResponse> responses = result
                                                .getBodyAsList(GetSysPushListResponse.class);
                                        List<SystemMsg> systemMsgList = new ArrayList<>();
                                        // The loop assumes getBodyAsList returned a list when the
                                        // code is 0.
                                        for (GetSysPushListResponse response : responses) {
                                            SystemMsg systemMsg = new SystemMsg();
                                            systemMsg.setId(response.id);
                                            systemMsg.setDeviceId(response.device_id);
                                            systemMsg.setSystemMsgType(SystemMsgType
                                                    .getSystemMsgType(response.msg_type));
                                            systemMsg.setCreateTime(response.create_time);
                                            // The server marks a message as read with is_read
                                            // equal to 1. Any other value counts as unread.
                                            systemMsg.setHasRead(response.is_read == 1);
                                            systemMsg.setMsgBody(response.msg_body);
                                            systemMsgList.add(systemMsg);
                                        }
                                        handler.onSuccess(new GetSystemMsgListResult(requestId,
                                                systemMsgList,
                                                result.count));
                                    }
                                } else {
                                    catchSessionErrorState(result.code);
                                    if (handler != null) {
                                        handler.onCommandExecFailure(
                                                new GetSystemMsgListResult(requestId),
                                                result.code);
                                    }
                                }
                            }

                            @Override
                            protected void onFailure(HttpException e, Response httpResponse) {
                                handlePortsUnreachException(request,
                                        new GetSystemMsgListResult(requestId), handler,
                                        this, e);
                            }
                        });
            }
        }

        return ret;
    }


    /**
     * 将系统消息置为已读
     *
     * @param requestId
     * @param messageId
     * @param handler
     */
    public boolean setSystemMsgRead(int requestId, int messageId,
                                    final PlatformResultHandler handler) {
        boolean ret;

        // Zero is accepted as a message id. Only negative ids are rejected.
        if (messageId < 0) {
            ret = false;
            if (handler != null) {
                handler.onOtherFailure(new SetSystemMsgReadResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
        } else {
            if (!isSessionLogin()) {
                ret = false;
                if (handler != null) {
                    handler.onOtherFailure(new SetSystemMsgReadResult(requestId),
                            new HttpClientException(HttpClientException.ClientException.LoginStatusError));
                }
            } else {
                ret = true;
                final Request request = new Request(SERVER);
                request.setHttpBody(
                        new JsonBody(new SysPushSetReadRequest(requestId, messageId)));
                HttpAsyncExecutor.newInstance()
                        .execute(request, new HttpModelHandler<BaseResponse>() {
                            @Override
                            protected void onSuccess(BaseResponse result, Response httpResponse) {
                                if (result.code == 0) {
                                    if (handler != null) {
                                        handler.onSuccess(
                                                new SetSystemMsgReadResult(requestId));
                                    }
                                } else {
                                    catchSessionErrorState(result.code);
                                    if (handler != null) {
                                        handler.onCommandExecFailure(
                                                new SetSystemMsgReadResult(requestId),
                                                result.code);
                                    }
                                }
                            }

                            @Override
                            protected void onFailure(HttpException e, Response httpResponse) {
                                handlePortsUnreachException(request,
                                        new SetSystemMsgReadResult(requestId), handler,
                                        this, e);
                            }
                        });
            }
        }

        return ret;
    }


    /**
     * 获取设备的特性列表
     *
     * @param requestId
     * @param deviceIds
     * @param handler
     */
    public boolean getDeviceFeature(int requestId, List<String> deviceIds,
                                    final PlatformResultHandler handler) {
        boolean ret;

        if (deviceIds == null || deviceIds.isEmpty()) {
            ret = false;
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceFeatureResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
        } else {
            if (!isSessionLogin()) {
                ret = false;
                if (handler != null) {
                    handler.onOtherFailure(new GetDeviceFeatureResult(requestId),
                            new HttpClientException(HttpClientException.ClientException.LoginStatusError));
                }
            } else {
                ret = true;
                final Request request = new Request(SERVER);
                request.setHttpBody(
                        new JsonBody(new GetDeviceFeatureRequest(requestId, deviceIds)));
                HttpAsyncExecutor.newInstance()
                        .execute(request, new HttpModelHandler<BaseResponse>() {
                            @Override
                            protected void onSuccess(BaseResponse result, Response httpResponse) {
                                if (result.code == 0) {
                                    if (handler != null) {
                                        List<GetDeviceFeatureResponse> responses = result
                                                .getBodyAsList(
                                                        GetDeviceFeatureResponse.class);
                                        List<DeviceFeature> deviceFeatures = new ArrayList<>();
                                        for (GetDeviceFeatureResponse response : responses) {
                                            DeviceFeature deviceFeature = new DeviceFeature();
                                            deviceFeature.setDeviceId(response.device_id);
                                            // A HashSet is used, so repeated codes in the list
                                            // produce a single feature.
                                            Set<Feature> features = new HashSet<>();
                                            // device_feature is a comma-separated list of integer
                                            // codes. Empty entries, non-numeric entries and codes
                                            // with no matching Feature are skipped one at a time,
                                            // so one bad entry never drops the rest. For example,
                                            // "1,x,3" yields the features for 1 and 3, if both
                                            // exist.
                                            if (!TextUtils.isEmpty(response.device_feature)) {
                                                String[] spits = response.device_feature
                                                        .split(",");
                                                if (spits != null) {
                                                    for (String split : spits) {
                                                        try {
                                                            Feature feature =
                                                                    Feature.getFeature(
                                                                            Integer.parseInt(
                                                                                    split));
                                                            if (feature != null) {
                                                                features.add(feature);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                            deviceFeature.setFeature(features);
                                            deviceFeatures.add(deviceFeature);
                                        }
                                        // The result holds one DeviceFeature per response entry.
                                        // Entries whose feature string is empty carry an empty
                                        // set.
                                        handler.onSuccess(new GetDeviceFeatureResult(requestId,
                                                deviceFeatures));
                                    }
                                } else {
                                    catchSessionErrorState(result.code);
                                    if (handler != null) {
                                        handler.onCommandExecFailure(
                                                new GetDeviceFeatureResult(requestId),
                                                result.code);
                                    }
                                }
                            }

                            @Override
                            protected void onFailure(HttpException e, Response httpResponse) {
                                handlePortsUnreachException(request,
                                        new GetDeviceFeatureResult(requestId), handler,
                                        this, e);
                            }
                        });
            }
        }

        return ret;
    }


    /**
     * 根据查询条件获取反馈服务类型
     *
     * @param requestId
     * @param query
     * @param handler
     */
    public boolean getFeedbackService(final int requestId, final FeedbackQueryService query,
                                      final PlatformResultHandler handler) {
        boolean invoked;

        // A null query is still passed into the failure result so the caller can match the failure
        // to its request.
        if (query == null) {
            invoked = false;

            if (handler != null) {
                handler.onOtherFailure(new GetFeedbackServiceResult(requestId, query),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else {
            invoked = true;

            // Feedback service types are fetched from the separate FEEDBACK host, not from SERVER.
            // No login check is made here, so this call works before sign-in.
            final Request request = new Request(FEEDBACK);
            request.setHttpBody(new JsonBody(new ServicetypeListRequest(requestId, query.getNum())));
            HttpAsyncExecutor.newInstance()
                    .execute(request, new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse result, Response httpResponse) {
                            if (result.code == 0) {
                                if (handler != null) {
                                    List<ServicetypeListResponse> responses = result
                                            .getBodyAsList(
                                                    ServicetypeListResponse.class);

                                    // The order of service types follows the server's response.
                                    List<FeedbackService> serviceList = new ArrayList<>();

                                    for (ServicetypeListResponse response : responses) {
                                        final FeedbackService feedbackService =
                                                new FeedbackService();
                                        feedbackService.setId(response.type_id);
                                        feedbackService.setDescription(response.type_desc);

                                        serviceList.add(feedbackService);
                                    }

                                    handler.onSuccess(
                                            new GetFeedbackServiceResult(requestId, query,
                                                    serviceList));
                                }
                            } else {
                                // Unlike the login check, session error handling still runs on
                                // this path.
                                catchSessionErrorState(result.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(
                                            new GetFeedbackServiceResult(requestId, query),
                                            result.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException e, Response httpResponse) {
                            handlePortsUnreachException(request,
                                    new GetFeedbackServiceResult(requestId, query), handler,
                                    this, e);
                        }
                    });
        }

        // invoked is false only for a null query. Otherwise the request was queued.
        return invoked;
    }

    
	/**
	 * This posts a feedback issue with device and network details to the FEEDBACK endpoint. It
	 * returns false and reports ParameterException when service, username or appType is missing.
	 * Otherwise it returns true at once, and the result arrives later through the handler.
	 */
	public boolean addFeedbackIssue(final int requestId,
			FeedbackService service, String title, String content,
			String username, List<String> troublePictures, FeedbackAppType appType,
			String remark, final PlatformResultHandler handler) {
		if (service == null || TextUtils.isEmpty(username) || appType == null) {
			if (handler != null) {
				handler.onOtherFailure(new AddFeedbackIssueResult(requestId),
						new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		
		final int serviceId = service.getId();
		// The request's user id comes from the static Session.username, not from the username
		// parameter. The parameter is sent as a separate field.
		String userId = Session.username;
		final int intAppType = appType.getNum();
		
		Context context = Velravik.getContext();
		
		/**
		 * 以下为各种手机信息
		 */
		String IMEI = null;
		String PHONE_BRAND = null;
		String SYSTEM_MODEL = null;
		String SYSTEM_RELEASE = null;
		String APPVERSION = null;
		
		String WIFI_IP = null;
		String WIFI_NETMASK = null;
		String WIFI_GATEWAY = null;
		String WIFI_DNS = null;
		String NETWORK_TYPE = null;
		
		// Reading the device id can throw, for example without the phone permission. In that case
		// IMEI stays null and is later sent as "".
		try {
			IMEI = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		PHONE_BRAND = Build.BRAND;
		
		SYSTEM_MODEL = Build.MODEL;

		SYSTEM_RELEASE = Build.VERSION.RELEASE;
		
		try {
			APPVERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		NetworkInfo networkInfo = null;
		try {
			networkInfo = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// With no active network, only NETWORK_TYPE is set and every address field is sent empty.
		if (networkInfo == null) {
			NETWORK_TYPE = "none";
		} else {
			int networkType = networkInfo.getType();
			if (networkType == ConnectivityManager.TYPE_WIFI) {
				NETWORK_TYPE = "wifi";
				try {
					WifiManager wifi = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					int wifiIp = wifi.getConnectionInfo().getIpAddress();
					// getIpAddress() packs the address with its first octet in the low byte, so
					// bytes are read from lowest to highest. Example: 0x0101A8C0 gives
					// 192.168.1.1.
					WIFI_IP = (wifiIp & 0xFF) + "." + ((wifiIp >> 8) & 0xFF)
							+ "." + ((wifiIp >> 16) & 0xFF) + "."
							+ (wifiIp >> 24 & 0xFF);
					// The DHCP netmask uses the same low-byte-first packing as the Wi-Fi address.
					int wifiNetmask = wifi.getDhcpInfo().netmask;
					WIFI_NETMASK = (wifiNetmask & 0xFF) + "."
							+ ((wifiNetmask >> 8) & 0xFF) + "."
							+ ((wifiNetmask >> 16) & 0xFF) + "."
							+ (wifiNetmask >> 24 & 0xFF);
					int wifiGateway = wifi.getDhcpInfo().gateway;
					WIFI_GATEWAY = (wifiGateway & 0xFF) + "."
							+ ((wifiGateway >> 8) & 0xFF) + "."
							+ ((wifiGateway >> 16) & 0xFF) + "."
							+ (wifiGateway >> 24 & 0xFF);
					int wifiDns = wifi.getDhcpInfo().dns1;
					WIFI_DNS = (wifiDns & 0xFF) + "." + ((wifiDns >> 8) & 0xFF)
							+ "." + ((wifiDns >> 16) & 0xFF) + "."
							+ (wifiDns >> 24 & 0xFF);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
				NETWORK_TYPE = "mobile";
				try {
					Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
					// The labeled break stops at the first address that is neither loopback nor
					// link-local, across all interfaces. Which one is found depends on the order
					// in which interfaces are enumerated.
					search:
					while (enumeration.hasMoreElements()) {
						NetworkInterface nif = enumeration.nextElement();
						Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
						while (inetAddresses.hasMoreElements()) {
							InetAddress ip = inetAddresses.nextElement();
							if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress()) {
								WIFI_IP = ip.getHostAddress().toString();
								break search;
							}
						}
					}
					
					// The mobile, ethernet and other paths have no DHCP details, so these fields
					// stay empty even though the IP is filled from the interface scan.
					WIFI_NETMASK = null;
					WIFI_GATEWAY = null;
					WIFI_DNS     = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(networkType == ConnectivityManager.TYPE_ETHERNET){
				NETWORK_TYPE = "ethernet";
				try {
					Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
					search:
					while (enumeration.hasMoreElements()) {
						NetworkInterface nif = enumeration.nextElement();
						Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
						while (inetAddresses.hasMoreElements()) {
							InetAddress ip = inetAddresses.nextElement();
							if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress()) {
								WIFI_IP = ip.getHostAddress().toString();
								break search;
							}
						}
					}
					
					WIFI_NETMASK = null;
					WIFI_GATEWAY = null;
					WIFI_DNS     = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				NETWORK_TYPE = "other";
				
				try {
					Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
					search:
					while (enumeration.hasMoreElements()) {
						NetworkInterface nif = enumeration.nextElement();
						Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
						while (inetAddresses.hasMoreElements()) {
							InetAddress ip = inetAddresses.nextElement();
							if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress()) {
								WIFI_IP = ip.getHostAddress().toString();
								break search;
							}
						}
					}
					
					WIFI_NETMASK = null;
					WIFI_GATEWAY = null;
					WIFI_DNS     = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
        
        // Every string field defaults to "" so that the JSON body never carries nulls. The
        // troublePictures list is passed through as given and may be null.
        if(title == null)
        	title = "";
        if(content == null)
        	content = "";
        // username has already been checked as non-empty above, so this branch never runs.
        if(username == null)
        	username = "";
		if(IMEI == null)
			IMEI = "";
		if(PHONE_BRAND == null)
			PHONE_BRAND = "";
		if(SYSTEM_MODEL == null)
			SYSTEM_MODEL = "";
		if(SYSTEM_RELEASE == null)
			SYSTEM_RELEASE = "";
		if(APPVERSION == null)
			APPVERSION = "";
		if(WIFI_IP == null)
			WIFI_IP = "";
		if(WIFI_NETMASK == null)
			WIFI_NETMASK = "";
		if(WIFI_GATEWAY == null)
			WIFI_GATEWAY = "";
		if(WIFI_DNS == null)
			WIFI_DNS = "";
		if(NETWORK_TYPE == null)
			NETWORK_TYPE = "";
		if(remark == null)
			remark = "";
        
		Request request = new Request(FEEDBACK);
		request.setHttpBody(new JsonBody(new IssueAddRequest(requestId, serviceId, userId,
				title, content, username, troublePictures,
				intAppType, IMEI, PHONE_BRAND, SYSTEM_MODEL, SYSTEM_RELEASE, APPVERSION,
				WIFI_IP, WIFI_NETMASK, WIFI_GATEWAY, WIFI_DNS, NETWORK_TYPE, remark)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (handler != null) {
						List<IssueAddResponse> responses = model.getBodyAsList(IssueAddResponse.class);
						// When the code is 0 but the body is empty, there is no issue id, so this
						// is reported as a command failure carrying code 0.
						if(responses.size() > 0){
							int issueId = responses.get(0).issue_id;
							AddFeedbackIssueResult result = new AddFeedbackIssueResult(requestId, issueId);
							handler.onSuccess(result);
						}else{
							AddFeedbackIssueResult result = new AddFeedbackIssueResult(requestId);
							handler.onCommandExecFailure(result, model.code);
						}
					}
				} else {
					// Every non-zero platform code is passed to catchSessionErrorState before the
					// handler is told, so session-level errors are handled even when handler is
					// null.
					catchSessionErrorState(model.code);
					if (handler != null) {
						AddFeedbackIssueResult result = new AddFeedbackIssueResult(requestId);
						handler.onCommandExecFailure(result, model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {
				// Transport failures go to handlePortsUnreachException together with the request
				// and this handler, so that it can resend the request or report the failure.
				handlePortsUnreachException(request, new AddFeedbackIssueResult(requestId), handler, this, exception);
			}

		});
		return true;
	}


	/**
	 * This uploads one readable regular file as Base64 together with its MD5 hex checksum, for an
	 * issue id of 0 or more. An unreadable file or a read error returns false with
	 * ParameterException.
	 */
	public boolean addFeedbackIssueAttachment(final int requestId,
			int issueId, File attachment, final PlatformResultHandler handler) {
		if (issueId < 0) {
			if (handler != null) {
				AddFeedbackIssueAttachmentResult result = new AddFeedbackIssueAttachmentResult(
						requestId);
				handler.onOtherFailure(result, new HttpClientException(
						ClientException.ParameterException));
			}
			return false;
		}
		if (attachment == null || !attachment.exists() ||
				!attachment.isFile() || !attachment.canRead()) {
			if (handler != null) {
				AddFeedbackIssueAttachmentResult result = new AddFeedbackIssueAttachmentResult(
						requestId);
				handler.onOtherFailure(result, new HttpClientException(
						ClientException.ParameterException));
			}
			return false;
		}
		
		final String name = attachment.getName();
		byte[] content;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// The stream is only closed on the normal path. If read() throws, the stream stays
			// open until it is collected.
			FileInputStream file = new FileInputStream(attachment);
			byte[] bytes = new byte[1024];
			int len;  
			while ((len = file.read(bytes)) != -1) {  
				byteArrayOutputStream.write(bytes, 0, len);
			} 
			file.close();
			content = byteArrayOutputStream.toByteArray();
		} catch (Exception e2) {
			e2.printStackTrace();
			if (handler != null) {
				AddFeedbackIssueAttachmentResult result = new AddFeedbackIssueAttachmentResult(
						requestId);
				handler.onOtherFailure(result, new HttpClientException(
						ClientException.ParameterException));
			}
			return false;
		}
		// The whole file is held in memory twice, once as raw bytes and once as Base64 text, so
		// large attachments use memory in proportion to their size.
		final String strContent = Base64.encodeToString(content, Base64.DEFAULT);
		
		byte[] digest = null;
		try {
			digest = MessageDigest.getInstance("MD5").digest(content);
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuilder hexString = new StringBuilder();
		// The digest is null when MD5 cannot be obtained, and this loop then throws a
		// NullPointerException instead of reaching the handler.
		for (byte chr : digest) {
			// Each byte is masked to 0..255 and left-padded to two hex digits, so the checksum is
			// always 32 characters long. For example, 0x0A becomes "0a".
			if ((chr & 0xFF) < 0x10)
				hexString.append("0");
			hexString.append(Integer.toHexString(chr & 0xFF));
		}
		final String checkcode = hexString.toString();
		
		Request request = new Request(FEEDBACK);
		request.setHttpBody(new JsonBody(new IssueAddAttRequest(requestId,
				issueId, name, strContent, checkcode)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (handler != null) {
						handler.onSuccess(new AddFeedbackIssueAttachmentResult(requestId));
					}
				} else {
					catchSessionErrorState(model.code);
					if (handler != null) {
						handler.onCommandExecFailure(new AddFeedbackIssueAttachmentResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {
				handlePortsUnreachException(request, new AddFeedbackIssueAttachmentResult(requestId),
						handler, this, exception);
			}

		});
		return true;
	}


	/**
	 * This fetches the scene list asynchronously. Unlike switchScene, it does not check the login
	 * state before sending.
	 */
	public boolean getSceneList(final int requestId, final PlatformResultHandler handler) {
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new GetSceneListRequest(requestId)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (handler != null) {
						List<GetSceneListResponse> responses = model.getBodyAsList(GetSceneListResponse.class);
						List<Scene> scenes = new ArrayList<>();
						for (GetSceneListResponse response2 : responses) {
							Scene scene = new Scene();
							scene.setId(response2.scene_id);
							scene.setName(response2.scene_name);
							scene.setType(SceneType.getSceneType(response2.type));
							// A scene counts as open only when checked equals 1 exactly. Any other
							// value means closed.
							scene.setOpen(response2.checked == 1);
							scenes.add(scene);
						}
						handler.onSuccess(new GetSceneListResult(requestId, scenes));
					}
				} else {
					catchSessionErrorState(model.code);
					if (handler != null) {
						handler.onCommandExecFailure(new GetSceneListResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {
				handlePortsUnreachException(request, new GetSceneListResult(requestId),
						handler, this, exception);
			}

		});
		return true;
	}


	/**
	 * This is the blocking variant, so it must not run on the main thread. It always uses request
	 * id 0 and returns errors inside the result instead of throwing.
	 */
	public GetSceneListResult getSceneList() {
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new GetSceneListRequest(0)));
		Response response = VelravikHttpClient.newApacheHttpClient(Velravik.getContext())
				.execute(request);
		DanaLog.d("res:" + response.toString());
		if (response.isSuccess()) {
			BaseResponse baseResponse = response.getObject(BaseResponse.class);
			// A successful HTTP response whose body cannot be parsed is reported with the
			// response's exception.
			if (baseResponse == null) {
				return new GetSceneListResult(0, response.getException());
			}
			if (baseResponse.code == 0) {
				List<GetSceneListResponse> getSceneListResponses = baseResponse.getBodyAsList(GetSceneListResponse.class);
				DanaLog.d("response:" + getSceneListResponses);
				List<Scene> scenes = new ArrayList<>();
				for (GetSceneListResponse response2 : getSceneListResponses) {
					Scene scene = new Scene();
					scene.setId(response2.scene_id);
					scene.setName(response2.scene_name);
					scene.setType(SceneType.getSceneType(response2.type));
					scene.setOpen(response2.checked == 1);
					scenes.add(scene);
				}
				return new GetSceneListResult(0, scenes);
			} else {
				catchSessionErrorState(baseResponse.code);
				return new GetSceneListResult(0, baseResponse.code);
			}
		}else{
			return new GetSceneListResult(0, response.getException());
		}
	}


	/**
	 * A null scene fails with ParameterException before the login check, which then fails with
	 * LoginStatusError.
	 */
	public boolean switchScene(final int requestId, final Scene scene, final PlatformResultHandler handler) {
		if (scene == null) {
			if (handler != null) {
				handler.onOtherFailure(new SwitchSceneResult(requestId), new HttpClientException(
						ClientException.ParameterException));
			}
			return false;
		}

		if (!isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new SwitchSceneResult(requestId), new HttpClientException(
                        ClientException.LoginStatusError));
			}
			return false;
		}

		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new SetSceneRequest(requestId, scene.getId())));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (handler != null) {
						// The passed Scene is marked open only when a handler exists. Other scenes
						// in the caller's list are not cleared here.
						scene.setOpen(true);
						handler.onSuccess(new SwitchSceneResult(requestId));
					}
				} else {
					catchSessionErrorState(model.code);
					if (handler != null) {
						handler.onCommandExecFailure(new SwitchSceneResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {
				handlePortsUnreachException(request, new SwitchSceneResult(requestId),
						handler, this, exception);
			}

		});
		return true;
	}


	/**
	 * Pages start at 1, and deviceInPage must be at least 1. model.count is passed on with the
	 * page, presumably as the total count for paging.
	 */
	public boolean getSceneDeviceWorkState(final int requestId, Scene scene,
			int currentPage, int deviceInPage, final PlatformResultHandler handler) {
		if (scene == null || currentPage < 1 || deviceInPage < 1) {
			if (handler != null) {
				handler.onOtherFailure(new GetSceneDeviceWorkStateResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}

		if (!isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new GetSceneDeviceWorkStateResult(requestId),
						new HttpClientException(ClientException.LoginStatusError));
			}
			return false;
		}


		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new GetSceneDeviceStateRequest(requestId,
				scene.getId(), currentPage, deviceInPage)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>(){
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (handler != null) {
						List<GetSceneDeviceStateResponse> responses = model.getBodyAsList(GetSceneDeviceStateResponse.class);
						List<DeviceWorkState> deviceWorkStates = new ArrayList<DeviceWorkState>();
						for (GetSceneDeviceStateResponse getDeviceStateResponse : responses) {
							DeviceWorkState workState = new DeviceWorkState();
							workState.setDeviceId(getDeviceStateResponse.device_id);
							WorkState state = WorkState.getWorkState(getDeviceStateResponse.device_state);
							workState.setWorkState(state);
							deviceWorkStates.add(workState);
						}
						handler.onSuccess(new GetSceneDeviceWorkStateResult(
								requestId, deviceWorkStates, model.count));
					}
				} else {
					catchSessionErrorState(model.code);
					if (handler != null) {
						handler.onCommandExecFailure(new GetSceneDeviceWorkStateResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {
				handlePortsUnreachException(request, new GetSceneDeviceWorkStateResult(requestId),
						handler, this, exception);
			}
			
		});
		return true;
	}


	/**
	 * This rejects a null scene, an empty list, or any entry in the OFFLINE state, because OFFLINE
	 * cannot be set as a target state. No login check is made here.
	 */
	public boolean setSceneDeviceWorkState(final int requestId,
			Scene scene, List<DeviceWorkState> deviceWorkStates, final PlatformResultHandler handler) {
		boolean failed = scene == null || deviceWorkStates == null || deviceWorkStates.isEmpty();
		if (!failed) {
			Iterator<DeviceWorkState> it = deviceWorkStates.iterator();
			while (it.hasNext())
				if (it.next().workState == WorkState.OFFLINE) {
					failed = true;
					break;
				}
		}

		if (failed) {
			if (handler != null) {
				handler.onOtherFailure(new SetSceneDeviceWorkStateResult(requestId), new HttpClientException(
						ClientException.ParameterException));
			}
			return false;
		}

		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new SetSceneDeviceStateRequest(requestId, scene, deviceWorkStates)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (handler != null) {
						handler.onSuccess(new SetSceneDeviceWorkStateResult(requestId));
					}
				} else {
					catchSessionErrorState(model.code);
					if (handler != null) {
						handler.onCommandExecFailure(new SetSceneDeviceWorkStateResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {
				handlePortsUnreachException(request, new SetSceneDeviceWorkStateResult(requestId),
						handler, this, exception);
			}
		});
		return true;
	}


    /**
	 * 获取设备统计信息 -- 异步
	 *
	 * @param requestId
	 *            请求的 id 号
	 * @param device_idList
	 *            设备 id 列表
	 * @param handler
	 *            返回的结果 handler
	 * @return 是否已发出请求
	 */
	public boolean getDeviceStatisticalInfo(final int requestId,
			final List<String> device_idList,
			final PlatformResultHandler handler) {
		if (device_idList == null || device_idList.isEmpty()) {
			if (handler != null) {
				handler.onOtherFailure(
						new GetDeviceStatisticalInfoResult(requestId),
						new HttpClientException(
								ClientException.ParameterException));
			}
			// The handler, when present, has already been told of the bad parameters. It is called
			// synchronously, before anything is sent.
			return false;
		}

		// When logged out, nothing is sent. The handler gets LoginStatusError and the method
		// returns false.
		if (this.isSessionLogin()) {

			final Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new GetStatisticalInfoRequest(
					requestId, device_idList)));
			HttpAsyncExecutor.newInstance().execute(
					request,
					new HttpModelHandler<BaseResponse>() {

						@Override
						protected void onSuccess(BaseResponse model,
								Response responseInfo) {
							// A handler of null with code 0 drops the parsed body without building
							// anything. Any nonzero code is treated as a command failure.
							if (model.code == 0) {
								if (handler != null) {
									List<GetStatisticalInfoResponse> getStatisticalInfoResponseList = model.getBodyAsList(GetStatisticalInfoResponse.class);
									List<StatisticalInfo> statisticalInfoList = new ArrayList<>();
									for (GetStatisticalInfoResponse getStatisticalInfoResponse : getStatisticalInfoResponseList) {
										StatisticalInfo statisticalInfo = new StatisticalInfo();
										statisticalInfo.setDeviceId(getStatisticalInfoResponse.device_id);
										statisticalInfo.setCenterDeviceId(getStatisticalInfoResponse.center_device_id);
										statisticalInfo.setAbnormalMsg(getStatisticalInfoResponse.abnormal_msg);
										// The server field locking_num is stored as the
										// no-response count, not as a locking count; keep this
										// pairing if the fields are renamed.
										statisticalInfo.setNoResponseNum(getStatisticalInfoResponse.locking_num);
										statisticalInfo.setUnlockingNum(getStatisticalInfoResponse.unlocking_num);
										statisticalInfo.setRefuseNum(getStatisticalInfoResponse.refuse_num);
										statisticalInfoList.add(statisticalInfo);
									}
									handler.onSuccess(new GetDeviceStatisticalInfoResult(
											requestId, statisticalInfoList,model.count));
									return;
								}
							}else {
								// The session error check runs before the handler is told, so the
								// handler sees the session state that this code left behind.
								catchSessionErrorState(model.code);
								if (handler != null) {
									handler.onCommandExecFailure(
											new GetDeviceStatisticalInfoResult(requestId),model.code);
								}
							}
						}

						@Override
						protected void onFailure(HttpException error,
								Response responseInfo) {
							// Transport failures are not reported to the handler here. The helper
							// receives the original request, the empty result, the handler and
							// this callback object.
							handlePortsUnreachException(request,
									new GetDeviceStatisticalInfoResult(
											requestId), handler, this, error);
						}
					});
			// True means only that the request was queued. The outcome arrives later through the
			// handler.
			return true;
		} else {
			if (handler != null) {
				handler.onOtherFailure(
						new GetDeviceStatisticalInfoResult(requestId),
						new HttpClientException(
								ClientException.LoginStatusError));
			}
		}
		return false;
	}


	/**
	 * 获取设备统计信息 -- 同步
	 *
	 * @param device_idList 设备 id 列表
	 * @return 统计信息结果
	 */
	public GetDeviceStatisticalInfoResult getDeviceStatisticalInfo(
			List<String> device_idList) {

		// The sync variant does not check login state or the list. The request id is fixed at 0
		// and the call blocks the calling thread, so it must not run on the main thread.
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new GetStatisticalInfoRequest(0,
				device_idList)));
		VelravikHttpClient httpClient = VelravikHttpClient
				.newApacheHttpClient(Velravik.getContext());

		Response response = httpClient.execute(request);
		if (response != null && response.isSuccess()) {
			BaseResponse getAdvListUnreadResponse = response
					.getObject(BaseResponse.class);
			if (getAdvListUnreadResponse.code == 0) {
				List<GetStatisticalInfoResponse> getStatisticalInfoResponseList = getAdvListUnreadResponse.getBodyAsList(GetStatisticalInfoResponse.class);
				// A body that parses to null gives code -1 with the response's exception, not an
				// empty list.
				if (getStatisticalInfoResponseList != null) {
					List<StatisticalInfo> statisticalInfoList = new ArrayList<>();
					for (GetStatisticalInfoResponse getStatisticalInfoResponse : getStatisticalInfoResponseList) {
						StatisticalInfo statisticalInfo = new StatisticalInfo();
						statisticalInfo.setDeviceId(getStatisticalInfoResponse.device_id);
						statisticalInfo.setCenterDeviceId(getStatisticalInfoResponse.center_device_id);
						statisticalInfo.setAbnormalMsg(getStatisticalInfoResponse.abnormal_msg);
						statisticalInfo.setNoResponseNum(getStatisticalInfoResponse.locking_num);
						statisticalInfo.setUnlockingNum(getStatisticalInfoResponse.unlocking_num);
						statisticalInfo.setRefuseNum(getStatisticalInfoResponse.refuse_num);
						statisticalInfoList.add(statisticalInfo);
					}
					return new GetDeviceStatisticalInfoResult(
							0,
							statisticalInfoList, getAdvListUnreadResponse.count);
				}
				// -1 marks a client-side or transport failure. A nonzero server code is passed
				// through unchanged with a null exception.
				return new GetDeviceStatisticalInfoResult(
						0,
						-1, response.getException());
			}else {
				catchSessionErrorState(getAdvListUnreadResponse.code);
				return new GetDeviceStatisticalInfoResult(
						0,
						getAdvListUnreadResponse.code, null);
			}
		}
		return new GetDeviceStatisticalInfoResult(
				0, -1,
				response.getException());
	}



	/**
	 * 获取中心设备下的子设备列表 -- 异步
	 *
	 * @param requestId
	 *            请求的 id 号
	 * @param device_idList
	 *            设备 id 列表
	 * @param pageindex
	 *            页号
	 * @param pagesize
	 *            页大小
	 * @param handler
	 *            返回的结果 handler
	 * @return 是否已发出请求
	 */
	public boolean getCentralSubDeviceList(final int requestId,
			final List<String> device_idList, final int pageindex,
			final int pagesize, final PlatformResultHandler handler) {
		// Paging is 1-based. A page index or page size below 1 is rejected before any request is
		// made.
		if (device_idList == null || device_idList.isEmpty() || pageindex < 1
				|| pagesize < 1) {
			if (handler != null) {
				handler.onOtherFailure(
						new GetCentralSubDeviceListResult(requestId),
						new HttpClientException(
								ClientException.ParameterException));
			}
			return false;
		}

		if (this.isSessionLogin()) {
			final Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new SensorDeviceListRequest(
					requestId, device_idList, pageindex, pagesize)));
			HttpAsyncExecutor.newInstance().execute(
					request,
					new HttpModelHandler<BaseResponse>() {

						@Override
						protected void onSuccess(BaseResponse model,
								Response responseInfo) {
							if (model.code == 0) {
								if (handler != null) {
									List<SensorDeviceListResponse> sensorDeviceListResponseList = model.getBodyAsList(SensorDeviceListResponse.class);
									List<CentralSubDeviceInfo> centralSubDeviceInfoList = new ArrayList<>();
									for (SensorDeviceListResponse sensorDeviceListResponse : sensorDeviceListResponseList) {
										CentralSubDeviceInfo centralSubDeviceInfo = new CentralSubDeviceInfo();
										centralSubDeviceInfo.setDeviceId(sensorDeviceListResponse.device_id);
										centralSubDeviceInfo.setCenterDeviceId(sensorDeviceListResponse.center_device_id);
										centralSubDeviceInfo.setDeviceName(sensorDeviceListResponse.device_name);
										centralSubDeviceInfo.setWorkState(WorkState.getWorkState(sensorDeviceListResponse.state));
										centralSubDeviceInfoList.add(centralSubDeviceInfo);
									}
									handler.onSuccess(new GetCentralSubDeviceListResult(
											requestId, centralSubDeviceInfoList,model.count));
									return;
								}
							}else {
								catchSessionErrorState(model.code);
								if (handler != null) {
									handler.onCommandExecFailure(
											new GetCentralSubDeviceListResult(requestId),model.code);
								}
							}
						}

						@Override
						protected void onFailure(HttpException error,
								Response responseInfo) {
							handlePortsUnreachException(request,
									new GetCentralSubDeviceListResult(requestId),
									handler, this, error);
						}
					});
			return true;
		} else {
			if (handler != null) {
				handler.onOtherFailure(new GetCentralSubDeviceListResult(
						requestId), new HttpClientException(
						ClientException.LoginStatusError));
			}
		}
		return false;
	}

	/**
	 * A null or empty deviceId leaves the list null, so the call fails with ParameterException and
	 * returns false.
	 */
	public boolean getCentralSubDeviceList(int requestId, String deviceId, int page, int size, PlatformResultHandler handler) {
		List<String> deviceIdList = null;
		if (!TextUtils.isEmpty(deviceId)) {
			deviceIdList = new ArrayList<>();
			deviceIdList.add(deviceId);
		}
		return getCentralSubDeviceList(requestId, deviceIdList, page, size, handler);
	}

	/**
	 * 获取中心设备下的子设备列表 -- 同步
	 *
	 * @param device_idList 设备 id 列表
	 * @param pageindex 页号
	 * @param pagesize 页大小
	 * @return 子设备列表结果
	 */
	public GetCentralSubDeviceListResult getCentralSubDeviceList(
			List<String> device_idList, int pageindex, int pagesize) {

		// The sync version applies the same parameter rules as the async one. It reports a
		// violation as code -1 with ParameterException instead of throwing.
		if (device_idList == null || device_idList.size() == 0 || pageindex < 1
				|| pagesize < 1) {
			return new GetCentralSubDeviceListResult(0,
					-1,
					new HttpClientException(ClientException.ParameterException));
		}

		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new SensorDeviceListRequest(0,
				device_idList, pageindex, pagesize)));
		VelravikHttpClient httpClient = VelravikHttpClient
				.newApacheHttpClient(Velravik.getContext());

		Response response = httpClient.execute(request);
		// Unlike the statistics call, this one does not check response for null before using it.
		if (response.isSuccess()) {
			BaseResponse getAdvListUnreadResponse = response
					.getObject(BaseResponse.class);
			if (getAdvListUnreadResponse.code == 0) {
				List<SensorDeviceListResponse> sensorDeviceListResponseList = getAdvListUnreadResponse.getBodyAsList(SensorDeviceListResponse.class);
				List<CentralSubDeviceInfo> centralSubDeviceInfoList = new ArrayList<>();
				for (SensorDeviceListResponse sensorDeviceListResponse : sensorDeviceListResponseList) {
					CentralSubDeviceInfo centralSubDeviceInfo = new CentralSubDeviceInfo();
					centralSubDeviceInfo.setDeviceId(sensorDeviceListResponse.device_id);
					centralSubDeviceInfo.setCenterDeviceId(sensorDeviceListResponse.center_device_id);
					centralSubDeviceInfo.setDeviceName(sensorDeviceListResponse.device_name);
					centralSubDeviceInfo.setWorkState(WorkState.getWorkState(sensorDeviceListResponse.state));
					centralSubDeviceInfoList.add(centralSubDeviceInfo);
				}
				return new GetCentralSubDeviceListResult(
						0, centralSubDeviceInfoList,
						getAdvListUnreadResponse.count);
			}else {
				catchSessionErrorState(getAdvListUnreadResponse.code);
				return new GetCentralSubDeviceListResult(
						0,
						getAdvListUnreadResponse.code, null);
			}
		}
		// Reached only when the HTTP exchange itself failed. A server-side error code is returned
		// in the branch above.
		return new GetCentralSubDeviceListResult(
				0, -1,
				response.getException());

	}


	/**
	 * 获取 HomeLifeDevice 信息 -- 异步
	 *
	 * @param requestId
	 *            请求的 id 号
	 * @param device_idList
	 *            设备 id 列表
	 * @param handler
	 *            返回的结果 handler
	 * @return 是否已发出请求
	 */
	public boolean getHomeLifeDeviceInfo(final int requestId,
			final List<String> device_idList,
			final PlatformResultHandler handler) {
		if (device_idList == null || device_idList.isEmpty()) {
			if (handler != null) {
				handler.onOtherFailure(new GetHomeLifeDeviceInfoResult(
						requestId), new HttpClientException(
						ClientException.ParameterException));
			}
			return false;
		}

		if (this.isSessionLogin()) {
			final Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new HomeLifeDeviceStatetRequest(
					requestId, device_idList)));
			HttpAsyncExecutor.newInstance().execute(
					request,
					new HttpModelHandler<BaseResponse>() {

						@Override
						protected void onSuccess(BaseResponse model,
								Response responseInfo) {
							if (model.code == 0) {
								if (handler != null) {
									List<HomeLifeDeviceStateResponse> homeLifeDeviceStateResponseList = model.getBodyAsList(HomeLifeDeviceStateResponse.class);
									List<DeviceHomeLifeInfo> deviceHomeLifeInfoList = new ArrayList<>();
									for (HomeLifeDeviceStateResponse homeLifeDeviceStateResponse : homeLifeDeviceStateResponseList) {
										DeviceHomeLifeInfo deviceHomeLifeInfo = new DeviceHomeLifeInfo();
										deviceHomeLifeInfo.setDeviceId(homeLifeDeviceStateResponse.device_id);
										deviceHomeLifeInfo.setCenterDeviceId(homeLifeDeviceStateResponse.center_device_id);
										deviceHomeLifeInfo.setOnlineType(OnlineType.getOnlineType(homeLifeDeviceStateResponse.status));
										// An offline device always gets WorkState.OFFLINE,
										// whatever work_status the server sent. The online type
										// must be set first, because this check reads it back.
										if (deviceHomeLifeInfo.getOnlineType() == OnlineType.OFFLINE) {
											deviceHomeLifeInfo.setWorkStatus(WorkState.OFFLINE);
										}else {
											deviceHomeLifeInfo.setWorkStatus(WorkState.getWorkState(homeLifeDeviceStateResponse.work_status));
										}
										deviceHomeLifeInfo.setLinkQualit(homeLifeDeviceStateResponse.link_status);
										deviceHomeLifeInfo.setDeviceStatus(homeLifeDeviceStateResponse.device_status);
										// Only the value 1 means true; 0, 2 or any other value is
										// read as no battery.
										deviceHomeLifeInfo.setHasBattery(homeLifeDeviceStateResponse.has_battery == 1);
										deviceHomeLifeInfo.setPowerSupply(PowerSupply.getPowerSupply(homeLifeDeviceStateResponse.battery_flag));
										deviceHomeLifeInfo.setBatteryElectricity(homeLifeDeviceStateResponse.capacity);
										// The L suffix makes the multiply happen in long, so a
										// large on_time such as 3,000,000 gives 3,000,000,000
										// instead of wrapping around as an int would.
										deviceHomeLifeInfo.setBatteryRestTime(homeLifeDeviceStateResponse.on_time * 1000L);
										deviceHomeLifeInfo.setBatteryCapacity(homeLifeDeviceStateResponse.battery_capacity);
										deviceHomeLifeInfo.setHumidityAbsolute(homeLifeDeviceStateResponse.abs_humidity);
										deviceHomeLifeInfo.setHumidityRelative(homeLifeDeviceStateResponse.pha_humidity);
										deviceHomeLifeInfo.setAirQuality(homeLifeDeviceStateResponse.air_quality);
										deviceHomeLifeInfo.setPm10(homeLifeDeviceStateResponse.pm10);
										deviceHomeLifeInfo.setPm2_5(homeLifeDeviceStateResponse.pm25);
										deviceHomeLifeInfo.setNo2(homeLifeDeviceStateResponse.no2);
										deviceHomeLifeInfo.setSo2(homeLifeDeviceStateResponse.so2);
										deviceHomeLifeInfo.setO3(homeLifeDeviceStateResponse.o3);
										deviceHomeLifeInfo.setCo(homeLifeDeviceStateResponse.co);
										deviceHomeLifeInfo.setSwitchState(SwitchState.getSwitchState(homeLifeDeviceStateResponse.switch_status));
										deviceHomeLifeInfo.setSwitchCurrentPower(homeLifeDeviceStateResponse.power);
										deviceHomeLifeInfo.setLightBrightness(homeLifeDeviceStateResponse.brightness);
										deviceHomeLifeInfo.setLightColorRed(homeLifeDeviceStateResponse.color_r);
										deviceHomeLifeInfo.setLightColorGreen(homeLifeDeviceStateResponse.color_g);
										deviceHomeLifeInfo.setLightColorBlue(homeLifeDeviceStateResponse.color_b);
										deviceHomeLifeInfoList.add(deviceHomeLifeInfo);
									}

									// This result carries no total count, unlike the other list
									// results that pass model.count.
									handler.onSuccess(new GetHomeLifeDeviceInfoResult(
											requestId, deviceHomeLifeInfoList));
									return;
								}
							} else {
								catchSessionErrorState(model.code);
								if (handler != null) {
									handler.onCommandExecFailure(
											new GetHomeLifeDeviceInfoResult(requestId),model.code);
								}
							}
						}

						@Override
						protected void onFailure(HttpException error,
								Response responseInfo) {
							handlePortsUnreachException(request,
									new GetHomeLifeDeviceInfoResult(requestId),
									handler, this, error);
						}
					});
			return true;
		} else {
			if (handler != null) {
				handler.onOtherFailure(
						new GetHomeLifeDeviceInfoResult(requestId),
						new HttpClientException(
								ClientException.LoginStatusError));
			}
		}
		return false;
	}


	/**
	 * 获取传感器设备添加状态 -- 异步
	 *
	 * @param requestId
	 *            请求的 id 号
	 * @param device_idList
	 *            设备 id 列表
	 * @param handler
	 *            返回的结果 handler
	 * @return 是否已发出请求
	 */
	public boolean getSensorAddState(final int requestId,
			final List<String> device_idList,
			final PlatformResultHandler handler) {
		if (device_idList == null || device_idList.isEmpty()) {
			if (handler != null) {
				handler.onOtherFailure(new GetSensorAddStateResult(requestId),
						new HttpClientException(
								ClientException.ParameterException));
			}
			return false;
		}

		if (this.isSessionLogin()) {
			final Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new SensorCheckIsAddedRequest(
					requestId, device_idList)));
			HttpAsyncExecutor.newInstance().execute(
					request,
					new HttpModelHandler<BaseResponse>() {

						@Override
						protected void onSuccess(BaseResponse model,
								Response responseInfo) {
							if (model.code == 0) {
								if (handler != null) {
									List<SensorCheckIsAddedRespones> sensorCheckIsAddedResponseList = model.getBodyAsList(SensorCheckIsAddedRespones.class);
									List<SensorAddState> sensorAddStateList = new ArrayList<>();
									for (SensorCheckIsAddedRespones sensorCheckIsAddedRespones : sensorCheckIsAddedResponseList) {
										SensorAddState sensorAddState = new SensorAddState();
										sensorAddState.setDeviceId(sensorCheckIsAddedRespones.device_id);
										// The server's is_added and state values go through
										// AddType and SensorIdLegitimacy. Values those lookups do
										// not know are mapped however they choose.
										sensorAddState.setAddType(AddType.getAddType(sensorCheckIsAddedRespones.is_added));
										sensorAddState.setCenterDeviceId(sensorCheckIsAddedRespones.center_device_id);
										sensorAddState.setOwnerName(sensorCheckIsAddedRespones.owner_name);
										sensorAddState.seteSensorIdLegitimacy(SensorIdLegitimacy.getSensorIdLegitimacy(sensorCheckIsAddedRespones.state));
										sensorAddStateList.add(sensorAddState);
									}
									handler.onSuccess(new GetSensorAddStateResult(
											requestId, sensorAddStateList,model.count));
									return;
								}
							} else {
								catchSessionErrorState(model.code);
								if (handler != null) {
									handler.onCommandExecFailure(
											new GetSensorAddStateResult(requestId),model.code);
								}
							}
						}

						@Override
						protected void onFailure(HttpException error,
								Response responseInfo) {
							handlePortsUnreachException(request,
									new GetSensorAddStateResult(requestId),
									handler, this, error);
						}
					});
			return true;
		} else {
			if (handler != null) {
				handler.onOtherFailure(new GetSensorAddStateResult(requestId),
						new HttpClientException(
								ClientException.LoginStatusError));
			}
		}
		return false;
	}


	/**
	 * 上报门铃事件信息 -- 异步
	 * @param requestId	请求的 id 号
	 * @param deviceId 设备 id
	 * @param doorbellState 门铃动作
	 * @param handler 返回的结果 handler
	 * @return 是否已发出请求
     */
	public boolean reportDoorBellAction(final int requestId, String deviceId,
			DoorbellAction doorbellState, final PlatformResultHandler handler) {

		// An empty device id or a missing action fails before the login check, so parameter errors
		// are reported even when logged out.
		if (TextUtils.isEmpty(deviceId) || doorbellState == null) {
			if (handler != null) {
				handler.onOtherFailure(
						new ReportDoorBellActionResult(requestId),
						new HttpClientException(
								ClientException.ParameterException));
			}
			return false;
		}
		if (isSessionLogin()) {
			final Request request = new Request(SERVER);
			// The static userId is sent as is. It must be set before this call, since the login
			// check does not test it.
			request.setHttpBody(new JsonBody(new ReportDoorBellStateRequest(
					requestId, deviceId, userId, doorbellState.getNum())));
			HttpAsyncExecutor.newInstance().execute(
					request,
					new HttpModelHandler<BaseResponse>() {

						@Override
						protected void onSuccess(BaseResponse model,
								Response responseInfo) {
							// On success the result carries only the request id; the response body
							// is not read.
							if (model.code == 0) {
								if (handler != null) {
									handler.onSuccess(new ReportDoorBellActionResult(
											requestId));
								}
							} else {
								catchSessionErrorState(model.code);
								if (handler != null) {
									handler.onCommandExecFailure(
											new ReportDoorBellActionResult(requestId),model.code);
								}
							}
						}

						@Override
						protected void onFailure(HttpException error,
								Response responseInfo) {
							handlePortsUnreachException(request,
									new ReportDoorBellActionResult(requestId),
									handler, this, error);
						}
					});
			return true;
		} else {
			if (handler != null) {
				handler.onOtherFailure(new ReportDoorBellActionResult(
						requestId), new HttpClientException(
						ClientException.LoginStatusError));
			}
		}
		return false;
	}


	/**
	 * 获取单个传感器设备的消息列表 -- 异步
	 * @param requestId	请求的 id 号
	 * @param deviceId 传感器设备 id
	 * @param centerDeviceId 中心设备 id
	 * @param pageIndex 页码
	 * @param pageSize 页面大小
	 * @param handler 返回的结果 handler
	 * @return 是否已发出请求
     */
	public boolean getSensorDevicePushList(final int requestId,
			String deviceId, String centerDeviceId, int pageIndex,
			int pageSize, final PlatformResultHandler handler) {
		// Only the paging is checked here. deviceId and centerDeviceId go into the request as
		// given, including null or empty values.
		if (pageIndex < 1 || pageSize < 1) {
			if (handler != null) {
				handler.onOtherFailure(
						new GetSensorDevicePushListResult(requestId),
						new HttpClientException(
								ClientException.ParameterException));
			}
			return false;
		}

		if (isSessionLogin()) {
			final Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new PushMsgAdvListRequest(
					requestId, deviceId, centerDeviceId, pageIndex, pageSize)));
			HttpAsyncExecutor.newInstance().execute(
					request,
					new HttpModelHandler<BaseResponse>() {

						@Override
						protected void onSuccess(BaseResponse model,
								Response responseInfo) {
							if (model.code == 0) {
								if (handler != null) {
									List<PushMsgAdvListResponse> pushMsgAdvListResponseList = model.getBodyAsList(PushMsgAdvListResponse.class);
									List<PushMsg> pushMsgList = new ArrayList<>();
									for (PushMsgAdvListResponse pushMsgAdvListResponse : pushMsgAdvListResponseList) {
										PushMsg pushMsg = new PushMsg();
										pushMsg.setDeviceId(pushMsgAdvListResponse.device_id);
										pushMsg.setPushId(pushMsgAdvListResponse.push_id);
										pushMsg.setAlarmDeviceId(pushMsgAdvListResponse.alarm_rawdevice);
										// msg_id is turned into a String through String.valueOf
										// before it is stored.
										pushMsg.setMsgId(String.valueOf(pushMsgAdvListResponse.msg_id));
										pushMsg.setMsgType(PushMsgType.getMsgType(pushMsgAdvListResponse.msg_type));
										pushMsg.setMsgTitle(pushMsgAdvListResponse.msg_title);
										pushMsg.setMsgBody(pushMsgAdvListResponse.msg_body);
										// Attachment, record and read flags are true only for the
										// value 1.
										pushMsg.setHasAttachment(pushMsgAdvListResponse.att_flag == 1);
										pushMsg.setAttType(pushMsgAdvListResponse.att_type);
										pushMsg.setAttPath(pushMsgAdvListResponse.att_path);
										pushMsg.setHasRecord(pushMsgAdvListResponse.record_flag == 1);
										// start_time is scaled by 1000 in long arithmetic, so
										// 1,500,000,000 becomes 1,500,000,000,000 without int
										// overflow. create_time below is passed through unscaled.
										pushMsg.setRecordStartTime(pushMsgAdvListResponse.start_time * 1000L);
										pushMsg.setRecordTimeLen(pushMsgAdvListResponse.time_len);
										pushMsg.setRecordSite(RecordStoreSite.getRecordStoreSite(pushMsgAdvListResponse.save_site));
										pushMsg.setRecordPath(pushMsgAdvListResponse.save_path);
										pushMsg.setCreateTime(pushMsgAdvListResponse.create_time);
										// The alarm level, message type and record site are all
										// mapped through their enum lookups; the raw numbers are
										// not kept.
										pushMsg.setAlarmLevel(AlarmLevel.getAlarmLevel(pushMsgAdvListResponse.alarm_level));
										pushMsg.setRead(pushMsgAdvListResponse.is_read == 1);
										pushMsgList.add(pushMsg);
									}
									handler.onSuccess(new GetSensorDevicePushListResult(
											requestId, pushMsgList,model.count));
									return;
								}
							} else {
								catchSessionErrorState(model.code);
								if (handler != null) {
									handler.onCommandExecFailure(
											new GetSensorDevicePushListResult(requestId),model.code);
								}
							}
						}

						@Override
						protected void onFailure(HttpException error,
								Response responseInfo) {
							handlePortsUnreachException(request,
									new GetSensorDevicePushListResult(requestId),
									handler, this, error);
						}
					});
			return true;
		} else {
			if (handler != null) {
				handler.onOtherFailure(new GetSensorDevicePushListResult(
						requestId), new HttpClientException(
						ClientException.LoginStatusError));
			}
		}
		return false;
	}


    /**
     获取门铃状态列表接口
     @param requestId 请求序列号
     @param deviceIdList 设备ID列表
     @param pageIndex 页码
     @param pageSize 每页数量
     @param platformResultHandler 平台层返回的结果
     @return true时成功提交请求
     **/
    public boolean getDoorBellStateList(final int requestId, List<String> deviceIdList, final int pageIndex,
            final int pageSize, final PlatformResultHandler platformResultHandler) {
        // Every public call follows the same shape: validate parameters, check login, post to a
        // server, then map the body on code 0 or report the code. A null handler is allowed
        // throughout, and then results are simply dropped.
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // Parameters are checked before login state. A logged-out caller passing a page of 0
        // therefore gets ParameterException, not LoginStatusError. deviceIdList is passed through
        // unchecked here, unlike in queryDeviceState.
        if (pageIndex < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetDoorBellStateListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return success;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetDoorBellStateListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new GetDoorBellStateListRequest(requestId, deviceIdList, pageIndex, pageSize)));
        // The request runs asynchronously. The method returns true once it is queued, and the
        // outcome reaches the handler later through exactly one of onSuccess, onCommandExecFailure
        // or the unreachable-port path.
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    if (handler != null) {
                        List<GetDoorBellStateListResponse> bell_rsp_list = response.getBodyAsList(
                                GetDoorBellStateListResponse.class);
                        List<DoolBellState> doorBellStateList = new ArrayList<>();
                        for (GetDoorBellStateListResponse item : bell_rsp_list) {
                            DoolBellState doorBellState = new DoolBellState();
                            doorBellState.setDeviceId(item.device_id);
                            doorBellState.setPushId(item.push_id);
                            doorBellState.setAlarmDeviceId(item.alarm_rawdevice);
                            // msg_id is turned into its decimal text, so callers always see the
                            // message id as a String whatever numeric type the server uses.
                            doorBellState.setMsgId(String.valueOf(item.msg_id));
                            doorBellState.setMsgType(PushMsgType.getMsgType(item.msg_type));
                            doorBellState.setMsgTitle(item.msg_title);
                            doorBellState.setMsgBody(item.msg_body);
                            // Only the value 1 counts as true. 0, 2 or any other number from the
                            // server all map to false. The same rule applies to record_flag and
                            // is_read.
                            doorBellState.setHasAttachment(item.att_flag == 1);
                            doorBellState.setAttType(item.att_type);
                            doorBellState.setAttPath(item.att_path);
                            doorBellState.setHasRecord(item.record_flag == 1);
                            // start_time is a long and is multiplied by 1000L, because it arrives
                            // in seconds and milliseconds overflow int. For example,
                            // 1700000000 * 1000 as int arithmetic wraps, but as long it gives
                            // 1700000000000 ms.
                            doorBellState.setRecordStartTime(item.start_time * 1000L);
                            doorBellState.setRecordTimeLen(item.time_len);
                            doorBellState.setRecordSite(RecordStoreSite.getRecordStoreSite(item.save_site));
                            doorBellState.setRecordPath(item.save_path);
                            doorBellState.setCreateTime(item.create_time);
                            doorBellState.setAlarmLevel(AlarmLevel.getAlarmLevel(item.alarm_level));
                            doorBellState.setRead(item.is_read == 1);
                            doorBellState.setReportId(item.report_id);
                            doorBellState.setDoorbellAction(DoorbellAction.getDoorbellAction(item.report_state));
                            doorBellStateList.add(doorBellState);
                        }
                        // response.count is passed along with the page, so callers can tell the
                        // total across all pages apart from the size of this list.
                        handler.onSuccess(new GetDoorBellStateListResult(requestId, doorBellStateList, response.count));
                    }
                    return;
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetDoorBellStateListResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                // The request, a fresh empty result, the handler and this callback are all handed
                // over. This lets transport failures be reported under the same requestId the
                // caller supplied.
                handlePortsUnreachException(request, new GetDoorBellStateListResult(requestId) , handler, this, e);
            }
        });
        success = true;
        return success;
    }


    /**
     设备状态查询接口
     @param requestId 请求序列号
     @param deviceIdList 设备ID列表
     @param platformResultHandler 平台层返回的结果
     @return true时成功提交请求
     **/
    public boolean queryDeviceState(final int requestId, List<String> deviceIdList, final PlatformResultHandler platformResultHandler) {
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // A null or empty device list is rejected here without contacting the server, and is
        // reported as ParameterException.
        if (deviceIdList == null || deviceIdList.isEmpty()) {
            if (handler != null) {
                handler.onOtherFailure(new QueryDeviceStateResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return success;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new QueryDeviceStateResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new QueryDeviceStateRequest(requestId, deviceIdList)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    List<QueryDeviceStateResponse> device_state_list = response.getBodyAsList(QueryDeviceStateResponse.class);
                    List<DeviceWorkState> deviceWorkStateList = new ArrayList<>();
                    for (QueryDeviceStateResponse item : device_state_list) {
                        DeviceWorkState deviceWorkState = new DeviceWorkState();
                        deviceWorkState.setDeviceId(item.device_id);
                        // Each raw state number is converted through WorkState.getWorkState, so
                        // callers receive the enum rather than the server's integer.
                        deviceWorkState.setWorkState(WorkState.getWorkState(item.state));
                        deviceWorkStateList.add(deviceWorkState);
                    }
                    if (handler != null) {
                        handler.onSuccess(new QueryDeviceStateResult(requestId, deviceWorkStateList, response.count));
                    }
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new QueryDeviceStateResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new QueryDeviceStateResult(requestId), handler, this, e);
            }
        });
        success = true;
        return success;
    }


    /**
     获取设备云录像列表信息接口
     @param requestId 请求序列号
     @param deviceId 设备ID
     @param chanNo 设备通道号
     @param startTime 录像开始时间
     @param pageNo 页号
     @param pageSize 分页大小
     @param platformResultHandler 平台层返回的结果，在onSuccess中将返回List<CloudRecord>为云录像列表
     @return true时成功提交请求
     **/
    public boolean getCloudRecordList(final int requestId, final String deviceId, final int chanNo,
            final long startTime, final int pageNo, final int pageSize, final PlatformResultHandler platformResultHandler) {
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // chanNo and startTime may be 0. Only negative values, an empty deviceId, or a page number
        // or size below 1 are refused.
        if (TextUtils.isEmpty(deviceId) || chanNo < 0 || startTime < 0
                || pageNo < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudRecordListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return success;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudRecordListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserRecordListRequest(requestId, deviceId, chanNo, startTime,
                pageNo, pageSize)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    if (handler != null) {
                        List<UserRecordListResponse> record_list_rsp_list = response.getBodyAsList(
                                UserRecordListResponse.class);
                        List<CloudRecord> cloudRecordList = new ArrayList<>();
                        for (UserRecordListResponse item : record_list_rsp_list) {
                            CloudRecord cloudRecord = new CloudRecord();
                            cloudRecord.setDeviceId(item.device_id);
                            cloudRecord.setChannel(item.chan_no);
                            // start_time is stored exactly as the server sent it. Unlike the
                            // doorbell list, it is not multiplied by 1000 here.
                            cloudRecord.setStartTime(item.start_time);
                            cloudRecord.setLength(item.time_len);
                            cloudRecord.setType(CloudRecordType.getCloudRecordType(item.record_type));
                            DanaLog.d(cloudRecord.toString());
                            cloudRecordList.add(cloudRecord);
                        }
                        handler.onSuccess(new GetCloudRecordListResult(requestId, cloudRecordList, response.count));
                    }
                    return;
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudRecordListResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new GetCloudRecordListResult(requestId), handler, this, e);
            }
        });
        success = true;
        return success;
    }


    /**
     获取设备云录像播放信息接口
     @param requestId 请求序列号
     @param deviceId 设备ID
     @param chanNo 设备通道号
     @param startTime 录像开始时间
     @param platformResultHandler 平台层返回的结果，在onSuccess中将返回CloudRecordPlayInfo为云录像播放信息
     @return true时成功提交请求
     **/
    public boolean getCloudRecordPlayInfo(final int requestId, final String deviceId, final int chanNo,
            final long startTime, final PlatformResultHandler platformResultHandler) {
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // The same rule applies as for the record list: an empty deviceId or a negative channel or
        // time is refused before the login check.
        if (TextUtils.isEmpty(deviceId) || chanNo < 0 || startTime < 0) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudRecordPlayInfoResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return success;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudRecordPlayInfoResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserDeviceGetRecordInfoRequest(requestId, deviceId, chanNo, startTime)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    if (handler != null) {
                        List<UserDeviceGetRecordInfoResponse> getRecordInfoRespList = response.getBodyAsList(
                                UserDeviceGetRecordInfoResponse.class
                        );
                        List<CloudRecordPlayInfo> cloudRecordPlayInfoList = new ArrayList<>();
                        // The play information arrives as a list, and every entry is mapped, so a
                        // single start time may yield several CloudRecordPlayInfo objects.
                        for (UserDeviceGetRecordInfoResponse item : getRecordInfoRespList) {
                            CloudRecordPlayInfo cloudRecordPlayInfo = new CloudRecordPlayInfo();
                            cloudRecordPlayInfo.setSite(RecordStoreSite.getRecordStoreSite(item.save_site));
                            cloudRecordPlayInfo.setPath(item.save_path);
                            cloudRecordPlayInfo.setPlayTime(item.pos_offset);
                            cloudRecordPlayInfo.setVersion(item.record_version);
                            cloudRecordPlayInfo.setAudioType(item.audio_type);
                            cloudRecordPlayInfo.setVideoType(item.video_type);
                            cloudRecordPlayInfo.setBucket(item.bucket);
                            cloudRecordPlayInfo.setSecretId(item.secret_id);
                            cloudRecordPlayInfo.setSecretKey(item.secret_key);
                            cloudRecordPlayInfo.setHost(item.url);
                            cloudRecordPlayInfoList.add(cloudRecordPlayInfo);
                        }
                        handler.onSuccess(new GetCloudRecordPlayInfoResult(requestId, cloudRecordPlayInfoList, response.count));
                    }
                    return;
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudRecordPlayInfoResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new GetCloudRecordPlayInfoResult(requestId), handler, this, e);
            }
        });
        success = true;
        return success;
    }


    /**
     删除已购买的指定类型的服务器服务
     @param requestId 请求序列号
     @param cloudOrderId 开通的平台云服务订单号
     @param storageType 存储类型
     @param platformResultHandler 平台层返回的结果
     @return true时成功提交请求
     **/
    public boolean deleteCloudService(final int requestId, final String cloudOrderId, final int storageType,
            final PlatformResultHandler platformResultHandler) {
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // storageType must be strictly positive, and 0 is refused along with an empty order id.
        if (TextUtils.isEmpty(cloudOrderId) || storageType <= 0) {
            if (handler != null) {
                handler.onOtherFailure(new DeleteCloudServiceResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return success;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new DeleteCloudServiceResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserDelCloudServiceRequest(requestId, cloudOrderId, storageType)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    if (handler != null) {
                        // The result for a deletion carries only the requestId. Success is
                        // signalled by onSuccess being called at all.
                        handler.onSuccess(new DeleteCloudServiceResult(requestId));
                    }
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new DeleteCloudServiceResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new DeleteCloudServiceResult(requestId), handler, this, e);
            }
        });
        success = true;
        return success;
    }


    /**
     获取支持的不同云服务业务类型列表
     @param requestId 请求序列号
     @param platformResultHandler 平台层返回的结果，在onSuccess中将返回List<CloudService>为支持的不同云服务业务类型信息列表
     @return true时成功提交请求
     **/
    public boolean getCloudServices(final int requestId, final PlatformResultHandler platformResultHandler) {
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // This call has no parameters to check, so login state is the only precondition before
        // posting to the billing server.
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudServicesResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER_PAY);
        request.setHttpBody(new JsonBody(new GetCloudServicesRequest(requestId)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    if (handler != null) {
                        List<GetCloudServicesResponse> getStorageServicesRespList = response.getBodyAsList(
                                GetCloudServicesResponse.class);
                        List<CloudService> cloudServiceList = new ArrayList<>();
                        for (GetCloudServicesResponse item : getStorageServicesRespList) {
                            // Each entry keeps only the service id and name. The resulting
                            // CloudService objects can be passed back into getCloudServicePrice.
                            cloudServiceList.add(
                                    new CloudService(
                                            item.service_id,
                                            item.service_name
                                    ));
                        }
                        // No count is passed here, unlike the paged calls, because the service
                        // list is requested without pages.
                        handler.onSuccess(new GetCloudServicesResult(requestId, cloudServiceList));
                    }
                    return;
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudServicesResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new GetCloudServicesResult(requestId), handler, this, e);
            }
        });
        success = true;
        return success;
    }


    /**
     计算指定购买服务器服务的金额
     @param requestId 请求序列号
     @param cloudService 指定CloudService对象
     @param buyTime 购买的时间长度
     @param countryType 购买地所在的国家
     @param platformResultHandler 平台层返回的结果，在onSuccess中将返回Price为购买服务对应的金额
     @return true时成功提交请求
     **/
    public boolean getCloudServicePrice(final int requestId, CloudService cloudService, final int buyTime,
            final Country countryType, final PlatformResultHandler platformResultHandler) {
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // A null service or country, or a buyTime of 0 or less, is refused before the login check.
        if (cloudService == null || buyTime <= 0 || countryType == null) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudServicePriceResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return success;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudServicePriceResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER_PAY);
        request.setHttpBody(new JsonBody(new GetServicesPriceInfoRequest(requestId, cloudService,
                buyTime, countryType)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    if (handler != null) {
                        // The price reply is a single object read with getBody, not a list like
                        // the other replies.
                        GetServicesPriceInfoResponse priceInfoResponse = response.getBody(
                                GetServicesPriceInfoResponse.class);
                        // total_fee is paired with its currency, so a Price always carries the
                        // unit the billing server quoted.
                        Price price = new Price(priceInfoResponse.total_fee,
                                Currency.getCurrency(priceInfoResponse.currency));
                        handler.onSuccess(new GetCloudServicePriceResult(requestId, price));
                    }
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudServicePriceResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new GetCloudServicePriceResult(requestId), handler, this, e);
            }
        });
        success = true;
        return success;
    }


    /**
     获取指定账号下设备的云服务订单列表
     @param requestId 请求序列号
     @param deviceChannelList 要获取的设备通道列表
     @param startTime 开始时间
     @param endTime 结束时间
     @param pageNo 第几页
     @param pageSize 每页数量
     @param platformResultHandler 平台层返回的结果
     @return true时成功提交请求
     **/
    public boolean getCloudServiceOrderList(final int requestId, List<DeviceChannel> deviceChannelList,
            final long startTime, final long endTime, final int pageNo, final int pageSize,
            final PlatformResultHandler platformResultHandler) {
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // endTime may equal startTime, but it may not precede it. deviceChannelList itself is not
        // checked here.
        if (startTime < 0 || endTime < startTime || pageNo < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudServiceOrderListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return success;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudServiceOrderListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER_PAY);
        request.setHttpBody(new JsonBody(new DeviceOrderCloudListRequest(requestId, deviceChannelList,
                startTime, endTime, pageNo, pageSize)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    if (handler != null) {
                        List<DeviceOrderCloudListResponse> deviceOrderCloudListResponses =
                                response.getBodyAsList(DeviceOrderCloudListResponse.class);
                        List<HistoryCloudOrder> historyCloudOrderList = new ArrayList<>();
                        for (DeviceOrderCloudListResponse item : deviceOrderCloudListResponses) {
                            HistoryCloudOrder historyCloudOrder = new HistoryCloudOrder();
                            historyCloudOrder.orderId = item.order_id;
                            historyCloudOrder.deviceId = item.device_id;
                            historyCloudOrder.channel = item.chan_no;
                            // The order's service is rebuilt from the id and name in the order
                            // row, not looked up from getCloudServices.
                            historyCloudOrder.cloudService = new CloudService(item.service_id, item.service_name);
                            historyCloudOrder.serviceTime = item.time_len;
                            // Each order keeps its own fee and currency, so orders in one page may
                            // be priced in different currencies.
                            historyCloudOrder.price = new Price(item.total_fee,
                                    Currency.getCurrency(item.currency));
                            // The raw payment method and state numbers are converted through their
                            // enums. PaymentState is read via getPaymentType.
                            historyCloudOrder.payment = PaymentMethod.getPaymentMethod(item.payment_methods);
                            historyCloudOrder.paymentState = PaymentState.getPaymentType(item.state);
                            historyCloudOrder.startTime = item.start_time;
                            historyCloudOrder.expireTime = item.expire_time;
                            historyCloudOrderList.add(historyCloudOrder);
                        }
                        handler.onSuccess(new GetCloudServiceOrderListResult(requestId,
                                historyCloudOrderList, response.count));
                    }
                    return;
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudServiceOrderListResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new GetCloudServiceOrderListResult(requestId), handler, this, e);
            }
        });
        success = true;
        return success;
    }


	public boolean getCloudServiceCurrentOrder(final int cmdId, final DeviceChannel channel,
			final PlatformResultHandler handler) {
		// Argument checks run before the login check. Bad arguments are therefore reported as
		// ParameterException even when the session is also logged out.
		if (channel==null) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceCurrentOrderResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}
		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceCurrentOrderResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}
		
		// The list request takes a list of channels, so the single channel is wrapped in a
		// one-element list.
		List<DeviceChannel> channels=new ArrayList<>();
		channels.add(channel);
		
		final Request request = new Request(SERVER_PAY);
		// The two 0L values and the two 1 values are passed through unchanged. Only the first
		// returned order is used below, so at most one is expected.
		request.setHttpBody(new JsonBody(new DeviceOrderCloudListRequest(cmdId, channels, 0L, 0L, 1, 1)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				// A non-zero code is a server-side refusal. It goes to catchSessionErrorState
				// first so the session state can react before the handler sees the failure.
				if (object.code == 0) {
					if (handler != null) {
						// The body is parsed only when a handler exists. Without a handler a
						// successful reply is dropped unread.
						List<DeviceOrderCloudListResponse> responses = object
								.getBodyAsList(DeviceOrderCloudListResponse.class);

						List<HistoryCloudOrder> orders = new ArrayList<>();
						for (DeviceOrderCloudListResponse response : responses) {
							HistoryCloudOrder order = new HistoryCloudOrder();
							order.orderId=response.order_id;
							order.deviceId=response.device_id;
							order.channel=response.chan_no;
							order.cloudService=new CloudService(response.service_id, response.service_name);
							order.serviceTime=response.time_len;
							order.price=new Price(response.total_fee, Currency.getCurrency(response.currency));
							order.payment=PaymentMethod.getPaymentMethod(response.payment_methods);
							order.paymentState=PaymentState.getPaymentType(response.state);
							order.startTime=response.start_time;
							order.expireTime=response.expire_time;
							orders.add(order);
						}
						
						// An empty list is still a success, with a null order. Callers must treat
						// null as "no current order" rather than as an error.
						if (orders.size() == 0) {
							handler.onSuccess(new GetCloudServiceCurrentOrderResult(cmdId, null));
						} else {
							handler.onSuccess(new GetCloudServiceCurrentOrderResult(cmdId, orders.get(0)));
						}
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null)
						handler.onCommandExecFailure(new GetCloudServiceCurrentOrderResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				// Transport failures, as opposed to non-zero codes, all go through
				// handlePortsUnreachException. It receives the request and this handler, so it can
				// act on the same request again.
				handlePortsUnreachException(request, new GetCloudServiceCurrentOrderResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}


	public boolean getCloudServiceUpdatePrice(final int cmdId, HistoryCloudOrder order, CloudService service,
			final Country country, final PlatformResultHandler handler) {
		// The service may be null and falls back to the order's own service. The order and country
		// are required.
		if (order==null||country==null) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceUpdatePriceResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}
		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceUpdatePriceResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}
		
		// This keeps the upgrade quote on the order's current service when no target service is
		// given.
		if (service == null) {
			service=order.getCloudService();
		}
		
		final Request request = new Request(SERVER_PAY);
		request.setHttpBody(new JsonBody(new DeviceGetUpdateCloudInfoRequest(cmdId, order, service,country)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						DeviceGetUpdateCloudInfoResponse response = object.getBody(DeviceGetUpdateCloudInfoResponse.class);
						Price price=new Price(response.total_fee, Currency.getCurrency(response.currency));
						handler.onSuccess(new GetCloudServiceUpdatePriceResult(cmdId, price));
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null)
						handler.onCommandExecFailure(new GetCloudServiceUpdatePriceResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new GetCloudServiceUpdatePriceResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}


	public boolean getCloudServiceRenewPrice(final int cmdId, HistoryCloudOrder order, int renewCount, Country country,
			final PlatformResultHandler handler) {
		// A renewCount of zero or less is rejected locally and never reaches the server.
		if (order==null||renewCount<=0||country==null) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceRenewPriceResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}
		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceRenewPriceResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}

		final Request request = new Request(SERVER_PAY);
		request.setHttpBody(new JsonBody(new DeviceRenewCloudServicesRequest(cmdId, order,renewCount,country)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						DeviceRenewCloudServicesResponse response=object.getBody(DeviceRenewCloudServicesResponse.class);
						Price price=new Price(response.total_fee, Currency.getCurrency(response.currency));
						handler.onSuccess(new GetCloudServiceRenewPriceResult(cmdId,price));
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null)
						handler.onCommandExecFailure(new GetCloudServiceRenewPriceResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new GetCloudServiceRenewPriceResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}


	public boolean createCloudServiceOrder(final int cmdId, DeviceChannel channel, HistoryCloudOrder order,
			CloudService service, int serviceTime, Country country, final PlatformResultHandler handler) {
		// A serviceTime of 0 passes this check, because only negative values are refused. The
		// order may be null; it is passed on to the request as is.
		if (channel==null||service==null||serviceTime<0||country==null) {
			if (handler != null) {
				handler.onOtherFailure(new CreateCloudServiceOrderResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}
		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new CreateCloudServiceOrderResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}

		final Request request = new Request(SERVER_PAY);
		request.setHttpBody(new JsonBody(new DeviceOrderCloudAddRequest(cmdId, channel, order, service, serviceTime, country)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						DeviceOrderCloudAddResponse response = object.getBody(DeviceOrderCloudAddResponse.class);
						
						// Each field of the server's payment response is copied one-to-one into
						// PaymentInfo, which is handed to the handler for the payment step. For
						// example, it_b_pay becomes the pay timeout.
						PaymentInfo info=new PaymentInfo();
						info.setPartner(response.partner);
						info.setOrderId(response.order_id);
						info.setSubject(response.subject);
						info.setSellerId(response.seller_id);
						info.setTotalFee(response.total_fee);
						info.setDetails(response.details);
						info.setPayTimeout(response.it_b_pay);
						info.setShowUrl(response.show_url);
						info.setNotifyUrl(response.notify_url);
						info.setExterToken(response.exter_token);
						
						handler.onSuccess(new CreateCloudServiceOrderResult(cmdId, info));
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null)
						handler.onCommandExecFailure(new CreateCloudServiceOrderResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new CreateCloudServiceOrderResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}


	public boolean getCloudServiceConversionPrice(final int cmdId, Price price, final Currency currency,
			final PlatformResultHandler handler) {
		if (price==null||currency==null) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceConversionPriceResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}
		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceConversionPriceResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}
		
		// Same currency: no conversion needed
		if (price.getCurrency()==currency) {
			if (handler != null) {
				handler.onSuccess(new GetCloudServiceConversionPriceResult(cmdId,price));
			}
			return true;
		}

		final Request request = new Request(SERVER_PAY);
		// The amount is sent as a double, so a money value with more precision than a double can
		// hold is rounded in the request.
		request.setHttpBody(new JsonBody(new GetSwapPriceRequest(cmdId, price.getMoney().doubleValue(), price.getCurrency().getName(), currency.getName())));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						GetSwapPriceResponse response=object.getBody(GetSwapPriceResponse.class);
						
						Price price=new Price(response.total_fee, Currency.getCurrency(response.currency));
						handler.onSuccess(new GetCloudServiceConversionPriceResult(cmdId, price));
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null)
						handler.onCommandExecFailure(new GetCloudServiceConversionPriceResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new GetCloudServiceConversionPriceResult(cmdId), handler, this, httpException);
			}
		});
		return true;
		
	}


	/**
	 * This is static and has no login check, so country codes can be fetched before signing in. A
	 * page index or size of 0 is accepted; only negative values are rejected.
	 */
	public static boolean getCountryCodes(final int cmdId,int pageIndex, int pageSize, final PlatformResultHandler handler) {
		if (pageIndex<0||pageSize<0) {
			if (handler != null) {
				handler.onOtherFailure(new GetCountryCodesResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}

		final Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new GetCountryCodesRequest(cmdId, pageIndex, pageSize)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						List<GetCountryCodesResponse> responses = object.getBodyAsList(GetCountryCodesResponse.class);
						List<CountryCode> codes = new ArrayList<>();
						for (GetCountryCodesResponse response : responses) {
							// An is_check value of 1 marks the entry as checked. Any other value,
							// including 2, counts as false.
							codes.add(new CountryCode(response.country_code, response.phone_code, response.phone_code_lan, response.is_check == 1 ? true : false));
							
							// Remember the country the server marks as current
							if (response.is_check == 1) {
								Context context = Velravik.getContext();
								// The "Velravik_Session" file and its "country" key are shared with
								// getCurrentCountryCodes. Renaming either one here splits what the
								// two methods store.
								SharedPreferences sp= context.getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
								Editor edit = sp.edit();
								edit.putString("country", response.country_code);
								// commit() writes synchronously on the callback thread and returns
								// a result that is ignored here.
								edit.commit();
							}
							
						}
						handler.onSuccess(new GetCountryCodesResult(cmdId, codes));
					}
				} else {
					// Unlike the session-bound calls, this does not call catchSessionErrorState,
					// because these static calls do not depend on a login.
					if (handler != null)
						handler.onCommandExecFailure(new GetCountryCodesResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new GetCountryCodesResult(cmdId), handler, this, httpException);
			}
		});
		return true;
		
	}


	/**
	 * This takes no parameters to validate and needs no login, so once queued it always returns
	 * true.
	 */
	public static boolean getCurrentCountryCodes(final int cmdId, final PlatformResultHandler handler) {

		final Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new GetCurrentCountryCodesRequest(cmdId)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						List<GetCurrentCountryCodesResponse> responses = object.getBodyAsList(GetCurrentCountryCodesResponse.class);
						// The code stays null when the server returns an empty list. The handler
						// then receives a success holding a null CountryCode.
						CountryCode code = null;
						// Only the first entry is used
						for (GetCurrentCountryCodesResponse response : responses) {
							// Here the stored country is the first entry, and it is always marked
							// as the current one by passing true, whatever the server flags.
							code = new CountryCode(response.country_code, response.phone_code, response.phone_code_lan, true);
							Context context = Velravik.getContext();
							SharedPreferences sp= context.getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
							Editor edit = sp.edit();
							edit.putString("country", response.country_code);
							edit.commit();
							break;
						}
						handler.onSuccess(new GetCurrentCountryCodesResult(cmdId, code));
					}
				} else {
					if (handler != null)
						handler.onCommandExecFailure(new GetCurrentCountryCodesResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new GetCurrentCountryCodesResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}


	public boolean getSecurity(final int cmdId, final PlatformResultHandler handler) {
		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new GetSecurityResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}

		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new SecurityGetRequest(cmdId)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					// responses.get(0) has no empty-list guard, so a successful reply with an
					// empty body throws here.
					List<SecurityGetResponse> responses = object.getBodyAsList(SecurityGetResponse.class); 
					// The body is parsed before the handler check, unlike the other calls, so this
					// parse runs even without a handler.
					SecurityGetResponse response = responses.get(0);
					if (handler != null) {
						handler.onSuccess(new GetSecurityResult(cmdId, SecurityType.getSecurityType(response.security_type), response.security_body));
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null)
						handler.onCommandExecFailure(new GetSecurityResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new GetSecurityResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}


	public boolean setSecurity(final int cmdId, SecurityType securityType, String securityBody, 
			final PlatformResultHandler handler) {
		// The body may be an empty string; only null is rejected.
		if (securityType == null || securityBody == null) {
			if (handler != null) {
				handler.onOtherFailure(new SetSecurityResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}
		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new SetSecurityResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}
		
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new SecuritySetRequest(cmdId, securityType, securityBody)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						handler.onSuccess(new SetSecurityResult(cmdId));
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null)
						handler.onCommandExecFailure(new SetSecurityResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new SetSecurityResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}


	public boolean createFamily(final int cmdId, String familyName, final PlatformResultHandler handler) {
		// TextUtils.isEmpty rejects both null and "". A name made of spaces only still passes.
		if (TextUtils.isEmpty(familyName)) {
			if (handler != null) {
				handler.onOtherFailure(new CreateFamilyResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}

		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new CreateFamilyResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}

		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new FamilyAddRequest(cmdId, familyName)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						handler.onSuccess(new CreateFamilyResult(cmdId));
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null) {
						handler.onCommandExecFailure(new CreateFamilyResult(cmdId), object.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new CreateFamilyResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}


    /**
     * @param requestId
     * @param handler
     * @return 是否已发送getFamilyInfoList请求这一动作，取决于登陆状态
     */
    public boolean getFamilyInfoList(final int requestId, final PlatformResultHandler handler) {
        // The login state is checked before any request is built; when logged out the handler gets
        // LoginStatusError and the method returns false without network I/O.
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetFamilyInfoResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        // A new Request and a new executor are created for each call; the Request is kept final so
        // onFailure can pass the same object to handlePortsUnreachException.
        final Request request = new Request(SERVER);
        final FamilyListRequest requestType = new FamilyListRequest(requestId);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                // Code 0 is the only success value; every other code is treated as a command
                // failure.
                if (response.code == 0) {
                    List<FamilyListResponse> listResponse = response.getBodyAsList(FamilyListResponse.class);
                    ArrayList<FamilyInfo> familyInfoList = new ArrayList<FamilyInfo>();
                    // Each server entry becomes one FamilyInfo; the confirm type is mapped from
                    // is_confirm through FamilyConfirmType.
                    for (FamilyListResponse familyListResponse : listResponse) {
                        FamilyInfo familyInfo = new FamilyInfo(familyListResponse.family_id, familyListResponse.name);
                        familyInfo.setConfirmType(FamilyConfirmType.getFamilyConfirmType(familyListResponse.is_confirm));
                        familyInfo.setCreateUserId(familyListResponse.creater_uid);
                        familyInfo.setCreateUserAccount(familyListResponse.creater_user_name);
                        familyInfo.setCreateUserPhoneCode(familyListResponse.creater_phone_code);
                        familyInfo.setCreateUserLikeName(familyListResponse.creater_like_name);
                        // The server sends create_time in seconds; multiplying by 1000L in long
                        // arithmetic gives milliseconds without int overflow, e.g. 1500000000
                        // becomes 1500000000000.
                        familyInfo.setCreateTime(familyListResponse.create_time * 1000L);
                        familyInfoList.add(familyInfo);
                    }
                    if (handler != null) {
                        handler.onSuccess(new GetFamilyInfoResult(requestId, familyInfoList));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetFamilyInfoResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                // Transport failures go to handlePortsUnreachException with the original request
                // and this handler instance rather than straight to the caller's handler.
                handlePortsUnreachException(request, new GetFamilyInfoResult(requestId), handler, this, e);
            }
        });
        // true means only that the request was queued; the actual outcome arrives later through
        // the handler, which may be null, in which case results are dropped.
        return true;
    }


    /**
     * 根据familyID修改家庭名称
     *
     * @param requestId
     * @param family_id
     * @param family_name
     * @param handler
     * @return 是否已发送editFamilyName请求这一动作，取决于登陆状态和传递的参数是否正确
     */
    public boolean editFamilyName(final int requestId, int family_id, String family_name, final PlatformResultHandler handler) {
        // Parameters are checked before the login state, so an empty name is reported as
        // ParameterException even when the session is logged out.
        if (TextUtils.isEmpty(family_name)) {
            if (handler != null) {
                handler.onOtherFailure(new EditFamilyNameResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new EditFamilyNameResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final FamilyEditRequest requestType = new FamilyEditRequest(requestId, family_id, family_name);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new EditFamilyNameResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new EditFamilyNameResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new EditFamilyNameResult(requestId), handler, this, e);
            }

        });
        return true;
    }


    /**
     * @param requestId
     * @param familyId
     * @param handler
     * @return 是否已发送deleteFamily请求这一动作，取决于登陆状态
     */
    public boolean deleteFamily(final int requestId, int familyId, final PlatformResultHandler handler) {
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new DeleteFamilyResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final DeleteFamilyRequest requestType = new DeleteFamilyRequest(requestId, familyId);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new DeleteFamilyResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new DeleteFamilyResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new DeleteFamilyResult(requestId), handler, this, e);
            }
        });
        return true;
    }


    /**
     * @param requestId
     * @param familyId
     * @param page_index
     * @param page_size
     * @param handler
     * @return 是否已发送getFamilyMemberList请求这一动作，取决于登陆状态或者传递的参数是否正确
     */
    public boolean getFamilyMemberList(final int requestId, int familyId, int page_index, int page_size, final PlatformResultHandler handler) {
        // Paging is 1-based: page_index and page_size must both be at least 1, and this is checked
        // before the login state, so bad paging is reported as ParameterException even when logged
        // out.
        if (page_index < 1 || page_size < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetFamilyMemberListResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetFamilyMemberListResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final FamilyListMemberRequest requestType = new FamilyListMemberRequest(requestId, familyId, page_index, page_size);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    List<FamilyListMemberResponse> listResponse = response.getBodyAsList(FamilyListMemberResponse.class);
                    ArrayList<FamilyMemberInfo> familyMemberInfoList = new ArrayList<FamilyMemberInfo>();
                    // Each server entry becomes one FamilyMemberInfo; source and status are mapped
                    // from src_req and status through their enum lookups.
                    for (FamilyListMemberResponse familyListMemberResponse : listResponse) {
                        FamilyMemberInfo familyMemberInfo = new FamilyMemberInfo();
                        familyMemberInfo.setUserId(familyListMemberResponse.uid);
                        familyMemberInfo.setRemark(familyListMemberResponse.remark);
                        // Only the value 1 counts as confirmed; 0 and any other value map to
                        // false.
                        familyMemberInfo.setIsConfirmed(familyListMemberResponse.is_confirm == 1 ? true : false);
                        familyMemberInfo.setMemberSource(FamilyMemberSource.getFamilyMemberSource(familyListMemberResponse.src_req));
                        // Member create_time is converted from seconds to milliseconds the same
                        // way as family create_time, using a long multiplier so large second
                        // counts do not overflow int.
                        familyMemberInfo.setCreateTime(familyListMemberResponse.create_time * 1000L);
                        familyMemberInfo.setUserAccount(familyListMemberResponse.user_name);
                        familyMemberInfo.setUserLikeName(familyListMemberResponse.like_name);
                        familyMemberInfo.setUserPhoneCode(familyListMemberResponse.phone_code);
                        familyMemberInfo.setFamilyMemberStatus(FamilyMemberStatus.getFamilyMemberStatus(familyListMemberResponse.status));
                        familyMemberInfoList.add(familyMemberInfo);
                    }
                    if (handler != null) {
                        handler.onSuccess(new GetFamilyMemberListResult(requestId, familyMemberInfoList));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetFamilyMemberListResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new GetFamilyMemberListResult(requestId), handler, this, e);
            }
        });
        return true;
    }


    /**
     * @param requestId
     * @param family_id
     * @param family_name
     * @param account
     * @param phoneNumber
     * @param remark
     * @param handler
     * @return 是否已发送addFamilyMenber请求这一动作，取决于登陆状态或者传递的参数是否正确
     */
    public boolean addFamilyMember(int requestId, int family_id, String family_name, String account, String phoneNumber, String remark, final PlatformResultHandler handler) {
        // At least one of account or phoneNumber must be non-empty; the other may be null or empty
        // and is passed on as given.
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(phoneNumber)) {
            if (handler != null) {
                handler.onOtherFailure(new AddFamilyMemberResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // id and request are final locals assigned only on the logged-in branch; the else branch
        // returns, so both are definitely assigned before the async call.
        final int id;
        final Request request;
        if (isSessionLogin()) {
            id = requestId;
            // A null remark is replaced by an empty string before it is put into the request body,
            // so the request always carries a remark value.
            if (remark == null)
                remark = "";
            request = new Request(SERVER);
            final FamilyAddMemberRequest requestType = new FamilyAddMemberRequest(
                    id, family_id, account, phoneNumber, remark, family_name);
            request.setHttpBody(new JsonBody(requestType));
        } else {
            if (handler != null) {
                handler.onOtherFailure(new AddFamilyMemberResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new AddFamilyMemberResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new AddFamilyMemberResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new AddFamilyMemberResult(requestId), handler, this, e);
            }
        });
        return true;
    }


    /**
     * @param requestId
     * @param family_id
     * @param user_guid
     * @param remark
     * @param handler
     * @return 是否已发送setMemberRemark请求这一动作，取决于登陆状态或者传递的参数是否正确
     */
    public boolean setMemberRemark(final int requestId, int family_id, String user_guid, String remark, final PlatformResultHandler handler) {
        // This parameter check returns false without calling the handler, so a caller that waits
        // only on callbacks gets no notice of an empty remark or a null user_guid. An empty
        // user_guid also passes this check, unlike in the other member methods.
        if (TextUtils.isEmpty(remark) || user_guid == null) {
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetMemberRemarkResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final SetMemRemarksRequest requestType = new SetMemRemarksRequest(requestId, family_id, user_guid, remark);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetMemberRemarkResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SetMemberRemarkResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new SetMemberRemarkResult(requestId), handler, this, e);
            }
        });
        return true;
    }


    /**
     * @param requestId
     * @param family_id
     * @param status
     * @param user_guid
     * @param handler
     * @return 是否已发送setMemberStatus请求这一动作，取决于登陆状态或者传递的参数是否正确
     */
    public boolean setMemberStatus(final int requestId, int family_id, FamilyMemberStatus status, String user_guid, final PlatformResultHandler handler) {
        // A null status or an empty user_guid is rejected here before the login check, and nothing
        // is sent.
        if (status == null || TextUtils.isEmpty(user_guid)) {
            if (handler != null) {
                handler.onOtherFailure(new SetMemberStatusResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetMemberStatusResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final SetMemStatusRequest requestType = new SetMemStatusRequest(requestId, family_id, user_guid, status);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetMemberStatusResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SetMemberStatusResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new SetMemberStatusResult(requestId), handler, this, e);
            }
        });
        return true;
    }


    /**
     * @param requestId
     * @param family_id
     * @param user_guid
     * @param handler
     * @return 是否已发送deleteFamilyMember请求这一动作，取决于登陆状态或者传递的参数是否正确
     */
    public boolean deleteFamilyMember(final int requestId, int family_id, String user_guid, final PlatformResultHandler handler) {
        // An empty user_guid is rejected before the login check; family_id is passed on without
        // validation.
        if (TextUtils.isEmpty(user_guid)) {
            if (handler != null) {
                handler.onOtherFailure(new DeleteFamilyMemberResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new DeleteFamilyMemberResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final FamilyDelMemberRequest requestType = new FamilyDelMemberRequest(requestId, family_id, user_guid);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new DeleteFamilyMemberResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new DeleteFamilyMemberResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new DeleteFamilyMemberResult(requestId), handler, this, e);
            }
        });
        return true;
    }


    /**
     * @param requestId
     * @param family_id
     * @param user_guid
     * @param action
     * @param handler
     * @return 是否已发送confirmFamilyMember请求这一动作，取决于登陆状态或者传递的参数是否正确
     */
    public boolean confirmFamilyMember(final int requestId, int family_id, String user_guid, ConfirmAction action, final PlatformResultHandler handler) {
        // Only user_guid is checked here; action is passed to the request as given, including
        // null.
        if (TextUtils.isEmpty(user_guid)) {
            if (handler != null) {
                handler.onOtherFailure(new ConfirmFamilyMemberResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new ConfirmFamilyMemberResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final FamilyConfirmMemberRequest requestType = new FamilyConfirmMemberRequest(requestId, family_id, user_guid, action);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new ConfirmFamilyMemberResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new ConfirmFamilyMemberResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new ConfirmFamilyMemberResult(requestId), handler, this, e);
            }
        });
        return true;
    }



    /**
     * @param requestId
     * @param family_id
     * @param handler
     * @return 是否已发送quiteFamily请求这一动作，取决于登陆状态
     */
    public boolean quiteFamily(final int requestId, int family_id, final PlatformResultHandler handler) {
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new QuiteFamilyResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final QuiteFamilyRequest requestType = new QuiteFamilyRequest(requestId, family_id);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new QuiteFamilyResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new QuiteFamilyResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new QuiteFamilyResult(requestId), handler, this, e);
            }
        });
        return true;
    }



    public boolean searchFamily(final int requestId, int family_id, final PlatformResultHandler handler) {
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SearchFamilyResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final SearchFamilyRequest requestType = new SearchFamilyRequest(requestId, family_id);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    List<SearchFamilyResponse> listResponse = response.getBodyAsList(SearchFamilyResponse.class);
                    ArrayList<FamilyInfo> familyInfoList = new ArrayList<FamilyInfo>();
                    for (SearchFamilyResponse searchFamilyResponse : listResponse) {
                        FamilyInfo familyInfo = new FamilyInfo(searchFamilyResponse.family_id, searchFamilyResponse.name);
                        // Unlike the family and member lists, this create_time is stored as
                        // received with no seconds-to-milliseconds scaling, so values from
                        // searchFamily and getFamilyInfoList are not on the same scale.
                        familyInfo.setCreateTime(searchFamilyResponse.create_time);
                        familyInfo.setCreateUserAccount(searchFamilyResponse.creater_user_name);
                        familyInfo.setCreateUserId(searchFamilyResponse.creater_uid);
                        familyInfo.setCreateUserPhoneCode(searchFamilyResponse.creater_phone_code);
                        familyInfo.setCreateUserLikeName(searchFamilyResponse.creater_like_name);
                        familyInfoList.add(familyInfo);
                    }
                    if (handler != null) {
                        // The result also carries response.count from the server alongside the
                        // mapped list.
                        handler.onSuccess(new SearchFamilyResult(requestId, familyInfoList, response.count));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SearchFamilyResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new SearchFamilyResult(requestId), handler, this, e);
            }
        });
        return true;
    }



    /**
     * @param requestId
     * @param handler
     * @return 是否已发送getUserInfos请求这一动作，取决于传递的参数是否正确
     */
    public static boolean getUserInfos(final int requestId, List<String> userNames, List<String> userIds, final PlatformResultHandler handler) {
        // The request is rejected only when both lists are null; one null list, or two empty
        // lists, is still sent.
        if (userNames == null && userIds == null) {
            if (handler != null) {
                handler.onOtherFailure(new GetUserInfosResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        // This static method does not check the login state, unlike the instance methods, so it
        // can be called without a logged-in session.
        final Request request = new Request(SERVER);
        final UserInfosRequest requestType = new UserInfosRequest(requestId, userNames, userIds);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    List<UserInfosResponse> listResponse = response.getBodyAsList(UserInfosResponse.class);
                    ArrayList<UserInfo> userInfo = new ArrayList<UserInfo>();
                    // Each server entry becomes one UserInfo built from its name, nickname,
                    // signature, photo URL and guid fields.
                    for (UserInfosResponse infosResponse : listResponse) {
                        UserInfo info = new UserInfo(infosResponse.user_name, infosResponse.like_name,
                                infosResponse.sign_text, infosResponse.photo_url, infosResponse.user_guid);
                        userInfo.add(info);
                    }
                    if (handler != null) {
                        handler.onSuccess(new GetUserInfosResult(requestId, userInfo));
                    }
                } else {
                    // Unlike the session methods, a nonzero code here does not go through
                    // catchSessionErrorState; it only reaches the handler.
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetUserInfosResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new GetUserInfosResult(requestId), handler, this, e);
            }
        });
        return true;
    }



    /**
     * 设备休眠更新间隔，对指定设备发送休眠信息更新请求，并通过回调返回执行结果。
     */
    public boolean setSuspendLevel(final int requestId, final String deviceId, final SuspendLevel suspendLevel, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId) || suspendLevel == null) {
            if (handler != null) {
                handler.onOtherFailure(new SetSuspendLevelResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetSuspendLevelResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        SetSuspendLevelRequest setSuspendLevelRequest = new SetSuspendLevelRequest(requestId, deviceId, suspendLevel);
        request.setHttpBody(new JsonBody(setSuspendLevelRequest));

        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetSuspendLevelResult(requestId));
                    }
                    return;
                }
                // A non-zero code can end the whole session before the caller sees the command
                // failure.
                catchSessionErrorState(response.code);
                if (handler != null) {
                    handler.onCommandExecFailure(new SetSuspendLevelResult(requestId), response.code);
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request, new SetSuspendLevelResult(requestId), handler, this,
                        exception);
            }
        });

        return true;
    }


    /**
     * 设备定位，请求设备的坐标、IP及地址信息。
     */
    public boolean getLocation(final int requestId, AddressType addressType,
                               List<LocationBaseInfo> lbList, final PlatformResultHandler handler) {
        if (lbList == null) {
            if (handler != null) {
                handler.onOtherFailure(new GetLocationResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetLocationResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        GetPosInfoRequest getPosInfoRequest = new GetPosInfoRequest(requestId,addressType,lbList);
        request.setHttpBody(new JsonBody(getPosInfoRequest));

        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // The body is read as a list only when code is 0. Error responses never reach
                    // this parsing.
                    List<GetPosInfoResponse> list = response.getBodyAsList(GetPosInfoResponse.class);
                    List<LocationBaseInfo> liList = new ArrayList<LocationBaseInfo>();
                    for (GetPosInfoResponse getPosInfoResponse : list) {
                        liList.add(new LocationBaseInfo(getPosInfoResponse.location, getPosInfoResponse.ipaddr, getPosInfoResponse.address));
                    }
                    if (handler != null) {
                        handler.onSuccess(new GetLocationResult(requestId,liList));
                    }
                    return;
                }
                catchSessionErrorState(response.code);
                if (handler != null) {
                    handler.onCommandExecFailure(new GetLocationResult(requestId), response.code);
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request, new GetLocationResult(requestId), handler, this,
                        exception);
            }
        });

        return true;
    }



    /**
     * SERVER can change at run time when the V1 port switch rewrites it. Callers should read it
     * again rather than cache it.
     */
    public String getServerPath() {
        return SERVER;
    }



    /**
     * This is the shared onFailure path for all platform calls. ServerPorts.isPortsUnreachV2 picks
     * the strategy. Under V1, if nothing is resent, the handler gets onOtherFailure with the
     * original exception.
     */
    static void handlePortsUnreachException(Request request, PlatformResult platformResult,
                                            PlatformResultHandler handler, HttpModelHandler httpModelHandler, HttpException exception) {
        if (ServerPorts.isPortsUnreachV2) {
            handlePortsUnreachExceptionV2(request, platformResult, handler, httpModelHandler, exception);
        } else {
            if (!handlePortsUnreachExceptionV1(request, httpModelHandler, exception)) {
                if (handler != null) {
                    handler.onOtherFailure(platformResult, exception);
                }
            }
        }
    }



    /**
     * The newer strategy does not rewrite URLs here. A background CheckPortRunnable is started,
     * and its PortCheckHandler rewrites the URLs to the healthy port and resends. Only a network UnReachable error on one of the
     * six known server URLs gets this path. A null exception, any other error type, or an unknown
     * URL is reported straight to the handler as onOtherFailure.
     */
    private static void handlePortsUnreachExceptionV2(final Request request,
                                                      final PlatformResult platformResult,
                                                      final PlatformResultHandler handler,
                                                      final HttpModelHandler httpModelHandler,
                                                      final HttpException exception){
        DanaLog.e("TEST_PORT","handlePort start");
        try {
            if (exception == null ||
                    (!request.getUrl().equals(SERVER) && !request.getUrl().equals(V4_HOME_SERVER)
                            && !request.getUrl().equals(V4_DEVICE_SERVER)
                            && !request.getUrl().equals(V4_MSG_SERVER)
                            && !request.getUrl().equals(V4_REG_SERVER)
                            && !request.getUrl().equals(V4_CMD_SERVER))
                    ) {
                if (handler != null) {
                    DanaLog.e("TEST_PORT","onFailure  1");
                    handler.onOtherFailure(platformResult, exception);
                }
                return;
            }
        } catch(HttpClientException e){
            DanaLog.e("TEST_PORT","onFailure  2");
            if (handler != null) {
                handler.onOtherFailure(platformResult, exception);
            }

            return;
        }
        DanaLog.e("TEST_PORT","handlePort start one");
        if (exception.getType() == HttpException.ExceptionType.net
                && ((HttpNetException) exception).getExceptionType() == HttpNetException.NetException.UnReachable) {
            DanaLog.e("TEST_PORT","handlePort thread start");
            Thread thread = new Thread(new CheckPortRunnable(request, platformResult, handler,
            exception, new PortCheckHandler(request, httpModelHandler)));
            thread.start();
        }else{
            DanaLog.e("TEST_PORT","onFailure  3");
            DanaLog.e("TEST_PORT","handlePort last......");
            if (handler != null) {
                handler.onOtherFailure(platformResult, exception);
            }
        }
    }



    /**
     * The older strategy moves the whole client to the next port in CMS_SERVER_PORTS_ARRAY. It
     * rewrites every static server URL and then resends at once on the caller's thread. It is
     * synchronized because it changes shared static URLs and the current port. It returns false
     * when the exception is not a network UnReachable error or when the retry budget is used up,
     * and the caller then reports the failure itself.
     */
    @Deprecated
    private static synchronized boolean handlePortsUnreachExceptionV1(Request request, HttpModelHandler httpModelHandler, HttpException exception) {
        if (exception == null || exception.getType() != HttpException.ExceptionType.net
                || ((HttpNetException) exception).getExceptionType() != HttpNetException.NetException.UnReachable) {
            return false;
        }
        try {
            // 切换到下一个端口，并更新所有服务器地址
            if (request.getUrl().equals(SERVER) || request.getUrl().equals(V4_HOME_SERVER)
                    || request.getUrl().equals(V4_DEVICE_SERVER)
                    || request.getUrl().equals(V4_MSG_SERVER)
                    || request.getUrl().equals(V4_REG_SERVER)
                    || request.getUrl().equals(V4_CMD_SERVER)) {
                List<String> currentPortList = Arrays.asList(ServerPorts.CMS_SERVER_PORTS_ARRAY);
                int portIndex = currentPortList.indexOf(ServerPorts.CMS_SERVER_PORT);
                // The port list wraps around. For example, with ports [a, b, c] and current port
                // c, index 2 is the last, so the port goes back to a.
                if (portIndex < currentPortList.size() - 1) {
                    // This replaces ":<port>/" with the colon and slash included, so digits
                    // elsewhere in the URL are not touched. The current port must be updated after
                    // all the URLs, because each replace looks for the old port.
                    SERVER = SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(portIndex + 1) + "/");
                    V4_HOME_SERVER = V4_HOME_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(portIndex + 1) + "/");
                    V4_DEVICE_SERVER = V4_DEVICE_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(portIndex + 1) + "/");
                    V4_MSG_SERVER = V4_MSG_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(portIndex + 1) + "/");
                    V4_REG_SERVER = V4_REG_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(portIndex + 1) + "/");
                    V4_CMD_SERVER = V4_CMD_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(portIndex + 1) + "/");
                    ServerPorts.CMS_SERVER_PORT = currentPortList.get(portIndex + 1);
                }else{
                    SERVER = SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(0) + "/");
                    V4_HOME_SERVER = V4_HOME_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(0) + "/");
                    V4_DEVICE_SERVER = V4_DEVICE_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(0) + "/");
                    V4_MSG_SERVER = V4_MSG_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(0) + "/");
                    V4_REG_SERVER = V4_REG_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(0) + "/");
                    V4_CMD_SERVER = V4_CMD_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(0) + "/");
                    ServerPorts.CMS_SERVER_PORT = currentPortList.get(0);
                }
            }
            // The request is matched by path suffix and moved to the rewritten URL. The order
            // matters only if one suffix contains another. A URL that matches none keeps its old
            // address.
            if(request.getUrl().contains(SERVER_SUFFIX)){
                request.setUrl(SERVER);
            }else if(request.getUrl().contains(V4_HOME_SERVER_SUFFIX)){
                request.setUrl(V4_HOME_SERVER);
            }else if(request.getUrl().contains(V4_DEVICE_SERVER_SUFFIX)){
                request.setUrl(V4_DEVICE_SERVER);
            }else if(request.getUrl().contains("/v4/user/msg")){
                request.setUrl(V4_MSG_SERVER);
            }else if(request.getUrl().contains("/v4/user/reg")){
                request.setUrl(V4_REG_SERVER);
            }else if(request.getUrl().contains("/v4/iot_user_device")){
                request.setUrl(V4_CMD_SERVER);
            }
        } catch (HttpClientException ignored) {
        }
        // Resends are capped at one per configured port. With 3 ports, a request is sent at most 4
        // times: the first try plus 3 resends.
        request.setMaxReSendTimes(ServerPorts.CMS_SERVER_PORTS_ARRAY.length);
        int reSendTimes = request.getReSendTimes();
        if (reSendTimes < request.getMaxReSendTimes()) {
            reSendTimes++;
            request.setReSendTimes(reSendTimes);
            // A new client instance is used for each resend. The same httpModelHandler is reused,
            // so another failure comes back through onFailure and this method again, until the cap
            // is reached.
            HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
                    .execute(request, httpModelHandler);
            return true;
        }
        return false;
    }


    /**
     * Only ONLINE counts as logged in. Every platform call checks this before sending and, if it
     * fails, reports LoginStatusError to the handler without sending anything.
     */
    public boolean isSessionLogin() {
        if (sessionState == SessionState.ONLINE) {
            return true;
        }
        return false;
    }


    /**
     * 如果session错误，停掉服务。<br>
     * 销毁并清除所有session设备连接。<br>
     * 处理错误状态。发出错误广播。
     */
    public synchronized void catchSessionErrorState(int code) {
        if (code == 1001 || code == 1004 || code == 2222 || code == 1005 || code == 1007 || code == 80009
                || code == Integer.MAX_VALUE) {
            DanaLog.d("error", "error:" + code);
            if (sessionState != SessionState.ONLINE) {
                DanaLog.d("error", "error:" + code + " line 6109");
                return;
            }
            // The new state is set before the service is stopped and the broadcast is sent.
            // Listeners then read the post-error state from the extra, and a second error arriving
            // at the same time sees a non-ONLINE state.
            sessionState = SessionState.getSessionState(code);
            Context context = Velravik.getContext();
            Intent intentStop = new Intent(context, VelravikService.class);
            context.stopService(intentStop);

            Intent intent = new Intent();
            intent.setAction("com.velravik.video.sdk.action.ACTION_SESSION_ERROR");
            intent.putExtra("com.velravik.video.sdk.extra.EXTRA_SESSION_STATE", sessionState);
            intent.putExtra("com.velravik.video.sdk.extra.EXTRA_SESSION_ERROR_CODE", code);
            Velravik.getContext().sendBroadcast(intent);
            DanaLog.d("error", "error:" + code + " sendbroadcast");

            // Entries are removed through the iterator. Calling deviceMap.remove here would throw
            // ConcurrentModificationException. Each connection is destroyed on a background task,
            // so it may still be closing after the map is already empty.
            Iterator<Map.Entry<String, Device>> iterator = deviceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                // The connection is captured in a final local because the map entry is gone by the
                // time the task runs.
                final Connection connection = iterator.next().getValue().getConnection();
                new SimpleTask<Void>() {
                    @Override
                    protected Void doInBackground() {
                        connection.destroy();
                        return null;
                    }
                }.execute();
                iterator.remove();
            }
        }
    }


    /**
     * This creates a home on the v4 home endpoint. The home name must not be empty and the
     * location must not be null. On success the handler gets the server-assigned home_guid and
     * home_id. V4Request is used instead of Request, as in every other v4 call here.
     */
    public boolean createHomeV4(final int requestId, String homeName, Point location, final PlatformResultHandler handler){
        if (TextUtils.isEmpty(homeName) || location == null) {
            if (handler != null) {
                handler.onOtherFailure(new CreateHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new CreateHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        CreateHomeRequest createHomeRequest = new CreateHomeRequest(requestId, homeName, location);
        final Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(createHomeRequest));

        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // The body is parsed only when a handler exists, because the parsed fields are
                    // used for nothing else.
                    if (handler != null) {
                        CreateHomeResponse createHomeResponse = response.getBody(CreateHomeResponse.class);
                        CreateHomeResult result = new CreateHomeResult(requestId, createHomeResponse.home_guid,
                                createHomeResponse.home_id);
                        handler.onSuccess(result);
                    }
                    return;
                }
                catchSessionErrorState(response.code);
                if (handler != null) {
                    handler.onCommandExecFailure(new CreateHomeResult(requestId), response.code);
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request, new CreateHomeResult(requestId), handler, this,
                        exception);
            }
        });

        return true;
    }


    /**
     * This removes a home by guid. An empty guid is rejected before the login check, so a bad
     * parameter is reported first even when logged out.
     */
    public boolean removeHomeV4(final int requestId,String homeGuid, final PlatformResultHandler handler){
        if (TextUtils.isEmpty(homeGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new RemoveHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new RemoveHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new V4Request(V4_HOME_SERVER);
        RemoveHomeRequest removeHomeRequest = new RemoveHomeRequest(requestId, homeGuid);
        request.setHttpBody(new JsonBody(removeHomeRequest));

        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new RemoveHomeResult(requestId));
                    }
                    return;
                }
                catchSessionErrorState(response.code);
                if (handler != null) {
                    handler.onCommandExecFailure(new RemoveHomeResult(requestId), response.code);
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request, new RemoveHomeResult(requestId), handler, this,
                        exception);
            }
        });

        return true;
    }


    /**
     * This updates a home's name and location. The guid and name must be non-empty and the
     * location non-null. All three are sent together, so a partial update is not possible through
     * this call.
     */
    public boolean setHomeV4(final int requestId, String homeGuid, String homeName, Point location, final PlatformResultHandler handler){
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(homeName) || location == null) {
            if (handler != null) {
                handler.onOtherFailure(new SetHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new V4Request(V4_HOME_SERVER);
        SetHomeRequest setHomeRequest = new SetHomeRequest(requestId, homeGuid, homeName, location);
        request.setHttpBody(new JsonBody(setHomeRequest));

        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetHomeResult(requestId));
                    }
                    return;
                }
                catchSessionErrorState(response.code);
                if (handler != null) {
                    handler.onCommandExecFailure(new SetHomeResult(requestId), response.code);
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request, new SetHomeResult(requestId), handler, this,
                        exception);
            }
        });

        return true;
    }


    /**
     * This sets a home's province and city codes. All three strings must be non-empty. The codes
     * are passed through unchecked, and their meaning is decided by the server.
     */
    public boolean setHomeAreaV4(final int requestId, String homeGuid, String provCode, String cityCode, final PlatformResultHandler handler){
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(provCode) || TextUtils.isEmpty(cityCode)) {
            if (handler != null) {
                handler.onOtherFailure(new SetHomeAreaResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetHomeAreaResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new V4Request(V4_HOME_SERVER);
        SetHomeAreaRequest setHomeRequest = new SetHomeAreaRequest(requestId, homeGuid, provCode, cityCode);
        request.setHttpBody(new JsonBody(setHomeRequest));

        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetHomeAreaResult(requestId));
                    }
                    return;
                }
                catchSessionErrorState(response.code);
                if (handler != null) {
                    handler.onCommandExecFailure(new SetHomeAreaResult(requestId), response.code);
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request, new SetHomeAreaResult(requestId), handler, this,
                        exception);
            }
        });

        return true;
    }


    /**
     * 家庭云接口
     */
    public boolean createHomeAreaV4 (final int reqId, String homeGuid, String areaName, final PlatformResultHandler handler) {
        // Validation runs before the login check, so a call with both a missing argument and no
        // login reports ParameterException.
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(areaName)) {
            if (handler != null) {
                // Every early exit reports through onOtherFailure with a result holding only
                // reqId, and also returns false. The handler is therefore called synchronously
                // here, before the method returns, unlike the network outcomes, which arrive later
                // through the async executor.
                handler.onOtherFailure(new CreateHomeAreaResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // The login check comes after argument checks and before any request is built, so no
        // network traffic happens without a session.
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new CreateHomeAreaResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        // A new Request is built per call. It is captured by the callback below so a retry can
        // reuse the same object.
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new CreateHomeAreaRequest(reqId, homeGuid, areaName)));
        // A new executor instance is used for each call. The method returns true as soon as the
        // request is queued, so true means "sent", not "succeeded"; the real outcome comes only
        // through the handler.
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                // Code 0 is the only value treated as success; any other code, including negative
                // ones, takes the failure branch.
                if (response.code == 0) {
                    if (handler != null) {
                        // The area guid from the response body is returned to the caller only on
                        // code 0. When handler is null the body is never parsed.
                        CreateHomeAreaResponse resData = response.getBody(CreateHomeAreaResponse.class);
                        handler.onSuccess(new CreateHomeAreaResult(reqId, resData.area_guid));
                    }
                } else {
                    // A nonzero server code first goes through catchSessionErrorState, so a code
                    // that marks the session as invalid updates session state before the caller
                    // hears of the failure. This runs even when handler is null.
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        // onCommandExecFailure receives the server's code unchanged, so the caller
                        // can tell server-side refusals apart from the client-side exceptions sent
                        // through onOtherFailure.
                        handler.onCommandExecFailure(new CreateHomeAreaResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                // A transport failure is not reported straight to the handler. It goes to
                // handlePortsUnreachException together with the request and this handler instance,
                // so the same request can be sent again through the same callback. A fresh result
                // carrying only reqId is built for whatever outcome that call reports.
                handlePortsUnreachException(request, new CreateHomeAreaResult(reqId), handler, this, exception);
            }
        });
        return true;
    }


    /**
     * Removes an area from a home. Both guids must be non-empty; on success the result carries
     * only reqId.
     */
    public boolean removeHomeAreaV4 (final int reqId, String homeGuid, String areaGuid, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(areaGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new RemoveHomeAreaResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new RemoveHomeAreaResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new RemoveHomeAreaRequest(reqId, homeGuid, areaGuid)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new RemoveHomeAreaResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new RemoveHomeAreaResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new RemoveHomeAreaResult(reqId), handler, this, exception);
            }
        });
        return true;
    }


    /**
     * Invites a user into a home. Same validation, login and callback rules as createHomeAreaV4.
     */
    public boolean inviteHomeMemberV4 (final int reqId, String homeGuid, String userGuid, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(userGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new InviteHomeMemberResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new InviteHomeMemberResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new InviteHomeMemberRequest(reqId, homeGuid, userGuid)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new InviteHomeMemberResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new InviteHomeMemberResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new InviteHomeMemberResult(reqId), handler, this, exception);
            }
        });
        return true;
    }


    /**
     * Asks to join the home identified by homeGuid on behalf of the logged-in user. Only the home
     * guid is checked.
     */
    public boolean applyHomeMemberV4 (final int reqId, String homeGuid, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new ApplyHomeMemberResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new ApplyHomeMemberResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new ApplyHomeMemberRequest(reqId, homeGuid)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new ApplyHomeMemberResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new ApplyHomeMemberResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new ApplyHomeMemberResult(reqId), handler, this, exception);
            }
        });
        return true;
    }


    /**
     * Answers an invitation to a home. A null action counts as a parameter error, just like an
     * empty guid.
     */
    public boolean handleHomeInvitationV4 (final int reqId, String homeGuid, InvitationAction action, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid) || action == null) {
            if (handler != null) {
                handler.onOtherFailure(new HandleHomeInvitationResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new HandleHomeInvitationResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new HandleHomeInvitationRequest(reqId, homeGuid, action)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new HandleHomeInvitationResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new HandleHomeInvitationResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new HandleHomeInvitationResult(reqId), handler, this, exception);
            }
        });
        return true;
    }


    /**
     * Answers a join request. A null action or an empty homeGuid or applycationGuid is rejected
     * before any login check.
     */
    public boolean handleHomeApplycationV4 (final int reqId, String homeGuid, String applycationGuid, ApplycationAction action, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid) || action == null || TextUtils.isEmpty(applycationGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new HandleHomeApplycationResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new HandleHomeApplycationResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new HandleHomeApplycationRequest(reqId, homeGuid, applycationGuid, action)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new HandleHomeApplycationResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new HandleHomeApplycationResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new HandleHomeApplycationResult(reqId), handler, this, exception);
            }
        });
        return true;
    }


    /**
     * Removes a device from an area of a home. All three guids must be non-empty.
     */
    public boolean removeHomeDeviceV4 (final int reqId, String homeGuid, String areaGuid, String deviceGuid, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(areaGuid) || TextUtils.isEmpty(deviceGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new RemoveHomeDeviceResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new RemoveHomeDeviceResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new RemoveHomeDeviceRequest(reqId, homeGuid, areaGuid, deviceGuid)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new RemoveHomeDeviceResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new RemoveHomeDeviceResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new RemoveHomeDeviceResult(reqId), handler, this, exception);
            }
        });
        return true;
    }


    /**
     * Sets a device within an area of a home. It takes the same three guids and applies the same
     * checks as removeHomeDeviceV4 and addHomeDeviceV4; only the request type sent differs.
     */
    public boolean setHomeDeviceV4 (final int reqId, String homeGuid, String areaGuid, String deviceGuid, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(areaGuid) || TextUtils.isEmpty(deviceGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new SetHomeDeviceResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetHomeDeviceResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new SetHomeDeviceRequest(reqId, homeGuid, areaGuid, deviceGuid)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetHomeDeviceResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SetHomeDeviceResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new SetHomeDeviceResult(reqId), handler, this, exception);
            }
        });
        return true;
    }


    /**
     * Adds a device to an area of a home. All three guids are required.
     */
    public boolean addHomeDeviceV4 (final int reqId, String homeGuid, String areaGuid, String deviceGuid, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(areaGuid) || TextUtils.isEmpty(deviceGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new AddHomeDeviceResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new AddHomeDeviceResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new AddHomeDeviceRequest(reqId, homeGuid, areaGuid, deviceGuid)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new AddHomeDeviceResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new AddHomeDeviceResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new AddHomeDeviceResult(reqId), handler, this, exception);
            }
        });
        return true;
    }


    /**
     * Searches homes by keyword. An empty keyword is rejected locally, so it never reaches the
     * server.
     */
    public boolean searchHomeV4 (final int reqId, String keyword, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(keyword)) {
            if (handler != null) {
                handler.onOtherFailure(new SearchHomeResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SearchHomeResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new SearchHomeRequest(reqId, keyword)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // The list is mapped before the null check on handler, so the response body is
                    // parsed even when no one will receive the result.
                    List<SearchHomeResponse> datas = response.getBodyAsList(SearchHomeResponse.class);
                    List<HomeInfo> resultDatas = new ArrayList<>();
                    // An empty list from the server yields an empty result list passed to
                    // onSuccess, not a failure.
                    for (SearchHomeResponse data : datas) {
                        HomeInfo homeInfo = new HomeInfo();
                        homeInfo.setHomeGuid(data.home_guid);
                        // home_id is turned into a string by concatenation because HomeInfo keeps
                        // the id as text.
                        homeInfo.setHomeId(data.home_id + "");
                        homeInfo.setHomeName(data.home_name);
                        homeInfo.setCreaterGuid(data.creater_guid);
                        // create_time is multiplied by 1000L, so the value is treated as seconds
                        // and stored as milliseconds; for example 1500000000 becomes
                        // 1500000000000. The long literal makes the multiplication happen in long
                        // arithmetic, so it does not wrap around as int arithmetic would.
                        homeInfo.setCreateTime(data.create_time * 1000L);
                        resultDatas.add(homeInfo);
                    }
                    if (handler != null) {
                        handler.onSuccess(new SearchHomeResult(reqId, resultDatas));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SearchHomeResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new SearchHomeResult(reqId), handler, this, exception);
            }
        });
        return true;
    }


    /**
     * Lists members for the given guid. The guid is passed to ListHomeMemberRequest as it is.
     */
    public boolean listHomeMemberV4 (final int reqId, String guid, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(guid)) {
            if (handler != null) {
                handler.onOtherFailure(new ListHomeMemberResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new ListHomeMemberResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new ListHomeMemberRequest(reqId, guid)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // Member list parsing follows the same pattern as searchHomeV4: the body is
                    // parsed as a list, and each entry is copied into a HomeMember.
                    List<ListHomeMemberResponse> datas = response.getBodyAsList(ListHomeMemberResponse.class);
                    List<HomeMember> resultDatas = new ArrayList<>();
                    for (ListHomeMemberResponse data : datas) {
                        HomeMember member = new HomeMember();
                        member.setHomeGuid(data.home_guid);
                        // Raw numeric fields are mapped to enums through the getType lookups. What
                        // a code unknown to those lookups turns into depends on getType.
                        member.setJoinType(JoinType.getType(data.join_type));
                        member.setMemberConfirmType(MemberConfirmType.getType(data.is_confirm));
                        member.setMemberType(MemberType.getType(data.mem_type));
                        member.setRemark(data.remark);
                        member.setUserGuid(data.user_guid);
                        resultDatas.add(member);
                    }
                    if (handler != null) {
                        handler.onSuccess(new ListHomeMemberResult(reqId, resultDatas));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new ListHomeMemberResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new ListHomeMemberResult(reqId), handler, this, exception);
            }
        });
        return true;
    }



    /**
     * Returns false and reports ParameterException for an empty homeGuid, or LoginStatusError when
     * not logged in; the parameter check comes first, so a bad argument is reported even while
     * logged out.
     */
    public boolean listHomeAreaV4(final int requestId, final String homeGuid, final PlatformResultHandler handler) {

        if(TextUtils.isEmpty(homeGuid)){

            if(handler != null)
                handler.onOtherFailure(new ListHomeAreaResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        }else if(!isSessionLogin()) {

            if(handler != null)
                handler.onOtherFailure(new ListHomeAreaResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            return false;

        }else {

            final Request request = new V4Request(V4_HOME_SERVER);
            request.setHttpBody(new JsonBody(new ListHomeAreaRequest(requestId, homeGuid)));

            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    // Code 0 is the only success value; any other code is a command failure,
                    // distinct from transport failures handled in onFailure.
                    if (response.code == 0) {

                        List<ListHomeAreaResponse> responses = response.getBodyAsList(ListHomeAreaResponse.class);

                        List<HomeArea> homeAreas = new ArrayList<HomeArea>();
                        for (ListHomeAreaResponse r : responses) {

                            HomeArea area = new HomeArea();
                            area.setAreaGuid(r.area_guid);
                            area.setAreaName(r.area_name);
                            // is_default is mapped through AreaType.getType rather than to a
                            // boolean, unlike listHomeV4 where is_default == 1 becomes a flag.
                            area.setAreaType(AreaType.getType(r.is_default));
                            area.setHomeGuid(r.home_guid);

                            homeAreas.add(area);
                        }

                        if(handler != null)
                            handler.onSuccess(new ListHomeAreaResult(requestId, homeAreas));

                    } else {

                        catchSessionErrorState(response.code);
                        if(handler != null)
                            handler.onCommandExecFailure(new ListHomeAreaResult(requestId), response.code);

                    }

                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {
                    // Transport failures go to handlePortsUnreachException with this handler
                    // instance and the original request, so the same request and callback can be
                    // reused after the failure.
                    handlePortsUnreachException(request, new ListHomeAreaResult(requestId), handler, this, e);
                }

            });

            return true;

        }

    }


    /**
     * Takes no arguments to validate, so the only early failure is LoginStatusError.
     */
    public boolean listHomeV4(final int requestId, final PlatformResultHandler handler) {

        if(!isSessionLogin()) {

            if(handler != null)
                handler.onOtherFailure(new ListHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            return false;

        }else {

            final Request request = new V4Request(V4_HOME_SERVER);
            request.setHttpBody(new JsonBody(new ListHomeRequest(requestId)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    if (response.code == 0) {

                        List<ListHomeResponse> responses = response.getBodyAsList(ListHomeResponse.class);
                        List<HomeInfo> homes = new ArrayList<HomeInfo>();
                        for (ListHomeResponse r : responses) {
                            HomeInfo info = new HomeInfo();
                            info.setHomeId(r.home_id);
                            info.setCreaterGuid(r.creater_guid);
                            info.setCreateTime(r.create_time);
                            info.setHomeGuid(r.home_guid);
                            info.setHomeName(r.home_name);
                            info.setMemberStatus(MemberStatus.getType(r.mem_status));
                            // Only the exact value 1 counts as default; any other value, including
                            // 2, is treated as not default.
                            info.setDefault(r.is_default == 1);
                            String[] locationArr = new String[]{"",""};
                            // home_location is read as "lat,lng": the first part becomes the
                            // second Point argument and the second part the first, so a value
                            // "30.5,114.3" yields new Point("114.3", "30.5"). A missing or empty
                            // value leaves both parts as empty strings rather than null.
                            if(!TextUtils.isEmpty(r.home_location)){
                                // a malformed location leaves the missing parts empty
                                try{
                                    String[] parts = r.home_location.split(",");
                                    // A value with no comma throws on parts[1] after parts[0] has
                                    // been stored, so locationArr keeps the first part and an
                                    // empty second part; the catch swallows the exception so one
                                    // bad entry never fails the whole list.
                                    locationArr[0] = parts[0];
                                    locationArr[1] = parts[1];
                                }catch (Exception e){}
                            }
                            info.setHomeLocation(new Point(locationArr[1], locationArr[0]));

                            homes.add(info);
                        }

                        if(handler != null)
                            handler.onSuccess(new ListHomeResult(requestId, homes));

                    } else {

                        catchSessionErrorState(response.code);

                        if(handler != null)
                            handler.onCommandExecFailure(new ListHomeResult(requestId), response.code);

                    }


                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {

                    handlePortsUnreachException(request, new ListHomeResult(requestId), handler, this, e);

                }

            });

            return true;
        }

    }


    /**
     * Sends a QuiteHomeRequest for the given home; success carries no payload beyond the request
     * id.
     */
    public boolean quiteHomeV4(final int requestId, final String homeGuid, final PlatformResultHandler handler) {

        if(TextUtils.isEmpty(homeGuid)){

            if(handler != null)
                handler.onOtherFailure(new QuiteHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        }else if(!isSessionLogin()) {

            if(handler != null)
                handler.onOtherFailure(new QuiteHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            return false;

        }else {

            final Request request = new V4Request(V4_HOME_SERVER);
            request.setHttpBody(new JsonBody(new QuiteHomeRequest(requestId, homeGuid)));

            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    if (response.code == 0) {

                        if(handler != null)
                            handler.onSuccess(new QuiteHomeResult(requestId));

                    } else {

                        catchSessionErrorState(response.code);
                        if(handler != null)
                            handler.onCommandExecFailure(new QuiteHomeResult(requestId), response.code);

                    }

                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {

                    handlePortsUnreachException(request, new QuiteHomeResult(requestId), handler, this, e);

                }

            });

            return true;
        }

    }


    /**
     * All three strings must be non-empty, so a remark cannot be cleared to an empty value through
     * this call.
     */
    public boolean setMemRemarkV4(final int requestId, final String homeGuid, final String memberGuid, final String remark, final PlatformResultHandler handler) {

        if(TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(memberGuid) || TextUtils.isEmpty(remark)){

            if(handler != null)
                handler.onOtherFailure(new SetMemRemarkResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        }else if(!isSessionLogin()) {

            if(handler != null)
                handler.onOtherFailure(new SetMemRemarkResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            return false;

        }else {

            final Request request = new V4Request(V4_HOME_SERVER);
            request.setHttpBody(new JsonBody(new SetMemRemarkRequest(requestId, homeGuid, memberGuid, remark)));

            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    if (response.code == 0) {

                        if(handler != null)
                            handler.onSuccess(new SetMemRemarkResult(requestId));

                    } else {

                        catchSessionErrorState(response.code);

                        if(handler != null)
                            handler.onCommandExecFailure(new SetMemRemarkResult(requestId), response.code);

                    }

                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {

                    handlePortsUnreachException(request, new SetMemRemarkResult(requestId), handler, this, e);

                }

            });

            return true;
        }

    }


    /**
     * Both the home and the member must be named; an empty value for either is a
     * ParameterException before any login check.
     */
    public boolean delHomeMemberV4(final int requestId, final String homeGuid, final String memberGuid, final PlatformResultHandler handler) {

        if(TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(memberGuid)){

            if(handler != null)
                handler.onOtherFailure(new DelHomeMemberResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        }else if(!isSessionLogin()) {

            if(handler != null)
                handler.onOtherFailure(new DelHomeMemberResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            return false;

        }else {

            final Request request = new V4Request(V4_HOME_SERVER);
            request.setHttpBody(new JsonBody(new DelHomeMemberRequest(requestId, homeGuid, memberGuid)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    if (response.code == 0) {

                        if(handler != null)
                            handler.onSuccess(new DelHomeMemberResult(requestId));

                    } else {

                        catchSessionErrorState(response.code);

                        if(handler != null)
                            handler.onCommandExecFailure(new DelHomeMemberResult(requestId), response.code);

                    }

                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {

                    handlePortsUnreachException(request, new DelHomeMemberResult(requestId), handler, this, e);

                }

            });

            return true;
        }

    }


    public static boolean userRegistV4(final int requestId, final String phone, final String password, final UserRegistType type, final PlatformResultHandler handler){

        // phone may be empty unless the type is PHONE; password and type are always required.
        // Validation failures are reported to the handler synchronously and the method returns
        // false without sending anything.
        if(TextUtils.isEmpty(password) || type == null || (UserRegistType.PHONE.equals(type) && TextUtils.isEmpty(phone))){

            if(handler != null)
                handler.onOtherFailure(new UserRegistResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        }else {

            final Request request = new V4Request(V4_REG_SERVER);
            request.setHttpBody(new JsonBody(new UserRegistRequest(requestId, phone, password, type, Velravik.getManufactureCode())));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    if (response.code == 0) {

                        if(handler != null)
                            handler.onSuccess(new UserRegistResult(requestId));

                    } else {

                        // Registration calls do not require a login session and so do not call
                        // catchSessionErrorState; a non-zero code goes straight to the handler.
                        if(handler != null)
                            handler.onCommandExecFailure(new UserRegistResult(requestId), response.code);

                    }

                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {

                    handlePortsUnreachException(request, new UserRegistResult(requestId), handler, this, e);

                }

            });

            return true;
        }

    }


    public static boolean verifyUserNameV4(final int requestId, final String cc, final String account, final String userPw, final com.velravik.video.sdk.platform.constant.v4.VerifyType verifyType, final PlatformResultHandler handler){

        // cc is not checked and may be empty or null; account, userPw and verifyType are required.
        if(TextUtils.isEmpty(account) || verifyType == null || TextUtils.isEmpty(userPw)){

            if(handler != null)
                handler.onOtherFailure(new VerifyUserNameResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        }else {

            final Request request = new V4Request(V4_REG_SERVER);
            request.setHttpBody(new JsonBody(new com.velravik.video.sdk.platform.request.v4.VerifyUserNameRequest(requestId, cc, account, userPw, verifyType)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    if (response.code == 0) {

                        if(handler != null)
                            handler.onSuccess(new VerifyUserNameResult(requestId));

                    } else {

                        if(handler != null)
                            handler.onCommandExecFailure(new VerifyUserNameResult(requestId), response.code);

                    }

                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {

                    handlePortsUnreachException(request, new VerifyUserNameResult(requestId), handler, this, e);

                }

            });

            return true;
        }

    }


    public static boolean userRegCheckV4(final int requestId, final String cc, final String account, final String password, final String secCode, final Location location, final PlatformResultHandler handler){

        // cc and location are not checked and are forwarded as given; account, secCode and
        // password are required.
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(secCode) || TextUtils.isEmpty(password)){

            if(handler != null)
                handler.onOtherFailure(new UserRegCheckResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        }else {

            final Request request = new V4Request(V4_REG_SERVER);
            request.setHttpBody(new JsonBody(new com.velravik.video.sdk.platform.request.v4.UserRegCheckRequest(requestId, cc, account, secCode, password, location)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    if (response.code == 0) {

                        if(handler != null)
                            handler.onSuccess(new UserRegCheckResult(requestId));

                    } else {

                        if(handler != null)
                            handler.onCommandExecFailure(new UserRegCheckResult(requestId), response.code);

                    }

                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {

                    handlePortsUnreachException(request, new UserRegCheckResult(requestId), handler, this, e);

                }

            });

            return true;
        }

    }


    public boolean getPushListV4(final int requestId, final String account, final String deviceGuid, long start, long end, int count, final PlatformResultHandler handler) {

        // Only count and the start/end pair are checked: account and deviceGuid may be empty or
        // null and are passed on unchanged. start greater than end is accepted; only equal bounds
        // are rejected.
        if (count <= 0 || start == end) {

            if(handler != null)
                handler.onOtherFailure(new GetPushListResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        } else if(!isSessionLogin()) {

            if(handler != null)
                handler.onOtherFailure(new GetPushListResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            return false;

        }else {

            final Request request = new V4Request(V4_MSG_SERVER);
            request.setHttpBody(new JsonBody(new com.velravik.video.sdk.platform.request.v4.GetPushListRequest(requestId, account, deviceGuid, start, end, count)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response, Response HttpResponse) {

                    if (response.code == 0) {
                        // The response body is only parsed when a handler exists; with a null
                        // handler a successful reply is read for its code alone and nothing else
                        // happens.
                        if (handler != null) {
                            List<com.velravik.video.sdk.platform.response.v4.GetPushListResponse> responses = response.getBodyAsList(com.velravik.video.sdk.platform.response.v4.GetPushListResponse.class);
                            List<PushMsg> pushMsgList = new ArrayList<PushMsg>();
                            for (com.velravik.video.sdk.platform.response.v4.GetPushListResponse r : responses) {
                                PushMsg msg = new PushMsg();
                                msg.setAlarmLevel(AlarmLevel.getAlarmLevel(r.alarm_level));
                                msg.setAlarmDeviceId(r.alarm_raw_deviceid);
                                msg.setAlarmTime(r.alarm_time);
                                msg.setAttPath(r.att_path);
                                msg.setAttType(r.att_type);
                                msg.setCreateTime(r.create_time);
                                msg.setDeviceId(r.device_id);
                                // Non-zero flag values all mean true, so any value other than 0
                                // sets the attachment, record and read flags.
                                msg.setHasAttachment(r.att_flag != 0 ? true : false);
                                msg.setHasRecord(r.record_flag != 0 ? true : false);
                                msg.setMsgBody(r.msg_body);
                                msg.setMsgTitle(r.msg_title);
                                // msg_id is stored as a string, so callers compare message ids as
                                // text.
                                msg.setMsgId(String.valueOf(r.msg_id));
                                msg.setDoorBellAction(r.state);
                                msg.setMsgType(PushMsgType.getMsgType(r.msg_type));
                                msg.setPushId(r.push_id);
                                msg.setRead(r.is_read != 0 ? true : false);
                                msg.setReporterAcc(r.reporter_name);
                                msg.setReporterAccLikeName(r.reporter_like_name);
                                msg.setReporterAccRemark(r.reporter_remark);
                                msg.setRecordPath(r.save_path);
                                msg.setRecordSite(RecordStoreSite.getRecordStoreSite(r.save_site));
                                msg.setRecordStartTime(r.start_time);
                                msg.setRecordTimeLen(r.time_len);

                                // Door-bell pushes are built and then dropped here, so the list
                                // handed to the handler can be shorter than the count requested
                                // and shorter than the server's reply.
                                if (msg.getMsgType() != PushMsgType.DOOR_BELL_PUSH)
                                    pushMsgList.add(msg);
                            }
                            handler.onSuccess(new GetPushListResult(requestId, pushMsgList));
                        }
                    } else {
                        // Non-zero codes are passed to catchSessionErrorState before the handler
                        // is told, so session state reflects the error by the time
                        // onCommandExecFailure runs.
                        catchSessionErrorState(response.code);
                        if (handler != null) {
                            handler.onCommandExecFailure(new GetPushListResult(requestId), response.code);
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response HttpResponse) {
                    handlePortsUnreachException(request, new GetPushListResult(requestId), handler, this,
                            e);
                }

            });

            return true;
        }
    }


    /**
     * @Description 获取设备最新一条消息V4
     * @param sequence 序列号
     * @param deviceIdList 设备ID列表
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean getDevicePushListV4(final int sequence,
                                       final List<String> deviceIdList,
                                       final PlatformResultHandler handler) {
        // Arguments are checked before the login state. A bad argument therefore reports
        // ParameterException even when the session is logged out. An empty list passes this check
        // and is sent as is.
        if (deviceIdList == null) {// 参数非法
            // Every callback in this class tolerates a null handler: the call still runs, but its
            // outcome is dropped.
            if (handler != null) {
                handler.onOtherFailure(new GetDevicePushListReuslut(sequence),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            // False means nothing was sent and the handler, if any, has already been told why.
            // True only means the request was queued.
            return false;
        }
        // Login is checked locally and only before sending, so the server can still reject the
        // session later through a non-zero code.
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetDevicePushListReuslut(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new V4Request(V4_MSG_SERVER);
        // Message calls marked V4 go through V4Request to V4_MSG_SERVER. The older message calls
        // below use a plain Request to SERVER instead.
        GetDevicePushListRequest dataRequest =
                new GetDevicePushListRequest(sequence, deviceIdList);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                // Only code 0 counts as success. Any other value goes down the failure path with
                // the server code passed through.
                if (model.code == 0) {// 请求成功
                    List<GetDevicePushListResponse> responseList =
                            model.getBodyAsList(GetDevicePushListResponse.class);
                    // The map is created even when the body is empty, so onSuccess always receives
                    // a map, never null.
                    Map<String, PushMsg> resultMap = new HashMap<String, PushMsg>();
                    if (responseList != null) {
                        for (GetDevicePushListResponse mode : responseList) {
                            PushMsg pushMsg = new PushMsg();
                            pushMsg.setCreateTime(mode.create_time);
                            // Only the exact value 1 counts as read here. For example, 2 gives
                            // unread. The system list below treats any non-zero value as read.
                            pushMsg.setRead(mode.is_read == 1);
                            pushMsg.setMsgType(PushMsgType.getMsgType(mode.msg_type));
                            // Keyed by device ID. If a device appears twice in the body, the later
                            // entry replaces the earlier one.
                            resultMap.put(mode.device_id, pushMsg);
                        }
                    }
                    if (handler != null) {
                        handler.onSuccess(new GetDevicePushListReuslut(sequence, resultMap));
                    }
                } else {// 请求失败
                    // Runs before the handler is told, so session state reacting to the code is
                    // already updated when the caller sees the failure.
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetDevicePushListReuslut(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                // Transport failures are handed to the shared helper together with the original
                // request and this callback object, so the helper has everything the call used.
                handlePortsUnreachException(request, new GetDevicePushListReuslut(sequence), handler, this, e);
            }
        });

        return true;
    }


    /**
     * @Description 获取设备消息摘要
     * @param sequence 序列号
     * @param deviceIdList 设备ID列表
     * @param msgType 消息类型
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean getDevMsgAbstract(final int sequence,
                                     final List<String> deviceIdList,
                                     final PushMsgType msgType,
                                     final PlatformResultHandler handler) {
        // Both the device list and the message type are required. An empty device list is still
        // accepted.
        if (deviceIdList == null || msgType == null) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetDevMsgAbstractResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetDevMsgAbstractResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new Request(SERVER);
        GetDevMsgAbstractRequest dataRequest =
                new GetDevMsgAbstractRequest(sequence, deviceIdList, msgType);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    List<GetDevMsgAbstractResponse> responseList =
                            model.getBodyAsList(GetDevMsgAbstractResponse.class);
                    Map<String, DeviceMsgAbstractInfo> msgAbstractMap =
                            new HashMap<String, DeviceMsgAbstractInfo>();
                    // 转化返回值
                    if (responseList != null) {
                        // Each device becomes one summary holding its latest message, read time
                        // and unread count.
                        for (GetDevMsgAbstractResponse mode : responseList) {
                            DeviceMsgAbstractInfo msgAbstractInfo = new DeviceMsgAbstractInfo();
                            msgAbstractInfo.setDeviceId(mode.device_id);
                            msgAbstractInfo.setLastestPushMsg(mode.restorePushMsg());
                            msgAbstractInfo.setReadTime(mode.read_time);
                            msgAbstractInfo.setUnReadCount(mode.unread_count);
                            // Keyed by device ID, so a repeated device keeps only its last
                            // summary.
                            msgAbstractMap.put(mode.device_id, msgAbstractInfo);
                        }
                    }
                    if (handler != null) {
                        handler.onSuccess(
                                new GetDevMsgAbstractResult(sequence, msgAbstractMap));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetDevMsgAbstractResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new GetDevMsgAbstractResult(sequence), handler, this, e);
            }
        });

        return true;
    }


    /**
     * @Description 获取设备消息列表
     * @param sequence 序列号
     * @param deviceId 设备ID
     * @param msgType 消息类型
     * @param beginTime 查询开始时间
     * @param endTime 查询结束时间
     * @param need_read_packet_info 是否需要读取包信息
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean getDevMsgList(final int sequence,
                                 final String deviceId,
                                 final PushMsgType msgType,
                                 final long beginTime,
                                 final long endTime,
                                 final int need_read_packet_info,
                                 final PlatformResultHandler handler) {
        // Only negative times are rejected. Zero is accepted for either bound, and the order of
        // the two bounds is not checked here.
        if (msgType == null
                || msgType == null
                || deviceId == null
                || beginTime < 0
                || endTime < 0) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetDevMsgListResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetDevMsgListResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new Request(SERVER);
        // need_read_packet_info is passed through unchecked.
        GetDevMsgListRequest dataRequest = new GetDevMsgListRequest(sequence,
                deviceId,
                msgType,
                beginTime,
                endTime,
                need_read_packet_info);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    List<GetDevMsgListResponse> responseList =
                            model.getBodyAsList(GetDevMsgListResponse.class);
                    // Starts empty so a missing body yields an empty list and a count of 0.
                    List<PushMsg> pushMsgList = new ArrayList<PushMsg>();
                    if (responseList != null) {
                        for (GetDevMsgListResponse mode : responseList) {
                            // Each entry is converted by the response object itself. The list
                            // keeps the server's order.
                            pushMsgList.add(mode.restorePushMsg());
                        }
                    }
                    if (handler != null) {
                        // The count given to the result is the number of messages actually
                        // converted, not a total reported by the server.
                        handler.onSuccess(new GetDevMsgListResult(sequence, pushMsgList,
                                pushMsgList.size()));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetDevMsgListResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new GetDevMsgListResult(sequence), handler, this, e);
            }
        });

        return true;
    }


    /**
     * @Description 设置设备消息读取时间
     * @param sequence 序列号
     * @param deviceId 设备ID
     * @param readTime 读取时间
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean setDevMsgReadTime(final int sequence,
                                     final String deviceId,
                                     final long readTime,
                                     final PlatformResultHandler handler) {
        // Only null is rejected. An empty device ID and any readTime value, including negative
        // ones, are sent as given.
        if (deviceId == null) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new SetDevMsgReadTimeResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new SetDevMsgReadTimeResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new Request(SERVER);
        // readTime is passed through without conversion, so it must already be in the unit the
        // server expects.
        SetDevMsgReadTimeRequest dataRequest =
                new SetDevMsgReadTimeRequest(sequence, deviceId, readTime);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    if (handler != null) {
                        handler.onSuccess(new SetDevMsgReadTimeResult(sequence));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SetDevMsgReadTimeResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new SetDevMsgReadTimeResult(sequence), handler, this, e);
            }
        });

        return true;
    }



    /**
     * @Description 消息置为已读V4接口
     * @param sequence 序列号
     * @param msgId 消息ID
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean pushSetReadV4(final int sequence,
                                 final String msgId,
                                 final PlatformResultHandler handler) {
        // TextUtils.isEmpty rejects both null and an empty message ID.
        if (TextUtils.isEmpty((msgId))) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetPushListResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetPushListResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new V4Request(V4_MSG_SERVER);
        // The fully qualified name distinguishes this V4 request type from any other class of the
        // same simple name.
        com.velravik.video.sdk.platform.request.v4.PushSetReadRequest dataRequest =
                new com.velravik.video.sdk.platform.request.v4.PushSetReadRequest(sequence, msgId);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    if (handler != null) {
                        handler.onSuccess(new PushSetReadResult(sequence));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new PushSetReadResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new PushSetReadResult(sequence), handler, this, e);
            }

        });

        return true;
    }


    /**
     * @Description 获取系统推送消息列表
     * @param sequence 序列号
     * @param pageIndex 页码 不能小于1
     * @param pageSize 每页大小 不能小于1
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean getSysPushListV4(final int sequence,
                                    final int pageIndex,
                                    final int pageSize,
                                    final PlatformResultHandler handler) {
        // Pages are counted from 1. Zero or a negative page index or page size is rejected before
        // any request is made.
        if (pageIndex <= 0 || pageSize <= 0) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetSysPushListResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetSysPushListResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new V4Request(V4_MSG_SERVER);
        // Paging values go to the server unchanged. Page 1 with size 20 asks for the first twenty
        // system messages.
        com.velravik.video.sdk.platform.request.v4.GetSysPushListRequest dataRequest =
                new com.velravik.video.sdk.platform.request.v4.GetSysPushListRequest(sequence, pageIndex, pageSize);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    List<com.velravik.video.sdk.platform.response.v4.GetSysPushListResponse> responseList =
                            model.getBodyAsList(com.velravik.video.sdk.platform.response.v4.GetSysPushListResponse.class);
                    List<SysMsgInfo> sysMsgList = new ArrayList<SysMsgInfo>();
                    // The converted list keeps the server's order, one SysMsgInfo per entry.
                    for (com.velravik.video.sdk.platform.response.v4.GetSysPushListResponse mode : responseList) {
                        SysMsgInfo sysMsgInfo = new SysMsgInfo();
                        sysMsgInfo.setCreateTime(mode.create_time);
                        sysMsgInfo.setDeviceId(mode.device_id);
                        sysMsgInfo.setId(mode.id);
                        sysMsgInfo.setMsgBody(mode.msg_body);
                        // Any non-zero is_read counts as read. For example, both 1 and 2 give
                        // read.
                        sysMsgInfo.setRead(mode.is_read != 0);
                        // The raw msg_type is mapped through SysMsgType. What an unknown value
                        // maps to is decided there.
                        sysMsgInfo.setSysMsgType(com.velravik.video.sdk.platform.constant.v4.SysMsgType.getType(mode.msg_type));
                        sysMsgList.add(sysMsgInfo);
                    }
                    if (handler != null) {
                        handler.onSuccess(new GetSysPushListResult(sequence, sysMsgList));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetSysPushListResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new GetSysPushListResult(sequence), handler, this, e);
            }

        });

        return true;
    }


    /**
     * @Description 上报可视门铃状态V4
     * @param sequence 序列号
     * @param deviceId 设备ID
     * @param action 可视门铃状态
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean reportDoorBellStateV4(final int sequence,
                                         final String deviceId,
                                         final DoorbellAction action,
                                         final PlatformResultHandler handler) {
        // The device ID must be non-empty and an action must be given.
        if (TextUtils.isEmpty(deviceId)
                || action == null) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new ReportDoorBellStateResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new ReportDoorBellStateResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new V4Request(V4_MSG_SERVER);
        // The static userId of the current session is read when the request is built, not when the
        // method was first set up. The action is sent as its numeric form from getNum().
        com.velravik.video.sdk.platform.request.v4.ReportDoorBellStateRequest dataRequest =
                new com.velravik.video.sdk.platform.request.v4.ReportDoorBellStateRequest(sequence, deviceId, userId, action.getNum());
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步HTTP请求执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    if (handler != null) {
                        handler.onSuccess(new ReportDoorBellStateResult(sequence));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new ReportDoorBellStateResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new ReportDoorBellStateResult(sequence), handler, this, e);
            }

        });

        return true;
    }


    /**
     * @Description 系统推送置为已读V4接口
     * @param sequence 序列号
     * @param msgId 消息ID
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean sysPushSetReadV4(final int sequence,
                                    final int msgId,
                                    final PlatformResultHandler handler) {
        // Only the login state is checked here. Any int msgId, including 0 or a negative value, is
        // sent.
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new SysPushSetReadResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new V4Request(V4_MSG_SERVER);
        // This request type is referenced by its fully qualified name from the result.v4 package.
        com.velravik.video.sdk.platform.result.v4.SysPushSetReadRequest dataRequest =
                new com.velravik.video.sdk.platform.result.v4.SysPushSetReadRequest(sequence, msgId);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    if (handler != null) {
                        handler.onSuccess(new SysPushSetReadResult(sequence));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SysPushSetReadResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new SysPushSetReadResult(sequence), handler, this, e);
            }
        });

        return true;
    }


    /**
     * @Description 用户添加设备V4接口
     * @param sequence 序列号
     * @param deviceId 设备ID
     * @param deviceName 设备名
     * @param location 地理位置对象
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean userDeviceAddV4(final int sequence,
                                   final String deviceId,
                                   final String deviceName,
                                   final Location location,
                                   final PlatformResultHandler handler) {
        // Both the device ID and the name must be non-empty. Location is not checked and is handed
        // to the request as given.
        if (TextUtils.isEmpty(deviceId)
                || TextUtils.isEmpty(deviceName)) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new UserDeviceAddResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new UserDeviceAddResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new V4Request(V4_DEVICE_SERVER);
        // The server reply carries no body that is read here. Success is signalled by code 0
        // alone.
        com.velravik.video.sdk.platform.request.v4.UserDeviceAddRequest dataRequest =
                new com.velravik.video.sdk.platform.request.v4.UserDeviceAddRequest(sequence, deviceId, deviceName, location);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步HTTP请求执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    if (handler != null) {
                        handler.onSuccess(new UserDeviceAddResult(sequence));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new UserDeviceAddResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new UserDeviceAddResult(sequence), handler, this, e);
            }

        });

        return true;
    }


    /**
     * @Description 用户编辑设备V4接口
     * @param sequence 序列号
     * @param deviceId 设备ID
     * @param deviceName 设备名
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean userDeviceEditV4(final int sequence,
                                    final String deviceId,
                                    final String deviceName,
                                    final PlatformResultHandler handler) {
        // Same rule as adding a device: an empty ID or name stops the call before the login check.
        if (TextUtils.isEmpty(deviceId)
                || TextUtils.isEmpty(deviceName)) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new UserDeviceEditResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new UserDeviceEditResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new V4Request(V4_DEVICE_SERVER);
        // Only the name is editable through this call. The device is identified by deviceId.
        com.velravik.video.sdk.platform.request.v4.UserDeviceEditRequest dataRequest =
                new com.velravik.video.sdk.platform.request.v4.UserDeviceEditRequest(sequence, deviceId, deviceName);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步HTTP请求执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                // As elsewhere, any non-zero code is treated as failure and first passed to
                // catchSessionErrorState.
                if (model.code == 0) {// 请求成功
                    if (handler != null) {
                        handler.onSuccess(new UserDeviceEditResult(sequence));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new UserDeviceEditResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new UserDeviceEditResult(sequence), handler, this, e);
            }

        });

        return true;
    }



    /**
     * 用户删除绑定的某个设备
     */
    public boolean userDeviceDelV4(final int commandId, final String deviceId, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId)) {
            if (handler != null) {
                handler.onOtherFailure(new UserDeviceDelResult(commandId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new UserDeviceDelResult(commandId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new V4Request(V4_DEVICE_SERVER);
        com.velravik.video.sdk.platform.request.v4.UserDeviceDelRequest requestModel = new com.velravik.video.sdk.platform.request.v4.UserDeviceDelRequest(commandId, deviceId);
        JsonBody httpBody = new JsonBody(requestModel);
        request.setHttpBody(httpBody);
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                // A code of 0 means success. Any other code first goes through
                // catchSessionErrorState so session-level errors are noticed before the caller is
                // given the code.
                if (model.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new UserDeviceDelResult(commandId));
                    }
                } else {
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new UserDeviceDelResult(commandId), model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                // Network failures go to handlePortsUnreachException together with this handler
                // and the request, so the request can be handled again from there rather than
                // failing right away.
                handlePortsUnreachException(request,new UserDeviceDelResult(commandId),handler,this,exception);
            }
        });
        return true;
    }



    /**
     * 用户设置或取消收藏
     */
    public boolean userSetLikeV4(final int commandId, final String deviceId,
                                 CollectAction isLike, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId) || isLike == null) {
            if (handler != null) {
                handler.onOtherFailure(new UserSetLikeResult(commandId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new UserSetLikeResult(commandId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new V4Request(V4_DEVICE_SERVER);
        com.velravik.video.sdk.platform.request.v4.UserSetLikeRequest requestModel = new com.velravik.video.sdk.platform.request.v4.UserSetLikeRequest(commandId, deviceId, isLike.getValue());
        JsonBody httpBody = new JsonBody(requestModel);
        request.setHttpBody(httpBody);
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new UserSetLikeResult(commandId));
                    }
                } else {
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new UserSetLikeResult(commandId), model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request,new UserSetLikeResult(commandId),handler,this,exception);
            }
        });
        return true;
    }




    /**
     * 设置免打扰
     */
    public boolean setSuspendV4(int commandId, final String deviceId,
                                final SuspendAction action, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId) || action == null) {
            if (handler != null) {
                handler.onOtherFailure(new SetSuspendResult(commandId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetSuspendResult(commandId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new V4Request(V4_DEVICE_SERVER);
        SetSuspendRequest requestModel = new SetSuspendRequest(commandId, deviceId, action.getValue());
        JsonBody httpBody = new JsonBody(requestModel);
        request.setHttpBody(httpBody);
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetSuspendResult(commandId));
                    }
                } else {
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SetSuspendResult(commandId), model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request,new SetSuspendResult(commandId),handler,this,exception);
            }
        });
        return true;
    }



    /**
     * 查询我的设备列表
     */
    public boolean myDeviceListV4(int commandId, int pageNo, int pageSize, final PlatformResultHandler handler) {
        // Zero is allowed for pageNo and pageSize in this list, unlike myHomeDeviceListV4, which
        // needs both to be at least 1.
        if (pageNo < 0 || pageSize < 0) {
            if (handler != null) {
                handler.onOtherFailure(new MyDeviceListResult(commandId), new HttpClientException(HttpClientException
                        .ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new MyDeviceListResult(commandId), new HttpClientException(HttpClientException
                        .ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new V4Request(V4_DEVICE_SERVER);
        MyDeviceListRequest requestModel = new MyDeviceListRequest(commandId, pageNo, pageSize);
        JsonBody httpBody = new JsonBody(requestModel);
        request.setHttpBody(httpBody);
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {
                    // Every entry is turned into a Device here on the response thread. The factory
                    // result is used with no null check, so it must always return a device for any
                    // type list and id.
                    List<MyDeviceListResponse> bodyList = model.getBodyAsList(MyDeviceListResponse.class);
                    List<com.velravik.video.sdk.platform.entity.v4.Device> deviceList = new ArrayList<>();
                    for (MyDeviceListResponse deviceResponse : bodyList) {
                        List<com.velravik.video.sdk.platform.constant.v4.ProductType> types = PlatfromArgUtil.handleDeviceProductCodeArg(deviceResponse.class_code);
                        com.velravik.video.sdk.platform.entity.v4.Device device = SuperDeviceFactory.createDeviceByProductType(types,deviceResponse.device_id);
                        // Each listed device is given the session's static user id and password,
                        // so devices built after a new login get the new credentials but ones
                        // built before keep the old ones.
                        device.setAccessAuth(userId,password);
                        device.setAlias(deviceResponse.like_name);
                        device.setDeviceId(deviceResponse.device_id);
                        device.setLocation(deviceResponse.location);
                        device.setGetType(com.velravik.video.sdk.platform.constant.v4.GetType.getGetType(deviceResponse.get_type));
                        device.setOnlineType(com.velravik.video.sdk.platform.constant.v4.OnlineType.getOnlineType(deviceResponse.online));
                        device.setChannelNum(deviceResponse.channel_num);
                        device.setIp(deviceResponse.ipaddr);
                        device.setOwnerAccount(deviceResponse.owner_name);
                        device.setOwnerAlias(deviceResponse.owner_like_name);
                        // A device counts as the user's own when it is owned (MINE) or owned and
                        // shared out (SHARE_WITH_OTHERS); any other get_type, such as a device
                        // shared to the user, is marked as not theirs.
                        if (deviceResponse.get_type==GetType.MINE.getNum()||deviceResponse.get_type==GetType.SHARE_WITH_OTHERS.getNum()){
                            device.setIsMyDevice(true);
                        }else{
                            device.setIsMyDevice(false);
                        }
                        List<DeviceSupportCmd> supportCmds=new ArrayList<>();
                        String deviceCmdstr = deviceResponse.device_cmd;
                        // Parsing of device_cmd is best effort. Entries the lookup does not know
                        // return null and are dropped. Any exception ends the loop early but keeps
                        // the commands already added, so the device still gets a partial or empty
                        // list, never null. Example: "a,b,c" where b is unknown gives [a, c].
                        try {
                            if (!TextUtils.isEmpty(deviceCmdstr)){
                                String[] cmds = deviceCmdstr.split(",");
                                for (String cmdstr:cmds) {
                                    DeviceSupportCmd supportCmd = DeviceSupportCmd.getDeviceSupportCmd(cmdstr);
                                    if (supportCmd!=null){
                                        supportCmds.add(supportCmd);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                        device.setSupportCmds(supportCmds);
                        List<com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod> networkConfigureMethods=new ArrayList<>();
                        String networkConfstr = deviceResponse.sup_netset;
                        // Each entry of sup_netset must be a decimal integer. The first entry that
                        // is not, such as "1,x,2", throws NumberFormatException and ends parsing
                        // with only [method for 1]. An empty or null string gives an empty list.
                        try {
                            if (!TextUtils.isEmpty(networkConfstr)){
                                String[] networkConfs = networkConfstr.split(",");
                                for (String str:networkConfs) {
                                    com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod networkConfigureMethod = com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod.getNetworkConfigureMethod(Integer.parseInt(str));
                                    if (networkConfigureMethod!=null){
                                        networkConfigureMethods.add(networkConfigureMethod);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        device.setSupportNetworkConfigureMethods(networkConfigureMethods);

                        Set<com.velravik.video.sdk.platform.constant.v4.Feature> featureSet = new HashSet<>();
                        String featurestr = deviceResponse.device_feature;
                        // device_feature is read the same way as sup_netset, but into a set, so
                        // repeated codes such as "3,3" give one entry. A bad number stops parsing
                        // silently and the features found so far are kept.
                        try {
                            if (!TextUtils.isEmpty(featurestr)) {
                                String[] featureArr = featurestr.split(",");
                                for (String str:featureArr) {
                                    com.velravik.video.sdk.platform.constant.v4.Feature feature = com.velravik.video.sdk.platform.constant.v4.Feature.getFeature(Integer.parseInt(str));
                                    if (feature != null) {
                                        featureSet.add(feature);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        device.setFeatures(featureSet);
                        // MixSuperDevice and Sylph devices keep the product types the factory gave
                        // them; only other devices take the list decoded from class_code.
                        if (device instanceof MixSuperDevice || device instanceof Sylph) {

                        } else {
                            device.setProductTypes(types);
                        }
                        device.setShareType(com.velravik.video.sdk.platform.constant.v4.ShareType.getShareType(deviceResponse.share_type));
                        device.setCollectionType(com.velravik.video.sdk.platform.constant.v4.CollectionType.getCollectionType(deviceResponse.is_like));
                        device.setSn(deviceResponse.sn);
                        deviceList.add(device);
                    }
                    if (handler != null) {
                        handler.onSuccess(new MyDeviceListResult(commandId, deviceList));
                    }
                } else {
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new MyDeviceListResult(commandId), model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request,new MyDeviceListResult(commandId),handler,this,exception);
            }
        });
        return true;
    }




    /**
     * Lists devices of a house, optionally narrowed to an area, one page at a time. It also fills
     * the house, area and hub fields that myDeviceListV4 leaves unset. It returns true only when
     * the request has been queued, and the result comes later through the handler.
     */
    public boolean myHomeDeviceListV4(int commandId, String houseId, String areaId, int pageNo, int pageSize, final PlatformResultHandler handler) {
        // houseId is required and paging is 1-based here: pageNo and pageSize of 0 or less are
        // rejected. areaId is not checked and goes into the request as given, null included.
        if (TextUtils.isEmpty(houseId) || pageNo <= 0 || pageSize <= 0) {
            if (handler != null) {
                handler.onOtherFailure(new HousesDeviceListResult(commandId), new HttpClientException(HttpClientException
                        .ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new HousesDeviceListResult(commandId), new HttpClientException(HttpClientException
                        .ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new V4Request(V4_DEVICE_SERVER);
        HousesDeviceListRequest requestModel = new HousesDeviceListRequest(commandId, houseId, areaId, pageNo, pageSize);
        JsonBody httpBody = new JsonBody(requestModel);
        request.setHttpBody(httpBody);
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {
                    List<HousesDeviceListResponse> bodyList = model.getBodyAsList(HousesDeviceListResponse.class);
                    List<com.velravik.video.sdk.platform.entity.v4.Device> deviceList = new ArrayList<>();
                    for (HousesDeviceListResponse deviceResponse : bodyList) {
                        List<com.velravik.video.sdk.platform.constant.v4.ProductType> types = PlatfromArgUtil.handleDeviceProductCodeArg(deviceResponse.class_code);
                        com.velravik.video.sdk.platform.entity.v4.Device device = SuperDeviceFactory.createDeviceByProductType(types,deviceResponse.device_id);
                        device.setAccessAuth(userId,password);
                        device.setAlias(deviceResponse.like_name);
                        device.setDeviceId(deviceResponse.device_id);
                        device.setLocation(deviceResponse.location);
                        device.setGetType(com.velravik.video.sdk.platform.constant.v4.GetType.getGetType(deviceResponse.get_type));
                        device.setOnlineType(com.velravik.video.sdk.platform.constant.v4.OnlineType.getOnlineType(deviceResponse.online));
                        device.setChannelNum(deviceResponse.channel_num);
                        device.setIp(deviceResponse.ipaddr);
                        device.setOwnerAccount(deviceResponse.owner_name);
                        device.setOwnerAlias(deviceResponse.owner_like_name);
                        if (deviceResponse.get_type==GetType.MINE.getNum()||deviceResponse.get_type==GetType.SHARE_WITH_OTHERS.getNum()){
                            device.setIsMyDevice(true);
                        }else{
                            device.setIsMyDevice(false);
                        }
                        if (device instanceof MixSuperDevice || device instanceof Sylph) {

                        } else {
                            device.setProductTypes(types);
                        }
                        List<DeviceSupportCmd> supportCmds=new ArrayList<>();
                        String deviceCmdstr = deviceResponse.device_cmd;
                        try {
                            if (!TextUtils.isEmpty(deviceCmdstr)){
                                String[] cmds = deviceCmdstr.split(",");
                                for (String cmdstr:cmds) {
                                    DeviceSupportCmd supportCmd = DeviceSupportCmd.getDeviceSupportCmd(cmdstr);
                                    if (supportCmd!=null){
                                        supportCmds.add(supportCmd);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        device.setSupportCmds(supportCmds);

                        List<com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod> networkConfigureMethods=new ArrayList<>();
                        String networkConfstr = deviceResponse.sup_netset;
                        try {
                            if (!TextUtils.isEmpty(networkConfstr)){
                                String[] networkConfs = networkConfstr.split(",");
                                for (String str:networkConfs) {
                                    com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod networkConfigureMethod = com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod.getNetworkConfigureMethod(Integer.parseInt(str));
                                    if (networkConfigureMethod!=null){
                                        networkConfigureMethods.add(networkConfigureMethod);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        device.setSupportNetworkConfigureMethods(networkConfigureMethods);

                        Set<com.velravik.video.sdk.platform.constant.v4.Feature> featureSet = new HashSet<>();
                        String featurestr = deviceResponse.device_feature;
                        try {
                            if (!TextUtils.isEmpty(featurestr)) {
                                String[] featureArr = featurestr.split(",");
                                for (String str:featureArr) {
                                    com.velravik.video.sdk.platform.constant.v4.Feature feature = com.velravik.video.sdk.platform.constant.v4.Feature.getFeature(Integer.parseInt(str));
                                    if (feature != null) {
                                        featureSet.add(feature);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        device.setFeatures(featureSet);
                        // This sets the product types again even for MixSuperDevice and Sylph,
                        // which the instanceof branch above skipped, so in the house list every
                        // device ends up with the decoded types. The device list method above has
                        // no such line and leaves those two kinds untouched.
                        device.setProductTypes(types);
                        device.setShareType(com.velravik.video.sdk.platform.constant.v4.ShareType.getShareType(deviceResponse.share_type));
                        device.setCollectionType(com.velravik.video.sdk.platform.constant.v4.CollectionType.getCollectionType(deviceResponse.is_like));
                        device.setSn(deviceResponse.sn);
                        device.setHouseId(deviceResponse.house_guid);
                        device.setAreaId(deviceResponse.area_guid);
                        // The hub flag comes from the decoded product types; a null type list
                        // counts as not a hub. In the else branch the remove call works on the
                        // list just set from types, so getProductTypes() must not return null
                        // here.
                        if (types!=null&&types.contains(com.velravik.video.sdk.platform.constant.v4.ProductType.HUB)){
                            device.setIsHubDevice(true);
                        }else{
                            device.setIsHubDevice(false);
                            device.getProductTypes().remove(com.velravik.video.sdk.platform.constant.v4.ProductType.HUB);
                        }
                        device.setHubDeviceId(deviceResponse.hub_id);
                        // A device whose id contains "14a3" is forced to be a hub: its product
                        // types are replaced by a one-element list holding only HUB, overriding
                        // whatever class_code decoded to and the hub flag set just above. This
                        // check runs after the hub block, so it wins over it.
                        if (device.getDeviceId().contains("14a3")) {
                            List<com.velravik.video.sdk.platform.constant.v4.ProductType> hubtypes=new ArrayList<>();
                            hubtypes.add(com.velravik.video.sdk.platform.constant.v4.ProductType.HUB);
                            device.setProductTypes(hubtypes);
                            device.setIsHubDevice(true);
                        }
                        deviceList.add(device);
                    }
                    if (handler != null) {
                        handler.onSuccess(new HousesDeviceListResult(commandId, deviceList));
                    }
                } else {
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new HousesDeviceListResult(commandId), model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request,new HousesDeviceListResult(commandId),handler,this,exception);
            }
        });
        return true;
    }


    /**
     * 我的联合设备列表
     *
     * @param requestId     请求标志id。该标志id会包含在返回结果中。
     * @param houseId       家庭id
     * @param startPosition 起始位置，须大于0
     * @param pageSize      每页大小，须大于0
     * @param handler       查询结果接收器。详见PlatformResultHandler及其子类，以及MyUnionHomeDeviceListResult
     * @see PlatformResultHandler
     * @see com.velravik.video.sdk.platform.result.v4.MyUnionHomeDeviceListResult
     */
    public boolean myUnionHomeDeviceListV4(final int requestId, String houseId,
                                           int startPosition, int pageSize,
                                           final PlatformResultHandler handler) {
        // The return value is true only when a request was actually dispatched. A false return
        // means the handler has already been told why, synchronously, before this method returns.
        boolean result = false;
        // Arguments are checked before the login state. A caller that is both logged out and
        // passing bad paging values gets ParameterException, not LoginStatusError.
        if (startPosition <= 0 || pageSize <= 0) {
            if (handler != null) {
                handler.onOtherFailure(new MyUnionHomeDeviceListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException
                                .ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new MyUnionHomeDeviceListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException
                                .LoginStatusError));
            }
        } else {
            // The request is final because the failure callback hands this same object to
            // handlePortsUnreachException.
            final Request request = new V4Request(V4_DEVICE_SERVER);
            JsonBody body = new JsonBody(new MyUnionHomeDeviceListRequest(requestId,
                    houseId, startPosition, pageSize));
            request.setHttpBody(body);
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse result, Response response) {
                    // Only code 0 counts as success. Any other code goes to catchSessionErrorState
                    // first and then to onCommandExecFailure.
                    if (result.code == 0) {
                        List<MyUnionHomeDeviceListResponse> responses =
                                result.getBodyAsList(MyUnionHomeDeviceListResponse.class);

                        // Devices keep the order in which the server lists them. An empty body
                        // gives an empty list, which is still reported through onSuccess.
                        List<com.velravik.video.sdk.platform.entity.v4.Device> devices = new ArrayList<com.velravik.video.sdk.platform.entity.v4.Device>();
                        for (MyUnionHomeDeviceListResponse res : responses) {
                            List<com.velravik.video.sdk.platform.constant.v4.ProductType> productTypes = PlatfromArgUtil.handleDeviceProductCodeArg
                                    (res.class_code);
                            // The factory picks the concrete Device class from the parsed product
                            // types. The response's device id is supplied as well.
                            com.velravik.video.sdk.platform.entity.v4.Device device = SuperDeviceFactory.createDeviceByProductType
                                    (productTypes, res.device_id);
                            // MixSuperDevice and Sylph instances do not get the parsed list
                            // assigned here. For them, getProductTypes() below returns whatever
                            // the factory set.
                            if (!(device instanceof MixSuperDevice) &&
                                    !(device instanceof Sylph)) {
                                device.setProductTypes(productTypes);
                            }

                            device.setAccessAuth(userId, password);

                            device.setAlias(res.like_name);
                            device.setDeviceId(res.device_id);
                            device.setLocation(res.location);
                            device.setOnlineType(com.velravik.video.sdk.platform.constant.v4.OnlineType.getOnlineType(res.online));
                            device.setChannelNum(res.channel_num);
                            device.setIp(res.ipaddr);
                            device.setOwnerAccount(res.owner_name);
                            device.setOwnerAlias(res.owner_like_name);

                            // device_cmd is a comma-separated list of names. Names that
                            // getDeviceSupportCmd does not recognise (null) are skipped. Any
                            // exception aborts the loop but keeps the entries already added, so
                            // the device still gets a list, possibly a partial one.
                            List<DeviceSupportCmd> deviceSupportCmdList = new ArrayList<DeviceSupportCmd>();
                            String deviceCmdString = res.device_cmd;
                            try {
                                if (!TextUtils.isEmpty(deviceCmdString)) {
                                    String[] arr = deviceCmdString.split(",");
                                    for (String s : arr) {
                                        DeviceSupportCmd c = DeviceSupportCmd
                                                .getDeviceSupportCmd(s);
                                        if (c != null) {
                                            deviceSupportCmdList.add(c);
                                        }
                                    }
                                }
                            } catch (Exception e) {}
                            device.setSupportCmds(deviceSupportCmdList);


                            // sup_netset is a comma-separated list of integers. A non-numeric
                            // entry makes Integer.parseInt throw, which ends the loop. For
                            // example, "1,x,3" keeps at most the method for 1, and the entry for 3
                            // is never read. Unknown numbers are skipped.
                            List<com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod> networkConfigureMethodList =
                                    new ArrayList<com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod>();
                            String supNetSetString = res.sup_netset;
                            try {
                                if (!TextUtils.isEmpty(supNetSetString)) {
                                    String[] nums = supNetSetString.split(",");
                                    com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod m;
                                    for (String num : nums) {
                                        m = com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod
                                                .getNetworkConfigureMethod(Integer.parseInt(num));
                                        if (m != null) {
                                            networkConfigureMethodList.add(m);
                                        }
                                    }
                                }
                            } catch (Exception e) {}
                            device.setSupportNetworkConfigureMethods
                                    (networkConfigureMethodList);


                            // A Set, so repeated codes collapse: "2,2,5" yields at most two
                            // features. Parsing stops at the first non-numeric entry, just as for
                            // sup_netset.
                            Set<com.velravik.video.sdk.platform.constant.v4.Feature> featureSet = new HashSet<com.velravik.video.sdk.platform.constant.v4.Feature>();
                            String featureNumString = res.device_feature;
                            try {
                                if (!TextUtils.isEmpty(featureNumString)) {
                                    String[] nums = featureNumString.split(",");
                                    com.velravik.video.sdk.platform.constant.v4.Feature f;
                                    for (String num : nums) {
                                        f = com.velravik.video.sdk.platform.constant.v4.Feature.getFeature(Integer.parseInt(num));
                                        if (f != null) {
                                            featureSet.add(f);
                                        }
                                    }
                                }
                            } catch (Exception e) {}
                            device.setFeatures(featureSet);
                            device.setShareType(com.velravik.video.sdk.platform.constant.v4.ShareType.getShareType(res.share_type));
                            device.setCollectionType(com.velravik.video.sdk.platform.constant.v4.CollectionType.getCollectionType(res.is_like));
                            device.setSn(res.sn);
                            device.setHouseId(res.home_guid);
                            device.setAreaId(res.area_guid);

                            // The hub flag comes from the freshly parsed product types, not from
                            // the device's own list. A null parse result counts as "not a hub".
                            if (productTypes != null && productTypes.contains
                                    (com.velravik.video.sdk.platform.constant.v4.ProductType.HUB)) {
                                device.setIsHubDevice(true);
                            } else {
                                device.setIsHubDevice(false);
                                // This branch also runs when productTypes is null. It then relies
                                // on getProductTypes() of the factory-built device being non-null.
                                device.getProductTypes().remove(com.velravik.video.sdk.platform.constant.v4.ProductType.HUB);
                            }
                            device.setHubDeviceId(res.hub_id);

                            devices.add(device);
                        }

                        if (handler != null) {
                            // One result object carries all devices for this page, tagged with the
                            // caller's requestId.
                            handler.onSuccess(new MyUnionHomeDeviceListResult(requestId, devices));
                        }
                    } else {
                        // The error code is passed to the session error check before the handler
                        // sees it. Any session state change that check makes is already in place
                        // when the callback runs.
                        catchSessionErrorState(result.code);
                        if (handler != null) {
                            handler.onCommandExecFailure(
                                    new MyUnionHomeDeviceListResult(requestId), result.code);
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response response) {
                    // Transport failures do not reach the handler directly. An empty result, the
                    // handler, the original request and this callback are all passed on together.
                    handlePortsUnreachException(request, new MyUnionHomeDeviceListResult
                            (requestId), handler, this, e);
                }
            });
            // Set only after execute has been called. Completion happens later on the callback.
            result = true;
        }


        return result;
    }


    /**
     * 获取子设备列表
     *
     * @param requestId         请求标志Id。该Id会包含在返回结果中
     * @param parentDeviceId    父设备的Id
     * @param sudDeviceStartNum 子设备起始编号，须大于0
     * @param maxCount          最大请求个数，须大于0
     * @param resultHandler     回调处理。详见PlatformResultHandler及其子类，结果见GetSubDeviceListResult
     * @see PlatformResultHandler
     * @see GetSubDeviceListResult
     */
    public boolean getSubDeviceListV4(final int requestId, String parentDeviceId,
                                      int sudDeviceStartNum, int maxCount,
                                      final PlatformResultHandler resultHandler) {
        boolean result = false;
        // The start number and count must both be at least 1. Zero is rejected here, unlike in
        // userGetLikeV4.
        if (sudDeviceStartNum <= 0 || maxCount <= 0) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetSubDeviceListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException
                                .ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetSubDeviceListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException
                                .LoginStatusError));
            }
        } else {
            // Same endpoint and dispatch pattern as myUnionHomeDeviceListV4. Only the request body
            // and result type differ.
            final Request request = new V4Request(V4_DEVICE_SERVER);
            JsonBody body = new JsonBody(new GetSubDeviceListRequest(requestId,
                    parentDeviceId, sudDeviceStartNum, maxCount));
            request.setHttpBody(body);
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse result, Response response) {
                    if (result.code == 0) {
                        List<GetSubDeviceListResponse> responses =
                                result.getBodyAsList(GetSubDeviceListResponse.class);
                        List<com.velravik.video.sdk.platform.entity.v4.Device> devices = new ArrayList<com.velravik.video.sdk.platform.entity.v4.Device>();

                        // Each sub-device is built exactly like a device in the union home list,
                        // including credentials, parsed capabilities and hub flag.
                        for (GetSubDeviceListResponse res : responses) {
                            List<com.velravik.video.sdk.platform.constant.v4.ProductType> productTypes = PlatfromArgUtil.handleDeviceProductCodeArg
                                    (res.class_code);
                            com.velravik.video.sdk.platform.entity.v4.Device device = SuperDeviceFactory.createDeviceByProductType
                                    (productTypes, res.device_id);
                            // MixSuperDevice and Sylph keep the product types their factory gave
                            // them.
                            if (!(device instanceof MixSuperDevice) &&
                                    !(device instanceof Sylph)) {
                                device.setProductTypes
                                        (productTypes);

                            }

                            device.setAccessAuth(userId, password);

                            device.setAlias(res.like_name);
                            device.setDeviceId(res.device_id);
                            device.setLocation(res.location);
                            device.setOnlineType(com.velravik.video.sdk.platform.constant.v4.OnlineType.getOnlineType(res.online));
                            device.setChannelNum(res.channel_num);
                            device.setIp(res.ipaddr);
                            device.setOwnerAccount(res.owner_name);
                            device.setOwnerAlias(res.owner_like_name);

                            // Unknown command names are dropped. An exception keeps whatever was
                            // collected before it.
                            List<DeviceSupportCmd> deviceSupportCmdList =
                                    new ArrayList<DeviceSupportCmd>();
                            String deviceCmdString = res.device_cmd;
                            try {
                                if (!TextUtils.isEmpty(deviceCmdString)) {
                                    String[] arr = deviceCmdString.split(",");
                                    for (String s : arr) {
                                        DeviceSupportCmd c = DeviceSupportCmd
                                                .getDeviceSupportCmd(s);
                                        if (c != null) {
                                            deviceSupportCmdList.add(c);
                                        }
                                    }
                                }
                            } catch (Exception e) {}
                            device.setSupportCmds(deviceSupportCmdList);


                            // "1,x,3" stops at "x", so at most the method for 1 is kept. Unknown
                            // numbers are skipped.
                            List<com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod> networkConfigureMethodList =
                                    new ArrayList<com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod>();
                            String supNetSetString = res.sup_netset;
                            try {
                                if (!TextUtils.isEmpty(supNetSetString)) {
                                    String[] nums = supNetSetString.split(",");
                                    com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod m;
                                    for (String num : nums) {
                                        m = com.velravik.video.sdk.platform
                                                .constant.v4.NetworkConfigureMethod
                                                .getNetworkConfigureMethod(Integer.parseInt(num));
                                        if (m != null) {
                                            networkConfigureMethodList.add(m);
                                        }
                                    }
                                }
                            } catch (Exception e) {}
                            device.setSupportNetworkConfigureMethods(networkConfigureMethodList);


                            // Duplicate feature codes collapse in the Set. A malformed entry ends
                            // parsing early.
                            Set<com.velravik.video.sdk.platform.constant.v4.Feature> featureSet = new HashSet<com.velravik.video.sdk.platform.constant.v4.Feature>();
                            String featureNumString = res.device_feature;
                            try {
                                if (!TextUtils.isEmpty(featureNumString)) {
                                    String[] nums = featureNumString.split(",");
                                    com.velravik.video.sdk.platform.constant.v4.Feature f;
                                    for (String num : nums) {
                                        f = com.velravik.video.sdk.platform.constant.v4.Feature.getFeature(Integer.parseInt(num));
                                        if (f != null) {
                                            featureSet.add(f);
                                        }
                                    }
                                }
                            } catch (Exception e) {}
                            device.setFeatures(featureSet);

                            device.setShareType(com.velravik.video.sdk.platform.constant.v4.ShareType.getShareType(res.share_type));
                            device.setCollectionType(com.velravik.video.sdk.platform.constant.v4.CollectionType.getCollectionType(res
                                    .is_like));
                            device.setSn(res.sn);
                            device.setHouseId(res.home_guid);
                            device.setAreaId(res.area_guid);

                            // A null parse result is treated as a non-hub device.
                            if (productTypes != null && productTypes.contains
                                    (com.velravik.video.sdk.platform.constant.v4.ProductType.HUB)) {
                                device.setIsHubDevice(true);
                            } else {
                                device.setIsHubDevice(false);
                                device.getProductTypes().remove(com.velravik.video.sdk.platform.constant.v4.ProductType.HUB);
                            }
                            device.setHubDeviceId(res.hub_id);

                            devices.add(device);

                        }

                        if (resultHandler != null) {
                            resultHandler.onSuccess(new GetSubDeviceListResult(requestId,
                                    devices));
                        }
                    } else {
                        // Session error handling runs before the failure callback, as in the other
                        // queries.
                        catchSessionErrorState(result.code);
                        if (resultHandler != null) {
                            resultHandler.onCommandExecFailure(new GetSubDeviceListResult
                                    (requestId), result.code);
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response response) {
                    // An empty GetSubDeviceListResult is handed over with the request and this
                    // callback.
                    handlePortsUnreachException(request, new GetSubDeviceListResult
                            (requestId), resultHandler, this, e);
                }
            });
            result = true;
        }

        return result;
    }


    /**
     * 获取收藏设备列表
     * 本次取出的字段包括：device_id(设备编号)
     *
     * @param requestId     请求编号。该编号会返回在查询结果中
     * @param setIndex      查询起始Index，不可小于0
     * @param setCount      查询最大的设备个数，不可小于0
     * @param resultHandler 回调处理。详见PlatformResultHandler及其子类，结果见UserGetLikeResult
     * @see PlatformResultHandler
     * @see UserGetLikeResult
     */
    public boolean userGetLikeV4(final int requestId, int setIndex, int setCount,
                                 final PlatformResultHandler resultHandler) {
        boolean result = false;
        // Here zero is accepted for both index and count; only negatives are rejected. So setIndex
        // 0 with setCount 0 still sends a request.
        if (setIndex < 0 || setCount < 0) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new UserGetLikeResult(requestId),
                        new HttpClientException(HttpClientException.ClientException
                                .ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new UserGetLikeResult(requestId),
                        new HttpClientException(HttpClientException.ClientException
                                .LoginStatusError));
            }
        } else {
            // The result lists only device ids. No Device objects are built for favourites.
            final Request request = new V4Request(V4_DEVICE_SERVER);

            JsonBody body = new JsonBody(new com.velravik.video.sdk.platform.request.v4.UserGetLikeRequest(requestId, setIndex,
                    setCount));
            request.setHttpBody(body);
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse result, Response response) {
                    if (result.code == 0) {
                        // The order of ids follows the server list. Duplicate ids are kept as
                        // sent.
                        List<com.velravik.video.sdk.platform.response.v4.UserGetLikeResponse> responses = result.getBodyAsList
                                (com.velravik.video.sdk.platform.response.v4.UserGetLikeResponse.class);
                        List<String> deviceIds = new ArrayList<String>();
                        for (com.velravik.video.sdk.platform.response.v4.UserGetLikeResponse res : responses) {
                            deviceIds.add(res.device_id);
                        }
                        if (resultHandler != null) {
                            resultHandler.onSuccess(new UserGetLikeResult(requestId,
                                    deviceIds));
                        }
                    } else {
                        // Any non-zero code triggers the session error check before the handler is
                        // called.
                        catchSessionErrorState(result.code);
                        if (resultHandler != null) {
                            resultHandler.onCommandExecFailure(new UserGetLikeResult(requestId),
                                    result.code);
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response response) {
                    // An empty UserGetLikeResult accompanies the transport failure.
                    handlePortsUnreachException(request, new UserGetLikeResult(requestId),
                            resultHandler, this, e);
                }
            });
            result = true;
        }


        return result;
    }



    /**
     * 获取设备详细信息
     *
     * @param requestId     请求编号
     * @param deviceId      设备编号
     * @param resultHandler 回调处理。详见PlatformResultHandler及其子类，结果见UserDeviceDetailInfoResult
     * @see PlatformResultHandler
     * @see UserDeviceDetailInfoResult
     */
    public boolean userDeviceDetailInfoV4(final int requestId, String deviceId,
                                          final PlatformResultHandler resultHandler) {
        boolean result = false;
        // A null or empty deviceId fails with ParameterException before the login state is looked
        // at.
        if (TextUtils.isEmpty(deviceId)) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new UserDeviceDetailInfoResult(requestId),
                        new HttpClientException(HttpClientException.ClientException
                                .ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new UserDeviceDetailInfoResult(
                        requestId), new HttpClientException(HttpClientException.ClientException
                        .LoginStatusError));
            }
        } else {
            // A single device is requested, so the body is read with getBody, not getBodyAsList.
            final Request request = new V4Request(V4_DEVICE_SERVER);
            JsonBody body =
                    new JsonBody(new com.velravik.video.sdk.platform.request.v4.UserDeviceDetailInfoRequest(requestId, deviceId));
            request.setHttpBody(body);
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse result, Response response) {
                    if (result.code == 0) {
                        // The response body is parsed only when there is a handler to receive it.
                        // With no handler, a successful reply is discarded unread.
                        if (resultHandler != null) {
                            com.velravik.video.sdk.platform.response.v4.UserDeviceDetailInfoResponse res =
                                    result.getBody(com.velravik.video.sdk.platform.response.v4.UserDeviceDetailInfoResponse.class);
                            // A plain DeviceDetailInfo is used, not a factory-built Device. No
                            // credentials, commands, features or hub data are attached here.
                            com.velravik.video.sdk.platform.entity.v4.DeviceDetailInfo deviceInfo = new com.velravik.video.sdk.platform.entity.v4.DeviceDetailInfo();
                            deviceInfo.setAlias(res.like_name);
                            deviceInfo.setDeviceId(res.device_id);
                            deviceInfo.setLocation(res.location);
                            deviceInfo.setOnlineType(com.velravik.video.sdk.platform.constant.v4.OnlineType.getOnlineType(res.online));
                            deviceInfo.setChannelNum(res.channel_num);
                            deviceInfo.setIp(res.ipaddr);
                            deviceInfo.setOwnerAccount(res.owner_name);
                            deviceInfo.setOwnerAlias(res.owner_like_name);

                            // Unlike the list queries, this loop adds whatever
                            // getNetworkConfigureMethod returns without a null check. A
                            // non-numeric entry still stops parsing, keeping earlier entries:
                            // "2,x" keeps only the entry for 2.
                            List<com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod> networkConfigureMethodList =
                                    new ArrayList<com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod>();
                            String supNetSetString = res.sup_netset;
                            try {
                                if (!TextUtils.isEmpty(supNetSetString)) {
                                    String[] nums = supNetSetString.split(",");
                                    for (String num : nums) {
                                        networkConfigureMethodList.add(com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod
                                                .getNetworkConfigureMethod(Integer.parseInt
                                                        (num)));
                                    }
                                }
                            } catch (Exception e) {}
                            deviceInfo.setSupportNetworkConfigureMethods
                                    (networkConfigureMethodList);

                            // The parsed product-type list is stored as it comes back from
                            // handleDeviceProductCodeArg, with no hub filtering.
                            deviceInfo.setProductType(PlatfromArgUtil.handleDeviceProductCodeArg(res
                                    .class_code));

                            deviceInfo.setSn(res.sn);
                            resultHandler.onSuccess(new UserDeviceDetailInfoResult(requestId,
                                    deviceInfo));
                        }
                    } else {
                        // Non-zero codes go through the session error check first, even when the
                        // handler is null.
                        catchSessionErrorState(result.code);
                        if (resultHandler != null) {
                            resultHandler.onCommandExecFailure(new UserDeviceDetailInfoResult
                                    (requestId), result.code);
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response response) {
                    // An empty UserDeviceDetailInfoResult is passed on with the request and this
                    // callback.
                    handlePortsUnreachException(request, new UserDeviceDetailInfoResult
                            (requestId), resultHandler, this, e);
                }
            });
            result = true;
        }


        return result;
    }


    public boolean getDeviceReportDataV4(final int requestId, String deviceId, String reportKey,
                                         PlatformResultHandler handler) {
        // Both deviceId and reportKey are required; an empty value fails at once with
        // ParameterException and no request is sent.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(reportKey)) {
            if (null != handler) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new GetDeviceReportDataResult(requestId), err);
            }
            return false;
        }

        // The login check comes after the argument check, so bad arguments are reported as
        // ParameterException even when the session is not logged in.
        if (!isSessionLogin()) {
            if (handler != null) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError);
                handler.onOtherFailure(new GetDeviceReportDataResult(requestId), err);
            }
            return false;
        }

        Request request = new V4Request(V4_DEVICE_SERVER);
        GetDeviceReportDataRequest body = new GetDeviceReportDataRequest(requestId, deviceId, reportKey);

        request.setHttpBody(new JsonBody(body));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (null != handler) {
                        List<GetDeviceReportDataResponse> list = response.getBodyAsList(GetDeviceReportDataResponse.class);
                        if (list != null && list.size() > 0) {
                            GetDeviceReportDataResponse internal = list.get(0);
                            // Only the first entry of the body list and the first element of its
                            // device_data are used; any further report entries are ignored.
                            handler.onSuccess(new GetDeviceReportDataResult(requestId,
                                    internal.device_data.get(0).data_int32,
                                    internal.device_data.get(0).data_double,
                                    internal.device_data.get(0).data_string,
                                    internal.device_data.get(0).data_byte));
                        } else {
                            // A success code with no body entry gives a result whose four data
                            // fields are all null.
                            handler.onSuccess(new GetDeviceReportDataResult(requestId, null, null, null, null));
                        }
                    }
                } else {
                    // A non-zero code is passed to catchSessionErrorState before the handler is
                    // told, so session state changes are seen by code that runs in the handler.
                    catchSessionErrorState(response.code);

                    if (null != handler) {
                        handler.onCommandExecFailure(new GetDeviceReportDataResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                // Transport failures go to handlePortsUnreachException together with the request
                // and this handler, so that method can resend the same request with the same
                // callbacks.
                handlePortsUnreachException(request, new GetDeviceReportDataResult(requestId), handler, this, e);
            }
        });
        // true only means the request was queued; the outcome arrives later through the handler,
        // and with a null handler it is not reported at all.
        return true;
    }


    //获取自定义设备的开发词条
    public boolean getDeviceFeaturesV4(final int requestId, List<String> deviceIdList, PlatformResultHandler handler) {
        // A null or empty id list fails at once; unlike deviceCheckIsAddedV4, an empty list is
        // rejected here.
        if (deviceIdList == null || deviceIdList.isEmpty()) {
            if (null != handler) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new com.velravik.video.sdk.platform.result.v4.GetDeviceFeatureResult(requestId), err);
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError);
                handler.onOtherFailure(new com.velravik.video.sdk.platform.result.v4.GetDeviceFeatureResult(requestId), err);
            }
            return false;
        }

        Request request = new V4Request(V4_DEVICE_SERVER);
        com.velravik.video.sdk.platform.request.v4.GetDeviceFeatureRequest body =
                new com.velravik.video.sdk.platform.request.v4.GetDeviceFeatureRequest(requestId, deviceIdList);

        request.setHttpBody(new JsonBody(body));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (null != handler) {
                        List<com.velravik.video.sdk.platform.response.v4.GetDeviceFeatureResponse> list =
                                response.getBodyAsList(com.velravik.video.sdk.platform.response.v4.GetDeviceFeatureResponse.class);

                        List<com.velravik.video.sdk.platform.entity.v4.DeviceFeature> resultList = new ArrayList<>();

                        for (com.velravik.video.sdk.platform.response.v4.GetDeviceFeatureResponse item : list) {
                            com.velravik.video.sdk.platform.entity.v4.DeviceFeature feature =
                                    new com.velravik.video.sdk.platform.entity.v4.DeviceFeature();

                            feature.setDeviceId(item.device_id);
                            Set<com.velravik.video.sdk.platform.constant.v4.Feature> featureSet = new HashSet<>();
                            // A null or empty device_feature gives an empty feature set, not a
                            // null one.
                            if (!TextUtils.isEmpty(item.device_feature)) {
                                String[] tmp = item.device_feature.split(",");
                                if (tmp != null) {
                                    for (String s : tmp) {
                                        // The try is inside the loop, so one unparsable or unknown
                                        // entry is skipped and the rest are still read. For
                                        // example, "1,x,3" keeps the features for 1 and 3, and
                                        // duplicates collapse in the set.
                                        try {
                                            com.velravik.video.sdk.platform.constant.v4.Feature cell =
                                                    com.velravik.video.sdk.platform.constant.v4.Feature.getFeature(Integer.parseInt(s));
                                            if (cell != null) {
                                                featureSet.add(cell);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            feature.setFeature(featureSet);

                            resultList.add(feature);
                        }

                        handler.onSuccess(new com.velravik.video.sdk.platform.result.v4.GetDeviceFeatureResult(requestId, resultList));
                    }
                } else {
                    catchSessionErrorState(response.code);

                    if (null != handler) {
                        handler.onCommandExecFailure(new com.velravik.video.sdk.platform.result.v4.GetDeviceFeatureResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new com.velravik.video.sdk.platform.result.v4.GetDeviceFeatureResult(requestId), handler, this, e);
            }
        });
        return true;
    }


    //平台支持添加设备状态校验接口
    public boolean deviceCheckIsAddedV4(final int requestId, List<String> deviceIdList,
                                        int page, int pageSize,
                                        PlatformResultHandler handler) {
        // An empty id list is accepted here; page and pageSize must both be at least 1.
        if (deviceIdList == null
                || page < 1 || pageSize < 1) {
            if (null != handler) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new DeviceCheckIsAddedResult(requestId), err);
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError);
                handler.onOtherFailure(new DeviceCheckIsAddedResult(requestId), err);
            }
            return false;
        }

        Request request = new V4Request(V4_DEVICE_SERVER);
        com.velravik.video.sdk.platform.request.v4.DeviceCheckIsAddedRequest body =
                new com.velravik.video.sdk.platform.request.v4.DeviceCheckIsAddedRequest(requestId,
                        deviceIdList, page, pageSize);

        request.setHttpBody(new JsonBody(body));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (null != handler) {
                        List<com.velravik.video.sdk.platform.response.v4.DeviceCheckIsAddedResponse> internal =
                                response.getBodyAsList(com.velravik.video.sdk.platform.response.v4.DeviceCheckIsAddedResponse.class);

                        List<DeviceCheckInfo> result = new ArrayList<>();

                        for (com.velravik.video.sdk.platform.response.v4.DeviceCheckIsAddedResponse item : internal) {
                            DeviceCheckInfo info = new DeviceCheckInfo();
                            info.setOwnerLikeName(item.owner_like_name);
                            info.setOwnerName(item.owner_name);
                            // The online state comes from the v4 OnlineType mapping of the raw
                            // value, not from the OnlineType used for deviceMap entries.
                            info.setOnlineType(com.velravik.video.sdk.platform.constant.v4.OnlineType.getOnlineType(item.online));
                            info.setDeviceId(item.device_id);
                            info.setAddState(AddState.getType(item.is_added));
                            info.setExistState(ExistState.getType(item.is_exist));

                            List<com.velravik.video.sdk.platform.constant.v4.ProductType> list =
                                    PlatfromArgUtil.handleDeviceProductCodeArg(item.class_code);

                            // This is the same IPC plus SMART_LIGHT to FLOOR_LIGHT mapping that
                            // deviceInfoV4 applies, but here no AIR_QUALITY_DETECTOR to SYLPH
                            // mapping is done.
                            if (list != null
                                    && list.contains(com.velravik.video.sdk.platform.constant.v4.ProductType.IPC)
                                    && list.contains(com.velravik.video.sdk.platform.constant.v4.ProductType.SMART_LIGHT)) {

                                List<com.velravik.video.sdk.platform.constant.v4.ProductType> sameAsFloorLightList = new ArrayList<>();
                                sameAsFloorLightList.add(com.velravik.video.sdk.platform.constant.v4.ProductType.FLOOR_LIGHT);
                                info.setProductTypes(sameAsFloorLightList);
                            } else {
                                info.setProductTypes(list);
                            }
                            result.add(info);
                        }

                        handler.onSuccess(new DeviceCheckIsAddedResult(requestId, result));
                    }
                } else {
                    catchSessionErrorState(response.code);

                    if (null != handler) {
                        handler.onCommandExecFailure(new DeviceCheckIsAddedResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new DeviceCheckIsAddedResult(requestId), handler, this, e);
            }
        });
        return true;
    }


    //查询设备信息
    public boolean deviceInfoV4(final int requestId, List<String> deviceIdList,
                                int page, int deviceNum,
                                PlatformResultHandler handler) {
        // Only the id list is checked; page and deviceNum are sent as given.
        if (deviceIdList == null || deviceIdList.isEmpty()) {
            if (null != handler) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new DeviceInfoResult(requestId), err);
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError);
                handler.onOtherFailure(new DeviceInfoResult(requestId), err);
            }
            return false;
        }

        Request request = new V4Request(V4_DEVICE_SERVER);
        com.velravik.video.sdk.platform.request.v4.DeviceInfoRequest body =
                new com.velravik.video.sdk.platform.request.v4.DeviceInfoRequest(requestId,
                        deviceIdList, page, deviceNum);

        request.setHttpBody(new JsonBody(body));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (null != handler) {
                        List<com.velravik.video.sdk.platform.response.v4.DeviceInfoResponse> list =
                                response.getBodyAsList(com.velravik.video.sdk.platform.response.v4.DeviceInfoResponse.class);

                        List<com.velravik.video.sdk.platform.entity.v4.DeviceOtherInfo> infoList = new ArrayList<>();

                        // devices to pre-connect in the background
                        List<DanaDevSession.DevicePretreatInfo> infoList4Pretreat = new ArrayList<>();

                        if (list != null && !list.isEmpty()) {
                            for (com.velravik.video.sdk.platform.response.v4.DeviceInfoResponse item : list) {
                                com.velravik.video.sdk.platform.entity.v4.DeviceOtherInfo info =
                                        new com.velravik.video.sdk.platform.entity.v4.DeviceOtherInfo();

                                info.setDeviceId(item.device_id);
                                info.setProductCode(item.product_mode);

                                // Only an is_media value of exactly 1 counts as media support.
                                info.setSupportMedia(item.is_media == 1);

                                info.setPhotoPath(item.photo_path);
                                info.setFacName(item.fac_name);
                                info.setFacPhoneNumber(item.fac_phone);
                                info.setFacWebSite(item.fac_website);
                                info.setFacMallSite(item.fac_mallsite);
                                info.setFacLogoPath(item.fac_logopath);

                                List<com.velravik.video.sdk.platform.constant.v4.ProductType> product_types =
                                        PlatfromArgUtil.handleDeviceProductCodeArg(item.class_code);

                                // A class code that lists both IPC and SMART_LIGHT is reported as
                                // a single FLOOR_LIGHT type, and the other types in that code are
                                // dropped.
                                if (product_types != null
                                        && product_types.contains(com.velravik.video.sdk.platform.constant.v4.ProductType.IPC)
                                        && product_types.contains(com.velravik.video.sdk.platform.constant.v4.ProductType.SMART_LIGHT)) {

                                    List<com.velravik.video.sdk.platform.constant.v4.ProductType> sameAsFloorLightList = new ArrayList<>();
                                    sameAsFloorLightList.add(com.velravik.video.sdk.platform.constant.v4.ProductType.FLOOR_LIGHT);
                                    info.setProductType(sameAsFloorLightList);
                                } else if (product_types != null
                                        && product_types.size() == 1
                                        && product_types.contains(com.velravik.video.sdk.platform.constant.v4.ProductType.AIR_QUALITY_DETECTOR)) {

                                    List<com.velravik.video.sdk.platform.constant.v4.ProductType> sameAsSylphList = new ArrayList<>();
                                    sameAsSylphList.add(com.velravik.video.sdk.platform.constant.v4.ProductType.SYLPH);
                                    info.setProductType(sameAsSylphList);
                                } else {
                                    info.setProductType(product_types);
                                }

                                List<com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod> methodList = new ArrayList<>();
                                String sup_netset = item.sup_netset;
                                // The try wraps the whole loop, so the first entry that fails to
                                // parse stops parsing and keeps only the methods read before it.
                                // For example, "1,x,2" gives the method for 1 only.
                                try {
                                    if (!TextUtils.isEmpty(sup_netset)) {
                                        String[] array = sup_netset.split(",");
                                        for (String s : array) {
                                            methodList.add(com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod
                                                    .getNetworkConfigureMethod(Integer.parseInt(s)));
                                        }
                                    }
                                } catch (Exception e) {
                                }

                                info.setSupportNetworkConfigureMethods(methodList);

                                infoList.add(info);

                                // only online, non-public devices are pre-connected
                                Device dev = deviceMap.get(info.getDeviceId());
                                // A device is pre-connected only when it is already in deviceMap,
                                // is not of GetType.PUBLIC and is reported ONLINE; ids the server
                                // returns that are not in the map are still added to infoList but
                                // never pre-connected.
                                if (null != dev
                                        && dev.getGetType() != GetType.PUBLIC
                                        && dev.getOnlineType() == OnlineType.ONLINE) {
                                    DanaDevSession.DevicePretreatInfo pInfo = new DanaDevSession.DevicePretreatInfo();
                                    pInfo.deviceId = dev.getDeviceId();
                                    // The pre-connect carries the static userId and password of
                                    // the current platform login, so it uses whatever credentials
                                    // are held when the response arrives.
                                    pInfo.userId = userId;
                                    pInfo.userPass = password;
                                    // The pretreat type is 1 when the server set is_media to 1 for
                                    // this device and 0 otherwise, so it follows the same flag as
                                    // setSupportMedia above.
                                    pInfo.type = info.isSupportMedia() ? 1 : 0;

                                    infoList4Pretreat.add(pInfo);
                                }
                            }

                            // The background task is started only when at least one device
                            // qualified, and it runs after the loop, so every qualifying device
                            // goes into a single pretreatDeviceConnect call instead of one call
                            // per device.
                            if (!infoList4Pretreat.isEmpty()) {
                                new com.velravik.video.sdk.async.AsyncTask<List<DanaDevSession.DevicePretreatInfo>, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(List<DanaDevSession.DevicePretreatInfo>... params) {
                                        // The list is passed as the first varargs element of
                                        // execute, so params[0] is exactly infoList4Pretreat.
                                        DanaDevSession.pretreatDeviceConnect(params[0]);
                                        return null;
                                    }
                                }.execute(infoList4Pretreat);
                            }
                        }

                        // onSuccess is still reported when the body list is null or empty;
                        // infoList is then empty and nothing is pre-connected.
                        handler.onSuccess(new DeviceInfoResult(requestId, infoList));
                    }
                } else {
                    catchSessionErrorState(response.code);

                    if (null != handler) {
                        handler.onCommandExecFailure(new DeviceInfoResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new DeviceInfoResult(requestId), handler, this, e);
            }
        });
        return true;
    }


    //发起IOT指令
    public boolean iotRunCmdV4(final int requestId, String deviceId, String cmdId,
                               String subDeviceId,
                               List<Integer> arrayInt, List<Double> arrayDouble,
                               List<String> arrayString,
                               List<byte[]> arrayByte,
                               PlatformResultHandler handler) {
        // deviceId and cmdId are required, while subDeviceId and the argument lists may be empty
        // or null.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(cmdId)) {
            if (null != handler) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new IotRunCmdResult(requestId), err);
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError);
                handler.onOtherFailure(new IotRunCmdResult(requestId), err);
            }
            return false;
        }

        // An empty or null subDeviceId is replaced by deviceId, so the request always names a
        // sub-device.
        String saveSubDeviceId = TextUtils.isEmpty(subDeviceId) ? deviceId : subDeviceId;
        Request request = new V4Request(V4_CMD_SERVER);

        IotRunCmdRequest body = new IotRunCmdRequest(requestId, deviceId, cmdId, saveSubDeviceId,
                arrayInt, arrayDouble, arrayString, arrayByte);

        request.setHttpBody(new JsonBody(body));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (null != handler) {
                        List<IotRunCmdResponse> list = response.getBodyAsList(IotRunCmdResponse.class);

                        ArrayList<Integer> emptyarrayInt = new ArrayList<>();
                        ArrayList<Double> emptyDouble = new ArrayList<>();
                        ArrayList<String> emptyString = new ArrayList<>();
                        ArrayList<String> emptyByte = new ArrayList<>();

                        if (list != null && list.size() > 0) {
                            IotRunCmdResponse internal = list.get(0);
                            List<Integer> returnInt = internal.arg_int32;
                            List<Double> returnDouble = internal.arg_double;
                            List<String> returnString = internal.arg_string;
                            List<String> returnByte = internal.arg_byte;
                            // The returned argument lists are passed through as the server sent
                            // them and may be null when the server omits a field.
                            handler.onSuccess(new IotRunCmdResult(requestId,
                                    internal.cmd_result,
                                    returnInt,
                                    returnDouble,
                                    returnString,
                                    returnByte));
                        } else {
                            // A success code with no body entry is reported with cmd_result 1 and
                            // empty argument lists, not null lists, so the handler gets non-null
                            // collections on this path.
                            handler.onSuccess(new IotRunCmdResult(requestId, 1,
                                    emptyarrayInt, emptyDouble, emptyString, emptyByte));
                        }
                    }
                } else {
                    catchSessionErrorState(response.code);

                    if (null != handler) {
                        handler.onCommandExecFailure(new IotRunCmdResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new IotRunCmdResult(requestId), handler, this, e);
            }
        });
        return true;
    }

	
	/**
	 * 批量查询设备最新软硬件版本信息
	 * @param list 设备ID列表
	 */
	public boolean deviceRomCheckV4(int requestId, final List<String> list, final PlatformResultHandler handler){
		// Only null is rejected; an empty list is still sent to the server.
		if (list == null) {
    		if (null != handler) {
    			handler.onOtherFailure(new DeviceRomCheckResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
    		return false;
		}
		
		// Parameters are checked before login state, so a bad argument is reported as
		// ParameterException even when the session is not logged in.
		if (!isSessionLogin()) {
    		if (null != handler) {
    			handler.onOtherFailure(new DeviceRomCheckResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
        	return false;
		}
		
		final Request request = new V4Request(V4_DEVICE_SERVER);
		request.setHttpBody(new JsonBody(new com.velravik.video.sdk.platform.request.v4.DeviceRomCheckRequest(requestId, list)));
		// The request runs asynchronously; the true returned below only means it was queued, and
		// the outcome arrives through the handler.
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				// A code of 0 is the only success; every other code goes through
				// catchSessionErrorState before the handler sees it.
				if (model.code == 0) {
					if (null != handler) {
						// Each device in the reply becomes one DeviceRomInfo, copying both the
						// main ROM fields and the separate WiFi chip fields.
						List<com.velravik.video.sdk.platform.response.v4.DeviceRomCheckResponse> dataList = model.getBodyAsList(com.velravik.video.sdk.platform.response.v4.DeviceRomCheckResponse.class);
						List<com.velravik.video.sdk.platform.entity.v4.DeviceRomInfo> deviceList = new ArrayList<com.velravik.video.sdk.platform.entity.v4.DeviceRomInfo>();
						for (com.velravik.video.sdk.platform.response.v4.DeviceRomCheckResponse deviceRomCheckResponse : dataList) {
							com.velravik.video.sdk.platform.entity.v4.DeviceRomInfo deviceInfo = new com.velravik.video.sdk.platform.entity.v4.DeviceRomInfo();
							deviceInfo.setDeviceId(deviceRomCheckResponse.device_id);
							// The numeric rom_status values are mapped to the RomStatus type
							// through RomStatus.getType.
							deviceInfo.setRomStatus(RomStatus.getType(deviceRomCheckResponse.rom_status));
							deviceInfo.setRomVersion(deviceRomCheckResponse.rom_ver);
							deviceInfo.setRomCurVersion(deviceRomCheckResponse.rom_cur_ver);
							deviceInfo.setCreateTime(deviceRomCheckResponse.create_time);
							deviceInfo.setChangeLog(deviceRomCheckResponse.change_log);
							deviceInfo.setWifiDeviceId(deviceRomCheckResponse.wifi_device_id);
							deviceInfo.setWifiRomStatus(RomStatus.getType(deviceRomCheckResponse.wifi_rom_status));
							deviceInfo.setWifiRomVersion(deviceRomCheckResponse.wifi_rom_ver);
							deviceInfo.setWifiRomCurVersion(deviceRomCheckResponse.wifi_rom_cur_ver);
							deviceInfo.setWifiCreateTime(deviceRomCheckResponse.wifi_create_time);
							deviceInfo.setWifiChangeLog(deviceRomCheckResponse.wifi_change_log);
							deviceList.add(deviceInfo);
						}
						handler.onSuccess(new DeviceRomCheckResult(requestId, deviceList));
					}
                } else {
        			// Called before the handler so that session-level error codes are acted on
        			// even when no handler was given.
        			catchSessionErrorState(model.code);
                	if (null != handler) {
                		handler.onCommandExecFailure(new DeviceRomCheckResult(requestId), model.code);
					}
                }
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {
				// Transport failures go through handlePortsUnreachException with this callback, so
				// the same request can be retried using the same handler.
				handlePortsUnreachException(request,new DeviceRomCheckResult(requestId), handler,this,exception);
			}
			
			
		});
		// Returning true means the request was dispatched, not that it succeeded.
		return true;
	}

	
	/**
	 * 升级设备软件/固件
	 * @param deviceId 需要升级的设备ID
	 * @param updateWifiChip 是否同时更新WiFi芯片
	 * @param wifiDeviceId updateWifiChip为true，此项必填，值为deviceRomCheckV4出参中的wifiDeviceId项
	 * @param updateRom 是否同时更新rom
	 * @param updateVersion updateRom为true，此项必填，值为deviceRomCheckV4出参中的romCurVersion项
	 */
	public boolean romUpdateV4(int requestId, final String deviceId, final boolean updateWifiChip, final String wifiDeviceId, final boolean updateRom, final String updateVersion, final PlatformResultHandler handler){
		// A WiFi chip update needs wifiDeviceId and a ROM update needs updateVersion; when a flag
		// is false its companion value is not checked and may be empty or null, but it is still
		// passed into the request.
		if (TextUtils.isEmpty(deviceId) || (updateWifiChip && TextUtils.isEmpty(wifiDeviceId)) || (updateRom && TextUtils.isEmpty(updateVersion))) {
    		if (null != handler) {
    			handler.onOtherFailure(new RomUpdateResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
    		return false;
		}
		
		if (!isSessionLogin()) {
    		if (null != handler) {
    			handler.onOtherFailure(new RomUpdateResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
        	return false;
		}
		
		// ROM updates go to the command endpoint, while the other calls in this class use the
		// device endpoint.
		final Request request = new V4Request(V4_CMD_SERVER);
		request.setHttpBody(new JsonBody(new RomUpdateRequest(requestId, deviceId, updateWifiChip, wifiDeviceId, updateRom, updateVersion)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (null != handler) {
						// The reply is read as a single object, not a list, since the call targets
						// one device.
						RomUpdateResponse romUpdateResponse = model.getBody(RomUpdateResponse.class);
						RomUpdate romUpdate = new RomUpdate();
						// A missing body still reports success, with a RomUpdate whose fields are
						// left at their defaults.
						if (romUpdateResponse != null) {
							romUpdate.setDeviceId(romUpdateResponse.device_id);
							// A result code of 0 means that part succeeded; any other value,
							// including the default when the field is absent from the reply, is
							// not 0 only if the parser leaves a nonzero default, so an absent
							// field reads as success.
							romUpdate.setWifiUpdateSuccess(romUpdateResponse.update_wifi_result == 0);
							romUpdate.setRomUpdateSuccess(romUpdateResponse.update_rom_result == 0);
						}
						handler.onSuccess(new RomUpdateResult(requestId, romUpdate));
					}
                } else {
        			catchSessionErrorState(model.code);
                	if (null != handler) {
                		handler.onCommandExecFailure(new RomUpdateResult(requestId), model.code);
					}
                }
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {

				handlePortsUnreachException(request,new RomUpdateResult(requestId), handler,this,exception);
			}
			
			
		});
		return true;
	}

	
	/**
	 * 获取设备支持的控制命令
	 * @param list 设备ID列表
	 */
	public boolean getDeviceCmdV4(int requestId, final List<String> list, final PlatformResultHandler handler){
		// An empty list is rejected here, unlike deviceRomCheckV4, which only rejects null.
		if (list == null || list.isEmpty()) {
			if (null != handler) {
    			handler.onOtherFailure(new GetDeviceCmdResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		
		if (!isSessionLogin()) {
    		if (null != handler) {
    			handler.onOtherFailure(new GetDeviceCmdResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
        	return false;
		}
		
		final Request request = new V4Request(V4_DEVICE_SERVER);
		request.setHttpBody(new JsonBody(new GetDeviceCmdRequest(requestId, list)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (null != handler) {
						List<GetDeviceCmdResponse> dataList = model.getBodyAsList(GetDeviceCmdResponse.class);
						List<DeviceCmdInfo> deviceInfos = new ArrayList<DeviceCmdInfo>();
						for(GetDeviceCmdResponse getDeviceCmdResponse : dataList){
							DeviceCmdInfo deviceCmdInfo = new DeviceCmdInfo();
							deviceCmdInfo.setDeviceId(getDeviceCmdResponse.device_id);
							// class_code is converted into a product type; product_config is then
							// applied directly onto the same DeviceCmdInfo.
							deviceCmdInfo.setProductType(PlatfromArgUtil.handleDeviceProductCodeArg(getDeviceCmdResponse.class_code));
							PlatfromArgUtil.handleDeviceProductConfigArg(deviceCmdInfo, getDeviceCmdResponse.product_config);
							deviceCmdInfo.setDeviceConfig(getDeviceCmdResponse.device_config);
							List<Cmd> cmds = getDeviceCmdResponse.device_cmds;
							List<DeviceCmd> deviceCmds = new ArrayList<DeviceCmd>();
							// A device with no command list gets an empty list, so callers never
							// see null from setDeviceCmdList here.
							if (cmds != null) {
								for(Cmd cmd : cmds){
									// DeviceCmd is an inner class, so each command is bound to the
									// DeviceCmdInfo that owns it.
									DeviceCmd deviceCmd = deviceCmdInfo.new DeviceCmd();
									PlatfromArgUtil.handleDeviceCmdArg(deviceCmd, cmd.arg_type, cmd.arg_value);
									PlatfromArgUtil.handleDeviceRestrictCmdArg(deviceCmd, cmd.arg_value_restrict);
						            // The pair cmd_type and cmd_id together select the supported
						            // control command.
						            deviceCmd.setSupportCmd(SupportControlCmd.getSupportControlCmd(cmd.cmd_type, cmd.cmd_id));
						            deviceCmd.setProdectType(PlatfromArgUtil.handleDeviceProductCodeArg(cmd.class_code));
									deviceCmds.add(deviceCmd);
								}
							}
							
							deviceCmdInfo.setDeviceCmdList(deviceCmds);
							deviceInfos.add(deviceCmdInfo);
						}
						handler.onSuccess(new GetDeviceCmdResult(requestId, deviceInfos));
					}
                } else {
        			catchSessionErrorState(model.code);
                	if (null != handler) {
                		handler.onCommandExecFailure(new GetDeviceCmdResult(requestId), model.code);
					}
                }
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {

				handlePortsUnreachException(request,new GetDeviceCmdResult(requestId), handler,this,exception);
			}
			
		});
		return true;
	}

	
	/**
	 * 获取设备配置
	 * @param list 设备ID列表
	 */
	public boolean getDeviceConfig(int requestId, final List<String> list, final PlatformResultHandler handler){
		// Null or empty lists are rejected before any network call.
		if(list == null || list.size() == 0) {
			if (null != handler) {
    			handler.onOtherFailure(new GetDeviceConfigResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		
		if (!isSessionLogin()) {
    		if (null != handler) {
    			handler.onOtherFailure(new GetDeviceConfigResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
        	return false;
		}
		
		final Request request = new V4Request(V4_DEVICE_SERVER);
		request.setHttpBody(new JsonBody(new GetDeviceConfigRequest(requestId, list)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (null != handler) {
						List<DeviceConfig> deviceList = new ArrayList<DeviceConfig>();
						
						List<GetDeviceConfigResponse> dataList = model.getBodyAsList(GetDeviceConfigResponse.class);
						
						// The null check in the loop condition turns an absent body into an empty
						// device list while still reporting success.
						for(int i = 0; dataList != null && i < dataList.size(); i ++){
							GetDeviceConfigResponse getDeviceConfigResponse = dataList.get(i);
							DeviceConfig deviceInfo = new DeviceConfig();
							deviceInfo.setDeviceId(getDeviceConfigResponse.device_id);
							deviceInfo.setDeviceConfig(getDeviceConfigResponse.device_config);
							deviceList.add(deviceInfo);
						}
						handler.onSuccess(new GetDeviceConfigResult(requestId, deviceList));
					}
                } else {
        			catchSessionErrorState(model.code);
                	if (null != handler) {
                		handler.onCommandExecFailure(new GetDeviceConfigResult(requestId), model.code);
					}
                }
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {

				handlePortsUnreachException(request,new GetDeviceConfigResult(requestId), handler,this,exception);
			}
		});
		return true;
	}

	
	/**
	 * 设置设备配置
	 * @param deviceId 设备ID
	 * @param settings 需要设置的项，json格式
	 * @param handler 结果处理handler
	 */
	public boolean setDeviceConfig(int requestId, final String deviceId, final String settings, final PlatformResultHandler handler){
		// Only deviceId is checked; settings is passed as given, including null or empty.
		if (TextUtils.isEmpty(deviceId)){
			if (null != handler) {
    			handler.onOtherFailure(new SetDeviceConfigResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		
		if (!isSessionLogin()) {
    		if (null != handler) {
    			handler.onOtherFailure(new SetDeviceConfigResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
        	return false;
		}
		final Request request = new V4Request(V4_DEVICE_SERVER);
		request.setHttpBody(new JsonBody(new SetDeviceConfigRequest(requestId, deviceId, settings)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>(){
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (null != handler){
						// The success result carries the server code, which is always 0 on this
						// path.
						handler.onSuccess(new SetDeviceConfigResult(requestId, model.code));
					}
				}else{
					catchSessionErrorState(model.code);
					if(null != handler){
						// The failure result carries the same code that is passed as the failure
						// argument.
						handler.onCommandExecFailure(new SetDeviceConfigResult(requestId, model.code), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {

				handlePortsUnreachException(request,new SetDeviceConfigResult(requestId), handler,this,exception);
			}
		});
		return true;
	}

	
	/**
	 * 获取私有设备配置
	 * @param list 设备ID列表
	 * @param handler 结果处理
	 */
	public boolean getPrivateDeviceConfig(int requestId, final List<String> list, final PlatformResultHandler handler){
		if (list == null || list.size() == 0){
			if(null != handler) {
    			handler.onOtherFailure(new GetPrivateDeviceConfigResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		if (!isSessionLogin()) {
    		if (null != handler) {
    			handler.onOtherFailure(new GetPrivateDeviceConfigResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
        	return false;
		}
		
		final Request request = new V4Request(V4_DEVICE_SERVER);
		request.setHttpBody(new JsonBody(new GetPrivateDeviceConfigRequest(requestId, list)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if(model.code == 0){
					if (null != handler) {
						List<DeviceConfig> deviceList = new ArrayList<DeviceConfig>();

						List<GetPrivateDeviceConfigResponse> dataList = model.getBodyAsList(GetPrivateDeviceConfigResponse.class);
						// An absent body gives an empty list and still reports success, as in
						// getDeviceConfig.
						for(int i = 0; dataList != null && i < dataList.size(); i ++){
							GetPrivateDeviceConfigResponse getDeviceConfigResponse = dataList.get(i);
							DeviceConfig deviceInfo = new DeviceConfig();
							deviceInfo.setDeviceId(getDeviceConfigResponse.device_id);
							deviceInfo.setDeviceConfig(getDeviceConfigResponse.device_config);
							deviceList.add(deviceInfo);
						}
						handler.onSuccess(new GetPrivateDeviceConfigResult(requestId, deviceList));
					}
				}else{
					catchSessionErrorState(model.code);
					if (null != handler) {
						handler.onCommandExecFailure(new GetPrivateDeviceConfigResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {

				handlePortsUnreachException(request,new GetPrivateDeviceConfigResult(requestId), handler,this,exception);
			}
		});
		return true;
	}

	
	/**
	 * 设置私有设备配置
	 * @param deviceId 需要设置的设备ID
	 * @param settings 需要设置的项，json格式
	 * @param handler 结果处理handler
	 */
	public boolean setPrivateDeviceConfig(int requestId, final String deviceId, final String settings, final PlatformResultHandler handler){
		// Only deviceId is checked; settings is forwarded unchanged.
		if (TextUtils.isEmpty(deviceId)) {
    		if (null != handler) {
    			handler.onOtherFailure(new SetPrivateDeviceConfigResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
    		return false;
		}
		
		if (!isSessionLogin()) {
			if (null != handler) {
    			handler.onOtherFailure(new SetPrivateDeviceConfigResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
			return false;
		}
		
		final Request request = new V4Request(V4_DEVICE_SERVER);
		request.setHttpBody(new JsonBody(new SetPrivateDeviceConfigRequest(requestId, deviceId, settings)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>(){
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (null != handler){
						handler.onSuccess(new SetPrivateDeviceConfigResult(requestId, model.code));
					}
				}else{
					catchSessionErrorState(model.code);
					if(null != handler){
						handler.onCommandExecFailure(new SetPrivateDeviceConfigResult(requestId, model.code), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {

				handlePortsUnreachException(request,new SetPrivateDeviceConfigResult(requestId), handler,this,exception);
			}
		});
		return true;
	}

	
	/**
	 * 查询设备数据统计信息
	 * @param deviceId 设备ID
	 * @param dataType 查询的数据类型
	 * @param timestamp 时间戳
	 * @param timeUnit 分天/小时查询
	 * @param metricLenth 查询数目
	 * @param handler 结果处理
	 */
	public boolean getDeviceDataStatistics(int requestId, String deviceId, DataType dataType, long timestamp, TimeUnit timeUnit, int metricLenth, final PlatformResultHandler handler){
		// metricLenth is not range checked; zero or negative values are sent as they are.
		if (TextUtils.isEmpty(deviceId) || dataType == null || timeUnit == null) {
    		if (null != handler) {
    			handler.onOtherFailure(new GetDeviceDataStatisticsResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
    		return false;
		}
		
		if (!isSessionLogin()) {
			if (null != handler) {
    			handler.onOtherFailure(new GetDeviceDataStatisticsResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
			return false;
		}
		
		// 查询数目按时间单位填入天数或小时数，另一项为0
		int endDay = 0;
		int endHour = 0;
		// Exactly one of endDay and endHour carries metricLenth and the other stays 0; for example
		// DAY with metricLenth 7 sends endDay 7 and endHour 0, while HOUR with 24 sends endDay 0
		// and endHour 24.
		if (timeUnit == TimeUnit.DAY) {
			endDay = metricLenth;
		}else{
			endHour = metricLenth;
		}
		
       	// Only the ternary picks the command name; any TimeUnit other than DAY is sent as an
       	// hourly query, matching the endHour branch above, so a new TimeUnit value would silently
       	// be treated as hours.
       	final Request request = new V4Request(V4_DEVICE_SERVER);
       	// The data type supplies both the command and the offset fields of the archive request.
       	request.setHttpBody(new JsonBody(new GetDataArchiveRequest(requestId,timeUnit==TimeUnit.DAY ? "GetDataArchiveDay" : "GetDataArchiveHour", 
       			deviceId, dataType.getCmd(), dataType.getOffset(), timestamp, endDay, endHour)));
       	HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {	
					GetDeviceDataStatisticsResponse getDeviceDataStatisticsResponse = model.getBody(GetDeviceDataStatisticsResponse.class);
					// Unlike the other calls, this body is parsed even when handler is null, and
					// an absent body produces a success result with no data list rather than an
					// empty one.
					if (getDeviceDataStatisticsResponse != null) {
						ArrayList<DataStatistics> dataList = new ArrayList<DataStatistics>();
						List<MetricData> metricDataList = getDeviceDataStatisticsResponse.metric_data;
						// A response without metric_data yields an empty list, not a failure.
						if (metricDataList != null) {
							for (MetricData metricData : metricDataList) {
								dataList.add(new DataStatistics(metricData.archive_time, metricData.metric));
							}
						}
						if (null != handler) {
							handler.onSuccess(new GetDeviceDataStatisticsResult(requestId, dataList));
						}
					}else{
						if (null != handler) {
							handler.onSuccess(new GetDeviceDataStatisticsResult(requestId));
						}
					}
					
                } else {
                	catchSessionErrorState(model.code);
                	if (null != handler) {
                		handler.onCommandExecFailure(new GetDeviceDataStatisticsResult(requestId), model.code);
					}
                }
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {

				handlePortsUnreachException(request,new GetDeviceDataStatisticsResult(requestId), handler,this,exception);
			}
		});
		return true;
	}



    /**
     * Asks the server for the manual URL for an app type and language. Returns false and reports a
     * parameter failure when lang is empty or type is null. Otherwise it returns true once the
     * request is queued, and the result arrives later through the handler.
     */
    public boolean getAppManualUrl(final int requestId, AppType type, String lang, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(lang) || type == null) {
            if (handler != null) {
                handler.onOtherFailure(
                        new GetAppManualUrlResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        final Request req = new Request(SERVER);
        GetAppManualUrlRequest request = new GetAppManualUrlRequest(requestId, type, lang);
        req.setHttpBody(new JsonBody(request));
        // Unlike the other calls, this one builds its executor on an Apache client made from the
        // SDK context. It also checks no login state, so it can be used before a session exists.
        HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(req, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                // When no handler is given, the reply is still received but is dropped without any
                // callback.
                if (handler != null) {
                    if (baseResponse.code == 0) {
                        List<GetAppManualUrlResponse> list = baseResponse.getBodyAsList(GetAppManualUrlResponse.class);
                        // A successful reply with no manual entries still reports success, but
                        // with an empty URL. If several entries come back, only the first one's
                        // url is used.
                        if (list == null || list.size() <= 0)
                            handler.onSuccess(new GetAppManualUrlResult(requestId, ""));
                        else
                            handler.onSuccess(new GetAppManualUrlResult(requestId, list.get(0).url));


                    } else {
                        handler.onCommandExecFailure(new GetAppManualUrlResult(requestId), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                // Transport failures go through the shared unreachable-port handling. It receives
                // the same Request object and this callback, so it can act on them again.
                handlePortsUnreachException(req, new GetAppManualUrlResult(requestId), handler, this, httpException);
            }
        });
        // true only means the request was queued. The outcome is delivered later through the
        // handler.
        return true;
    }



    /**
     * 处理用户共享接口
     * 共享
     */
    public boolean handleUserDeviceShare(final int request_id, String user_name,
                                         String device_id, HandleShareType type, final PlatformResultHandler handle) {
        if (TextUtils.isEmpty(user_name) || TextUtils.isEmpty(device_id) || type == null) {
            if (handle != null) {
                handle.onOtherFailure(
                        new HandleUserDeviceShareResult(request_id),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // The login check comes after argument checks, so a bad argument is reported even when
        // logged out.
        if (!isSessionLogin()) {
            if (handle != null) {
                handle.onOtherFailure(new HandleUserDeviceShareResult(request_id),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new Request(SERVER);
        // The share type is sent as its numeric value from getNum, not as the enum itself.
        HandleUserDeviceShareRequest requestModel = new HandleUserDeviceShareRequest(request_id, user_name, type.getNum(), device_id);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handle != null) {
                    if (baseResponse.code == 0) {
                        handle.onSuccess(new HandleUserDeviceShareResult(request_id));
                    } else {
                        // Runs before the handler is told of the failure, so any session state
                        // change from this code is already applied when onCommandExecFailure runs.
                        Session.this.catchSessionErrorState(baseResponse.code);
                        handle.onCommandExecFailure(new HandleUserDeviceShareResult(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new HandleUserDeviceShareResult(request_id), handle, this, httpException);
            }
        });
        // true only means the request was queued. The outcome is delivered later through the
        // handler.
        return true;
    }


    /**
     * Pages are numbered from 1, and count must be at least 1. For example, page_num 0 or count 0
     * is rejected before any request is sent.
     */
    public boolean getUnHandleShares(final int request_id, int page_num,
                                     int count, final PlatformResultHandler handle) {
        if (page_num < 1 || count < 1) {
            if (handle != null) {
                handle.onOtherFailure(
                        new HandleUserDeviceShareResult(request_id),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // The login check comes after the paging checks, so bad paging is reported even when
        // logged out.
        if (!isSessionLogin()) {
            if (handle != null) {
                handle.onOtherFailure(new HandleUserDeviceShareResult(request_id),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new Request(SERVER);
        GetUnHandledSharesRequest requestModel = new GetUnHandledSharesRequest(request_id, page_num, count);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handle != null) {
                    if (baseResponse.code == 0) {
                        List<GetUnHandledSharesResponse> list = baseResponse.getBodyAsList(GetUnHandledSharesResponse.class);
                        // The server's total count is passed along with the page, so callers can
                        // work out how many pages remain. For example, a count of 45 at 10 per
                        // page gives 5 pages.
                        GetUnHandleSharesResult result = new GetUnHandleSharesResult(request_id, list, baseResponse.count);
                        handle.onSuccess(result);

                    } else {
                        Session.this.catchSessionErrorState(baseResponse.code);
                        handle.onCommandExecFailure(new GetUnHandleSharesResult(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new GetUnHandleSharesResult(request_id), handle, this, httpException);
            }
        });
        return true;
    }


    /**
     * Fetches system messages after last_msg_id, up to max_msg_count. Neither value is
     * range-checked here; only the login state is checked before sending.
     */
    public boolean getSysMsgListV2(final int request_id, long last_msg_id,
                                   int max_msg_count, final PlatformResultHandler handle) {
        if (!isSessionLogin()) {
            if (handle != null) {
                handle.onOtherFailure(new HandleUserDeviceShareResult(request_id),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        GetSysMsgListV2Request requestModel = new GetSysMsgListV2Request(request_id, last_msg_id, max_msg_count);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handle != null) {
                    if (baseResponse.code == 0) {
                        List<GetSysMsgListV2Response> list = baseResponse.getBodyAsList(GetSysMsgListV2Response.class);
                        List<SystemMsgNew> resultList = new ArrayList<SystemMsgNew>();
                        // Only entries with msg_type 1 are kept, so the result list can be shorter
                        // than the page the server returned. It can also be empty even when
                        // max_msg_count messages came back.
                        for (GetSysMsgListV2Response response2 : list) {
                            //filter share message
                            if (response2.msg_type == 1) {
                                SystemMsgNew systemMsgNew = new SystemMsgNew();
                                systemMsgNew.setCreate_time(response2.create_time);
                                // The server sends is_read as a number. Only 1 counts as read, and
                                // any other value becomes unread.
                                systemMsgNew.setIs_read(response2.is_read == 1);
                                systemMsgNew.setMsg_body(response2.msg_body);
                                systemMsgNew.setMsg_id(response2.msg_id);
                                systemMsgNew.setMsg_type(SysMsgType.geSysMsgType(response2.msg_type));
                                systemMsgNew.setMsgStatus(MsgStatus.getMsgStatus(response2.status));
                                resultList.add(systemMsgNew);
                            }

                        }
                        GetSysMsgListV2Result result = new GetSysMsgListV2Result(request_id, resultList);
                        handle.onSuccess(result);
                    } else {
                        handle.onCommandExecFailure(new GetSysMsgListV2Result(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new GetUnHandleSharesResult(request_id), handle, this, httpException);
            }
        });
        return true;
    }


    /**
     * Fetches the unread count and latest system message. page_num and count must both be at least
     * 1, and the session must be logged in.
     */
    public boolean getSysMsgAbstractV2(final int request_id, int page_num,
                                       int count, final PlatformResultHandler handler) {
        if (page_num < 1 || count < 1) {
            if (handler != null) {
                handler.onOtherFailure(
                        new HandleUserDeviceShareResult(request_id),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // The login check comes after the paging checks, so bad paging is reported even when
        // logged out.
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new HandleUserDeviceShareResult(request_id),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new Request(SERVER);
        GetSysMsgAbstractV2Request requestModel = new GetSysMsgAbstractV2Request(request_id, page_num, count);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handler != null) {
                    if (baseResponse.code == 0) {
                        GetSysMsgAbstractV2Response sysResponse = baseResponse.getBody(GetSysMsgAbstractV2Response.class);
                        // The handler is called only when the body parses, has a last message, and
                        // that message is a share message. Any other successful reply produces no
                        // callback at all, so callers must not wait on one.
                        if (sysResponse != null && sysResponse.getLast_msg() != null &&
                                sysResponse.getLast_msg().msg_type == SysMsgType.SHARE) {
                            GetSysMsgAbstractV2Result result = new GetSysMsgAbstractV2Result(request_id, sysResponse.getUnread_count(),
                                    sysResponse.getLast_msg());
                            handler.onSuccess(result);
                        }
                    } else {
                        handler.onCommandExecFailure(new GetSysMsgAbstractV2Result(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new GetSysMsgAbstractV2Result(request_id), handler, this, httpException);
            }
        });
        return true;
    }


    /**
     * 设置系统消息的已读状态
     */
    public boolean setSysMsgReadV2(final int request_id, String msg_id_list,
                                   final PlatformResultHandler handler) {
        // An empty or null list is rejected with a parameter failure and no request is sent.
        if (TextUtils.isEmpty(msg_id_list)) {
            if (handler != null) {
                handler.onOtherFailure(
                        new SetSysMsgReadV2Result(request_id),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        SetSysMsgReadV2Request requestModel = new SetSysMsgReadV2Request(request_id, msg_id_list);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handler != null) {
                    if (baseResponse.code == 0) {
                        SetSysMsgReadV2Result result = new SetSysMsgReadV2Result(request_id);
                        handler.onSuccess(result);
                    } else {
                        Session.this.catchSessionErrorState(baseResponse.code);
                        handler.onCommandExecFailure(new SetSysMsgReadV2Result(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new SetSysMsgReadV2Result(request_id), handler, this, httpException);
            }
        });
        return true;
    }



    /**
     * 设置地理位置
     */
    public boolean setLocation(final int request_id, LocationType locationType,
                               String key, Location loaction, final PlatformResultHandler handler) {
        final Request request = new Request(SERVER);
        SetLocationRequest requestModel = new SetLocationRequest(request_id, locationType, key, loaction);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handler != null) {
                    if (baseResponse.code == 0) {
                        SetLocationResult result = new SetLocationResult(request_id);
                        handler.onSuccess(result);
                    } else {
                        Session.this.catchSessionErrorState(baseResponse.code);
                        handler.onCommandExecFailure(new SetLocationResult(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new SetLocationResult(request_id), handler, this, httpException);
            }
        });
        return true;
    }


    /**
     * 删除系统消息
     */
    public boolean deleteSystemMsg(final int request_id, String msg_id,
                                   DeleteMessageType type, final PlatformResultHandler handler) {
        final Request request = new Request(SERVER);
        DeleteSystemMsgRequest requestModel = new DeleteSystemMsgRequest(request_id, msg_id, type.getType());
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handler != null) {
                    if (baseResponse.code == 0) {
                        DeleteSystemMsgResponse body = baseResponse.getBody(DeleteSystemMsgResponse.class);
                        // On success, the reported total is taken from the reply body's total
                        // field.
                        DeleteSystemMsgResult result = new DeleteSystemMsgResult(request_id, body.total);
                        handler.onSuccess(result);
                    } else {
                        Session.this.catchSessionErrorState(baseResponse.code);
                        handler.onCommandExecFailure(new DeleteSystemMsgResult(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new DeleteSystemMsgResult(request_id), handler, this, httpException);
            }
        });
        return true;
    }


    /**
     * 获取推送状态
     */
    public boolean getMsgPushStatus(final int request_id, final PlatformResultHandler handler) {
        final Request request = new Request(SERVER);
        GetMsgPushStatusRequest requestModel = new GetMsgPushStatusRequest(request_id);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handler != null) {
                    if (baseResponse.code == 0) {
                        GetMsgPushStatusResponse body = baseResponse.getBody(GetMsgPushStatusResponse.class);
                        // The numeric status from the body is mapped to a PushStatus before being
                        // reported.
                        GetMsgPushStatusResult result = new GetMsgPushStatusResult(request_id, PushStatus.getPushStatus(body.status));
                        handler.onSuccess(result);
                    } else {
                        Session.this.catchSessionErrorState(baseResponse.code);
                        handler.onCommandExecFailure(new GetMsgPushStatusResult(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new GetMsgPushStatusResult(request_id), handler, this, httpException);
            }
        });
        return true;
    }


    /**
     * 设置推送状态
     */
    public boolean setMsgPushStatus(final int request_id, PushStatus status,
                                    final PlatformResultHandler handler) {
        final Request request = new Request(SERVER);
        SetMsgPushStatusRequest requestModel = new SetMsgPushStatusRequest(request_id, status);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handler != null) {
                    if (baseResponse.code == 0) {
                        SetMsgPushStatusResult result = new SetMsgPushStatusResult(request_id);
                        handler.onSuccess(result);
                    } else {
                        Session.this.catchSessionErrorState(baseResponse.code);
                        handler.onCommandExecFailure(new SetMsgPushStatusResult(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new SetMsgPushStatusResult(request_id), handler, this, httpException);
            }
        });
        return true;
    }

    private static class UserAuthHandler extends HttpModelHandler<BaseResponse> {
       private final int requestId;
       private final String password;
       private final String username;
       private final AppType appType;
       private final PlatformResultHandler loginHandler;
       private final Request request;

       UserAuthHandler(Request request, int requestId, PlatformResultHandler loginHandler, String username, String password, AppType appType) {
          this.request = request;
          this.requestId = requestId;
          this.loginHandler = loginHandler;
          this.username = username;
          this.password = password;
          this.appType = appType;
       }

       protected void onFailure(HttpException exception, Response httpResponse) {
          DanaLog.e("UserAuth fail:" + exception);
          Session.handlePortsUnreachException(this.request, new LoginResult(this.requestId), this.loginHandler, this, exception);
       }

       protected void onSuccess(final BaseResponse result, Response httpResponse) {
          (new SimpleTask<UserAuthResponse>() {
             protected UserAuthResponse doInBackground() {
                // Wait up to 45 * 100 ms while the server address still contains ".com"
                for(int i = 0; i < 45 && Session.SERVER.contains(".com"); ++i) {
                   SystemClock.sleep(100L);
                }

                UserAuthResponse body = null;
                if(result.code == 0) {
                   body = result.getBody(UserAuthResponse.class);
                   Session.session = new Session(username, password, body.user_id, appType.getNum(), SessionState.ONLINE);
                }

                return body;
             }

             protected void onPostExecute(UserAuthResponse body) {
                if(result.code == 0 && body != null) {
                   DanaLog.w("UserAuth success");
                   Context context = Velravik.getContext();
                   context.startService(new Intent(context, VelravikService.class));
                   if(loginHandler != null) {
                      loginHandler.onSuccess(new LoginResult(requestId, Session.session));
                   }

                   SharedPreferences.Editor editor = Velravik.getContext().getSharedPreferences("Velravik_Session", 0).edit();
                   editor.putString("username", username);
                   editor.putString("password", password);
                   editor.putString("userid", body.user_id);
                   editor.putInt("apptype", appType.getNum());
                   boolean committed = editor.commit();
                   DanaLog.d("session", "log :" + committed + "; username = " + username + ";userid = " + Session.userId);
                } else {
                   DanaLog.w("UserAuth fail:" + result.code);
                   if(loginHandler != null) {
                      loginHandler.onCommandExecFailure(new LoginResult(requestId), result.code);
                   }
                }

             }
          }).execute();
       }
    }

    private static class TokenAuthHandler extends HttpModelHandler<BaseResponse> {
       private final String accessToken;
       private final AppType appType;
       private final int requestId;
       private final PlatformResultHandler loginHandler;
       private final Request request;
       private final String tokenSecret;

       TokenAuthHandler(Request request, int requestId, PlatformResultHandler loginHandler, String accessToken, String tokenSecret, AppType appType) {
          this.request = request;
          this.requestId = requestId;
          this.loginHandler = loginHandler;
          this.accessToken = accessToken;
          this.tokenSecret = tokenSecret;
          this.appType = appType;
       }

       protected void onFailure(HttpException exception, Response httpResponse) {
          DanaLog.e("UserAuth fail:" + exception);
          Session.handlePortsUnreachException(this.request, new LoginWithTokenAuthResult(this.requestId), this.loginHandler, this, exception);
       }

       protected void onSuccess(final BaseResponse result, Response httpResponse) {
          (new SimpleTask<UserAuthResponse>() {
             protected UserAuthResponse doInBackground() {
                UserAuthResponse body = null;

                // Wait up to 45 * 100 ms while the server address still contains ".com"
                for(int i = 0; i < 45 && Session.SERVER.contains(".com"); ++i) {
                   SystemClock.sleep(100L);
                }

                if(result.code == 0) {
                   body = result.getBody(UserAuthResponse.class);
                   Session.session = new Session(accessToken, tokenSecret, body.user_id, appType.getNum(), SessionState.ONLINE);
                }

                return body;
             }

             protected void onPostExecute(UserAuthResponse body) {
                if(result.code == 0 && body != null) {
                   DanaLog.w("UserAuth success");
                   Context context = Velravik.getContext();
                   context.startService(new Intent(context, VelravikService.class));
                   if(loginHandler != null) {
                      loginHandler.onSuccess(new LoginWithTokenAuthResult(requestId, Session.session));
                   }

                   SharedPreferences.Editor editor = Velravik.getContext().getSharedPreferences("Velravik_Session", 0).edit();
                   editor.putString("username", accessToken);
                   editor.putString("password", tokenSecret);
                   editor.putString("userid", body.user_id);
                   editor.putInt("apptype", appType.getNum());
                   boolean committed = editor.commit();
                   DanaLog.d("session", "log :" + committed + "; username = " + Session.username + ";userid = " + Session.userId);
                } else {
                   DanaLog.w("UserAuth fail:" + result.code);
                   if(loginHandler != null) {
                      loginHandler.onCommandExecFailure(new LoginWithTokenAuthResult(requestId), result.code);
                   }
                }

             }
          }).execute();
       }
    }

    private static class DevAuthHandler extends HttpModelHandler<BaseResponse> {
       private final String username;
       private final String password;
       private final AppType appType;
       private final PlatformResultHandler loginHandler;
       private final int requestId;
       private final Request request;

       DevAuthHandler(String username, String password, AppType appType, PlatformResultHandler loginHandler, int requestId, Request request) {
          this.username = username;
          this.password = password;
          this.appType = appType;
          this.loginHandler = loginHandler;
          this.requestId = requestId;
          this.request = request;
       }

       protected void onFailure(HttpException exception, Response httpResponse) {
          DanaLog.e("UserAuth fail:" + exception);
          Session.handlePortsUnreachException(this.request, new LoginWithDevAuthResult(this.requestId), this.loginHandler, this, exception);
       }

       protected void onSuccess(BaseResponse result, Response httpResponse) {
          if(result.code == 0) {
             UserAuthResponse body = result.getBody(UserAuthResponse.class);
             Session.session = new Session(this.username, this.password, body.user_id, this.appType.getNum(), SessionState.ONLINE);

             if(result.code == 0 && body != null) {
                DanaLog.w("UserAuth success");
                Context context = Velravik.getContext();
                context.startService(new Intent(context, VelravikService.class));
                if(this.loginHandler != null) {
                   this.loginHandler.onSuccess(new LoginWithDevAuthResult(this.requestId, Session.session));
                }

                SharedPreferences.Editor editor = Velravik.getContext().getSharedPreferences("Velravik_Session", 0).edit();
                editor.putString("username", this.username);
                editor.putString("password", this.password);
                editor.putString("userid", body.user_id);
                editor.putInt("apptype", this.appType.getNum());
                boolean committed = editor.commit();
                DanaLog.d("session", "log :" + committed + "; username = " + this.username + ";userid = " + Session.userId);
             }

          } else {
             DanaLog.w("UserAuth fail:" + result.code);
             if(this.loginHandler != null) {
                this.loginHandler.onCommandExecFailure(new LoginWithDevAuthResult(this.requestId), result.code);
             }

          }
       }
    }

    private static class PortCheckHandler implements CheckPortRunnable.CheckPortHandler {
       private final HttpModelHandler modelHandler;
       private final Request request;

       PortCheckHandler(Request request, HttpModelHandler modelHandler) {
          this.request = request;
          this.modelHandler = modelHandler;
       }

       public void onFailure(PortHealth.StatusType type) {
          DanaLog.e("TEST_PORT", "dns initDomain :" + type);
          if(PortHealth.StatusType.ALL_FAILURE.equals(type)) {
             AsyncTask.execute(new Runnable() {
                public void run() {
                   Session.initDomain();
                }
             });
          }

       }

       public void onSuccess(PortHealth health, String healthPort, String netProtocol) {
          DanaLog.e("TEST_PORT", "healthPort=" + healthPort + "/ netProtocol=" + netProtocol);
          DanaLog.e("TEST_PORT", "V4_HOME_SERVER=" + Session.V4_HOME_SERVER);
          Session.SERVER = Session.SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/", ":" + healthPort + "/");
          Session.V4_HOME_SERVER = Session.V4_HOME_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/", ":" + healthPort + "/");
          Session.V4_DEVICE_SERVER = Session.V4_DEVICE_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/", ":" + healthPort + "/");
          Session.V4_MSG_SERVER = Session.V4_MSG_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/", ":" + healthPort + "/");
          Session.V4_REG_SERVER = Session.V4_REG_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/", ":" + healthPort + "/");
          Session.V4_CMD_SERVER = Session.V4_CMD_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/", ":" + healthPort + "/");
          if(!Session.SERVER.startsWith(netProtocol)) {
             // Swap the opposite scheme for the one the port check reported
             String oldProtocol;
             if("http://".equals(netProtocol)) {
                oldProtocol = "https://";
             } else {
                oldProtocol = "http://";
             }

             Session.SERVER = Session.SERVER.replace(oldProtocol, netProtocol);
             Session.V4_HOME_SERVER = Session.V4_HOME_SERVER.replace(oldProtocol, netProtocol);
             Session.V4_DEVICE_SERVER = Session.V4_DEVICE_SERVER.replace(oldProtocol, netProtocol);
             Session.V4_MSG_SERVER = Session.V4_MSG_SERVER.replace(oldProtocol, netProtocol);
             Session.V4_REG_SERVER = Session.V4_REG_SERVER.replace(oldProtocol, netProtocol);
             Session.V4_CMD_SERVER = Session.V4_CMD_SERVER.replace(oldProtocol, netProtocol);
          }

          ServerPorts.CMS_SERVER_PORT = healthPort;

          try {
             DanaLog.e("TEST_PORT", "handlePort success server path1 = " + this.request.getUrl());
             if(this.request.getUrl().contains(Session.SERVER_SUFFIX)) {
                this.request.setUrl(Session.SERVER);
             } else if(this.request.getUrl().contains(Session.V4_HOME_SERVER_SUFFIX)) {
                this.request.setUrl(Session.V4_HOME_SERVER);
             } else if(this.request.getUrl().contains(Session.V4_DEVICE_SERVER_SUFFIX)) {
                this.request.setUrl(Session.V4_DEVICE_SERVER);
             } else if(this.request.getUrl().contains("/v4/user/msg")) {
                this.request.setUrl(Session.V4_MSG_SERVER);
             } else if(this.request.getUrl().contains("/v4/user/reg")) {
                this.request.setUrl(Session.V4_REG_SERVER);
             } else if(this.request.getUrl().contains("/v4/iot_user_device")) {
                this.request.setUrl(Session.V4_CMD_SERVER);
             }

             DanaLog.e("TEST_PORT", "handlePort success server path2 = " + this.request.getUrl());
          } catch (HttpClientException e) {
             e.printStackTrace();
             DanaLog.e("TEST_PORT", "handlePort success Exception...............................");
          }

          HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(this.request, this.modelHandler);
       }
    }
}
