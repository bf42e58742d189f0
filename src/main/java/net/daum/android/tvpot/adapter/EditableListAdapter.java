package net.daum.android.tvpot.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter with an edit mode, in which rows show their check boxes for deleting.
 */
public abstract class EditableListAdapter extends BaseAdapter {

    protected Context context;
    protected List list;
    private boolean editMode;

    public EditableListAdapter() {
    }

    public EditableListAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    abstract protected View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /** Lets go of what the adapter holds when its screen closes. */
    public void destory() {
    }
}
