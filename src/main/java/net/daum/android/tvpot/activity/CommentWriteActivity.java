/*
 * Comment editor that posts a new comment, or a reply when a parent comment id is passed, for the
 * clip id from the intent. A live character count and the OK button's enabled state follow the
 * text field. On OK, the text is checked for length and blankness, then a WriteCommentCommand is
 * loaded. On success, the returned comment is broadcast through ObserverManager before the screen
 * closes.
 */
package net.daum.android.tvpot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.command.WriteCommentCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.CommentBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_write_comment;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.utils.MessageUtil;

/**
 * 댓글 쓰기
 */
public class CommentWriteActivity extends FragmentBaseActivity implements TextWatcher, View.OnClickListener {

	public static final String PARAM_CLIPID = "clipid";
	public static final String PARAM_PCMTID = "pcmtid";

	private int clipid;
	private String pcmtid;
	private TextView countText;
	private View okBtn;
	private EditText contentsEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_write);

		Intent intent = getIntent();
		// A missing extra yields clip id 0.
		clipid = intent.getIntExtra(PARAM_CLIPID, 0);
		pcmtid = intent.getStringExtra(PARAM_PCMTID);

		// A null or blank parent id is normalized to "" so the request bundle always gets a
		// non-null string. A non-blank id means this is a reply, so the title changes.
		if (StringUtils.isBlank(pcmtid)) {
			pcmtid = "";
		} else {
			TextView titleText = (TextView) findViewById(R.id.text_modalTitle);
			titleText.setText("답글쓰기");
		}

		countText = (TextView) findViewById(R.id.text_commentWriteCount);

		contentsEditText = (EditText) findViewById(R.id.edit_commentContents);
		contentsEditText.addTextChangedListener(this);

		okBtn = findViewById(R.id.button_commentWriteOk);
		okBtn.setOnClickListener(this);

		findViewById(R.id.button_commentWriteCancel).setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the length from the EditText, not from s. String.length counts UTF-16 units, so an
		// emoji outside the basic plane counts as 2.
		countText.setText(String.valueOf(contentsEditText.getText().toString().length()));
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 입력이 비어 있으면 확인 버튼 비활성화
		if (s.length() == 0) {
			// Only length zero disables the button; whitespace-only text is caught later by
			// write().
			okBtn.setEnabled(false);
		} else {
			okBtn.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_commentWriteOk:
			write();
			break;

		case R.id.button_commentWriteCancel:
			finish();
			break;
		}
	}

	/**
	 * 댓글 쓰기
	 */
	private void write() {

		String contents = contentsEditText.getText().toString();
		// The length limit is checked before blankness: 301 characters shows the limit toast, and
		// exactly 300 goes on to the blank check.
		if (contents.length() > 300) {
			MessageUtil.showShortToast(getBaseContext(), "최대 300자까지 쓸 수 있습니다.");
		}else if (StringUtils.isBlank(contents)) {
			MessageUtil.showShortToast(getBaseContext(), "입력한 내용을 확인해 주세요.");
		}else {
			WriteCommentCommand command = new WriteCommentCommand(this);
			command.setHandleError(true);
			command.setUseProgress(true);
			command.setCallback(new CommandCallbackImpl<Clip_v1_0_write_comment>() {
				@Override
				public boolean onSuccess(Clip_v1_0_write_comment result) {
					CommentBean comment = result.getComment();
					// Observers are told about the new comment before the activity finishes, using
					// the comment object the server response returned.
					ObserverManager.getInstance().notifyCommentAdd(comment);
					CommentWriteActivity.this.finish();
					return true;
				}
			});
			// The loader id and the bundle with clip id, text and parent id drive the request;
			// CommandCallbackImpl supplies the default handling for other callbacks.
			command.load(getSupportLoaderManager(), R.id.loader_clip_comment, WriteCommentCommand.getBundle(clipid, contents, pcmtid));
		}
	}
}
