/*
 * Turns numeric failure codes into user-facing text taken from the app's string resources, with
 * one lookup table for server codes and another for Bluetooth module codes. getErrorMessage picks
 * the table from a FailType and delegates, so callers usually pass just the failure kind and the
 * raw code. Each table is a switch from code to a resource id, read through the supplied Context.
 * Any code without its own case is formatted into the UNKNOW_ERROR pattern together with the code.
 * The two tables are independent, so the same number can produce different text depending on which
 * one is used.
 */
package com.zenlavex.homemate.data;

import android.content.Context;

import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.yidongtwo.R;

/**
 * Holds only static lookups and caches nothing, so every call reads the string resources again
 * through the given Context and the returned text follows that Context's locale and configuration.
 */
public class ErrorMessages {

    /**
     * 根据错误类型和错误码，获取错误描述信息
     */
    public static String getErrorMessage(Context context, FailType errorType, int errorCode) {
        // Returned as-is when errorType matches neither SERVER nor BLE, so callers can receive an
        // empty string rather than a generic unknown-error message.
        String message = "";
        // Switching on an enum reference throws NullPointerException when errorType is null, so a
        // FailType must always be supplied.
        switch (errorType) {
            case SERVER:
                message = getServerErrorMessage(context, errorCode);
                break;
            case BLE:
                message = getBleErrorMessage(context, errorCode);
                break;
        }
        return message;
    }

    /**
     * 根据错误码，获取服务端接口错误描述
     */
    public static String getServerErrorMessage(Context context, int errorCode) {
        // This starting value is replaced on every path, because the default branch also assigns
        // errorMessage. The text a caller sees for an unknown code comes from the default branch,
        // not from here.
        String errorMessage = context.getResources().getString(R.string.UNKNOW_ERROR);
        switch (errorCode) {
            // Code 0 is mapped like any other entry, so a success code still produces text; a
            // caller passing 0 receives the SUCCESS string rather than an empty one.
            case 0:
                errorMessage = context.getResources().getString(R.string.SUCCESS);
                break;
            case 1:
                errorMessage = context.getResources().getString(R.string.FAIL);
                break;
            case 2:
                errorMessage = context.getResources().getString(R.string.NOT_LOGIN_ERROR);
                break;
            case 3:
                errorMessage = context.getResources().getString(R.string.STORAGE_FULL_ERROR);
                break;
            case 4:
                errorMessage = context.getResources().getString(R.string.LOAD_IR_STORAGE_FULL_ERROR);
                break;
            case 5:
                errorMessage = context.getResources().getString(R.string.GATEWAY_BINDED);
                break;
            case 6:
                errorMessage = context.getResources().getString(R.string.GATEWAY_NOT_BINDED);
                break;
            case 7:
                errorMessage = context.getResources().getString(R.string.NET_ERROR);
                break;
            // Code 8 reads OFFLINE_DEVICE. The same resource is reused for codes 142 and 372
            // below, so the displayed text cannot tell these three codes apart.
            case 8:
                errorMessage = context.getResources().getString(R.string.OFFLINE_DEVICE);
                break;
            case 9:
                errorMessage = context.getResources().getString(R.string.USER_NOT_BINDED);
                break;
            case 10:
                errorMessage = context.getResources().getString(R.string.DIMMING_COUNT_MAX_ERROR);
                break;
            case 11:
                errorMessage = context.getResources().getString(R.string.PHONE_CODE_NOT_MATCH);
                break;
            case 12:
                errorMessage = context.getResources().getString(R.string.USER_PASSWORD_ERROR);
                break;
            case 13:
                errorMessage = context.getResources().getString(R.string.USER_REGISTER_ERROR);
                break;
            case 14:
                errorMessage = context.getResources().getString(R.string.AUTH_CODE_EXPIRED);
                break;
            case 15:
                errorMessage = context.getResources().getString(R.string.AUTH_CODE_ERROR);
                break;
            case 16:
                errorMessage = context.getResources().getString(R.string.USER_NOT_EXIST_ERROR);
                break;
            case 17:
                errorMessage = context.getResources().getString(R.string.SESSION_EXPIRED);
                break;
            // Numbering jumps here: 18, 19 and 20 have no case, and neither do 22 and 23. All of
            // them fall to the default unknown-error text that includes the code.
            case 21:
                errorMessage = context.getResources().getString(R.string.user_password_set_error);
                break;
            case 24:
                errorMessage = context.getResources().getString(R.string.ADMIN_LOGIN_SERVER_ERROR);
                break;
            case 25:
                errorMessage = context.getResources().getString(R.string.ADMIN_LOGIN_FAIL);
                break;
            case 26:
                errorMessage = context.getResources().getString(R.string.DATA_NOT_EXIST);
                break;
            case 27:
                errorMessage = context.getResources().getString(R.string.DEVICE_HAS_BIND);
                break;
            case 28:
                errorMessage = context.getResources().getString(R.string.SERIAL_SAME_ERROR);
                break;
            case 29:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_BIND);
                break;
            case 30:
                errorMessage = context.getResources().getString(R.string.DEVICE_NOT_BIND_USERID);
                break;
            // Codes 31, 32, 34 and 35 are absent. Code 33 reads
            // join_family_member_failure_error_01, while join_family_member_failure_error_02 sits
            // under code 116, so the two variants are selected purely by code.
            case 33:
                errorMessage = context.getResources().getString(R.string.join_family_member_failure_error_01);
                break;
            case 36:
                errorMessage = context.getResources().getString(R.string.HAS_HANDLE);
                break;
            case 37:
                errorMessage = context.getResources().getString(R.string.family_invite_no_device);
                break;
            case 38:
                errorMessage = context.getResources().getString(R.string.TIMING_EXIST);
                break;
            case 39:
                errorMessage = context.getResources().getString(R.string.SPECIAL_CHAR_ERROR);
                break;
            case 40:
                errorMessage = context.getResources().getString(R.string.CLOTHESHORSE_SET_FAIL);
                break;
            case 41:
                errorMessage = context.getResources().getString(R.string.DATA_CHANGED);
                break;
            case 42:
                errorMessage = context.getResources().getString(R.string.VICENTER_BUSY);
                break;
            case 44:
                errorMessage = context.getResources().getString(R.string.SPECIAL_VICENTER_NETWORKING);
                break;
            case 45:
                errorMessage = context.getResources().getString(R.string.ROOM_DELETED);
                break;
            case 46:
                errorMessage = context.getResources().getString(R.string.AUTH_UNLOCK_RESEND_NO_DATA);
                break;
            case 47:
                errorMessage = context.getResources().getString(R.string.COUNTDOWN_FAIL_OFFLINE);
                break;
            case 48:
                errorMessage = context.getResources().getString(R.string.GATEWAY_BIND_NOT_EXIST);
                break;
            case 49:
                errorMessage = context.getResources().getString(R.string.WIFI_TIMING_COUNT_MAX_ERROR);
                break;
            case 50:
                errorMessage = context.getResources().getString(R.string.WIFI_COUNTDOWN_COUNT_MAX_ERROR);
                break;
            case 51:
                errorMessage = context.getResources().getString(R.string.DEVICE_DESCRIPTION_INFORMATION_NO_UPDATE);
                break;
            case 53:
                errorMessage = context.getResources().getString(R.string.MODIFY_FAILURE);
                break;
            case 54:
                errorMessage = context.getResources().getString(R.string.UPLOAD_FILE_FORMAT_ERROR);
                break;
            case 55:
                errorMessage = context.getResources().getString(R.string.MD5_CHECK_FAILURE);
                break;
            case 56:
                errorMessage = context.getResources().getString(R.string.HEAD_NOT_SET);
                break;
            case 57:
                errorMessage = context.getResources().getString(R.string.NO_USE_TIPS);
                break;
            case 58:
                errorMessage = context.getResources().getString(R.string.USER_NO_AUTHORIZE);
                break;
            case 59:
                errorMessage = context.getResources().getString(R.string.IR_IS_LEARNING);
                break;
            case 60:
                errorMessage = context.getResources().getString(R.string.NO_ADMIN_PERMISSIONS);
                break;
            case 61:
                errorMessage = context.getResources().getString(R.string.DEVICE_NOT_BOUND);
                break;
            case 62:
                errorMessage = context.getResources().getString(R.string.BIND_OTHER_ACCOUNT);
                break;
            case 63:
                // Only this branch calls context.getString directly instead of going through
                // getResources(). On Android both return the same string for a resource id, so the
                // result matches the other branches.
                errorMessage = context.getString(R.string.SECURITY_MEMBER_LIMIT);
                break;
            case 65:
                errorMessage = context.getResources().getString(R.string.START_TIME_AND_END_TIME_IS_SAME);
                break;
            case 66:
                errorMessage = context.getResources().getString(R.string.MODE_EXIST);
                break;
            case 67:
                errorMessage = context.getResources().getString(R.string.COLLECTION_EXIST);
                break;
            case 68:
                errorMessage = context.getResources().getString(R.string.HOST_UPGRADING);
                break;
            // Codes 69 to 71 and 73 are absent and are therefore reported through the default
            // branch with the numeric code.
            case 72:
                errorMessage = context.getResources().getString(R.string.subscribe_exist);
                break;
            case 74:
                errorMessage = context.getResources().getString(R.string.error_code_out_max_number);
                break;
            case 75:
                errorMessage = context.getResources().getString(R.string.FAMILY_NOT_EXIST);
                break;
            case 76:
                errorMessage = context.getResources().getString(R.string.linkage_conflict);
                break;
            // After 76 the table resumes at 107, so every code from 77 through 106 falls through
            // to the default branch. Code 111 is likewise missing between 110 and 112.
            case 107:
                errorMessage = context.getResources().getString(R.string.FAMILY_NO_HOST);
                break;
            case 108:
                errorMessage = context.getResources().getString(R.string.FAMILY_ALL_HOST_OFFLINE);
                break;
            case 109:
                errorMessage = context.getResources().getString(R.string.HUB_BOUND_OTHER_FAMILY);
                break;
            case 110:
                errorMessage = context.getResources().getString(R.string.IR_DEVICE_ADD_MAX_ERROR);
                break;
            case 112:
                errorMessage = context.getResources().getString(R.string.BIND_HUB_REJECTED_EXIST_MINIHUB);
                break;
            case 113:
                errorMessage = context.getResources().getString(R.string.BIND_HUB_NOT_SUPPORT_MINIHUB);
                break;
            case 114:
                errorMessage = context.getResources().getString(R.string.error_command_not_support);
                break;
            case 115:
                errorMessage = context.getResources().getString(R.string.join_family_admin_failure_error);
                break;
            case 116:
                errorMessage = context.getResources().getString(R.string.join_family_member_failure_error_02);
                break;
            case 117:
                errorMessage = context.getResources().getString(R.string.HUB_BOUND_BY_CURRENT_FAMILY);
                break;
            // Codes 135 and 137 are written as separate cases but resolve to the same
            // LACK_OF_RESOURCES text. Code 136 has no case, so in that range it alone gets the
            // unknown-error message.
            case 135:
                errorMessage = context.getResources().getString(R.string.LACK_OF_RESOURCES);
                break;
            case 137:
                errorMessage = context.getResources().getString(R.string.LACK_OF_RESOURCES);
                break;
            // Two stacked labels share one body, so both 141 and 286 return TIMEOUT_CD. Because
            // 286 lives here rather than in the 258–302 run below, that run appears to skip it
            // even though it is handled.
            case 141:
            case 286:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_CD);
                break;
            // Labels 142 and 372 share this body. Code 372 is placed here rather than beside
            // 369–373, which is why that later block has no case of its own for it.
            case 142:
            case 372:
                errorMessage = context.getResources().getString(R.string.OFFLINE_DEVICE);
                break;

            // Codes 143 through 257 have no cases and produce the unknown-error text. From 258 the
            // table runs without gaps to 302, with 286 handled by the shared 141 branch above.
            // Most of these codes map to TIMEOUT_ resources whose suffixes differ per code.
            case 258:
                errorMessage = context.getResources().getString(R.string.SOCKET_EXCEPTION);
                break;
            case 259:
                errorMessage = context.getResources().getString(R.string.COMMAND_EMPTY);
                break;
            case 260:
                errorMessage = context.getResources().getString(R.string.ARGUMENT_EMPTY);
                break;
            case 261:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_RK);
                break;
            case 262:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_CL);
                break;
            case 263:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_QS);
                break;
            case 264:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_QD);
                break;
            case 265:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_GSC);
                break;
            case 266:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_CSC);
                break;
            case 267:
                errorMessage = context.getResources().getString(R.string.REGISTER_ERROR);
                break;
            case 268:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_CU);
                break;
            case 269:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_DU);
                break;
            case 270:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_MP);
                break;
            case 271:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_CS);
                break;
            case 272:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_AR);
                break;
            case 273:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_AF);
                break;
            case 274:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_AD);
                break;
            case 275:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_MR);
                break;
            case 276:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_MF);
                break;
            case 277:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_MD);
                break;
            case 278:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_DR);
                break;
            case 279:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_DF);
                break;
            case 280:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_DD);
                break;
            case 281:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_MN);
                break;
            case 282:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_ND);
                break;
            case 283:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_HB);
                break;
            case 284:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_DS);
                break;
            case 285:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_DBD);
                break;
            case 287:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_AFR);
                break;
            case 288:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_SL);
                break;
            case 289:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_SO);
                break;
            case 290:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_AT);
                break;
            case 291:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_MT);
                break;
            case 292:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_DT);
                break;
            case 293:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_ACT);
                break;
            case 294:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_LO);
                break;
            case 295:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_DC);
                break;
            case 296:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_AL);
                break;
            case 297:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_ML);
                break;
            case 298:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_DLK);
                break;
            case 299:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_AIK);
                break;
            case 300:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_MIK);
                break;
            case 301:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_DIK);
                break;
            case 302:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_AC);
                break;

            // Codes 303 to 311 are not handled and fall to the default branch; handled codes
            // resume at 312.
            case 312:
                errorMessage = context.getResources().getString(R.string.MNDS_NOT_FOUND_GATEWAY); // err 312
                break;
            case 313:
                errorMessage = context.getResources().getString(R.string.USER_NOT_BIND_GATEWAY); // err 313
                break;
            case 314:
                errorMessage = context.getResources().getString(R.string.LOGIN_FAIL); // err 314
                break;
            case 315:
                errorMessage = context.getResources().getString(R.string.LOGIN_SOME_GATEWAY_FAIL); // err 315
                break;
            case 316:
                errorMessage = context.getResources().getString(R.string.WIFI_DISCONNECT); // err 316
                break;
            case 317:
                errorMessage = context.getResources().getString(R.string.PHONE_ERROR); // err 317
                break;
            case 318:
                errorMessage = context.getResources().getString(R.string.LOGIN_MESSAGE_ERROR); // err 318
                break;
            case 319:
                errorMessage = context.getResources().getString(R.string.NET_DISCONNECT); // err 319
                break;

            // Code 320 is absent, as are 324, 325, 329 and 331 in the stretch that follows. Each
            // of those returns the unknown-error text carrying the number.
            case 321:
                errorMessage = context.getResources().getString(R.string.PASSWORD_ERROR); // err 321
                break;
            case 322:
                // Server code 322 maps to the generic TIMEOUT resource, while the Bluetooth table
                // maps the same number to scene_linkage_device_timeout. The FailType passed to
                // getErrorMessage therefore decides which timeout text appears.
                errorMessage = context.getResources().getString(R.string.TIMEOUT); // err 322
                break;
            case 323:
                errorMessage = context.getResources().getString(R.string.STORAGE_SPACE_IS_FULL); // err 323
                break;

            case 326:
                errorMessage = context.getResources().getString(R.string.FOUR_TIMER_ERROR); // err 326
                break;
            case 327:
                errorMessage = context.getResources().getString(R.string.TIMER_MSG_EQUAL_ERROR); // err 327
                break;
            case 328:
                errorMessage = context.getResources().getString(R.string.NAME_ERROR); // err 328
                break;

            case 330:
                errorMessage = context.getResources().getString(R.string.BIND_NONE_ORDER); // err 330
                break;

            case 332:
                errorMessage = context.getResources().getString(R.string.ROOM_NOT_SELECT); // err 332
                break;
            case 333:
                // Unlike its neighbours, this resource is used as a format pattern. String.format
                // substitutes the literal 60 into its placeholder regardless of errorCode, so the
                // text never depends on the code's value. If the pattern had no placeholder,
                // String.format would simply ignore the extra argument.
                errorMessage = String.format(context.getResources().getString(R.string.SCENE_COUNT_MAX_ERROR), 60); // err 333
                break;

            case 334:
                errorMessage = context.getResources().getString(R.string.DEVICE_NAME_NULL); // err 334
                break;
            case 335:
                errorMessage = context.getResources().getString(R.string.ERROR_SL); // err 335
                break;
            case 336:
                errorMessage = context.getResources().getString(R.string.scene_name_empty); // err 336
                break;
            case 337:
                errorMessage = context.getResources().getString(R.string.SCENE_BIND_NO_DEVICE); // err 337
                break;

            // Code 338 has no case; the same is true for 341 to 344 and for 346 below, and all of
            // them reach the default branch.
            case 339:
                errorMessage = context.getResources().getString(R.string.REMOTE_NOT_ENTER_SETTING); // err 339
                break;
            case 340:
                errorMessage = context.getResources().getString(R.string.NOT_COMPLETE); // err 340
                break;

            case 345:
                errorMessage = context.getResources().getString(R.string.DEVICE_NAME_IR_NULL); // err 345
                break;

            case 347:
                errorMessage = context.getResources().getString(R.string.LINKAGE_NONE_CONDITION); // err 347
                break;
            case 348:
                errorMessage = context.getResources().getString(R.string.LINKAGE_NONE_TIME_AND_WEEK); // err 348
                break;
            case 349:
                errorMessage = context.getResources().getString(R.string.REMOTE_ERROR); // err 349
                break;
            case 350:
                errorMessage = context.getResources().getString(R.string.USER_EXIST); // err 350
                break;
            case 351:
                errorMessage = context.getResources().getString(R.string.NOT_FOUND_VICETER_HOST); // err 351
                break;
            // Code 352 is skipped. Codes 353 and 355–358 add further TIMEOUT_ resources outside
            // the 258–302 run, so timeout texts are spread over two separate ranges.
            case 353:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_QW); // err 353
                break;
            case 354:
                errorMessage = context.getResources().getString(R.string.CLOSE_SHORSE_DEVICE_EMPTY); // err 354
                break;
            case 355:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_ACD); // err 355
                break;
            case 356:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_MCD);  // err 356
                break;
            case 357:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_DCD); // err 357
                break;
            case 358:
                errorMessage = context.getResources().getString(R.string.TIMEOUT_ACCD); // err 358
                break;
            case 359:
                errorMessage = context.getResources().getString(R.string.COUNTDOWN_EXIST);  // err 359
                break;

            // Codes 360 to 364 fall to default. After 365, codes 366 to 368 and 371 are also
            // absent.
            case 365:
                errorMessage = context.getResources().getString(R.string.LINKAGE_BIND_MAX_ERROR);  // err 365
                break;

            case 369:
                errorMessage = context.getResources().getString(R.string.HUBS_NOT_FOUND); // err 369
                break;
            case 370:
                errorMessage = context.getResources().getString(R.string.linkage_name_empty); // err 370
                break;

            case 373:
                errorMessage = context.getResources().getString(R.string.HUB_OFFLINE); // err 373
                break;

            // The table jumps from 373 to 500, leaving 374–499 to the default branch, and it has
            // no entry above 501.
            case 500:
                errorMessage = context.getResources().getString(R.string.ERROR_CODE_SMARTLOCK_BLE_TEMPORARY_PASSWORD_COUNT_ERROR); // err 500
                break;
            // Code 501 reuses server_error_user_count_out_of_25, the same resource the Bluetooth
            // table returns for its code 33.
            case 501:
                errorMessage = context.getResources().getString(R.string.server_error_user_count_out_of_25); // err 501
                break;

            // Reached by every code without an explicit case, including negative values and
            // anything above 501.
            default:
                // UNKNOW_ERROR is used as a format pattern with the code as its argument. For an
                // unhandled code such as 999 the call is String.format(pattern, 999), so the
                // number appears in the text only if the pattern has a matching placeholder. A
                // placeholder whose conversion does not accept an int would make String.format
                // throw an IllegalFormatException.
                errorMessage = String.format(context.getResources().getString(R.string.UNKNOW_ERROR), errorCode);
                break;
        }
        return errorMessage;
    }

    /**
     * 根据错误码，获取模块蓝牙错误描述
     */
    public static String getBleErrorMessage(Context context, int errorCode) {
        // This starting value is replaced on every path, because the default branch assigns too.
        String errorMessage = "";
        switch (errorCode) {
            // Handled codes are 2–5, 17, 32–36, 50, 201–202, 224–226, 229–230 and 322. Anything
            // else, such as 6, 100 or 227, gets the unknown-error text.
            case 2:
                errorMessage = context.getString(R.string.ble_error_key_type);
                break;
            case 3:
                errorMessage = context.getString(R.string.ble_error_key_value);
                break;
            case 4:
                errorMessage = context.getString(R.string.ble_error_data);
                break;
            case 5:
                // Uses the lower-case timeout resource, distinct from the TIMEOUT resource the
                // server table returns for its code 322.
                errorMessage = context.getString(R.string.timeout);
                break;
            case 17:
                errorMessage = context.getString(R.string.ble_error_device_join_timeout);
                break;
            case 32:
                errorMessage = context.getString(R.string.ble_error_user_not_exist);
                break;
            case 33:
                errorMessage = context.getString(R.string.server_error_user_count_out_of_25);
                break;
            case 34:
                errorMessage = context.getString(R.string.ble_error_temp_user_id_out_of_bound);
                break;
            case 35:
                errorMessage = context.getString(R.string.ble_error_finger_index_out_of_bound);
                break;
            case 36:
                errorMessage = context.getString(R.string.ble_error_pwd_index_out_of_bound);
                break;
            case 50:
                errorMessage = context.getString(R.string.ble_error_finger_input_timeout);
                break;
            case 201:
                errorMessage = context.getString(R.string.ble_error_not_connected);
                break;
            case 202:
                errorMessage = context.getString(R.string.ble_not_open);
                break;
            case 224:
                // The 224–230 group reads the ble_error_earse_*, ble_error_write_rom_* and
                // ble_error_ota_* resources. Codes 227 and 228 are not in it and go to default.
                errorMessage = context.getString(R.string.ble_error_earse_fail);
                break;
            case 225:
                errorMessage = context.getString(R.string.ble_error_earse_check_error);
                break;
            case 226:
                errorMessage = context.getString(R.string.ble_error_write_rom_unnormal);
                break;
            case 229:
                errorMessage = context.getString(R.string.ble_error_ota_write_flash);
                break;
            case 230:
                errorMessage = context.getString(R.string.ble_error_ota_packet_timeout);
                break;
            case 322:
                errorMessage = context.getString(R.string.scene_linkage_device_timeout);
                break;
            default:
                // Formats the code into UNKNOW_ERROR exactly as the server table's default does.
                // An unrecognised Bluetooth code and an unrecognised server code with the same
                // number therefore produce identical text.
                errorMessage = String.format(context.getResources().getString(R.string.UNKNOW_ERROR), errorCode);
                break;
        }
        return errorMessage;
    }
}
