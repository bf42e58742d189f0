package net.daum.android.tvpot.model;

/**
 * Base of the beans shown in editable lists. The checked state belongs to the list's edit mode,
 * so it is neither parsed nor serialized.
 */
public class BaseListBean {

    private transient boolean checked;

    public BaseListBean() {
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
