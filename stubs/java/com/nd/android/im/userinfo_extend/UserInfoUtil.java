package com.nd.android.im.userinfo_extend;

import android.text.TextUtils;

import com.nd.social3.org.UserInfo;

import java.util.Calendar;

/**
 * Stand-in for the IM user-info helpers: the name to show (nick name, else real name, else uid)
 * and birthdays (yyyy-MM-dd or MM-dd; lunar-calendar dates are not converted and never match).
 */
public class UserInfoUtil {
    public static String getDisplayName(UserInfo user) {
        if (!TextUtils.isEmpty(user.getNickName())) {
            return user.getNickName();
        }
        return TextUtils.isEmpty(user.getRealName()) ? String.valueOf(user.getUid()) : user.getRealName();
    }

    public static boolean isBirthdayToday(UserInfo user) {
        return isBirthdayToday(user.getBirthday(), false);
    }

    public static boolean isBirthdayToday(String birthday, boolean isLunarCalendar) {
        if (isLunarCalendar || TextUtils.isEmpty(birthday)) {
            return false;
        }
        String[] parts = birthday.split("-");
        if (parts.length < 2) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        try {
            return Integer.parseInt(parts[parts.length - 2]) == today.get(Calendar.MONTH) + 1
                    && Integer.parseInt(parts[parts.length - 1]) == today.get(Calendar.DAY_OF_MONTH);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
