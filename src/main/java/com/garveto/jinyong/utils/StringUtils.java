/*
 * Static string helpers: count and file-size formatting for display, relative date labels, date
 * parsing and reformatting, lenient number parsing, splitting, whitespace tests and trimming, and
 * reading a stream into one string. No state is kept. Callers supply the SimpleDateFormat
 * instances. Most parsing helpers catch failures and return a default, null or the input instead
 * of throwing.
 */
package com.garveto.jinyong.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	public static final String DATE_TIME_SLASH_PATTERN = "yyyy/MM/dd HH:mm:ss";
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String DATE_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
	
	/**
	 * Kept as ints and compared against chars in isWhitespace; tab, carriage return and newline
	 * are not in this set.
	 */
	private static final int NO_BREAK_SPACE = '\u00a0';
	private static final int EN_SPACE = '\u2002';
	private static final int EM_SPACE = '\u2003';
	private static final int FOUR_PER_EM_SPACE = '\u2005';
	private static final int THIN_SPACE = '\u2009';
	private static final int IDEOGRAPHIC_SPACE = '\u3000';
	private static final int SPACE_CHAR = ' ';

	public static boolean endsWithAny(String string, String... suffixArray) {
		if (string != null) {
			for (String suffix : suffixArray) {
				if (string.endsWith(suffix)) {
					return true;
				}
			}
		}

		return false;
	}

	public static String format(String format, Object... args) {
		return String.format(Locale.getDefault(), format, args);
	}

	// @param overFlow true 显示999+ false 不显示+
	public static String formatCount(String ct, Boolean overFlow) {
		StringBuffer result = new StringBuffer();

		BigDecimal bd1000 = new BigDecimal("1000");
		BigDecimal bdTenThousand = new BigDecimal("10000");
		BigDecimal bdYi = new BigDecimal("100000000");
		// isNumeric accepts the empty string, so the length check is what maps "" to "0"; null,
		// signs, decimal points and other characters also give "0".
		if (!isNumeric(ct) || ct.length() == 0) {
			return "0";
		}
		BigDecimal bd = new BigDecimal(ct);

		String tmp = "";
		String danwei = "";

		if (overFlow == null) {
			overFlow = false;
		}

		// With overFlow set, values of 1000 and up become "999+" and smaller ones return the input
		// unchanged, leading zeros included.
		if (overFlow) {
			if (bd.compareTo(bd1000) == 0 || bd.compareTo(bd1000) == 1) {
				tmp = "999+";
			} else {
				tmp = ct;
			}
			return tmp;
		}

		// Below 10000 the value is shown as is, below 100000000 it is divided by 10000 with the 万
		// suffix, and otherwise by 100000000 with 亿. Dividing by a power of ten always terminates,
		// so divide without a scale does not throw here.
		if (bd.compareTo(bdTenThousand) == -1) {
			// 没有超过一万
			tmp = bd.toString();
			danwei = "";
		} else if ((bd.compareTo(bdTenThousand) == 0 && bd
				.compareTo(bdTenThousand) == 1)
				|| (bd.compareTo(bdYi) == -1)) {
			// 超过一万 未超过一亿
			tmp = bd.divide(bdTenThousand).toString();
			danwei = "万";
		} else if (bd.compareTo(bdYi) == 0 || bd.compareTo(bdYi) == 1) {
			// 超过一亿
			tmp = bd.divide(bdYi).toString();
			danwei = "亿";
		}

		// Keeps at most one decimal by truncation and drops it when it is zero: 123456 becomes
		// 12.3456 and then "12.3万", 129999 gives "12.9万", and 100500 gives 10.05 and then "10万".
		if (!"".equals(tmp)) {
			int pointIndex = tmp.indexOf(".");
			if (pointIndex == -1) {
				// 没有.号
				result.append(tmp);
				result.append(danwei);
			} else {
				if (!tmp.substring(pointIndex + 1, pointIndex + 2).equals("0")) {
					// .号下1位非零
					result.append(tmp.substring(0, pointIndex + 2));
					result.append(danwei);
				} else {
					// .号下1位是零
					result.append(tmp.substring(0, pointIndex));
					result.append(danwei);
				}
			}
		}

		if (result.length() == 0) {
			result.append("0");
		}
		return result.toString();
	}

	public static String formatDate(SimpleDateFormat dateFormat, long timeStamp) {
		return formatRelativeDate(dateFormat, new Date(timeStamp));
	}

	public static String convertDateFormat(SimpleDateFormat simpleDateFormat,
			SimpleDateFormat simpleDateFormat2, String data) {
		if (data == null) {
			return null;
		}

		return formatRelativeDate(simpleDateFormat2,
				parseDate(simpleDateFormat, data));
	}

	/**
	 * Days are counted by dividing epoch milliseconds by 86400000, so day boundaries fall on UTC
	 * midnights; hours and minutes are read from Date in the default time zone.
	 */
	public static String formatRelativeDate(SimpleDateFormat dateFormat,
			Date date) {
		Calendar calendar = Calendar.getInstance();
		long timeMillis = date.getTime();
		long nowMillis = calendar.getTimeInMillis();
		final long MILLISECONDS_OF_ONE_DAY = 86400 * 1000;
		int days = (int) (timeMillis / MILLISECONDS_OF_ONE_DAY);
		int todays = (int) (nowMillis / MILLISECONDS_OF_ONE_DAY);
		int diffDays = todays - days;
		if (diffDays == 0) {
			long diff = nowMillis - timeMillis;
			int hours = (int) (diff / (60 * 60 * 1000));
			int minites = (int) ((diff - hours * (60 * 60 * 1000)) / (60 * 1000));
			// Within the same day, under a minute gives the just-now text, under an hour gives
			// minutes ago, and otherwise the clock time, without zero padding, so 9:05 prints as
			// "9:5".
			if (hours == 0) {
				if (minites < 1) {
					return "刚刚";
				} else {
					return minites + "分钟前";
				}
			} else {
				return date.getHours() + ":" + date.getMinutes();
			}
		} else {
			int hours = date.getHours();
			int minutes = date.getMinutes();
			StringBuilder sb = new StringBuilder();
			// One and two days back get their labels plus the time; larger gaps, and dates after
			// today, use the supplied format.
			if (diffDays == 1) {
				sb.append("昨天");
				sb.append(" ");
				sb.append(hours);
				sb.append(":");
				sb.append(minutes);
			} else if (diffDays == 2) {
				sb.append("前天");
				sb.append(" ");
				sb.append(hours);
				sb.append(":");
				sb.append(minutes);
			} else {
				sb.append(dateFormat.format(date));
			}
			return sb.toString();
		}
	}

	public static String formatFileSize(long size) {
		// The pattern forces two decimals, so 1536 bytes is 1.5 and prints "1.50KB"; 1024 GB and
		// above return "error".
		DecimalFormat df_data = new DecimalFormat("###.00");
		// 1kb=1024bytes
		// 1b=8Bit
		if (size < 1024) {
			return (size + "bytes");
		} else if (size < 1024 * 1024) {
			return (df_data.format((float) size / 1024) + "KB");
		} else if (size < 1024 * 1024 * 1024) {
			return (df_data.format((float) size / (1024 * 1024)) + "MB");
		} else if (size < 1024L * 1024 * 1024 * 1024) {
			return df_data.format((float) size / (1024 * 1024 * 1024)) + "GB";
		} else {
			return "error";
		}
	}

	public static String getBaseUrl(String url) {
		String protocol = "";
		int index = url.indexOf("://");
		if (index != -1) {
			index = index + 3;
			protocol = url.substring(0, index);
			url = url.substring(index);
		}
		index = url.indexOf("/");
		if (index != -1) {
			index = index + 1;
			url = url.substring(0, index);
		}
		url = protocol + url;
		return url;
	}

	// 格式化为“已完成数/总数”
	public static String formatRatio(int completed, int total) {
		return format("%d/%d", completed, total);
	}

	/**
	 * 去掉字符串中的非数字字符
	 */
	public static String extractDigits(String s) {
		Pattern pattern = Pattern.compile("[^0-9]");
		Matcher matcher = pattern.matcher(s);

		return matcher.replaceAll("").trim();
	}



	/**
	 * Null or no characters; unlike isBlank, whitespace counts as content.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Unlike isWhitespace, only space, tab, CR and LF count here, so a string of ideographic
	 * spaces is not blank.
	 */
	public static boolean isBlank(String str) {
		if (str == null ||"".equals(str) ) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是且是数字
	 */
	public static boolean isNumeric(String str) {
		// The * quantifier matches the empty string, so "" counts as numeric, while signs and
		// decimal points do not.
		if (str != null) {
			Pattern pattern = Pattern.compile("[0-9]*");
			return pattern.matcher(str).matches();
		}

		return false;
	}

	/**
	 * 判断是否为空格字符，支持以下空格: <br>
	 * SPACE (0x20)<br>
	 * EN_SPACE (0x2002)<br>
	 * EM_SPACE (0x2003)<br>
	 * FOUR_PER_EM_SPACE (0x2005)<br>
	 * IDEOGRAPHIC_SPACE (0x3000、全角空白符)<br>
	 * THIN_SPACE (窄空格)<br>
	 * NO_BREAK_SPACE (不间断空白符)<br>
	 */
	public static boolean isWhitespace(char ch) {
		return ch == SPACE_CHAR || ch == IDEOGRAPHIC_SPACE
				|| ch == NO_BREAK_SPACE || ch == EN_SPACE || ch == EM_SPACE
				|| ch == FOUR_PER_EM_SPACE || ch == THIN_SPACE;
	}

	/**
	 * 根据指定的分隔符获取子串
	 * 
	 * @param index 大于或者等于0，表示从前往后的顺序下标，小于0表示从后往前的顺序下标，-1表示倒数第一个
	 * @return 子串
	 */
	public static String getSplitPart(String string, String delimiter,
			int index) {
		if (string == null) {
			return null;
		}

		// The delimiter is a regular expression, so "." or "|" must be escaped, and trailing empty
		// parts are dropped. For "a,b,c" split on ",", index -1 becomes 2 and returns "c"; index 3
		// or -4 returns null.
		String[] split = string.split(delimiter);
		if (index < 0) {
			index += split.length;
		}

		return index >= 0 && index < split.length ? split[index] : null;
	}
	// 安全地解析布尔值
	public static boolean parseBooleanSafe(String booleanString) {
		try {
			// parseBoolean is true only for "true" in any letter case; null and anything else give
			// false.
			return Boolean.parseBoolean(booleanString);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 从输入流读取全部文本内容
	 * 
	 * @return 输入流内容
	 */
	public static String readAll(InputStream inputStream) {
		StringBuffer buffer = new StringBuffer();
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

		try {
			// Lines are joined without separators, so "a\nb" reads as "ab", and decoding uses the
			// platform default charset. An IOException mid-read returns what was read so far.
			for (String line = bufferedReader.readLine(); line != null; line = bufferedReader
					.readLine()) {
				buffer.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStreamReader.close();
				inputStreamReader.close();
				bufferedReader.close();
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}

		return buffer.toString();
	}

	public static Date parseDate(SimpleDateFormat simpleDateFormat, String data) {
		try {
			return simpleDateFormat.parse(data);
		} catch (ParseException e) {

		}
		return null;
	}

	public static String reformatDate(SimpleDateFormat simpleDateFormat1,
			SimpleDateFormat simpleDateFormat2, String data) {
		try {
			// Any failure, including null or unparseable text, returns the input unchanged.
			return simpleDateFormat2.format(simpleDateFormat1.parse(data));
		} catch (Exception e) {
			return data;
		}
	}

	// 将Object安全地转换为int

	public static int toInt(Object obj) {
		// Goes through toString, so a Double 3.0 becomes "3.0", fails integer parsing and yields
		// 0.
		return obj == null ? 0 : parseIntOrDefault(obj.toString(), 0);
	}


	// Parse Int 或者返回默认值

	public static int parseIntOrDefault(String string, int def) {
		try {
			return Integer.parseInt(string);
		} catch (Exception e) {
			return def;
		}
	}

	// 安全地解析Long类型数据

	public static long parseLongSafe(String longString) {
		try {
			return Long.parseLong(longString);
		} catch (Exception e) {
			return 0;
		}
	}


	/**
	 * 删除字符串两端的空白字符。<br>
	 * 实现上使用了{@link #isWhitespace(char)}方法作为空格字符的判断标准。
	 */
	public static String trimWhitespace(String str) {
		if (TextUtils.isEmpty(str))
			return str;

		char[] value = str.toCharArray();
		int len = value.length;
		int st = 0;


		// Scans inward from both ends with isWhitespace; an all-whitespace string sends st to len
		// and yields "". When nothing is trimmed, the same instance is returned.
		while ((st < len) && isWhitespace(value[st])) {
			st++;
		}
		while ((st < len) && isWhitespace(value[len - 1])) {
			len--;
		}

		return ((st > 0) || (len < value.length)) ? str.substring(st, len)
				: str;
	}

}
