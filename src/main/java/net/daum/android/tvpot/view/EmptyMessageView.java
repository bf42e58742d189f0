/*
 * Placeholder shown in place of empty content, either as a loading spinner or as a panel with a
 * title and a message. EmptyMessageType entries pair a numeric code, a clickable flag and two
 * string resources, and setType chooses the spinner or the panel and fills the panel from those
 * resources. Explicit strings from attributes or from setText take priority over the type.
 * setException turns the panel into a network error that uses text from the exception.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.command.exception.TvpotException;

public class EmptyMessageView extends RelativeLayout {

	private static final String ATTR_TYPE = "messageType";
	private static final String ATTR_TITLE = "message_title";
	private static final String ATTR_MESSAGE = "message";

	private ProgressBar progress;
	private LinearLayout layout;
	private TextView textTitle;
	private TextView textMessage;

	public EmptyMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		String title = "";
		String message = "";
		EmptyMessageType type = EmptyMessageType.LOADING;
		// Attributes are matched by raw name with no namespace, so attrs must not be null, and the
		// last matching attribute of each name wins.
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (ATTR_TYPE.equals(attrs.getAttributeName(i))) {
				// A code that matches no entry, or a value that cannot be read as an int (default
				// 0), ends up as NO_DEFAULT through toMessage.
				type = EmptyMessageType.toMessage(attrs.getAttributeIntValue(i, 0));
			} else if (ATTR_TITLE.equals(attrs.getAttributeName(i))) {
				title = attrs.getAttributeValue(i);
			} else if (ATTR_MESSAGE.equals(attrs.getAttributeName(i))) {
				message = attrs.getAttributeValue(i);
			}
		}
		init(title, message, type);
	}

	public EmptyMessageView(Context context, EmptyMessageType type) {
		super(context);
		init("", "", type);
	}

	private void init(String title, String message, EmptyMessageType type) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_empty_message, this);
		progress = (ProgressBar) findViewById(R.id.progress_empty);
		layout = (LinearLayout) findViewById(R.id.layout_empty);
		textTitle = (TextView) findViewById(R.id.text_emptyTitle);
		textMessage = (TextView) findViewById(R.id.text_emptyMessage);
		// If either string is set, both are shown as given and the type is not applied, so a view
		// with only a title also gets an empty message.
		if (StringUtils.isEmpty(title) && StringUtils.isEmpty(message)) {
			setType(type);
		} else {
			setText(title, message);
		}
	}

	public void setType(EmptyMessageType type) {
		// For LOADING, its title and message ids, which are 0, are never read.
		if (type == EmptyMessageType.LOADING) {
			progress.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
		} else {
			progress.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			setTitle(type.getTitleId());
			setMessage(type.getMessageId());
			// Only ERROR_NETWORK is clickable. Its message is wrapped in an anchor and set to 17
			// sp, and nothing here resets that size for a later type.
			if (type.isClickable()) {
				textMessage.setText(Html.fromHtml("<a href=\"#\">" + textMessage.getText()
						+ "</a>"));
				textMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
			}
		}
	}

	public void setTitle(int titleId) {
		textTitle.setText(titleId);
	}

	public void setMessage(int messageId) {
		textMessage.setText(messageId);
	}

	public void setText(String title, String message) {
		setTitle(title);
		setMessage(message);
	}

	public void setTitle(String title) {
		textTitle.setText(title);
	}

	public void setMessage(String message) {
		textMessage.setText(message);
	}

	/**
	 * The handler is set on the message text, which is the part styled as a link for clickable
	 * types.
	 */
	public void setOnMessageClick(OnClickListener listener) {
		textMessage.setOnClickListener(listener);
	}

	public void setTitleColor(int color) {
		textTitle.setTextColor(color);
	}

	public void showLoading(boolean isLoading) {
		// Toggles only the spinner; the message panel keeps its current visibility.
		progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);

	}

	public void showEmptyView() {
		progress.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
	}

	public void setException(Exception e) {
		// The error type is applied first. After that, a non-blank exception message replaces its
		// title, and a non-blank button title replaces its message as plain text.
		setType(EmptyMessageType.ERROR_NETWORK);
		if (e instanceof TvpotException) {
			String message = e.getMessage();
			String buttonTitle = ((TvpotException) e).getButtonTitle();
			if (StringUtils.isNotBlank(message)) {
				setTitle(message);
			}
			if (StringUtils.isNotBlank(buttonTitle)) {
				setMessage(buttonTitle);
			}
		}
	}

	public enum EmptyMessageType {
		LOADING(-1, false, 0, 0),
		NO_DEFAULT(0, false, R.string.no_default_title, R.string.no_default_message),
		NO_DIBS(1, false, R.string.no_dibs_title, R.string.no_dibs_message),
		NO_PLAYLIST(2, false, R.string.no_playlist_title, R.string.no_playlist_message),
		NO_UPLOAD(3, false, R.string.no_upload_title, R.string.no_upload_message),
		NO_DOWNLOAD(4, false, R.string.no_download_title, R.string.no_download_message),
		NO_FAVORITE(5, false, R.string.no_favorite_title, R.string.no_favorite_message),
		NO_SUBSCRIBING(6, false, R.string.no_subscribing_title, R.string.no_subscribing_message),
		NO_SEARCH(7, false, R.string.no_search_title, R.string.no_search_message),
		NO_CLIP_IN_PLAYLIST(8, false, R.string.no_clip_in_playlist_title, R.string.no_clip_in_playlist_message),
		NO_COMMENT(9, false, R.string.no_comment_title, R.string.no_comment_message),
		NO_RECENT(10, false, R.string.no_default_title, R.string.no_recent_message),
		POT_CLIP(11, false, R.string.pot_clip_title, R.string.pot_clip_message),

		POT_PLAYLIST(12, false, R.string.pot_playlist_title, R.string.pot_playlist_message),

		ERROR_NETWORK(20, true, R.string.error_network_title, R.string.error_network_message),

		// 검색 결과 찾을 수 없음 처리 - 클립
		NO_SEARCH_CLIP(30, false, R.string.no_search_clip_title, R.string.no_search_message),
		// 검색 결과 찾을 수 없음 처리 - LIVE
		NO_SEARCH_LIVE(31, false, R.string.no_search_live_title, R.string.no_search_message),
		// 검색 결과 찾을 수 없음 처리 - PD
		NO_SEARCH_PD(32, false, R.string.no_search_pd_title, R.string.no_search_message),
		// 검색 결과 찾을 수 없음 처리 - 재생목록
		NO_SEARCH_PLAYLIST(33, false, R.string.no_search_playlist_title, R.string.no_search_message),
		// 검색 결과 찾을 수 없음 처리 - TV팟
		NO_SEARCH_POT(7, false, R.string.no_search_pot_title, R.string.no_search_message),
		// 검색 결과 찾을 수 없음 처리 - 테마
		NO_SEARCH_THEME(7, false, R.string.no_search_theme_title, R.string.no_search_message);

		/**
		 * The code that toMessage compares against the messageType attribute.
		 */
		private int value;
		private boolean clickable;
		private int titleId;
		private int messageId;

		EmptyMessageType(int value, boolean clickable, int titleId, int messageId) {
			this.value = value;
			this.clickable = clickable;
			this.titleId = titleId;
			this.messageId = messageId;
		}

		public int getTitleId() {
			return titleId;
		}

		public int getMessageId() {
			return messageId;
		}

		public boolean isClickable() {
			return clickable;
		}

		/**
		 * Returns the first declared entry with the given code, so 7 gives NO_SEARCH.
		 * NO_SEARCH_POT and NO_SEARCH_THEME also use 7 and are reachable only by direct reference,
		 * and an unknown code gives NO_DEFAULT.
		 */
		public static EmptyMessageType toMessage(int value) {
			for (EmptyMessageType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return NO_DEFAULT;
		}
	}
}
