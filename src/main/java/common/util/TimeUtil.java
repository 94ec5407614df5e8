/*
 * Static helpers convert between epoch milliseconds, date strings and Calendar values, mostly
 * through a SimpleDateFormat built on each call in the device's default time zone, with a few
 * methods pinned to GMT+8 or UTC. The relative "today/yesterday" formatters first find local
 * midnight by formatting now as "yyyy-MM-dd" and parsing it back with string2Millis. They then
 * compare the instant against multiples of ONE_DAY_MILLIS and render it with millisToStringDate or
 * millisToStringShort. The duration formatters split a millisecond count into hours, minutes and
 * seconds by repeated division and remainder. lastClickTime is the one static field any method
 * writes, and most parsing methods return a fallback value instead of throwing.
 */
package common.util;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.apkfuns.logutils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class TimeUtil {

    public static final String TAG = TimeUtil.class.getSimpleName();
    public static final String DATE_FORMATTER = "yyyy-MM-dd'T'HH:mm:ss z";
    public static final String DATE_FORMATTER_NO_ZONE = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Written only by isFastClick, under the class lock of that static synchronized method;
     * because it starts at 0, the first call counts as a normal click.
     */
    private static long lastClickTime;

    /**
     * 获取从当前时间半小时后开始、到 max 点为止的半小时时间段
     *
     * @param max 截止的小时
     * @return 时间段列表，出错时返回 null
     */
    public static ArrayList<String> getDates(int max) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd " + "HH:mm:ss");
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        ArrayList<String> aims = new ArrayList<>();
        try {
            calendar.setTime(new Date());
            // The first slot offered lies at least 30 minutes ahead; the hour and minute are then
            // read back out of the "HH:mm" text of this shifted time.
            calendar.add(Calendar.MINUTE, 30);
            System.err.println(calendar.getTime());
            String hmTime = formatTime.format(calendar.getTime());
            System.err.println(hmTime);
            int h = Integer.valueOf(hmTime.split(":")[0]);
            int m = Integer.valueOf(hmTime.split(":")[1]);
            // A minute of 30 or less makes the first slot start at h:30, and the inner check
            // leaves out the half-hour that would start at max:00. Example with max 16 and a
            // shifted time of 14:20: "14:30-15:00", "15:00-15:30", "15:30-16:00". Hours are not
            // zero-padded, and an h at or past max gives an empty list.
            if (m <= 30) {
                for (int i = h; i < max; i++) {
                    aims.add(i + ":" + "30" + "-" + (i + 1) + ":" + "00");
                    if (i + 1 != max) {
                        aims.add((i + 1) + ":" + "00" + "-" + (i + 1) + ":" + "30");
                    }
                }
            } else if (m > 30) {
                // A minute past 30 makes the slots start at the next whole hour; a shifted 14:40
                // with max 16 gives "15:00-15:30", "15:30-16:00".
                for (int i = h + 1; i < max; i++) {
                    aims.add(i + ":" + "00" + "-" + (i) + ":" + "30");
                    aims.add(i + ":" + "30" + "-" + (i + 1) + ":" + "00");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception turns the result into null rather than a partial list.
            aims = null;
        }
        return aims;
    }

    /**
     * 使用java正则表达式去掉多余的.与0
     *
     * @param s    价格字符串
     * @param mark 是否在前面加上人民币符号
     */

    public static String subZeroAndDot(String s, boolean mark) {
        // Only strings with a dot after the first character are changed, so "12" and ".5" come
        // back as they are and get no currency sign even when mark is true.
        if (s != null && s.indexOf(".") > 0) {
            // The reluctant 0+? still has to reach the end anchor, so the whole trailing run of
            // zeros is removed: "12.500" becomes "12.5", and "12.00" becomes "12." before the next
            // line drops the dot.
            s = s.replaceAll("0+?$", "");// 去掉多余的0
            s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
            if (mark) {
                // U+FFE5 is the fullwidth yen sign character.
                s = "\uffe5" + s;
            }
        }
        return s;
    }

    /**
     * 格式化毫秒值为 天-小时-分钟
     */
    public static String formatTime(long time) {
        long ss = 1000;
        long mi = ss * 60;
        long hh = mi * 60;
        long dd = hh * 24;

        // Each unit is peeled off after subtracting the larger units already taken. Example: 90
        // 061 000 ms is 1 day, 1 hour, 1 minute and 1 second, which formats as "01-01-01". Values
        // under 10 get a leading zero, and 100 days or more print as three digits.
        long day = time / dd;
        long hour = (time - day * dd) / hh;
        long minute = (time - day * dd - hour * hh) / mi;
        long second = (time - day * dd - hour * hh - minute * mi) / ss;

        String strDay = day < 10 ? "0" + day : "" + day; // 天
        String strHour = hour < 10 ? "0" + hour : "" + hour;// 小时
        String strMinute = minute < 10 ? "0" + minute : "" + minute;// 分钟
        return strDay + "-" + strHour + "-" + strMinute;
    }

    /**
     * 获取当月天数
     * xxxx-xx-xx形式的日期
     */
    public static String[] getMonthDays(String date) {

        // Year and month are cut from fixed positions, so the input must start with a zero-padded
        // "yyyy-MM".
        Calendar calendar = Calendar.getInstance();
        // 输入的年份
        calendar.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
        // The day is set to 1 before the month so that a current day such as 31 cannot roll the
        // requested month into the next one when the fields resolve. Without it, getActualMaximum
        // could report the wrong month. A leap-year February yields "1" through "29".
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // 输入的月份减1
        calendar.set(Calendar.MONTH, Integer.parseInt(date.substring(5, 7)) - 1);
        int dayNumOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] str = new String[dayNumOfMonth];
        for (int i = 1; i <= dayNumOfMonth; i++) {
            str[i - 1] = "" + i;
        }
        return str;
    }

    /**
     * 时间戳转为xxxx-xx-xx形式的日期
     */
    public static String stampToDate(String time, String format) {
        String pattern = format == null ? "yyyy-MM-dd" : format;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // The text must be a decimal millisecond count; unlike the one-argument overload,
        // non-numeric text throws NumberFormatException here. Formatting uses the default time
        // zone.
        long lt = new Long(time);
        Date date = new Date(lt);
        String res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * 时间戳转为xxxx-xx-xx形式的日期
     */
    public static String stampToDate(String time) {
        // Any failure, such as non-numeric text, is swallowed and the original string is returned.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            long lt = new Long(time);
            Date date = new Date(lt);
            time = simpleDateFormat.format(date);
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * 判断快速点击的标示
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A click within 500 ms of the last accepted click is reported as fast and does not move
        // lastClickTime, so the window is measured from accepted clicks only. Clicks at 0, 300 and
        // 600 ms after a first accepted one give false, true, false.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * 获取系统当前时间
     */
    public static String getDayTime(String format) {
        // A null format falls back to "yyyy-MM-dd", and the output is in the default time zone.
        String pattern = format == null ? "yyyy-MM-dd" : format;
        String time = null;
        SimpleDateFormat sdf1 = new SimpleDateFormat(pattern);
        try {
            time = sdf1.format(new Date());
        } catch (Exception e) {
        }
        return time;
    }

    public static TimeZone getProtocolTimeZone() {
        // A custom "GMT+hhmm" ID gives a fixed +08:00 offset with no daylight saving.
        return TimeZone.getTimeZone("GMT+0800");
    }

    public static long formatArrivingTime(long timeInMills, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timeInMills);
        // Changing the zone after setting the instant makes the calendar recompute its fields in
        // GMT+8, so the fields cleared below belong to the GMT+8 day. Example: an instant at 02:00
        // UTC is 10:00 in GMT+8, so the result is that day's 00:00 GMT+8, which is 16:00 UTC on
        // the previous day.
        calendar.setTimeZone(getProtocolTimeZone());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long formatDepartureTime(long timeInMills, TimeZone timeZone) {
        // Takes the same steps as formatArrivingTime and returns the GMT+8 midnight that starts
        // the day holding the instant.
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timeInMills);
        calendar.setTimeZone(getProtocolTimeZone());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String format(long timeInMills) {
        // Uses Android's DateFormat in the default time zone, so the z field shows that zone;
        // parse reads the same layout back.
        return DateFormat.format(DATE_FORMATTER, timeInMills).toString();
    }

    /**
     * 解析日期字符串：含 "+" 时按带时区的格式解析，否则按不带时区的格式解析，
     * 均以 GMT+8 为准
     *
     * @param dateStr 日期字符串
     * @return 毫秒值，为空或解析失败时返回 -1
     */
    public static long parse(String dateStr) {
        long date = -1;
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                // A "+" anywhere in the text selects the zoned layout, which needs a space and a
                // zone after the seconds, as in "...T10:00:00 +0800". The zone parsed from the
                // text then sets the offset, so GMT+8 applies only to the zoneless layout.
                SimpleDateFormat format = new SimpleDateFormat(dateStr.indexOf("+") > -1 ? DATE_FORMATTER : DATE_FORMATTER_NO_ZONE, Locale.CHINA);
                format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                Date parse = format.parse(dateStr);
                date = parse.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * 毫秒转化时分秒毫秒
     *
     * @isFormat 是否格式化时分秒，如果true，5时45分58秒6则表现为05小时45分58秒006毫秒
     */
    public static String millisToString(long millis, boolean showZero, boolean isFormat) {
        String hStr = "";
        String mStr = "";
        String sStr = "";
        // With showZero, each unit starts as a zero placeholder ("0小时", or "00小时" when formatted)
        // that a nonzero part then replaces. Without it, zero units are left out. Milliseconds are
        // always appended, even when they are zero.
        if (showZero) {
            if (isFormat) {
                hStr = "00小时";
            } else {
                hStr = "0小时";
            }
            if (isFormat) {
                mStr = "00分";
            } else {
                mStr = "0分";
            }
            if (isFormat) {
                sStr = "00秒";
            } else {
                sStr = "0秒";
            }
        }
        long temp = millis;
        long hour = 3600000, minute = 60000, second = 1000;
        // Units are taken largest first by division and then remainder, and hours are not capped,
        // so 100 hours print as "100小时". Example with both flags false: 61 001 ms gives no hour
        // part, then "1分", "1秒" and "1毫秒". With isFormat true the same value becomes
        // "01分01秒001毫秒".
        if (temp / hour > 0) {
            if (isFormat) {
                if (temp / hour < 10)
                    hStr = "0" + temp / (hour);
                else {
                    hStr = "" + temp / (hour);
                }

            } else {
                hStr = "" + temp / (hour);
            }
            hStr += "小时";
        }
        temp = temp % ((1000) * 60 * 60);

        if (temp / (minute) > 0) {
            if (isFormat) {
                if (temp / (minute) < 10)
                    mStr = "0" + temp / (minute);
                else {
                    mStr = "" + temp / (minute);
                }

            } else {
                mStr = "" + temp / (minute);
            }
            mStr += "分";
        }
        temp = temp % ((1000) * 60);

        if (temp / (second) > 0) {
            if (isFormat) {
                if (temp / (second) < 10)
                    sStr = "0" + temp / (second);
                else {
                    sStr = "" + temp / (second);
                }

            } else {
                sStr = "" + temp / (second);
            }
            sStr += "秒";
        }
        temp = temp % (1000);
        String miStr = "" + temp;
        // isFormat pads the milliseconds to three digits: 5 becomes "005" and 45 becomes "045".
        if (isFormat) {
            if (temp < 100 && temp >= 10)
                miStr = "0" + temp;
            if (temp < 10)
                miStr = "00" + temp;
        }
        miStr += "毫秒";
        return hStr + mStr + sStr + miStr;
    }

    /**
     * 毫秒转化时分秒
     */
    public static String millisToStringMiddle(long millis, boolean showZero, boolean isFormat) {
        // Passes the default unit words, including 分钟 for minutes, to the six-argument overload.
        String hStr = "小时";
        String mStr = "分钟";
        String sStr = "秒";
        return millisToStringMiddle(millis, showZero, isFormat, hStr, mStr, sStr);
    }

    public static String getTimeStamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 30 * 60);
        // Date and time are in UTC, 30 minutes ahead, as the trailing "Z" says.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = format.format(calendar.getTime());
        // applyPattern changes only the layout, so the UTC zone set above still applies to the
        // time part; both parts format the same instant.
        format.applyPattern("HH:mm:ss");
        String time = format.format(calendar.getTime());
        return date + "T" + time + "Z";
    }

    /**
     * 毫秒转化为时分秒
     *
     * @isFormat 是否格式化时分秒，如果true，5小时45分58秒6则表现为05小时45分58秒
     */
    public static String millisToStringMiddle(long millis, boolean showZero, boolean isFormat, String hStr, String mStr, String sStr) {
        String h = "";
        String m = "";
        String s = "";
        // Works like millisToString without the millisecond part, but the caller supplies the unit
        // words, which follow each number. A zero placeholder under showZero is therefore "0" or
        // "00" followed by hStr.
        if (showZero) {
            if (isFormat) {
                h = "00" + hStr;
            } else {
                h = "0" + hStr;
            }
            if (isFormat) {
                m = "00" + mStr;
            } else {
                m = "0" + mStr;
            }
            if (isFormat) {
                s = "00" + sStr;
            } else {
                s = "0" + sStr;
            }
        }
        long temp = millis;
        long hour = 3600000, minute = 60000, second = 1000;
        // Example with isFormat true and the default units: 3 661 000 ms gives 1 hour, the
        // remaining 61 000 ms give 1 minute, and the last 1 000 ms give 1 second, so the result is
        // "01小时01分钟01秒". With showZero false, 3 600 000 ms gives just "01小时", and anything under a
        // second gives "".
        if (temp / hour > 0) {
            if (isFormat) {
                if (temp / hour < 10)
                    h = "0" + temp / (hour);
                else {
                    h = "" + temp / (hour);
                }

            } else {
                h = "" + temp / (hour);
            }
            h += hStr;
        }
        temp = temp % ((1000) * 60 * 60);

        if (temp / (minute) > 0) {
            if (isFormat) {
                if (temp / (minute) < 10)
                    m = "0" + temp / (minute);
                else {
                    m = "" + temp / (minute);
                }

            } else {
                m = "" + temp / (minute);
            }
            m += mStr;
        }
        temp = temp % ((1000) * 60);

        if (temp / (second) > 0) {
            if (isFormat) {
                if (temp / (second) < 10)
                    s = "0" + temp / (second);
                else {
                    s = "" + temp / (second);
                }

            } else {
                s = "" + temp / (second);
            }
            s += sStr;
        }
        return h + m + s;
    }

    /**
     * 毫秒转化时分
     */
    public static String millisToStringShort(long millis, boolean showZero, boolean isFormat) {
        String hStr = "";
        String mStr = "";
        // Only hours and minutes are produced and leftover seconds are dropped. With showZero
        // false, anything under 60 000 ms therefore returns "", which millisToLifeString relies
        // on.
        if (showZero) {
            if (isFormat) {
                hStr = "00小时";
            } else {
                hStr = "0小时";
            }
            if (isFormat) {
                mStr = "00分钟";
            } else {
                mStr = "0分钟";
            }
        }
        long temp = millis;
        long hour = 3600000, minute = 60000;
        if (temp / hour > 0) {
            if (isFormat) {
                if (temp / hour < 10)
                    hStr = "0" + temp / (hour);
                else {
                    hStr = "" + temp / (hour);
                }

            } else {
                hStr = "" + temp / (hour);
            }
            hStr += "小时";
        }
        temp = temp % ((1000) * 60 * 60);

        // Example: 5 400 000 ms gives "1小时30分钟" with isFormat false and "01小时30分钟" with isFormat
        // true.
        if (temp / (minute) > 0) {
            if (isFormat) {
                if (temp / (minute) < 10)
                    mStr = "0" + temp / (minute);
                else {
                    mStr = "" + temp / (minute);
                }

            } else {
                mStr = "" + temp / (minute);
            }
            mStr += "分钟";
        }

        return hStr + mStr;
    }

    /**
     * 转化字符串日期
     */
    public static String millisToStringDate(long millis) {
        return millisToStringDate(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 转化字符串日期
     */
    public static String millisToStringDate(long millis, String format) {
        // Formats in the default time zone and locale, building a new formatter on each call so
        // that no formatter is shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(millis));
    }

    /**
     * 文件名
     */
    public static String millisToStringFilename(long millis, String format) {
        // Dashes, spaces and colons all become underscores, so the default layout yields names
        // shaped like "yyyy_MM_dd_HH_mm_ss".
        return millisToStringDate(millis, format).replaceAll("[- :]", "_");
    }

    /**
     * 格式化时间为文件名
     */
    public static String millisToStringFilename(long millis) {
        return millisToStringDate(millis, "yyyy-MM-dd HH:mm:ss").replaceAll("[- :]", "_");
    }

    /**
     * 将时间格式化为类QQ的生活时间
     */
    public static String millisToLifeString(long millis) {
        long now = System.currentTimeMillis();
        String nowDate = millisToStringDate(now, "yyyy-MM-dd");
        // Local midnight of today is found by formatting now as a date and parsing it back, which
        // drops the time of day.
        long todayStart = string2Millis(nowDate, "yyyy-MM-dd");
        String string;
        // The checks run in order and the first match wins. Past times up to one hour old are
        // shown as relative: 150 000 ms ago gives "2分钟前", anything under a minute gets the empty
        // string from millisToStringShort and becomes "1分钟内", and exactly one hour gives "1小时前".
        if (now - millis <= ONE_HOUR_MILLIS && now - millis > 0) {
            string = millisToStringShort(now - millis, false, false);
            if ("".equals(string)) {
                string = "1分钟内";
            } else {
                string += "前";
            }

        } else if (millis >= todayStart && millis <= todayStart + ONE_DAY_MILLIS) {
            string = "今天 " + millisToStringDate(millis, "HH:mm");
        } else if (millis > todayStart - ONE_DAY_MILLIS) {
            string = "昨天 " + millisToStringDate(millis, "HH:mm");
        } else {
            String nowYear = millisToStringDate(now, "yyyy");
            // Parsing only the year yields 1 January 00:00 of the current year in the default
            // zone. That instant is the cut-off between the short layout and the layout that
            // includes the year.
            long nowYearStart = string2Millis(nowYear, "yyyy");
            if (millis > nowYearStart) {
                string = millisToStringDate(millis, "MM月dd日 HH:mm");
            } else {
                string = millisToStringDate(millis, "yyyy年MM月dd日 HH:mm");
            }
        }

        return string;

    }


    /**
     * 将时间格式化为类QQ的生活时间
     */
    public static String millisToLifeString2(long millis) {
        long now = System.currentTimeMillis();
        String nowDate = millisToStringDate(now, "yyyy-MM-dd");
        long todayStart = string2Millis(nowDate, "yyyy-MM-dd");
        String string;
        // Unlike millisToLifeString, future days are named as well. The bounds for tomorrow and
        // the day after are strict, so the exact midnight ending today falls to the inclusive
        // today check. The exact midnight two days on matches no named day and gets the date
        // layout. "明天" and "后天" have no space before the time, while "今天 " and "昨天 " do.
        if (millis > todayStart + ONE_DAY_MILLIS && millis < todayStart + ONE_DAY_MILLIS * 2) {
            string = "明天" + millisToStringDate(millis, "HH:mm");
        } else if (millis > todayStart + ONE_DAY_MILLIS * 2 && millis < todayStart + ONE_DAY_MILLIS * 3) {
            string = "后天" + millisToStringDate(millis, "HH:mm");
        } else if (millis >= todayStart && millis <= todayStart + ONE_DAY_MILLIS) {

            string = "今天 " + millisToStringDate(millis, "HH:mm");
        } else if (millis > todayStart - ONE_DAY_MILLIS && millis < todayStart) {
            string = "昨天 " + millisToStringDate(millis, "HH:mm");
        } else {
            String nowYear = millisToStringDate(now, "yyyy");
            long nowYearStart = string2Millis(nowYear, "yyyy");
            if (millis > nowYearStart) {
                string = millisToStringDate(millis, "MM月dd日 HH:mm");
            } else {
                string = millisToStringDate(millis, "yyyy年MM月dd日 HH:mm");
            }
        }

        return string;

    }

    /**
     * 将时间格式化为类QQ的生活时间
     */
    public static String millisToLifeString3(long millis) {
        long now = System.currentTimeMillis();
        String nowDate = millisToStringDate(now, "yyyy-MM-dd");
        long todayStart = string2Millis(nowDate, "yyyy-MM-dd");
        String string;
        // Uses the same ranges and order as millisToLifeString2 but returns only a word, today's
        // time, or "MM月dd日" without a year; "昨天 " keeps its trailing space.
        if (millis > todayStart + ONE_DAY_MILLIS && millis < todayStart + ONE_DAY_MILLIS * 2) {
            string = "明天";
        } else if (millis > todayStart + ONE_DAY_MILLIS * 2 && millis < todayStart + ONE_DAY_MILLIS * 3) {
            string = "后天";
        } else if (millis >= todayStart && millis <= todayStart + ONE_DAY_MILLIS) {

            string = millisToStringDate(millis, "HH:mm");
        } else if (millis > todayStart - ONE_DAY_MILLIS && millis < todayStart) {
            string = "昨天 ";
        } else {
            string = millisToStringDate(millis, "MM月dd日");
        }

        return string;

    }

    public static long string2Millis(String string, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Parses in the default time zone; text that fails to parse returns 0 instead of throwing.
        long millis = 0;
        try {
            Date date = sdf.parse(string);

            millis = date.getTime();
        } catch (ParseException e) {

        }

        return millis;
    }

    public static long getTodayStartMillis() {
        long now = System.currentTimeMillis();
        String nowDate = millisToStringDate(now, "yyyy-MM-dd");
        // Returns today's midnight in the default zone, found by the same format-then-parse round
        // trip as millisToLifeString.
        return string2Millis(nowDate, "yyyy-MM-dd");
    }

    public static long getOneDayStartMillis(long millis) {
        String dateString = millisToStringDate(millis, "yyyy-MM-dd");
        // Uses the same round trip to find the midnight starting the day that holds millis.
        return string2Millis(dateString, "yyyy-MM-dd");
    }

    public static String getWeekString1(Calendar calendar) {
        // Calendar numbers Sunday as 1 through Saturday as 7, and each maps to one weekday
        // character; any other value leaves "".
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        String weekString = "";
        switch (weekDay) {
            case 1:
                weekString = "日";
                break;
            case 2:
                weekString = "一";
                break;
            case 3:
                weekString = "二";
                break;
            case 4:
                weekString = "三";
                break;
            case 5:
                weekString = "四";
                break;
            case 6:
                weekString = "五";
                break;
            case 7:
                weekString = "六";
                break;
        }
        return weekString;
    }

    public static String getWeekString(Calendar calendar) {
        // Uses the same mapping as getWeekString1 but adds the 周 prefix.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        String weekString = "";
        switch (weekDay) {
            case 1:
                weekString = "周日";
                break;
            case 2:
                weekString = "周一";
                break;
            case 3:
                weekString = "周二";
                break;
            case 4:
                weekString = "周三";
                break;
            case 5:
                weekString = "周四";
                break;
            case 6:
                weekString = "周五";
                break;
            case 7:
                weekString = "周六";
                break;
        }
        return weekString;
    }

    public static long getZeroTime(Calendar cc) {
        // Year, month and day are read in cc's own time zone, while the new GregorianCalendar uses
        // the default zone, so the result is local midnight of the date cc shows.
        Calendar ca = new GregorianCalendar(cc.get(Calendar.YEAR), cc.get(Calendar.MONTH), cc.get(Calendar.DAY_OF_MONTH));
        return ca.getTimeInMillis();
    }

    /**
     * Equals 3 600 000; the int product fits, and the fields below multiply in long.
     */
    public static long ONE_HOUR_MILLIS = 1 * 60 * 60 * 1000;
    /**
     * Equals 86 400 000 ms; the relative-day methods treat every day as exactly this long.
     */
    public static long ONE_DAY_MILLIS = ONE_HOUR_MILLIS * 24;
    /**
     * Counts 365 days, or 31 536 000 000 ms, with no leap day.
     */
    public static long ONE_YEAR_MILLIS = ONE_DAY_MILLIS * 365;


    /**
     * @return 根据时间参数生产一个连续的时间段
     * @throws Exception
     */
    public static Set<String> getDateDay(int lenth, String startDate, String endDate)
            throws Exception {
        // LinkedHashSet keeps the dates in ascending insertion order. A start date that does not
        // parse throws ParseException to the caller, and a lenth of 0 or less gives an empty set.
        Set<String> set = new LinkedHashSet<String>();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(df.parse(startDate));
        // Starting one day early means the first loop pass yields startDate itself.
        cal.add(Calendar.DATE, -1);
        for (int i = 0; i < lenth; i++) {
            // Adding 1 to DAY_OF_WEEK moves forward one day across month and year ends. Example:
            // starting on day 30 of a 31-day month, with lenth 5 and endDate on the 1st of the
            // next month, yields three dates.
            cal.add(Calendar.DAY_OF_WEEK, 1);
            set.add(df.format(cal.getTime()));
            // Stops after adding endDate, which must match exactly as zero-padded "yyyy-MM-dd".
            // Otherwise it stops after lenth dates.
            if (endDate.equals(df.format(cal.getTime()))) {
                break;
            }
        }

        return set;
    }

    /**
     * 比较两个日期：相等返回1，前者早于后者返回-1，其余情况返回0
     */
    public static int CompareDate(String DATE1, String DATE2) {
        // Parsing reads only the leading "yyyy-MM-dd", so text after the date is ignored and times
        // of day do not affect the result. A string that fails to parse also leads to 0.
        java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() <= dt2.getTime()) {
                if (dt1.getTime() == dt2.getTime()) {
                    return 1;
                } else if (dt1.getTime() < dt2.getTime()) {
                    return -1;
                }
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * 两个日期，时间类型的格式转换(传入需要转换的字符串时间)
     */
    public static String getTimeFormat(String strDate, String inFormat, String outFormat) {

        // A null inFormat defaults to "yyyy-MM-dd HH:mm:ss", and text that does not parse is
        // returned as it was.
        String inPattern = inFormat == null ? "yyyy-MM-dd HH:mm:ss" : inFormat;
        SimpleDateFormat sdf1 = new SimpleDateFormat(inPattern);
        SimpleDateFormat sdf2 = new SimpleDateFormat(outFormat);
        Date d;
        try {
            d = sdf1.parse(strDate);
        } catch (Exception e) {
            return strDate;
        }
        strDate = sdf2.format(d);
        return strDate;
    }

    /**
     * 取得星期几
     */
    public static String getWeek(String d) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(d);
            String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes weekDays, which
            // starts at Sunday. On any failure the input string is returned as it was.
            int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (w < 0) w = 0;

            d = weekDays[w];
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return d;
    }

    /**
     * 判断给定时间（yyyy-MM-dd HH:mm:ss）是否晚于当前时间
     */
    public static boolean dayCheck(String startDay) {
        boolean isre = false;
        try {
            java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            c1.setTime(df.parse(startDay));
            c2.setTime(new Date());
            // The comparison is strict, so a time equal to now, or one that fails to parse, gives
            // false.
            if (c1.compareTo(c2) > 0) {
                isre = true;
            }
        } catch (Exception ex) {
        }
        return isre;
    }

    /**
     * 产生一个时间段
     */
    public static String[] getDateDay(int lenth, String startDate) {
        // A non-positive length returns null rather than an empty array.
        if (lenth <= 0) return null;
        String[] set = new String[lenth];
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            // If startDate fails to parse, the error is only printed and the calendar keeps the
            // current time, so the sequence then starts from today.
            cal.setTime(df.parse(startDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Stepping back one day first lets each loop pass advance before formatting, so set[0] is
        // startDate itself.
        cal.add(Calendar.DATE, -1);
        for (int i = 0; i < lenth; i++) {
            cal.add(Calendar.DAY_OF_WEEK, 1);
            set[i] = (df.format(cal.getTime()));

        }

        return set;
    }

    /**
     * 以今天为时间基准,获取前后时间
     *
     * @return 返回一个时间段
     */
    public static String[] getDay(int days) {
        String str[] = new String[2];
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // str[0] is yesterday and str[1] is yesterday plus days, so days 3 gives yesterday and
            // the day after tomorrow; a negative days puts the second date earlier.
            cal.add(Calendar.DAY_OF_WEEK, -1);
            str[0] = df.format(cal.getTime());

            cal.add(Calendar.DAY_OF_WEEK, days);
            str[1] = df.format(cal.getTime());
        } catch (Exception ex) {
            str = null;
        }
        return str;

    }

    /**
     * 将指定日期与今天比较，相差两天以内时返回前天/昨天/今天/明天/后天，否则返回日期的前10位
     */
    public static String getDays(String date) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = df.parse(date);// 开始日期
            // Today is cut to midnight by the same format-and-parse round trip, so both values are
            // local midnights and the division gives whole days.
            Date date2 = df.parse(df.format(new Date()));// 结束日期；
            long diff = date1.getTime() - date2.getTime();// 得到相差的毫秒数
            long day = diff / (24 * 60 * 60 * 1000);
            System.out.println(day);
            if (day == -2) {
                date = "前天";
            } else if (day == -1) {
                date = "昨天";
            } else if (day == 0) {
                date = "今天";
            } else if (day == 1) {
                date = "明天";
            } else if (day == 2) {
                date = "后天";
            } else {
                // Beyond two days either way, only the first 10 characters are kept, which trims a
                // time such as " 12:00". A shorter or unparseable string makes the method return
                // its input as it was.
                date = date.substring(0, 10);
            }
        } catch (Exception ex) {
        }
        return date;
    }

    /**
     * 计算下一个月的年份和月份，如果输入格式有误，则会返回一个null
     */
    public static String[] getDayNext(String year, String month) {
        String[] dayString = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            Calendar cal = Calendar.getInstance();
            // Day 0 of month index "month" is the last day of the 1-based input month, because
            // Calendar months count from 0 and the lenient calendar rolls day 0 back one day.
            // Adding a day then lands on the 1st of the next month, so month "12" gives the next
            // year and "01" after the split. The month is zero-padded.
            cal.set(Integer.valueOf(year), Integer.valueOf(month), 0);
            cal.add(Calendar.DAY_OF_MONTH, 1);

            dayString = sdf.format(cal.getTime()).split("-");
        } catch (Exception ex) {
        }
        return dayString;
    }

    /**
     * 计算前一个月的年份和月份，如果输入格式有误，则会返回一个null
     */
    public static String[] getDayBack(String year, String month) {
        String[] dayString = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            Calendar cal = Calendar.getInstance();
            // Starts from the same last day of the input month as getDayNext; subtracting a month
            // clamps the day. Month "3" therefore goes from 31 March to the end of February, and
            // month "1" gives December of the previous year.
            cal.set(Integer.valueOf(year), Integer.valueOf(month), 0);
            cal.add(Calendar.MONTH, -1);
            dayString = sdf.format(cal.getTime()).split("-");

        } catch (Exception ex) {
        }
        return dayString;
    }

    /**
     * 获取指定日期前后41天的日期
     *
     * @param day      (true为之后,false为之前)
     * @param dateTime 时间
     */
    public static String getDay(String dateTime, boolean day) {
        String datetime = "";
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            cal.setTime(df.parse(dateTime));
            if (day) {
                // Text that fails to parse is returned as it was.
                cal.add(Calendar.DAY_OF_MONTH, 41);
            } else {
                cal.add(Calendar.DAY_OF_MONTH, -41);
            }
            datetime = df.format(cal.getTime());
        } catch (Exception ex) {
            datetime = dateTime;
        }
        return datetime;
    }

    /**
     * 格式化时间转成所需要格式的时间字符串
     */
    public static String formateDate(String dateString, String oldDateFormate,
                                     String newDateFormate) {
        String result = "";
        // Empty or null input and parse failures both give "", unlike getTimeFormat, which returns
        // its input.
        if (!TextUtils.isEmpty(dateString)) {
            SimpleDateFormat df = new SimpleDateFormat(oldDateFormate);
            SimpleDateFormat df2 = new SimpleDateFormat(newDateFormate);
            try {
                Date date = df.parse(dateString); // 将字符串转换为Date
                result = df2.format(date); // 获取指定格式时间
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 时间戳转换成日期 yyyy-MM-dd HH:mm:ss
     */
    public static String getDataFormMillis(long Millis) {
        // Formats in the default time zone.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 时间格式转化
        Date current = new Date(Millis);
        String strDate = sdfDate.format(current);
        return strDate;
    }

    /**
     * 获取当前时区
     */
    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Gives the short non-daylight name, two spaces, then the zone ID; the name's wording
        // follows the default locale.
        String strTz = tz.getDisplayName(false, TimeZone.SHORT) + "  " + tz.getID();
        return strTz;
    }

    /**
     * 计算两个时间（yyyy-MM-dd HH:mm:ss）之差，返回去掉整天和整小时后剩余的分钟数，解析失败返回0
     */
    public static long getTimeCompare(String dateStart, String dateEnd) {
        long min = 0;
        try {
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd " + "HH:mm:ss");
            java.util.Date begin = dfs.parse(dateStart);
            java.util.Date end = dfs.parse(dateEnd);
            // 比较天
            long between = (begin.getTime() - end.getTime());
            long day = between / (24 * 60 * 60 * 1000);
            // 比较时
            long hour = (between / (60 * 60 * 1000) - day * 24);
            // 比较分
            min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
            // 比较秒
            long s = (between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            LogUtils.e(day + "天" + hour + "小时" + min + "分" + s + "秒");
        } catch (Exception e) {
            min = 0;
        }
        return min;
    }

    /**
     * 获取日期所在月的所有日期（倒序）
     */
    public static List<Date> getAllTheDateOftheMonth(Date date) {
        List<Date> list = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Starting at the 1st and stepping one day at a time until the month field changes visits
        // each day once, and inserting at index 0 puts the last day first. Each Date keeps the
        // input's time of day, so a 30-day month yields 30 entries starting with the 30th.
        cal.set(Calendar.DATE, 1);
        int month = cal.get(Calendar.MONTH);
        List<String> dateList = new ArrayList<String>();
        while (cal.get(Calendar.MONTH) == month) {
            list.add(0, cal.getTime());
            cal.add(Calendar.DATE, 1);
        }
        return list;
    }


}
