/*
 * Sorts notification codes into membership tests: one string check on a behaviour type and four
 * integer code sets. Each test is a switch that returns true for its listed values and false for
 * anything else. The sets overlap, so one code can pass several tests. For example, 10002010 is
 * accepted by the mission, task and delete checks, while 10002008 passes only the delete check.
 */
package com.lp.dds.listplus.ui.mine.notify;

public class NotificationCodes {
    /**
     * A null behType throws NullPointerException, because a switch on a String dereferences its
     * argument; the adapter avoids this by passing String.valueOf of the action's type.
     */
    public static boolean isSpecialMessageType(String behType){
        switch (behType) {
            case "18":
            case "11":
            case "12":
                return true;
            default:
                return false;
        }
    }

    public static boolean isMissionNotifyCode(int code) {
        switch (code) {
            case 10002001:
            case 10002010:
            case 10002009:
            case 10002006:
            case 10002003:
            case 10002004:
            case 10001001:
            case 10001002:
            case 10001003:
                return true;
            default:
                return false;
        }
    }

    public static boolean isProjectNotifyCode(int code) {
        switch (code) {
            case 101100100:
            case 101100101:
            case 101100106:
            case 101100112:
            case 101100110:
            case 101100109:
            case 101100103:
            case 101107101:
            case 101101100:
            case 101101101:
            case 101101103:
            case 101101102:
                return true;
            default:
                return false;
        }
    }

    public static boolean isTaskNotifyCode(int code){
        switch (code) {
            case 20001001:
            case 20001002:
            case 10002001:
            case 10002010:
            case 10002002:
            case 10002009:
            case 10002004:
            case 10002005:
                return true;
            default:
                return false;
        }
    }

    /**
     * Takes every value of isMissionNotifyCode except 10002001 and adds 10002007 and 10002008.
     */
    public static boolean isDeleteNotifyCode(int code) {
        switch (code) {
            case 10002010:
            case 10002009:
            case 10002006:
            case 10002003:
            case 10002004:
            case 10001001:
            case 10001002:
            case 10001003:
            case 10002008:
            case 10002007:
                return true;
            default:
                return false;
        }
    }
}
