/*
 * Holds one lock safety problem for display: title, tips, solution text, home-screen tip, icons
 * and times. A constructor fills these once from a numeric problem type. The DeviceStatus
 * constructor covers types 0 to 4 plus a default. The StatusRecord constructor covers types 5 to
 * 10 plus a default, and types 7 and 8 look up a bound user's name. In both, types -3 and -2 set
 * only a home tip. The class is Serializable so a list of problems can travel in a Bundle, as
 * BleLockSecurityProblemFragment reads it. getSecurityState returns 1 for types 0 to 4 and 2 for
 * every other type, whichever constructor built the object.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.content.res.Resources;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;

/**
 * 门锁安全问题
 */

public class LockSafetyProblem implements Serializable {


    private int problemType; // 问题类型
    /**
     * Comes from the status update time, or from the record time multiplied by 1000; type 0 in the
     * status constructor forces it to 0.
     */
    private long problemCastTime; // 问题时间
    private String title; // 问题标题
    private String tip; // 问题提示
    private String tip2; // 问题提示2
    private String solution; // 解决方法
    private String solution2; // 解决方法2
    private String homeTip; // 在主页显示的提示，用于主页面显示
    /**
     * The unscaled update time of the DeviceStatus or create time of the StatusRecord; it stays 0
     * when neither is given, and for status type 0.
     */
    private long updateTime; // 更新时间
    /**
     * Set only by the record constructor, from the record's message id, or later through the
     * setter.
     */
    public String problemId; // 问题id
    private int iconResId; // 问题图标id
    /**
     * Only the status constructor sets this, for types 0, 1, 2 and 4; otherwise it stays null
     * until setSolutionTitle is called.
     */
    private String solutionTitle; // 解决方法标题
    /**
     * Both constructors copy iconResId into this as their last step; the setter can change it
     * afterwards.
     */
    private int iconSolutionResId; // 解决方法图标（主要和问题图标对应）
    /**
     * Neither constructor sets this or the field below, so both stay 0 until their setters run.
     */
    private int homeTiptextColorResId; // 主页状态字体的颜色id
    private int securityTiptextColorResId; // 状态字体的颜色

    /**
     * context must be non-null for the resource lookups. A null deviceStatus leaves both times at
     * 0.
     */
    public LockSafetyProblem(Context context, int problemType, DeviceStatus deviceStatus) {
        this.problemType = problemType;
        if (deviceStatus != null) {
            setProblemCastTime(deviceStatus.getUpdateTime());
            updateTime = deviceStatus.getUpdateTime();
        }
        // Default warning icon; types 0, 1, 2 and 4 replace it below.
        iconResId = R.drawable.icon_lock_warn_small;
        Resources resources = context.getResources();
        switch (problemType) {
            // Types -3 and -2 set only homeTip here, leaving title, tip and solutionTitle null.
            case -3:
                homeTip = resources.getString(R.string.safe);
                break;
            case -2:
                homeTip = resources.getString(R.string.sensor_normal);
                break;
            case 0:
                title = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_TITLE);
                solutionTitle = title;
                tip = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_TIP);
                solution = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_SOLUTION);
                homeTip = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_TITLE);
                iconResId = R.drawable.icon_t1_offline;
                // Type 0 resets both times to 0, even when deviceStatus supplied a value.
                setProblemCastTime(0);
                updateTime = 0;
                break;
            // Types 1 and 2 share one set of texts, and the title doubles as solutionTitle.
            case 1:
            case 2:
                title = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_LOCK_OFFLINE_TITLE);
                solutionTitle = title;
                tip = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_LOCK_OFFLINE_TIP);
                solution = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_ONLINE_LOCK_ONLINE_SOLUTION);
                homeTip = resources.getString(R.string.home_lock_tip_offline);
                iconResId = R.drawable.icon_t1_offline;
                break;
            case 3:
                title = resources.getString(R.string.LOCK_PROBLEM_WARN_LOW_BATTERY_TITLE);
                tip = resources.getString(R.string.LOCK_PROBLEM_WARN_LOW_BATTERY_TIP);
                solution = resources.getString(R.string.LOCK_PROBLEM_WARN_LOW_BATTERY_SOLUTION);
                homeTip = resources.getString(R.string.home_lock_tip_low_battery);
                break;
            case 4:
                title = resources.getString(R.string.door_unlock);
                solutionTitle = resources.getString(R.string.LOCK_PROBLEM_WARN_LOCK_STATUE_UNLOCK_TITLE);
                tip = resources.getString(R.string.pls_close_lock);
                tip2 = resources.getString(R.string.lock_exception_on_locked);
                solution = resources.getString(R.string.LOCK_PROBLEM_WARN_LOCK_STATUE_UNLOCK_SOLUTION);
                // Begins with a line break; type 4 is the only type that sets solution2 and tip2.
                solution2 = "\n" + resources.getString(R.string.LOCK_PROBLEM_WARN_LOCK_STATUE_UNLOCK_SOLUTION2);
                homeTip = resources.getString(R.string.door_unlock);
                iconResId = R.drawable.icon_t1_dangerous;
                break;
            // Any other type, for example 7, takes type 0's title, tip and solution, but the
            // offline home tip of types 1 and 2. It keeps the default warning icon and the status
            // times, and gets no solutionTitle.
            default:
                title = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_TITLE);
                tip = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_TIP);
                solution = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_SOLUTION);
                homeTip = resources.getString(R.string.home_lock_tip_offline);
                break;
        }
        // Every type gets the solution label plus a colon and newline in front, e.g. a label
        // "Solution" and text "Reset" give "Solution:\nReset".
        solution = resources.getString(R.string.solution) + ":\n" + solution;
        // The solution icon mirrors whichever problem icon was chosen above.
        this.iconSolutionResId = iconResId;
    }


    /**
     * 构造方法
     */
    public LockSafetyProblem(Context context, int problemType, Device device, StatusRecord statusRecord) {
        // A null statusRecord leaves problemId null and both times at 0. For types 7 and 8 with a
        // non-null device, statusRecord must be non-null, because its value2 and create time feed
        // the user lookup.
        this.problemType = problemType;
        if (statusRecord != null) {
            problemId = statusRecord.getMessageId();
            // The record time is multiplied by 1000, e.g. 5 becomes 5000; the 1000L keeps the
            // product in long arithmetic.
            setProblemCastTime(statusRecord.getTime() * 1000L);
            // updateTime takes the create time without any scaling.
            updateTime = statusRecord.getCreateTime();
        }
        Resources r = context.getResources();
        switch (problemType) {
            case -3:
                homeTip = r.getString(R.string.safe);
                break;
            case -2:
                homeTip = r.getString(R.string.sensor_normal);
                break;
            case 10:
                title = r.getString(R.string.violence_unlock);
                tip = r.getString(R.string.pls_check_ontime);
                solution = r.getString(R.string.LOCK_PROBLEM_DANGER_UNLOCK_WRONG_MANY_TIMES_SOLUTION);
                homeTip = r.getString(R.string.violence_unlock);
                break;
            // Types 7 and 8 differ only in their title, and both name the user in tip and homeTip.
            case 7:
            case 8:
                title = problemType == 7 ? r.getString(R.string.Localizable_T1Alarm_StressUnlockWithPwdTitle) : r.getString(R.string.Localizable_T1Alarm_StressUnlockWithFPTitle);
                solution = r.getString(R.string.LOCK_PROBLEM_DANGER_URGENT_UNLOCK_SOLUTION);
                // This placeholder is kept when there is no device or no matching binding is
                // found.
                String userName = "--";
                if (device != null) {
                    // The binding is looked up by the device's extAddr, the record's value2 as the
                    // authorized id, and the record's create time.
                    DoorUserBind doorUserBind = DoorUserBindDao.getInstance().getByExtAddrAuthorizedIdAfter(device.getExtAddr(),
                            statusRecord.getValue2(), statusRecord.getCreateTime());
                    if (doorUserBind != null) {
                        userName = doorUserBind.getName();
                    } else {
                        AppLogger.getCommLogger().debug("doorUserBind:" + doorUserBind);
                    }
                } else {
                    AppLogger.getCommLogger().warn("device is null");
                }
                // With the placeholder name, tip becomes the user label, "--", a newline and the
                // check prompt, and homeTip becomes "--" followed by the home suffix.
                tip = r.getString(R.string.user2) + userName + "\n" + r.getString(R.string.pls_check_ontime);
                homeTip = userName + r.getString(R.string.home_lock_tip_urgen_unlock);
                break;
            case 6:
                title = r.getString(R.string.t1_alarm_title_key_unlock);
                tip = r.getString(R.string.pls_check_ontime);
                solution = r.getString(R.string.LOCK_PROBLEM_DANGER_UNLOCK_WRONG_MANY_TIMES_SOLUTION);
                homeTip = r.getString(R.string.home_lock_tip_key_unlock);
                break;
            case 9:
                title = r.getString(R.string.t1_alarm_title_unlock_on_protecting);
                tip = r.getString(R.string.t1_alarm_tip_unlock_on_protecting) + "," + r.getString(R.string.pls_check_ontime);
                solution = r.getString(R.string.LOCK_PROBLEM_DANGER_UNLOCK_WRONG_MANY_TIMES_SOLUTION);
                homeTip = r.getString(R.string.inner_door_unlock);
                break;
            case 5:
                title = r.getString(R.string.home_lock_tip_unlock_fail_many_times);
                tip = r.getString(R.string.t1_alarm_tip_validate_fail_many_times) + "," + r.getString(R.string.pls_check_ontime);
                solution = r.getString(R.string.LOCK_PROBLEM_DANGER_UNLOCK_WRONG_MANY_TIMES_SOLUTION);
                homeTip = r.getString(R.string.home_lock_tip_unlock_fail_many_times);
                break;
            // Type 1 and any type not listed, e.g. 0 or 4, share these texts.
            case 1:
            default:
                title = r.getString(R.string.LOCK_PROBLEM_WARN_LOCK_STATUE_UNLOCK_TITLE);
                tip = r.getString(R.string.LOCK_PROBLEM_WARN_LOCK_STATUE_UNLOCK_TIP);
                solution = r.getString(R.string.LOCK_PROBLEM_DANGER_UNLOCK_WRONG_MANY_TIMES_SOLUTION);
                homeTip = r.getString(R.string.home_lock_tip_unlock_fail_many_times);
                break;
        }

        // The same solution prefix as in the status constructor, applied to every type including
        // -3 and -2.
        solution = r.getString(R.string.solution) + ":\n" + solution;
        // Set after the switch, so every type in this constructor, -3 and -2 included, gets the
        // danger icon.
        iconResId = R.drawable.icon_lock_danger_small;
        this.iconSolutionResId = iconResId;
    }


    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public String getSolutionTitle() {
        return solutionTitle;
    }

    public void setSolutionTitle(String solutionTitle) {
        this.solutionTitle = solutionTitle;
    }

    /**
     * Private, so only the constructors set the cast time.
     */
    private void setProblemCastTime(long problemCastTime) {
        this.problemCastTime = problemCastTime;
    }


    public int getProblemType() {
        return problemType;
    }

    public long getProblemCastTime() {
        return this.problemCastTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }

    public String getTip2() {
        return tip2;
    }

    public void setTip2(String tip2) {
        this.tip2 = tip2;
    }

    public String getSolution() {
        return solution;
    }

    public String getSolution2() {
        return solution2;
    }


    public int getIconResId() {
        return iconResId;
    }

    public String getHomeTip() {
        return homeTip;
    }

    public void setHomeTip(String homeTip) {
        this.homeTip = homeTip;
    }

    public int getHomeTiptextColorResId() {
        return homeTiptextColorResId;
    }

    public void setHomeTiptextColorResId(int homeTiptextColorResId) {
        this.homeTiptextColorResId = homeTiptextColorResId;
    }

    public int getSecurityTiptextColorResId() {
        return securityTiptextColorResId;
    }

    public void setSecurityTiptextColorResId(int securityTiptextColorResId) {
        this.securityTiptextColorResId = securityTiptextColorResId;
    }

    /**
     * @return 1：! 2：√
     */

    public int getSecurityState() {
        //1：! 2：√
        return problemType == 0 ||
                problemType == 1 ||
                problemType == 2 ||
                problemType == 3 ||
                problemType == 4 ? 1 : 2;

    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getIconSolutionResId() {
        return this.iconSolutionResId;
    }

    public void setIconSolutionResId(int iconSolutionResId) {
        this.iconSolutionResId = iconSolutionResId;
    }

    /**
     * solutionTitle and securityTiptextColorResId are not included in the output.
     */
    @Override
    public String toString() {
        return "LockSafetyProblem{" +
                "problemType=" + problemType +
                ", problemCastTime='" + problemCastTime + '\'' +
                ", title='" + title + '\'' +
                ", tip='" + tip + '\'' +
                ", tip2='" + tip2 + '\'' +
                ", solution='" + solution + '\'' +
                ", solution2='" + solution2 + '\'' +
                ", homeTip='" + homeTip + '\'' +
                ", updateTime=" + updateTime +
                ", problemId='" + problemId + '\'' +
                ", iconResId=" + iconResId +
                ", iconSolutionResId=" + iconSolutionResId +
                ", homeTiptextColorResId=" + homeTiptextColorResId +
                '}';
    }
}
