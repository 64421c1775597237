/*
 * Turns numeric login result codes into short toast messages, one fixed message for each known
 * code. The caller passes a code and a Context, and ErrorCodeToast picks the text in a single
 * switch and shows it through BaseToast. Four token-check codes also call cleanSSO on a new
 * AuthnHelper after the toast. Every other listed code only shows text, and unlisted codes do
 * nothing at all.
 */
package com.telsadex.hexinlvxing.utils;

import android.content.Context;

import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.telsadex.hexinlvxing.R;

import org.json.JSONObject;

/**
 * Holds no state; its one static method can be called from anywhere without an instance.
 */
public class ErrorCodeToastUtils {
	
	/**
	 * mContext is used both to read the string resource and to show the toast, so it must be
	 * non-null for any code the switch lists. For an unlisted code it is never touched, so a null
	 * context does no harm there.
	 */
	public static void ErrorCodeToast(int responseData,Context mContext){
		// Cases are grouped by hundreds. 1031xx covers request, account and token checks, 1032xx
		// gateway and password failures, 1033xx the SIP set, 1034xx authorization, signing and
		// query errors, 1035xx blacklist refusals, and 1038xx token confirmation, with 102102 and
		// 103901 on their own. A new code needs a case here and a matching string resource.
		switch(responseData){
		// This is the only case whose message is a literal in code rather than a string resource,
		// so its text is changed here and not in the resource files.
		case 102102:/*网络失败*/
			BaseToast.makeShortToast(mContext, "网络连接错误");
			break;
		case 103101:/*请求不正确*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_wrong_request));
			break;
		// 103103 and 103303 carry the same meaning but point at different resources
		// (login_userNotExist and login_SIPuserNoaccount), so the user can see different text for
		// the same condition depending on which code the server sent.
		case 103103:/*用户不存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_userNotExist));
			break;
		case 103104:/*用户不支持此操作*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_userNotSupportWayTologin));
			break;
		case 103105:/*密码错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_passwordError));
			break;
		// 103105 names the password alone, while 103106 covers a wrong user name or password, and
		// each has its own resource.
		case 103106:/*用户名或密码错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_userError));
			break;
		case 103107:/*存在相同的随机码*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_existSameRandomNumber));
			break;
		case 103108:/*验证码错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_MessageCodeWrong));
			break;
		case 103109:/*验证码超时*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_MessageCodeTimeOut));
			break;
		case 103110:/*请求随机码和短信回执的随机码不一致*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_messageRamdonaNotSameHttpRequest));
			break;
		case 103111:/*WAP单点登录失败*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_WAPdwanguanwrong));
			break;
		case 103112:/*请求参数不正确*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_WrongRequest));
			break;
		case 103113:/*令牌错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_tokenError));
			break;
		// Codes 103114 to 103117 are the only cases that do more than show text: after the toast,
		// each builds a new AuthnHelper on the same Context and calls cleanSSO. For example,
		// ErrorCodeToast(103114, ctx) shows login_tokenCheckKSOverdue and then calls cleanSSO,
		// while ErrorCodeToast(103113, ctx) only shows login_tokenError.
		case 103114:/*令牌校验无KS过期*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_tokenCheckKSOverdue));
			// The AuthnHelper is built for this one call and not kept. The toast is requested
			// first and cleanSSO second, and this method never looks at what cleanSSO reports.
			new AuthnHelper(mContext).cleanSSO(new TokenListener() {
				
				// The body is empty, so the JSON passed back to this listener is dropped.
				@Override
				public void onGetTokenComplete(JSONObject arg0) {
					
				}
			});
			break;
		// Same toast-then-cleanSSO pattern as 103114, with its own message; the four cases should
		// be kept in step if the cleanup call changes.
		case 103115:/*令牌校验无KS不存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_tokenCheckKSNoneExist));
			new AuthnHelper(mContext).cleanSSO(new TokenListener() {
				
				@Override
				public void onGetTokenComplete(JSONObject arg0) {
					
				}
			});
			break;
		case 103116:/*令牌校验SQN错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_tokenCheckSqnErr));
			new AuthnHelper(mContext).cleanSSO(new TokenListener() {
				
				@Override
				public void onGetTokenComplete(JSONObject arg0) {
					
				}
			});
			break;
		case 103117:/*MAC错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_macError));
			new AuthnHelper(mContext).cleanSSO(new TokenListener() {
				
				@Override
				public void onGetTokenComplete(JSONObject arg0) {
					
				}
			});
			break;
		case 103118:/*sourceId不存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_sourceidNotExist));
			break;
		case 103119:/*APPID不存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_appidNotExist));
			break;
		case 103120:/*客户端认证不存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_clientauthNotExist));
			break;
		case 103121:/*PASSID不存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_passidNotExist));
			break;
		case 103122:/*BTID不存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_btidNotExist));
			break;
		case 103123:/*用户信息在redis中不存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_redisinfoNotExist));
			break;
		case 103124:/*KS和NAF不一致*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_ksnafNotSame));
			break;
		case 103125:/*phoneFrom请求错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_phoneFromWrong));
			break;
		case 103126:/*手机号码在数据中不存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_phoneNumberNotExist));
			break;
		case 103127:/*证书有效期已过*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_certificateValidation_versionExpired));
			break;
		case 103128:/*gba的webservice用户校验失败*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_gba_webservice_userFail));
			break;
		case 103129:/*获取验证码msgType错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_getMessageCode_msgtypeWrong));
			break;
		case 103130:/*使用gba修改密码时新旧密码不能相同*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_newpasswordNotSameAsNowPassword));
			break;
		case 103131:/*密码过于简单*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_passwordSoEasy));
			break;
		case 103132:/*用户云注册没有成功*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_userRegisteFail));
			break;
		case 103133:/*sourceid不合法*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_sourceidIllegal));
			break;
		case 103134:/*WAP单点登录手机号码为空或格式错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_wapWapPhoneNumberEmpty));
			break;
		case 103135:/*姓名不合法*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_nameIllegally));
			break;
		case 103136:/*邮箱不合法*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_emailIllegally));
			break;
		case 103137:/*请重新请求获取用户*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_requestOtherToken));
			break;
		// From here the codes move to the 1032xx block, which reports gateway, encryption, SMS and
		// password-sync failures rather than token checks.
		case 103203:/*保存的用户不存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_saveUserNotExist));
			break;
		case 103204:/*CMCC网关保存用户信息到java服务时无随机码*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_saveRandomNmuberNotExist));
			break;
		case 103205:/*网关服务出错*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_ServiceWrong));
			break;
		case 103206:/*加密过程异常*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_encryptWrong));
			break;
		case 103207:/*发送验证码失败*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SendMessageFail));
			break;
		case 103208:/*调用第三方接口失败*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_UseThirdInterfaceFail));
			break;
		case 103209:/*同步密码失败*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_synchroPasswrodFaIL));
			break;
		case 103210:/*修改密码失败，后台数据错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_changePasswrodFail));
			break;
		case 103211:/*其他*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_otherWrong));
			break;
		case 103212:/*验证密码错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_checkPasswordFail));
			break;
		case 103213:/*旧密码错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_oldPasswordWrong));
			break;
		case 103265:/*用户已存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_userAlreadyExist));
			break;
		case 103266:/*密码来源不合法*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_passwordFromIllegally));
			break;	
		// 103300 is a success code, yet it takes the same toast path as the errors, so passing it
		// here shows login_SIPsuccess as a toast.
		case 103300:/*成功*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SIPsuccess));
			break;	
		case 103301:/*错误的token*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SIPchecktokenerror));
			break;	
		case 103302:/*用户名存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SIPuserexist));
			break;	
		case 103303:/*用户不存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SIPuserNoaccount));
			break;	
		case 103304:/*用户不存在和包取消*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SIPuserNoaccountCancel));
			break;	
		case 103305:/*用户名格式错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SIPuserNameError));
			break;	
		case 103306:/*用户名不为空*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SIPuserNameNotEmpty));
			break;	
		case 103307:/*用户名不为空和包取消*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SIPuserNameNotEmptyCancel));
			break;
		case 103308:/*SIP电话不合法*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SIPPhoneillegal));
			break;
		case 103309:/*操作类型不为空*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SIPopertypeIsEmpty));
			break;
		case 103310:/*渠道id不存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SIPsourceidNotExist));
			break;
		case 103311:/*渠道id不合法*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SIPsourceidIllegal));
			break;
		case 103312:/*btid不存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SIPbtidNotExist));
			break;
		case 103313:/*KS不存在*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SIPksNotExist));
			break;	
		// 103399 is the general system error that closes the SIP block, after the specific codes
		// 103300 to 103313.
		case 103399:/*系统错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_SIPSystemError));
			break;	
		case 103400:/*authorization为空*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_authorizationEmity));
			break;	
		case 103401:/*sign加密信息为空*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_signMessageEmpty));
			break;	
		case 103402:/*不能用此种方式登录*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_noUseAuthWay));
			break;	
		case 103403:/*默认注册失败*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_defaultRegisterFail));
			break;
		case 103404:/*加密失败*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_encryptFail));
			break;
		case 103405:/*客户短信存储电话号为空*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_savephoneIsEmpty));
			break;
		case 103406:/*客户短信存储信息为空*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_saveMessageIsEmpty));
			break;
		case 103407:/*根据sourceid，appPackage，si查询的记录为空*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_this_sourceId_appPackage_si));
			break;
		case 103408:/*该渠道id下的同一手机号注册数量超过99个*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_thisSourceIdRegister99Times));
			break;
		case 103409:/*查询字段为空*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_queryEmpty));
			break;
		case 103410:/*mac未传入*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_noUsemac));
			break;
		case 103411:/*查询错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_queryWrong));
			break;
		case 103412:/*没有用户请求信息*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_noUserRequest));
			break;
		case 103413:/*后台程序出现异常*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_RuntimeException));
			break;
		case 103414:/*参数检查错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_parameterCheckWrong));
			break;
		// 103500 to 103503 give one message for each operation a blacklisted user is refused:
		// register, change password, reset password and log in.
		case 103500:/*黑名单用户不能执行注册操作*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_registerUserNoOperateinBlackList));
			break;
		case 103501:/*黑名单用户不能执行修改密码操作*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_changePasswordUserNoOperateinBlackList));
			break;
		case 103502:/*黑名单用户不能执行重置密码操作*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_restartPasswordUserNoOperateinBlackList));
			break;
		case 103503:/*黑名单用户不能执行登录操作*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_loginUserNoOperateinBlackList));
			break;
		case 103801:/*手机号不合法*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_aoiTokenPhoneIllegal));
			break;
		case 103802:/*手机号未注册*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_aoiTokenPhoneNotRegister));
			break;
		case 103803:/*TOKEN请求超时*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_aoiTokenRequestTimeout));
			break;
		// 103804 and 103805 report a user choice, confirming or cancelling, rather than a failure,
		// but they are still shown as toasts.
		case 103804:/*用户确认登录*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_aoiTokenUserConfirmLogin));
			break;
		case 103805:/*用户取消登录*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_aoiTokenUserCancelLogin));
			break;
		// 103133, 103311 and 103806 all report an illegal sourceid, but they use three separate
		// resources.
		case 103806:/*sourceid不合法*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_aoiTokensourceidIllegal));
			break;
		case 103807:/*用户不在线*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_aoiUserOffline));
			break;
		case 103808:/*用户未认证*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_aoiUserNotConfirm));
			break;
		case 103809:/*消息发送失败*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_aoiMessageSendFailed));
			break;
		case 103899:/*TOKEN其他错误*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_aoiTokenOtherError));
			break;
		case 103901:/*握手TOKEN 验证超时*/
			BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.login_sendVerTimesOut));
			break;
		// Any unlisted code, including 0 or a negative value, lands here and shows nothing, so the
		// caller gets no feedback for it.
		default:break;
		}
	}

}
