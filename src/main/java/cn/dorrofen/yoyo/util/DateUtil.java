/*
 * Static helpers that read and build the app's date and time values. Dates arrive as
 * Chinese-labelled text, as yyyy-MM-dd strings or as year, month and day ints, and times of day
 * arrive as doubles in which a fraction of .5 means half past the hour. computeHalfHourOffset
 * produces that half-hour scale, and extractHourPart and parseDate read it back. buildDayList and
 * buildTimeSlots build the label lists for a date and time picker, using daysInMonth, dayOfWeek
 * and weekdayName for month lengths and weekday names.
 */
package cn.dorrofen.yoyo.util;

import cn.dorrofen.yoyo.model.Metrics;

import java.util.ArrayList;
import java.util.Calendar;

public class DateUtil {

	/**
	 * 从形似xxxx年xx月的文本中解析出月份
	 * 
	 * @param value
	 *            ： 输入的文本
	 * @return 月份，为0时候说明没有找到
	 */
	public static int parseMonth(String value) {
		int count = 0;
		if (value != null) {
			int i = value.indexOf("月");
			if (i != -1) {
				try {
					// The two characters before 月 are tried first, so "12月" gives 12. If they do
					// not parse, as in "年3月", only the single digit before 月 is read. No 月, or too
					// few characters before it, leaves 0, and a two-digit value above 12 also
					// yields 0.
					count = Integer.parseInt(value.substring(i - 2, i));
					if (count > 12) {
						count = 0;
					}
				} catch (Exception e) {
					try {
						count = Integer.parseInt(value.substring(i - 1, i));
					} catch (Exception e1) {
					}
				}
			}
		}
		return count;
	}
	/**
	 * 格式化数字为2位数，小于10的数字前边补0
	 * 
	 * @param value
	 * @return
	 */
	public static String formatTwoDigits(int value) {
		// 5 gives "05"; values of 10 or more keep all their digits.
		if(value>=10){
			return ""+value;
		}else{
			return "0"+value;
		}
	}
	/**
	 * 从形似xxxx年xx月xx日的文本中解析出日
	 * 
	 * @param value
	 *            ：输入的文本
	 * @return 日，为0时说明没有找到
	 */
	public static int parseDay(String value) {
		int count = 0;
		if (value != null) {
			// The last 日 in the text is used. "3月5日" fails on "月5" and falls back to "5". With no
			// 日 the index is -1, both substrings throw, and 0 is returned.
			int index = value.lastIndexOf("日");
			try {
				count = Integer.parseInt(value.substring(index - 2, index));
			} catch (Exception e) {
				try {
					count = Integer.parseInt(value.substring(index - 1, index));
				} catch (Exception e1) {

				}
			}
		}
		return count;
	}

	/**
	 * 格式化数字为2位数,带同步锁
	 * 
	 * @param value
	 * @return
	 */
	public synchronized static String formatTwoDigitsSynchronized(int value) {
		if(value>=10){
			return ""+value;
		}else{
			return "0"+value;
		}
	}
	/**
	 * 和formatTwoDigitsSynchronized()完全一样
	 * 
	 * @param value
	 * @return
	 */
	public static String formatTwoDigitsPlain(int value) {
		if(value>=10){
			return ""+value;
		}else{
			return "0"+value;
		}
	}
	/**
	 * 根据时、分计算出时间轴上的刻度
	 * 
	 * @param hour
	 *            ： 小时
	 * @param minute
	 *            ：分钟
	 * @return
	 */
	public static double computeHalfHourOffset(int hour, int minute){
		// Rounds up to the next half hour: 9:00 stays 9.0, 9:15 and 9:30 give 9.5, and 9:31 gives
		// 10.0.
		double h=hour;
		if(minute>30){
			h=hour+1;
		}else if(minute>0){
			h=hour+0.5;
		}
		return h;
	}
	/**
	 * 计算一个月包含的天数
	 * 
	 * @param year
	 *            ： 年
	 * @param month
	 *            ：月份，1-12，分别对应1-12月
	 * @return
	 */
	public static int daysInMonth(int year, int month) {
		int days = 0;
		// A zero year or month returns 0 without consulting the calendar.
		if (year != 0 && month != 0) {
			Calendar calendar = Calendar.getInstance();
			// Setting day 1 first keeps a current day such as 31 from rolling a shorter month into
			// the next one when the fields resolve. Calendar months are 0-based, hence month - 1.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1);
			days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		return days;
	}

	/**
	 * 解析形似2012-12-12的时间字符串，获得年、月或者日
	 * 
	 * @param date
	 *            ：时间字符串
	 * @param datePart
	 *            ： 要获取时间的元素， 1代表年，2代表月，3代表日
	 * @return
	 */
	public static int parseDatePart(String date, int datePart) {
		int year = 0, month = 0, day = 0;
		try {
			// Part 0 is the year, part 1 the month and part 2 the day. A null date, a missing part
			// or non-numeric text is caught and yields 0, and so does any other datePart value.
			String[] parts = date.split("-");
			if (datePart == 1) {
				year = Integer.parseInt(parts[0]);
				return year;
			} else if (datePart == 2) {
				month = Integer.parseInt(parts[1]);
				return month;
			} else if (datePart == 3) {
				day = Integer.parseInt(parts[2]);
				return day;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}

	/**
	 * 从形似8.5的时间中获取小时或者分钟
	 * 
	 * @param data
	 * @param type
	 *            : 1代表获取小时，2代表获取分钟
	 * @return
	 */
	public static int extractHourPart(double data, int type) {
		int result = 0;
		// Type 2 reads the first two decimals: 8.5 gives 850 % 100 = 50, which maps to 30 minutes.
		// Whole hours and any other fraction leave 0, and a type other than 1 or 2 returns 0.
		float d = (float) data;
		if (type == 1) {
			result = (int) d;
		} else if (type == 2) {
			int minute = (int) (d * 100 % 100);
			if (minute == 50) {
				result = 30;
			} else if (minute == 0) {
				result = 0;
			}
		}
		return result;
	}
	/**
	 * 格式化小数形式的时间为HH:mm的形式，小数部分的两位作为分钟
	 * @param data
	 * @return
	 */
	public static String formatTime(double data) {
		// The two decimal digits are printed directly as minutes, so 8.5 gives "08:50" and 10.25
		// gives "10:25".
		if (data < 0.01) {
			return "00:00";
		}
		int hour = (int) data;
		StringBuffer sb = new StringBuffer();
		if (hour < 10) {
			sb.append("0");
		}
		sb.append(hour);
		sb.append(":");
		int minute = (int) (data * 100 % 100);
		if (minute < 10) {
			sb.append("0");
		}
		sb.append(minute);
		return sb.toString();
	}
	/**
	 * 获得指定日期是周几
	 * @param year
	 * @param month
	 * @param day
	 * @return  0:周日;1:周一;2:周二;3:周三;4:周四;5:周五;6:周六;
	 */
	public static int dayOfWeek(int year, int month, int day) {
		int dayOfWeek = 0;
		if (year != 0 && month != 0 && day != 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			// Calendar counts Sunday as 1, so subtracting 1 gives the documented 0-6 range. Any
			// zero argument returns 0, which reads as Sunday.
			dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		}
		return dayOfWeek;
	}

	/**
	 * 从字符串形似XX：XX中解析出时
	 * @param time
	 * @return
	 */
	public static int parseHour(String time) {
		int hour = 0;
		if (time != null) {
			// For "9:30", substring(-1, 1) throws and the fallback reads "9"; "09:30" reads "09"
			// directly. With no colon, i is -1, both attempts throw, and 0 is returned.
			int i = time.indexOf(":");
			try {
				hour = Integer.parseInt(time.substring(i - 2, i));
			} catch (Exception e) {
				try {
					hour = Integer.parseInt(time.substring(i - 1, i));
				} catch (Exception e1) {

				}

			}
		}
		return hour;
	}
	/**
	 * 从字符串形似XX：XX中解析出分
	 * @param time
	 * @return
	 */
	public static int parseMinute(String time) {
		int minute = 0;
		if (time != null) {
			int i = time.indexOf(":");
			try {
				// Two characters after the colon are read, with a fallback to one when the string
				// ends sooner, so "9:5" gives 5.
				minute = Integer.parseInt(time.substring(i + 1, i + 3));
			} catch (Exception e) {
				try {
					minute = Integer.parseInt(time.substring(i + 1, i + 2));
				} catch (Exception e1) {

				}
			}
		}
		return minute;
	}
	/**
	 * 构造日期UI数据
	 * @param start ： 开始时间刻度
	 * @param end ： 结束时间刻度
	 * @param year ： 年
	 * @param month ： 月
	 * @param day ： 日
	 * @param hour ： 小时
	 * @param minute ： 分钟
	 * @param dateCountOffset : 	日期集合中开始时间偏移的天数
	 * @return
	 */
	public static ArrayList<String> buildDayList(double start, double end, int year, int month, int day, int hour, int minute, int dateCountOffset){
		ArrayList<String> dateList=new ArrayList<String>();
		int days=daysInMonth(year, month);
		int dayOfWeek= dayOfWeek(year, month, day);
		// end is reduced by the offset before the comparisons below. The hour is rounded up when
		// minute > 30, so 9:45 counts as 10.
		end=end-dateCountOffset;
		if(minute>30){
			hour++;
		}
		// 当前时间已超出可选范围时，列表从明天开始
		int startDay=day;
		// When end > start the window lies within one day, and today is dropped once the rounded
		// hour reaches end. For example, with end 22, 21:40 rounds to 22 and the list starts at
		// day + 1. Otherwise the window crosses midnight and the cutoff is 24 - dateCountOffset.
		if(end>start){
			if(hour>=end){
				startDay=day+1;
				dayOfWeek++;
			}
		}else{
			if(hour>=24-dateCountOffset){
				startDay=day+1;
				dayOfWeek++;
			}
		}
		StringBuffer sb=new StringBuffer();
		// The first pass labels startDay through the month's last day: today as 今天, the next day
		// as 明天, and later days by weekday. dayOfWeek wraps from 7 to 0 before each use, and the
		// loop adds nothing if startDay passes the last day.
		for(int i=startDay;i<=days;i++){
			if(dayOfWeek>6){
				dayOfWeek=0;
			}
			sb.delete(0, sb.length());
			if(i==day){
				sb.append("今天   ");
			}else if(i==day+1){
				sb.append("明天   ");
			}else{
				sb.append(weekdayName(dayOfWeek)).append("   ");
			}
			sb.append(month);
			sb.append("月");
			sb.append(i);
			sb.append("日");
			dateList.add(sb.toString());
			dayOfWeek++;
		}
		// The second pass continues into the next month (January of year + 1 after December) for
		// days 1 up to today's day number, capped at that month's length. So day 30 followed by a
		// 28-day month adds days 1 to 28. When today is the last day of the month, the 1st is
		// labelled 明天.
		int monthNow=month+1;
		if(monthNow>12){
			monthNow=1;
		}
		for(int i=1;i<=day&&i<=daysInMonth(monthNow==1?year+1:year, monthNow);i++){
			if(dayOfWeek>6){
				dayOfWeek=0;
			}
			sb.delete(0, sb.length());
			if(i==1&&day==days){
				sb.append("明天");
			}else{
				sb.append(weekdayName(dayOfWeek));
			}
			sb.append("   ");
			sb.append(monthNow);
			sb.append("月");
			sb.append(i);
			sb.append("日");
			dateList.add(sb.toString());
			dayOfWeek++;
		}
		return dateList;
	}
	/**
	 * 构造时间UI数据
	 * @param start : 开始时间刻度
	 * @param end : 结束时间刻度
	 * @param hour ：小时数
	 * @param minute : 分钟数
	 * @param dateCountOffset ： 日期集合中开始时间偏移的天数
	 * @param isDayOffsetTimeList : 对应的日期集合是否偏移了1天
	 * @return
	 */
	public static ArrayList<String> buildTimeSlots(double start, double end, int hour,int minute,int dateCountOffset,boolean isDayOffsetTimeList){
		ArrayList<String> timeList=new ArrayList<String>();
		// Times become half-hour slot indexes from midnight, with a fractional start or end
		// rounded up. The cast binds to start before the multiply, so 8.5 gives 8 * 2 + 1 = 17,
		// which is 08:30.
		int s=(int)start*2;
		if(start%1>0){
			s=s+1;
		}
		int e=(int)end*2;
		if(end%1>0){
			e=e+1;
		}
		StringBuffer sb=new StringBuffer();
		// The current time converts the same way and rounds up to the next slot, so 9:15 gives 19.
		// When isDayOffsetTimeList is set, each offset day adds 2 slots.
		int hourNow=hour*2;
		if(isDayOffsetTimeList){
			hourNow+=dateCountOffset*2;
		}
		if(minute>30){
			hourNow+=2;
		}else if(minute>0){
			hourNow+=1;
		}
		if(e>s){
			// For a window that ends at midnight (slot 48), a current slot outside the window is
			// moved back by 48, so a slot counted past midnight is compared as a time of day.
			if((hourNow>=e ||hourNow<s)&&e==48){
				hourNow=hourNow-48;
			}
			// Slots already past are skipped by starting at the current slot; a current slot
			// before the window lists the whole window. Labels are "HH:mm" plus 上午 before 12:00
			// and 下午 from then on, so slot 19 gives "09:30    上午".
			if(hourNow>=s){
				s=hourNow;
			}
			for(int i=s;i<e;i++){
				sb.delete(0, sb.length());
				int j=i/2;
				if(j<10){
					sb.append("0");
				}
				sb.append(j);
				sb.append(":");
				if(i%2==0){
					sb.append("00");
				}else{
					sb.append("30");
				}
				if(j<12){
					sb.append("    上午");
				}else{
					sb.append("    下午");
				}
				timeList.add(sb.toString());
			}
		}else{
			// Here the window crosses midnight. Only the part from s, or from the current slot,
			// through 23:30 (slot 47) is listed, and e is not used.
			if(hourNow>=s){
				s=hourNow;
			}
			for(int i=s;i<48;i++){
				sb.delete(0, sb.length());
				int j=i/2;
				if(j<10){
					sb.append("0");
				}
				sb.append(j);
				sb.append(":");
				if(i%2==0){
					sb.append("00");
				}else{
					sb.append("30");
				}
				if(j<12){
					sb.append("    上午");
				}else{
					sb.append("    下午");
				}
				timeList.add(sb.toString());
			}
		}
		return timeList;
	}
	/**
	 * 根据代表周几数字，构造周几的字符串
	 * @param day
	 * @return
	 */
	private static String weekdayName(int day) {
		String weekDay=null;
		// Maps 0 to 周日 through 6 to 周六; any other value returns null.
		switch(day){
			case 0:
				weekDay="周日";
				break;
			case 1:
				weekDay="周一";
				break;
			case 2:
				weekDay="周二";
				break;
			case 3:
				weekDay="周三";
				break;
			case 4:
				weekDay="周四";
				break;
			case 5:
				weekDay="周五";
				break;
			case 6:
				weekDay="周六";
				break;
		}
		return weekDay;
	}

	/**
	 * 将yyyy-MM-dd格式的日期和时间字符串(8.5)转换成 Metrics实例
	 * @param dateString
	 * @param timeString
	 * @return
	 */
	public static Metrics parseDate(String dateString,String timeString){
		Metrics m=null;
		// The date is read from fixed positions, so unpadded months or days fail to parse. A time
		// of "8.5" gives hour 8 and minute 30, and "8" gives minute 0; any other fraction leaves
		// setMinute uncalled. Null inputs or any parse failure return null.
		if(dateString!=null&&timeString!=null){
			try{
				m=new Metrics();
				m.setYear(Integer.parseInt(dateString.substring(0, 4)));
				m.setMonth(Integer.parseInt(dateString.substring(5, 7)));
				m.setDay(Integer.parseInt(dateString.substring(8, 10)));
				double time = Double.parseDouble(timeString);
				m.setHour((int) time);
				String minute = (int) (time * 100 % 100) + "";
				if (minute.equals("50")) {
					m.setMinute(30);
				} else if (minute.equals("0")) {
					m.setMinute(0);
				}
			}catch(Exception e){
				e.printStackTrace();
				m=null;
			}
		}
		return m;
	}


}
