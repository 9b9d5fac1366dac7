/*
 * Turns the packed strings that describe a device command into DeviceCmd and DeviceCmdInfo
 * objects, and checks a control value against the parsed range. handleDeviceCmdArg stores the
 * argument type and range on a DeviceCmd, and handleDeviceRestrictCmdArg adds its restrictions.
 * isCtrCmdArgLegal later reads that type and range back, so the parse must run on a command before
 * its values are checked. Check failures are passed to the caller's PlatformResultHandler through
 * handleOtherFailure. handleDeviceProductCodeArg builds a list of product types, and
 * handleDeviceProductConfigArg reads the first type from a DeviceCmdInfo to choose which product
 * config to parse.
 */
package com.velravik.video.sdk.utils;

import static com.velravik.video.sdk.http.exception.HttpClientException.ClientException.OtherException;
import static com.velravik.video.sdk.http.exception.HttpClientException.ClientException.ParameterException;

import android.text.TextUtils;

import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.v4.CmdType;
import com.velravik.video.sdk.platform.constant.v4.DeviceCmdArgType;
import com.velravik.video.sdk.platform.constant.v4.ProductType;
import com.velravik.video.sdk.platform.device.smartsocket.SmartSocktProductConfig;
import com.velravik.video.sdk.platform.device.smartswitch.SmartSwitchProductConfig;
import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;
import com.velravik.video.sdk.platform.entity.v4.DeviceCmdInfo;
import com.velravik.video.sdk.platform.entity.v4.DeviceCmdInfo.DeviceCmd;
import com.velravik.video.sdk.platform.entity.v4.DeviceCmdInfo.DeviceCmd.CmdRestrict;
import com.velravik.video.sdk.platform.entity.v4.DeviceCmdInfo.DeviceCmd.DoubleRange;
import com.velravik.video.sdk.platform.entity.v4.DeviceCmdInfo.DeviceCmd.EnumRange;
import com.velravik.video.sdk.platform.entity.v4.DeviceCmdInfo.DeviceCmd.IntRange;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlatfromArgUtil {
	/**
	 * These three are matched case-insensitively against the type text in handleDeviceCmdArg, so
	 * "IntRange" also selects the integer branch.
	 */
	private static final String INT_TYPE = "intrange";
	private static final String DOUBLE_TYPE = "doublerange";
	private static final String ENUM_TYPE = "enum";

	/**
	 * 处理设备限制指令的字段(从云上获取的指令都是拼接好的String类型，需要转化为相关对象)
	 */
	public static void handleDeviceRestrictCmdArg(DeviceCmd deviceCmd,
			String restrictCmd) {
		if (!TextUtils.isEmpty(restrictCmd)) {
			// 切分限制指令
			String[] restrictCmds = restrictCmd.split(";");
			// split never returns null; it gives length 0 only when the text is nothing but
			// separators, such as ";;".
			if(restrictCmds == null || restrictCmds.length == 0){
				return;
			}
			// Only the first ';' segment is parsed, and any later segments are ignored.
			String firstRestrictCmd = restrictCmds[0];
			DanaLog.d("CmdArgCheckUtil", "restrictCmd = " + firstRestrictCmd);

			String[] restrictArgs = firstRestrictCmd.split(",");
			if(restrictArgs == null || restrictArgs.length == 0){
				return;
			}
			// 初始化限制指令列表
			List<CmdRestrict> mCmdRestricts = new ArrayList<CmdRestrict>();
			if (restrictArgs != null) {
				for (int i = 0; restrictArgs != null && i < restrictArgs.length; i++) {
					String restrictArg = restrictArgs[i];
					DanaLog.d("CmdArgCheckUtil", "restrictArg = " + restrictArg);
					// 切分参数和上限值
					String[] args = restrictArg.split("\\$");
					// A return here leaves the command's restriction list unchanged and drops the
					// items already parsed in this call.
					if(args == null || args.length == 0){
						return;
					}

					// Each item has the form cmd-index-value$sup1-sup2. For example, "X-1-2$10-20"
					// gives command X, argument index 1, restricted value 2.0 and supported values
					// [10.0, 20.0].
					String restrictCmdArg = args[0];
					DanaLog.d("CmdArgCheckUtil", "restrictCmdArg = " + restrictCmdArg);
					String restrictSupArg = args[1];
					DanaLog.d("CmdArgCheckUtil", "restrictSupArg = " + restrictSupArg);
					// 限制的参数指令和执行指令的上限值---splits
					String[] argItems = restrictCmdArg.split("-");
					// 执行指令的上限值
					String[] supArgs = restrictSupArg.split("-");

					// 初始化限制命令对象
					CmdRestrict cmdRestrict = deviceCmd.new CmdRestrict();
					String cmd = argItems[0];
					DanaLog.d("CmdArgCheckUtil", "cmd = " + cmd);
					// 参数索引
					String argIndex = argItems[1];
					DanaLog.d("CmdArgCheckUtil", "argIndex = " + argIndex);
					// 参数值value
					String argValue = argItems[2];
					DanaLog.d("CmdArgCheckUtil", "argValue = " + argValue);
					// The command code is resolved under the control command type, so a
					// restriction always refers to a control command.
					SupportControlCmd cmdId = SupportControlCmd
							.getSupportControlCmd(
									CmdType.CONTROL.getValue(), cmd);
					// 设置限制的指令id
					cmdRestrict.setSupportCmd(cmdId);
					// 设置限制的参数索引
					cmdRestrict.setRestrictArgIndex(Integer.parseInt(argIndex));
					// 设置限制的参数值value
					cmdRestrict.setRestrictArgValue(Double.parseDouble(argValue));
					// 增加supportValueList
					List<Double> valueList = new ArrayList<Double>();
					for (int j = 0; supArgs != null && j < supArgs.length; j++) {
						DanaLog.d("CmdArgCheckUtil", "supArgs[" + j + "] = " + supArgs[j]);
						valueList.add(Double.parseDouble(supArgs[j]));
					}
					cmdRestrict.setSuportArgValues(valueList);

					mCmdRestricts.add(cmdRestrict);
				}
				// The new list replaces the command's restrictions only after the loop has
				// finished.
				deviceCmd.setCmdRestrict(mCmdRestricts);
			}
		}
	}

	/**
	 * 处理设备命令中指令的取值范围字段(从云上获取的指令都是拼接好的String类型，需要转化为相关对象)
	 * argtype="doublerange"; argrange="1,100,1"
	 * argtype="intrange"; argrange="1,100,2"
	 * argtype="doublerange"; argrange="1,100,1;1,60,1"
	 * argtype="intrange"; argrange="1,100,1;1,60,1"
	 *
	 * @param argTypes
	 *            设备命令参数取值的数据类型字符串
	 * @param argRanges
	 *            设备命令参数取值范围字符串
	 */
	public static void handleDeviceCmdArg(DeviceCmd deviceCmd, String argTypes,
			String argRanges) {
		// 判空
		if(TextUtils.isEmpty(argTypes) || TextUtils.isEmpty(argRanges)){
			return;
		}
		// 切割argtype
		String[] argType = argTypes.split(";");
		// 切割argrange
		String[] argRange = argRanges.split(";");
		String mArgType = null;
		String mArgRange = null;

		// Picks the first position where both the type and the range are non-empty. For example,
		// "intrange;doublerange" with "1,100,2;1,60,1" uses only intrange with 1,100,2.
		for(int i = 0; i < argType.length; i++){
			if(!TextUtils.isEmpty(argType[i]) && !TextUtils.isEmpty(argRange[i])){
				mArgType = argType[i];
				mArgRange = argRange[i];
				break;
			}
		}

		// A type matching none of the three constants leaves deviceCmd unchanged, and parse errors
		// in the range values throw out of this method.
		if(!TextUtils.isEmpty(mArgType) && !TextUtils.isEmpty(mArgRange)){
			String[] range = mArgRange.split(",");
			// intrange doublerange
			if (INT_TYPE.equalsIgnoreCase(mArgType)) {
				List<Long> valueList = new ArrayList<Long>();
				for (String value : range) {
					valueList.add(Long.parseLong(value));
				}
				deviceCmd.setDeviceCmdArgType(DeviceCmdArgType.INT_RANGE);
				IntRange intRange = deviceCmd.new IntRange();
				// The range values are read by position as min, max and step, so "1,100,2" gives
				// min 1, max 100 and step 2. Any values after the third are parsed but not used.
				intRange.setMinVal(valueList.get(0));
				intRange.setMaxVal(valueList.get(1));
				intRange.setStepLength(valueList.get(2));
				deviceCmd.setIntegerRange(intRange);
			} else if (DOUBLE_TYPE.equalsIgnoreCase(mArgType)) {
				List<Double> valueList = new ArrayList<Double>();
				for (String value : range) {
					valueList.add(Double.parseDouble(value));
				}
				deviceCmd.setDeviceCmdArgType(DeviceCmdArgType.DOUBLE_RANGE);
				DoubleRange doubleRange = deviceCmd.new DoubleRange();
				doubleRange.setMinVal(valueList.get(0));
				doubleRange.setMaxVal(valueList.get(1));
				doubleRange.setStepLength(valueList.get(2));
				deviceCmd.setDoubleRange(doubleRange);
			} else if (ENUM_TYPE.equalsIgnoreCase(mArgType)) {
				List<Integer> valueList = new ArrayList<Integer>();
				for (String value : range) {
					valueList.add(Integer.parseInt(value));
				}
				deviceCmd.setDeviceCmdArgType(DeviceCmdArgType.ENUM_RANGE);
				EnumRange enumRange = deviceCmd.new EnumRange();
				// For an enum, every comma-separated value becomes one allowed value.
				enumRange.setEnumRangeValue(valueList);
				deviceCmd.setEnumRange(enumRange);
			}
		}
	}

	public static void handleOtherFailure(PlatformResultHandler callback,
			PlatformResult platResult, HttpException httpException) {

		// With a null callback the failure is silent, and callers learn of it only from the false
		// return.
		if (callback != null) {
			callback.onOtherFailure(platResult, httpException);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> boolean isCtrCmdArgLegal(SupportControlCmd cmdId,
			DeviceCmd deviceCmd, T value, PlatformResult platResult,
			PlatformResultHandler callback) {
		// Each false return below reports to the callback first. A missing id or description
		// counts as a parameter error.
		if (cmdId == null || deviceCmd == null) {
			handleOtherFailure(callback, platResult, new HttpClientException(
					ParameterException));
			return false;
		}
		try {
			// 对指令ID进行检查
			SupportControlCmd checkCmdId = deviceCmd.getSupportCmd();
			// The value is checked only against the description of the same command. A description
			// for another command is reported as a parameter error.
			if (cmdId.equals(checkCmdId)) {
				DeviceCmdArgType argType = deviceCmd.getDeviceCmdArgType();
				// 判断是否是int/double/enum
				if (DeviceCmdArgType.INT_RANGE.equals(argType)) {
					// INT_RANGE expects an Integer even though the range holds longs. Any other
					// boxed type, or null, throws, and the catch blocks at the end turn that into
					// OtherException.
					Integer intValue = (Integer) value;
					IntRange intRange = deviceCmd.getIntegerRange();
					long minVal = intRange.getMinVal();
					long maxVal = intRange.getMaxVal();
					// Worked step check with min 1, max 100 and step 2: 5 passes because (5-1)%2
					// is 0, and 4 fails because 3%2 is 1. A step of 0 throws ArithmeticException,
					// which is reported as OtherException.
					long stepLength = intRange.getStepLength();
					// 判断是否再取值范围内
					if (intValue < minVal || intValue > maxVal) {
						handleOtherFailure(callback, platResult,
								new HttpClientException(OtherException));
						return false;
					}
					// 判断是否符合步长
					else if ((intValue - minVal) % stepLength != 0) {
						handleOtherFailure(callback, platResult,
								new HttpClientException(OtherException));
						return false;
					}
				} else if (DeviceCmdArgType.DOUBLE_RANGE.equals(argType)) {
					Double doubleValue = (Double) value;
					DoubleRange doubleRange = deviceCmd.getDoubleRange();
					double minVal = doubleRange.getMinVal();
					double maxVal = doubleRange.getMaxVal();
					// The step is checked with BigDecimals built from Double.toString so that
					// decimal steps divide exactly. With value 0.3, min 0.1 and step 0.1 the
					// remainder is exactly 0, while double % leaves about 0.09999999999999998.
					double stepLength = doubleRange.getStepLength();
					// 判断是否再取值范围内
					if (doubleValue < minVal || doubleValue > maxVal) {
						handleOtherFailure(callback, platResult,
								new HttpClientException(OtherException));
						return false;
					}
					// 判断是否符合步长
					else if (new BigDecimal(Double.toString(doubleValue))
							.subtract(new BigDecimal(Double.toString(minVal)))
							.remainder(new BigDecimal(Double.toString(stepLength)))
							.compareTo(BigDecimal.ZERO) != 0) {
						handleOtherFailure(callback, platResult,
								new HttpClientException(OtherException));
						return false;
					}
				} else if (DeviceCmdArgType.ENUM_RANGE.equals(argType)) {
					Integer intValue = (Integer) value;
					EnumRange enumRange = deviceCmd.getEnumRange();
					// contains compares with Integer.equals, so the value must equal one of the
					// parsed enum entries.
					List<Integer> valueArgs = enumRange.getEnumRangeValue();
					// 判断是否再取值范围内
					if (valueArgs == null || !valueArgs.contains(intValue)) {
						handleOtherFailure(callback, platResult,
								new HttpClientException(OtherException));
						return false;
					}
				} else {
					// 未知的参数类型
					handleOtherFailure(callback, platResult,
							new HttpClientException(OtherException));
					return false;
				}
			} else {
				handleOtherFailure(callback, platResult, new HttpClientException(
						ParameterException));
				return false;
			}
		} catch (NumberFormatException e) {
			// A cast, unboxing, missing range object or division by zero in the checks above also
			// ends in OtherException through these catches.
			handleOtherFailure(callback, platResult, new HttpClientException(
					OtherException));
			return false;
		} catch (Exception e) {
			handleOtherFailure(callback, platResult, new HttpClientException(
					OtherException));
			return false;
		}
		// Reached only when the id matched and the value passed every check for its range type.
		return true;
	}

	public static List<ProductType> handleDeviceProductCodeArg(
			String productCode) {
		// The method returns this list, so the result is never null. A failure part way through
		// returns the types collected so far, and codes that getProductType maps to null are
		// skipped.
		List<ProductType> list = new ArrayList<ProductType>();
		try {
			if (!TextUtils.isEmpty(productCode)) {
				String[] codeArgs = productCode.split(",");
				for (String code : codeArgs) {
					ProductType productType = ProductType.getProductType(code);
					if (productType != null) {
						list.add(productType);
					}
				}
			}
		} catch (Exception e) {

		}
		return list;
	}

	public static void handleDeviceProductConfigArg(DeviceCmdInfo info,
			String productCodeInfo) {
		List<ProductType> productTypeList = info.getProductType();
		if (productTypeList == null || productTypeList.size() == 0) {
			return;
		}
		// Only the first product type decides which config is built.
		ProductType productType = productTypeList.get(0);
		if (ProductType.SMART_SOCKET.equals(productType) && !TextUtils.isEmpty(productCodeInfo)) {
			SmartSocktProductConfig socktProductConfig = new SmartSocktProductConfig();
			try {
				JSONObject jsonObject = new JSONObject(productCodeInfo);
				// optString returns an empty string when the key is absent, and new JSONObject
				// rejects that. The catch then leaves the product config unset.
				String productConfigInfo = jsonObject
						.optString("60609");
				JSONObject smartConfigJsonObject = new JSONObject(
						productConfigInfo);
				// Fields missing from the inner object read as 0 or an empty string instead of
				// failing.
				socktProductConfig.setJackNumber(smartConfigJsonObject
						.optInt("jack_number"));
				socktProductConfig.setUsbNumber(smartConfigJsonObject
						.optInt("usb_number"));
				socktProductConfig.setJackNamePrefix(smartConfigJsonObject
						.optString("jack_name_prefix"));
				socktProductConfig.setUsbNamePrefix(smartConfigJsonObject
						.optString("usb_name_prefix"));
				info.setProductConfig(socktProductConfig);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (ProductType.SMART_SWITCH.equals(productType) && !TextUtils.isEmpty(productCodeInfo)) {
			SmartSwitchProductConfig socktProductConfig = new SmartSwitchProductConfig();
			try {
				JSONObject jsonObject = new JSONObject(productCodeInfo);
				// This branch parses the same way as the socket branch, under a different key and
				// with switch fields.
				String productConfigInfo = jsonObject
						.optString("60615");
				JSONObject smartConfigJsonObject = new JSONObject(
						productConfigInfo);
				socktProductConfig.setSwitchNumber(smartConfigJsonObject
						.optInt("switch_number"));
				socktProductConfig.setSwitchNamePrefix(smartConfigJsonObject
						.optString("switch_name_prefix"));
				info.setProductConfig(socktProductConfig);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
