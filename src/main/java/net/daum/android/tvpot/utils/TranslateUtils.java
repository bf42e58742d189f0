package net.daum.android.tvpot.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import net.daum.PotPlayer.util.StringUtils;

public class TranslateUtils {
    /**
     * Groups digits by three and prints no fraction digits: 1234567.6f gives "1,234,568". The
     * formatter is shared by all callers.
     */
    private static DecimalFormat thousandFormatter = new DecimalFormat("#,###");
    
    /**
     * @description 작은따옴표를 두개로 만들어 준다(sqllite 의 쿼리문에 작은따옴표가 있으면 에러 발생)
     */
    public static String escapeSingleQuoteForSQLLite(String text) {
        if (!StringUtils.isEmpty(text)) {
            // Example: "it's" becomes "it''s". Null or empty text is returned as given.
            return text.replace("'", "''");
        } else {
            return text;
        }
    }
    
    /**
     * @description 세자리 마다,(쉼표)로 만들어 준다 
     */
    public static String toThousandUnit(double number) {
        return thousandFormatter.format(number);
    }
    
    /**
     * @description 숫자를 ()넣어 보여준다  
     */
    public static String addBrackets(int number) {
        return "(" + thousandFormatter.format((long) number) + ")";
    }
    
    /**
     * @description ()안의 숫자를 일반 숫자로 만들어준다 
     */
    public static int removeBrackets(String number) {
        // Example: "(1,234)" gives 1234. Text that still is not a number gives 0, but null throws.
        return parseInt(number.replaceAll("[(]", "").replaceAll("[)]", "").replaceAll(",", ""));
    }
    
    /**
     * @description 라인피드 문자를 공백문자로 바꿔준다 
     */
    public static String removeLinefeed(String text) {
        if (StringUtils.isNotBlank(text)) {
            // Only the platform line separator is replaced. Other line breaks stay.
            return text.replace(System.getProperty("line.separator"), " ");
        }

        return text;
    }

    /**
     * @description String to Int변환시 변환실패하면 0으로 변환.
     */
    public static int parseInt(String str) {
    	int result = 0;
    	
		try {
			// null, non-numeric or out-of-range text yields 0.
			result = Integer.parseInt(str);
		} catch (Exception e) {
		}
    	
    	return result;
    }
    
    /**
     * UTF-8로 URL 인코딩한다 (공백뿐인 문자열은 그대로 돌려준다)
     */
    public static String encode(String value) {
      if (StringUtils.isNotBlank(value)) {
        try {
          // URLEncoder turns spaces into "+", not "%20".
          value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }
      
      return value;
    }

    /**
     * 공백을 %20으로 바꾼다
     */
    public static String encodeBlank(String value) {
        // Only spaces are changed. Every other character is left as is.
        return value.replaceAll(" ", "%20");
    }
}
