package net.daum.android.tvpot.view;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.event.LiveFavoriteEvent;

/**
 * The menu button of a broadcast row. Its tag is the broadcaster's account id; a tap opens a menu
 * whose "add favourite" item posts a LiveFavoriteEvent for that id.
 */
public class PopupMenuButtonView extends ImageButton implements View.OnClickListener {

    public PopupMenuButtonView(Context context) {
        this(context, null);
    }

    public PopupMenuButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(getContext(), this);
        popupMenu.getMenu().add(0, R.id.menu_live_add_favorite, 0, R.string.live_add_favorite);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Object pdDaumId = getTag();
                if (item.getItemId() == R.id.menu_live_add_favorite && pdDaumId instanceof String) {
                    EventBus.getInstance().post(LiveFavoriteEvent.newInstance((String) pdDaumId));
                }
                return true;
            }
        });
        popupMenu.show();
    }
}
