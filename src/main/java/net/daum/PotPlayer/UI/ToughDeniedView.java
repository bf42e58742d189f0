/*
 * A RelativeLayout shown for restricted broadcasts. It inflates a fixed layout and picks one of
 * four description texts by view mode and orientation. In NeedAuth mode, clicks on both check-age
 * buttons go to the listener's onCheckAge. The mode is fixed at construction.
 * onConfigurationChanged only updates the orientation flag and picks the text again, the same way
 * the constructor does.
 */
package net.daum.PotPlayer.UI;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.PotPlayer.R;

public class ToughDeniedView extends RelativeLayout {
	
	public interface IToughDeniedViewListener {
		public void onCheckAge();
	}
	
	public static enum ViewMode {
		ViewMode_NeedAuth, // 연령인증 버튼 나옴
		ViewMode_CantWatch // 연령인증 버튼 안나옴
	}
	
	private IToughDeniedViewListener mListener = null;
	
	private TextView mDesc = null;
	private boolean mLandmode = false;
	private ViewMode mMode = ViewMode.ViewMode_NeedAuth;
	
	public ToughDeniedView(Context context) {
		// With this constructor there is no listener, and it starts in portrait and NeedAuth mode,
		// so the buttons respond to clicks but nothing happens.
		this(context, null, false, ViewMode.ViewMode_NeedAuth);
	}

	public ToughDeniedView(Context context, IToughDeniedViewListener listener, boolean landmode, ViewMode mode){
		super(context);
		
		inflate(context, R.layout.potplayer_tough_view, this);
		mListener = listener;
		mLandmode = landmode;
		mMode = mode;
		
		ImageButton btnCheckAgeButton = (ImageButton)findViewById(R.id.imageButton_check_age_btn);
		ImageButton btnCheckAgeLink = (ImageButton)findViewById(R.id.imageButton_check_age_link);
		
		// Both buttons share this one listener, and the null check makes clicks a no-op when no
		// listener was passed.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCheckAge();
				}
			}
		};
		
		mDesc = (TextView)findViewById(R.id.textView_description);
		if (mLandmode) {
			mDesc.setText(mMode==ViewMode.ViewMode_NeedAuth?TextNeedAuthHori:TextCantWatchHori);
		}
		else {
			mDesc.setText(mMode==ViewMode.ViewMode_NeedAuth?TextNeedAuthVerti:TextCantWatchVerti);
		}
		
		// Only NeedAuth mode attaches the click listener. CantWatch mode also hides both
		// buttons.
		if (mMode == ViewMode.ViewMode_CantWatch) {
			btnCheckAgeButton.setVisibility(View.GONE);
			btnCheckAgeLink.setVisibility(View.GONE);
		}
		else {
			btnCheckAgeButton.setOnClickListener(onClickListener);
			btnCheckAgeLink.setOnClickListener(onClickListener);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Any orientation other than landscape, including square or undefined, is treated as
		// portrait and gets the Verti text.
		mLandmode = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		
		if (mLandmode) {
			mDesc.setText(mMode==ViewMode.ViewMode_NeedAuth?TextNeedAuthHori:TextCantWatchHori);
		}
		else {
			mDesc.setText(mMode==ViewMode.ViewMode_NeedAuth?TextNeedAuthVerti:TextCantWatchVerti);
		}
	}
	
	/**
	 * The Verti texts break lines for the narrower portrait width, while the Hori texts use fewer
	 * breaks for landscape.
	 */
	final private String TextNeedAuthVerti = "터프한 방송은 비속어 또는 일부 폭력적인 영상이\n포함되어 미성년자에게 적합하지 않을 수 있어\n연령확인 절차를 거쳐야 합니다.";
	final private String TextNeedAuthHori = "터프한 방송은 비속어 또는 일부 폭력적인 영상이 포함되어 미성년자에게\n적합하지 않을 수 있어 연령확인 절차를 거쳐야 합니다.";
	
	final private String TextCantWatchVerti = "본 방송은 미성년자가 시청하기에 적합하지 않은\n터프한 방송입니다. 미성년자는 터프한 방송 시청이\n제한됩니다.";
	final private String TextCantWatchHori = "본 방송은 미성년자가 시청하기에 적합하지 않은 터프한 방송입니다.\n미성년자는 터프한 방송 시청이 제한됩니다.";
}
