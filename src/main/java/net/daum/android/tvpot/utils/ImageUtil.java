/*
 * Wraps an image address in a thumbnail request of the given size. An address that already points
 * through the thumbnail host is first unwrapped, so thumbnails are not nested.
 */
package net.daum.android.tvpot.utils;

import android.net.Uri;

import net.daum.PotPlayer.util.StringUtils;

public class ImageUtil {
	public static String convertImageUrl(String orgUrl, String imageSize){
		String pattern = "^http\\:\\/\\/[im]1\\.daumcdn\\.net.*\\?fname\\=.*";
		return String.format("http://m1.daumcdn.net/thumb/%s/?fname=%s", imageSize, (StringUtils.isNotBlank(orgUrl) && orgUrl.matches(pattern)) ? getOrgImageUrl(orgUrl) : orgUrl);
	}
	
	public static String getOrgImageUrl(String orgUrl){
		Uri uri = Uri.parse(orgUrl);
		String result = orgUrl;
		
		// unwrap nested "fname" parameters down to the innermost url
		while (true) {
			// Each pass follows one fname parameter. The loop stops at a level with no non-blank
			// fname, or when parsing throws, and keeps the last address reached.
			String paramUrl = uri.getQueryParameter("fname");
			if(StringUtils.isBlank(paramUrl))
				break;

			try {
				uri = Uri.parse(paramUrl);
				result = paramUrl;
			} catch (Exception e) {
				break;
			}
		}
		
		return result;
	}
}
