/*
 * Lets the user type a playlist name and, on OK, runs an AddPlaylistCommand through the support
 * LoaderManager. The screen closes when the command succeeds, and the loader is destroyed when the
 * command finishes. The OK button's enabled state follows whether the text field is empty, and
 * Cancel simply closes the screen.
 */
package net.daum.android.tvpot.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.command.AddPlaylistCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_add_playlist;
import net.daum.android.tvpot.utils.MessageUtil;

/**
 * 플레이리스트 추가
 */
public class AddPlaylistActivity extends FragmentBaseActivity implements View.OnClickListener, TextWatcher {

	private EditText playlistNameTextView;
	private View okBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_playlist);

		// Kept as a field because afterTextChanged toggles its enabled state on every edit.
		okBtn = findViewById(R.id.button_addPlaylistOk);
		okBtn.setOnClickListener(this);
		findViewById(R.id.button_addPlaylistCancel).setOnClickListener(this);

		playlistNameTextView = (EditText) findViewById(R.id.text_addPlaylist);
		playlistNameTextView.addTextChangedListener(this);
	}

	/**
	 * 플레이리스트 생성
	 */
	private void addPlaylist() {
		String playlistName = playlistNameTextView.getText().toString();
		// isBlank also rejects whitespace-only names such as "   ", which afterTextChanged lets
		// through because it only tests for length zero.
		if (StringUtils.isBlank(playlistName)) {
			MessageUtil.showShortToast(getBaseContext(), "플레이리스트 이름을 확인해 주세요.");
		}else {
			AddPlaylistCommand command = new AddPlaylistCommand(this);
			command.setUseProgress(true);
			command.setCallback(new CommandCallbackImpl<Pot_v1_0_add_playlist>() {
				@Override
				public boolean onSuccess(Pot_v1_0_add_playlist result) {
					AddPlaylistActivity.this.finish();
					return true;
				}

				@Override
				public boolean onFinish() {
					// LoaderManager.initLoader reuses an existing loader with the same id and
					// ignores the new bundle. Destroying it here lets a later OK tap start a fresh
					// request with the current name.
					AddPlaylistActivity.this.getSupportLoaderManager().destroyLoader(R.id.loader_add_playlist);
					return super.onFinish();
				}
			});
			// The command also serves as the loader callbacks, and the bundle carries the
			// trimmed-or-not name exactly as typed.
			getSupportLoaderManager().initLoader(R.id.loader_add_playlist, AddPlaylistCommand.getBundle(playlistName), command);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_addPlaylistOk) {
			addPlaylist();

		} else if (id == R.id.button_addPlaylistCancel) {
			finish();
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// 입력이 비어 있으면 확인 버튼 비활성화
		if (s.length() == 0) {
			// Only an empty field disables the button; a single space enables it, so addPlaylist
			// checks the name again.
			okBtn.setEnabled(false);
		} else {
			okBtn.setEnabled(true);
		}
	}
}
