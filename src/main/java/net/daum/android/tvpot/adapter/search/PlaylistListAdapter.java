/*
 * Shows each playlist as a list row with its name, its bracketed clip count and up to three clip
 * thumbnails. The thumbnails are fetched per row by a PotClipListCommand started on the supplied
 * LoaderManager. getView recycles rows through a ViewHolder stored in the view tag, clears the old
 * thumbnails and fills the text at once, then starts the load. The success callback fills the
 * images later, and only if the holder still shows the same playlist id. The context must be a
 * FragmentActivity, because it is cast to one for each command.
 */
package net.daum.android.tvpot.adapter.search;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.command.PotClipListCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TranslateUtils;

@Deprecated
public class PlaylistListAdapter extends BaseAdapter {
	/**
	 * Held by reference as passed in; getCount and getItem read it directly, so it must not be
	 * null.
	 */
	private List<Pot_v1_0_get_playlist_list_full.PlaylistBean> list;
	private Context context;
	private LoaderManager loaderManager;

	public PlaylistListAdapter(Context context, List<Pot_v1_0_get_playlist_list_full.PlaylistBean> list, LoaderManager loaderManager) {
		this.context = context;
		this.list = list;
		this.loaderManager = loaderManager;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not stay with its playlist when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when there is nothing to recycle; otherwise the holder already
		// stored in the tag is reused.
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

		// Clears thumbnails left from the row's previous playlist so they don't show while the new
		// ones load.
		holder.clip1.setImageDrawable(null);
		holder.clip2.setImageDrawable(null);
		holder.clip3.setImageDrawable(null);

		final Pot_v1_0_get_playlist_list_full.PlaylistBean playlist = list.get(position);
		// Records which playlist the row now shows; the load callback compares against it to
		// detect that the row was recycled.
		holder.playlistId = playlist.getId();

		holder.listName.setText(playlist.getName());
		holder.listCount.setText(TranslateUtils.addBrackets(playlist.getClip_count()));

		PotClipListCommand potClipListCommand = new PotClipListCommand((FragmentActivity)context);
		potClipListCommand.setCallback(new CommandCallbackImpl<Pot_v1_0_get_clip_list> () {
			@Override
			public boolean onSuccess(Pot_v1_0_get_clip_list result) {
				// Drops a result whose row has since been rebound: if a row showed id 5 and was
				// scrolled to id 9, the late result for 5 sees playlistId 9 and returns without
				// touching the images.
				if (holder.playlistId != playlist.getId()) {
					return true;
				}
				List<ClipBean> clipList = result.getList();

				// A result with fewer than three clips throws at the first missing index and the
				// empty catch stops there. With two clips, clip1 and clip2 load and clip3 stays
				// blank.
				try {
					IonImageUtils.load(holder.clip1, clipList.get(0).getThumbUrl("C320x157.q50"), R.drawable.tvpot_img_pot_none);
					IonImageUtils.load(holder.clip2, clipList.get(1).getThumbUrl("C320x157.q50"), R.drawable.tvpot_img_pot_none);
					IonImageUtils.load(holder.clip3, clipList.get(2).getThumbUrl("C320x157.q50"), R.drawable.tvpot_img_pot_none);
				} catch (Exception e) {}
				return true;
			}

			@Override
			public boolean onFailed(Exception e) {
				return super.onFailed(e);
			}
		});

		// The loader is keyed by playlist id, so binding the same playlist again reuses the
		// existing loader for that id instead of starting a second one.
		loaderManager.initLoader(playlist.getId(), PotClipListCommand.getBundle(playlist.getId(), 1, 3), potClipListCommand);

		return convertView;
	}

	/**
	 * Caches the row's views plus the id of the playlist bound to the row most recently.
	 */
	class ViewHolder {
		ImageView clip1;
		ImageView clip2;
		ImageView clip3;

		TextView listName;
		TextView listCount;

		int playlistId;
	}
}
