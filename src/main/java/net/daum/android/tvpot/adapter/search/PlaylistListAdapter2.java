/*
 * Shows each playlist as a list row with its name, its bracketed clip count and up to three clip
 * thumbnails, on top of BaseListAdapter, which supplies the context and the item list that
 * getItemView reads. The thumbnails come from a PotClipListCommand started on the LoaderManager
 * under the playlist id. The success callback applies them only if the row's holder still
 * references the same playlist object. The context must be a FragmentActivity, because each
 * command is built from it by a cast.
 */
package net.daum.android.tvpot.adapter.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.command.PotClipListCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TranslateUtils;

public class PlaylistListAdapter2 extends BaseListAdapter<Pot_v1_0_get_playlist_list_full.PlaylistBean> {
	/**
	 * Used only in getItemView, to start the clip-list load for each bound row.
	 */
	private LoaderManager loaderManager;

	public PlaylistListAdapter2(@NonNull Context context, @NonNull LoaderManager loaderManager) {
		super(context);
		this.loaderManager = loaderManager;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when nothing is offered for reuse; otherwise the holder kept in
		// the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.playlist_list_item, parent, false);
			holder = new ViewHolder();

			holder.clip1 = (ImageView) convertView.findViewById(R.id.image_clip1);
			holder.clip2 = (ImageView) convertView.findViewById(R.id.image_clip2);
			holder.clip3 = (ImageView) convertView.findViewById(R.id.image_clip3);

			holder.listName = (TextView) convertView.findViewById(R.id.playlist_list_name);
			holder.listCount = (TextView) convertView.findViewById(R.id.playlist_list_count);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Blanks thumbnails from the row's previous playlist before the new load can finish.
		holder.clip1.setImageDrawable(null);
		holder.clip2.setImageDrawable(null);
		holder.clip3.setImageDrawable(null);


		final Pot_v1_0_get_playlist_list_full.PlaylistBean playlist = list.get(position);
		// Stored by reference, and the callback compares identity, so a different PlaylistBean
		// object with the same id still counts as a different row.
		holder.playlist = playlist;

		holder.listName.setText(playlist.getName());
		holder.listCount.setText(TranslateUtils.addBrackets(playlist.getClip_count()));

		PotClipListCommand potClipListCommand = new PotClipListCommand((FragmentActivity)context);
		potClipListCommand.setCallback(new CommandCallbackImpl<Pot_v1_0_get_clip_list> () {
			@Override
			public boolean onSuccess(Pot_v1_0_get_clip_list result) {
				// The row may have been recycled for another playlist since this load started.
				if (holder.playlist != playlist) {
					return true;
				}
				List<ClipBean> clipList = result.getList();
				// A list shorter than three throws at the first missing index and loading stops
				// there; with one clip, only clip1 gets an image.
				try {
					IonImageUtils.load(holder.clip1, clipList.get(0).getThumbUrl("C320x157.q50"), R.drawable.tvpot_bg_noise);
					IonImageUtils.load(holder.clip2, clipList.get(1).getThumbUrl("C320x157.q50"), R.drawable.tvpot_bg_noise);
					IonImageUtils.load(holder.clip3, clipList.get(2).getThumbUrl("C320x157.q50"), R.drawable.tvpot_bg_noise);
				} catch (Exception e) {}
				return true;
			}

			@Override
			public boolean onFailed(Exception e) {
				return super.onFailed(e);
			}
		});

		// Keyed by playlist id, so binding the same playlist again reuses the existing loader for
		// that id rather than starting another.
		loaderManager.initLoader(playlist.getId(), PotClipListCommand.getBundle(playlist.getId(), 1, 3), potClipListCommand);

		return convertView;
	}

	/**
	 * Holds the row's views and the playlist object last bound to the row, for the staleness
	 * check.
	 */
	class ViewHolder {
		Pot_v1_0_get_playlist_list_full.PlaylistBean playlist;

		ImageView clip1;
		ImageView clip2;
		ImageView clip3;

		TextView listName;
		TextView listCount;
	}
}
