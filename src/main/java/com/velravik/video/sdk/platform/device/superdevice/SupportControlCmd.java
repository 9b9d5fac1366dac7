/*
 * Maps string capability codes to named constants and back. Several codes sit on two constants,
 * one for control and one for reading, so a code alone cannot tell those constants apart.
 * getSupportControlCmd takes the code plus an index and, for a shared code, passes both candidates
 * to sortSupportCmd, which chooses by the index. A null code or one that matches no branch yields
 * null.
 */
package com.velravik.video.sdk.platform.device.superdevice;

public enum SupportControlCmd {
    /**
     * Each constant stores its code as a string, and lookups compare with equals, so only an exact
     * string match finds a constant.
     */
    OBTAIN_POWER_SITUATION("601001"),

    OBTAIN_CURRENT_POWER("601002"),

    OBTAIN_POWER_AVAILABLE_TIME("601003"),
    OBTAIN_TOTAL_POWER("601004"),
    OBTAIN_WIFI_STRENGTH("601005"),
    OBTAIN_ONLINE_STATE_FROM_CENTER_DEVICE("601006"),
    OBTAIN_RELATION_FROM_CENTER_DEVICE("601007"),

    OBTAIN_FAULT_CODE("903920"),
    OBTAIN_CONNECT_MODE("601008"),
    SET_DEVICE_TIME("602001"),
    SET_DEVICE_TIME_ZONE("602002"),

    SET_TIME_SEASON("602005"),
    /**
     * OBTAIN_NIGHT_MODE and CONTROL_NIGHT_MODE carry the same code, as do the two night-mode pairs
     * below them, and getSupportControlCmd resolves each pair through sortSupportCmd.
     */
    OBTAIN_NIGHT_MODE("602007"),
    CONTROL_NIGHT_MODE("602007"),
    OBTAIN_NIGHT_MODE_TIME("602008"),

    CONTROL_NIGHT_MODE_TIME("602008"),
    OBTAIN_NIGHT_MODE_FREQUENCY("602009"),

    CONTROL_NIGHT_MODE_FREQUENCY("602009"),


    OBTAIN_SN("601014"),

    OBTAIN_INDOOR_TEMPERATURE("903901"),
    OBTAIN_OUTDOOR_TEMPERATURE("903902"),

    OBTAIN_AIR_QUALITY("903904"),

    OBTAIN_AIR_CONDITION_POWER("903905"),

    /**
     * Temperature controller switch, mode selection, wind speed and temperature come as
     * control/obtain pairs that share one code. TIME_FUNCTION and the entries from SCREEN_DISPLAY
     * to CONTROL_LOCK_MODE each have a code of their own.
     */
    CONTROL_TEMPERATURE_CONTROLLER_SWITCH("903801"),
    OBTAIN_TEMPERATURE_CONTROLLER_SWITCH("903801"),
    CONTROL_MODE_SELECTION("903802"),
    OBTAIN_MODE_SELECTION("903802"),
    TIME_FUNCTION("903803"),
    CONTROL_WIND_SPEED("903804"),
    OBTAIN_WIND_SPEED("903804"),
    CONTROL_TEMPERATURE("903805"),

    OBTAIN_TEMPERATURE("903805"),
    SCREEN_DISPLAY("903806"),
    CONTROL_TEMPERATURE_MODE("903807"),
    SET_LOW_PROTECT_TEMPERATURE("903808"),
    SET_HIGH_PROTECT_TEMPERATURE("903809"),
    CONTROL_LOCK_MODE("903810"),
    OBTAIN_VALVE_STATE("903906"),
    OBTAIN_MODE_WORK_STATE("903907"),

    OBTAIN_FAN_STATE("903908"),
    /**
     * OBTAIN_HUMIDITY shares its code with OBTAIN_SENSER_HUMIDITY. The lookup has no pair for them
     * and returns OBTAIN_SENSER_HUMIDITY for that code.
     */
    OBTAIN_HUMIDITY("801301"),
    OBTAIN_TEMPERATURE_UNIT("903812"),

    CONTROL_TEMPERATURE_UNIT("903812"),

    CONTROL_AUTOMODE_TEMPERATURE("903811"),

    OBTAIN_AUTOMODE_TEMPERATURE("903811"),

    CONTROL_SCENE_MODE("903817"),

    OBTAIN_SCENE_MODE("903817"),

    CONTROL_TEMPERATURE_DEFINITE_TIME("903818"),

    CONTROL_SMART_LIGHT_SWITCH("903501"),

    CONTROL_SMART_LIGHT_BRIGHTNESS("903502"),

    CONTROL_SMART_LIGHT_COLORS("903503"),

    CONTROL_SMART_LIGHT_DEFINITE_TIME("903507"),


    CONTROL_ON_OFF("801001"),


    CONTROL_SMARTSOCKET_DEFINITE_TIME("801002"),


    /**
     * Curtain state, switch state, pairing and alert mode are further shared-code pairs that the
     * lookup resolves by index.
     */
    CONTROL_CURTAIN_STATE("904001"),

    OBTAIN_CURTAIN_STATE("904001"),


    CONTROL_MOTOR_INIT("904002"),


    CONTROL_SMARTCURTAIN_DEFINITE_TIME ("904003"),

    CONTROL_SWITCH_STATE ("802001"),

    OBTAIN_SWITCH_STATE ("802001"),

    OBTAIN_MAKE_PAIR_STATE("904501"),

    CONTROL_MAKE_PAIR("904501"),

    DELETE_SUB_DEVICE("904502"),

    OBTAIN_ALERT_MODE("904503"),
    CONTROL_ALERT_MODE("904503"),

    OBTAIN_SENSER_HUMIDITY("801301"),


    OBTAIN_SENSER_TEMPERATURE("801701"),

    OBTAIN_SENSER_AIR_QUALITY("801901"),
    ;


    /**
     * The code is not unique across constants, so a reverse lookup needs the index as well as this
     * value.
     */
    private String cmd;

    SupportControlCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getCmd() {
        return cmd;
    }

    /**
     * Resolves a code to a constant. For a shared code, index picks the control or obtain
     * constant. For example, (1, "903804") gives CONTROL_WIND_SPEED, while (0, "903804") gives
     * OBTAIN_WIND_SPEED. Codes owned by one constant ignore index.
     */
    public static SupportControlCmd getSupportControlCmd(int index, String cmd) {
        // Branches are tested top to bottom and the first match returns. Reordering them changes
        // which constant a shared code yields whenever that code is not routed through
        // sortSupportCmd.
        if (OBTAIN_POWER_SITUATION.cmd.equals(cmd)) {
            return OBTAIN_POWER_SITUATION;
        } else if (OBTAIN_CURRENT_POWER.cmd.equals(cmd)) {
            return OBTAIN_CURRENT_POWER;
        } else if (OBTAIN_POWER_AVAILABLE_TIME.cmd.equals(cmd)) {
            return OBTAIN_POWER_AVAILABLE_TIME;
        } else if (OBTAIN_TOTAL_POWER.cmd.equals(cmd)) {
            return OBTAIN_TOTAL_POWER;
        } else if (OBTAIN_WIFI_STRENGTH.cmd.equals(cmd)) {
            return OBTAIN_WIFI_STRENGTH;
        } else if( OBTAIN_ONLINE_STATE_FROM_CENTER_DEVICE.cmd.equals(cmd)) {
            return OBTAIN_ONLINE_STATE_FROM_CENTER_DEVICE;
        } else if(OBTAIN_RELATION_FROM_CENTER_DEVICE.cmd.equals(cmd)) {
            return OBTAIN_RELATION_FROM_CENTER_DEVICE;
        } else if (OBTAIN_INDOOR_TEMPERATURE.cmd.equals(cmd)) {
            return OBTAIN_INDOOR_TEMPERATURE;
        } else if (OBTAIN_OUTDOOR_TEMPERATURE.cmd.equals(cmd)) {
            return OBTAIN_OUTDOOR_TEMPERATURE;
        } else if (OBTAIN_AIR_QUALITY.cmd.equals(cmd)) {
            return OBTAIN_AIR_QUALITY;
        } else if (OBTAIN_AIR_CONDITION_POWER.cmd.equals(cmd)) {
            return OBTAIN_AIR_CONDITION_POWER;
        } else if(OBTAIN_FAULT_CODE.cmd.equals(cmd)) {
            return OBTAIN_FAULT_CODE;
        } else if(OBTAIN_CONNECT_MODE.cmd.equals(cmd)) {
            return OBTAIN_CONNECT_MODE;
        } else if(SET_DEVICE_TIME.cmd.equals(cmd)) {
            return SET_DEVICE_TIME;
        } else if(SET_DEVICE_TIME_ZONE.cmd.equals(cmd)) {
            return SET_DEVICE_TIME_ZONE;
        } else if( CONTROL_TEMPERATURE_CONTROLLER_SWITCH.cmd.equals(cmd)||
                   OBTAIN_TEMPERATURE_CONTROLLER_SWITCH.cmd.equals(cmd)) {
            // sortSupportCmd always takes the control constant first and the obtain constant
            // second, whatever order the condition tests them in.
            return sortSupportCmd(index, CONTROL_TEMPERATURE_CONTROLLER_SWITCH, OBTAIN_TEMPERATURE_CONTROLLER_SWITCH);
        } else if(CONTROL_MODE_SELECTION.cmd.equals(cmd)||
                  OBTAIN_MODE_SELECTION.cmd.equals(cmd)) {
            return sortSupportCmd(index, CONTROL_MODE_SELECTION, OBTAIN_MODE_SELECTION);
        } else if(TIME_FUNCTION.cmd.equals(cmd)) {
            return TIME_FUNCTION;
        } else if (CONTROL_WIND_SPEED.cmd.equals(cmd)||
                   OBTAIN_WIND_SPEED.cmd.equals(cmd)) {
            return sortSupportCmd(index, CONTROL_WIND_SPEED, OBTAIN_WIND_SPEED);
        } else if(CONTROL_TEMPERATURE.cmd.equals(cmd)||
                  OBTAIN_TEMPERATURE.cmd.equals(cmd)) {
            return sortSupportCmd(index, CONTROL_TEMPERATURE, OBTAIN_TEMPERATURE);
        }else if(SCREEN_DISPLAY.cmd.equals(cmd)) {
            return SCREEN_DISPLAY;
        } else if(CONTROL_TEMPERATURE_MODE.cmd.equals(cmd)) {
            return CONTROL_TEMPERATURE_MODE;
        } else if(SET_TIME_SEASON.cmd.equals(cmd)) {
            return SET_TIME_SEASON;
        } else if(SET_LOW_PROTECT_TEMPERATURE.cmd.equals(cmd)) {
            return SET_LOW_PROTECT_TEMPERATURE;
        } else if(SET_HIGH_PROTECT_TEMPERATURE.cmd.equals(cmd)) {
            return SET_HIGH_PROTECT_TEMPERATURE;
        } else if(CONTROL_LOCK_MODE.cmd.equals(cmd)) {
            return CONTROL_LOCK_MODE;
        } else if (OBTAIN_VALVE_STATE.cmd.equals(cmd)) {
            return OBTAIN_VALVE_STATE;
        } else if (OBTAIN_MODE_WORK_STATE.cmd.equals(cmd)) {
            return OBTAIN_MODE_WORK_STATE;
        } else if (OBTAIN_FAN_STATE.cmd.equals(cmd)) {
            return OBTAIN_FAN_STATE;
        } else if (CONTROL_SMART_LIGHT_BRIGHTNESS.cmd.equals(cmd)) {
            return CONTROL_SMART_LIGHT_BRIGHTNESS;
        } else if (CONTROL_SMART_LIGHT_SWITCH.cmd.equals(cmd)) {
            return CONTROL_SMART_LIGHT_SWITCH;
        } else if (CONTROL_SMART_LIGHT_COLORS.cmd.equals(cmd)) {
            return CONTROL_SMART_LIGHT_COLORS;
        } else if (CONTROL_TEMPERATURE_UNIT.cmd.equals(cmd)) {
            // Only the control code is tested here. That is enough because OBTAIN_TEMPERATURE_UNIT
            // has the same string, and the index then picks between the two.
            return sortSupportCmd(index, CONTROL_TEMPERATURE_UNIT, OBTAIN_TEMPERATURE_UNIT);
        } else if (CONTROL_ON_OFF.cmd.equals(cmd)) {
            return CONTROL_ON_OFF;
        } else if (CONTROL_SMARTSOCKET_DEFINITE_TIME.cmd.equals(cmd)) {
            return CONTROL_SMARTSOCKET_DEFINITE_TIME;
        } else if (CONTROL_MOTOR_INIT.cmd.equals(cmd)) {
            return CONTROL_MOTOR_INIT;
        } else if (CONTROL_CURTAIN_STATE.cmd.equals(cmd)||
                   OBTAIN_CURTAIN_STATE.cmd.equals(cmd)) {
            return sortSupportCmd(index, CONTROL_CURTAIN_STATE, OBTAIN_CURTAIN_STATE);
        } else if ( CONTROL_SMARTCURTAIN_DEFINITE_TIME.cmd.equals(cmd)) {
            return CONTROL_SMARTCURTAIN_DEFINITE_TIME;
        } else if (CONTROL_SMART_LIGHT_DEFINITE_TIME.cmd.equals(cmd)) {
            return CONTROL_SMART_LIGHT_DEFINITE_TIME;
        } else if (CONTROL_AUTOMODE_TEMPERATURE.cmd.equals(cmd)||
                   OBTAIN_AUTOMODE_TEMPERATURE.cmd.equals(cmd)) {
            return sortSupportCmd(index, CONTROL_AUTOMODE_TEMPERATURE, OBTAIN_AUTOMODE_TEMPERATURE);
        } else if (CONTROL_SCENE_MODE.cmd.equals(cmd)||
                   OBTAIN_SCENE_MODE.cmd.equals(cmd)) {
            return sortSupportCmd(index, CONTROL_SCENE_MODE, OBTAIN_SCENE_MODE);
        } else if (CONTROL_TEMPERATURE_DEFINITE_TIME.cmd.equals(cmd)) {
            return CONTROL_TEMPERATURE_DEFINITE_TIME;
        } else if (CONTROL_SWITCH_STATE.cmd.equals(cmd)) {
            // This branch catches the shared switch-state code for both switch constants, and the
            // index decides which one returns.
            return sortSupportCmd(index, CONTROL_SWITCH_STATE, OBTAIN_SWITCH_STATE);
        } else if (OBTAIN_SWITCH_STATE.equals(cmd)) {
            return OBTAIN_SWITCH_STATE;
        } else if (OBTAIN_MAKE_PAIR_STATE.cmd.equals(cmd) || CONTROL_MAKE_PAIR.cmd.equals(cmd)) {
            // The condition tests the obtain code first, but the arguments still follow the
            // control-then-obtain order that sortSupportCmd expects.
            return sortSupportCmd(index, CONTROL_MAKE_PAIR, OBTAIN_MAKE_PAIR_STATE);
        } else if (OBTAIN_SENSER_HUMIDITY.cmd.equals(cmd)) {
            return OBTAIN_SENSER_HUMIDITY;
        } else if (OBTAIN_SENSER_TEMPERATURE.cmd.equals(cmd)) {
            return OBTAIN_SENSER_TEMPERATURE;
        }else if (OBTAIN_SENSER_AIR_QUALITY.cmd.equals(cmd)) {
            return OBTAIN_SENSER_AIR_QUALITY;
        } else if (OBTAIN_NIGHT_MODE.cmd.equals(cmd) || CONTROL_NIGHT_MODE.cmd.equals(cmd)) {
            return sortSupportCmd(index,CONTROL_NIGHT_MODE,OBTAIN_NIGHT_MODE );
        } else if (OBTAIN_NIGHT_MODE_TIME.cmd.equals(cmd) || CONTROL_NIGHT_MODE_TIME.cmd.equals(cmd)) {
            return sortSupportCmd(index,CONTROL_NIGHT_MODE_TIME,OBTAIN_NIGHT_MODE_TIME );
        } else if (OBTAIN_NIGHT_MODE_FREQUENCY.cmd.equals(cmd) || CONTROL_NIGHT_MODE_FREQUENCY.cmd.equals(cmd)) {
            return sortSupportCmd(index,CONTROL_NIGHT_MODE_FREQUENCY, OBTAIN_NIGHT_MODE_FREQUENCY);
        } else if (OBTAIN_ALERT_MODE.cmd.equals(cmd) || CONTROL_ALERT_MODE.cmd.equals(cmd)) {
            return sortSupportCmd(index,CONTROL_ALERT_MODE, OBTAIN_ALERT_MODE);
        } else if (OBTAIN_SN.cmd.equals(cmd)) {
            return OBTAIN_SN;
        }
        // Reached for a null code or any code no branch tests, so callers must handle null rather
        // than an exception.
        return null;
    }

    // Commands shared by a control and an obtain entry: index 1 selects the control one.
    private static SupportControlCmd sortSupportCmd(int index, SupportControlCmd control, SupportControlCmd obtain) {
        // Any index other than 1, such as 0, 2 or -1, falls through to the obtain constant.
        if (index == 1) return control;
        else return obtain;
    }
}
