/*
 * Receives shared text through EXTRA_TEXT and copies it to the clipboard. When the text contains
 * an http, https, ftp or file URL, only the first such URL is copied. It then shows a toast and
 * finishes without displaying any screen of its own.
 */
package net.daum.android.tvpot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.mf.tiara.TiaraBaseActivity;

public class ClipBoardActivity extends TiaraBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		Intent intent = getIntent();
		if (intent != null) {
			String text = intent.getStringExtra(Intent.EXTRA_TEXT);
			if(!StringUtils.isEmpty(text)){
				Pattern patt = Pattern.compile("\\b((?:https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|$])");
				Matcher matcher = patt.matcher(text);
				if(matcher.find()) {
					text = matcher.group(0);
				}
				cm.setText(text);
				MessageUtil.showToast(this, "주소가 복사되었습니다.", 0);
			}
		}
		finish();
	}

}
