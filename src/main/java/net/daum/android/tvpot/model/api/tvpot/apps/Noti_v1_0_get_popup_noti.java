/*
 * Carries the popup notice as a nested PopupNotiBean with contents and address strings, on top of
 * CommonResult. A null result means there is nothing to show.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommonResult;

/**
 * The notice shown as a popup at start. result is null when there is none.
 */
public class Noti_v1_0_get_popup_noti extends CommonResult {

    private PopupNotiBean result;

    public PopupNotiBean getResult() {
        return result;
    }

    public void setResult(PopupNotiBean result) {
        this.result = result;
    }

    /**
     * A static nested class, so it can be created without an outer Noti_v1_0_get_popup_noti
     * instance.
     */
    public static class PopupNotiBean {
        private String contents;
        private String address;

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
