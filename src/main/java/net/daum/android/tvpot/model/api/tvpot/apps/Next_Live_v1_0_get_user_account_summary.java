/*
 * Wraps one AccountWalletBean in a CommonResult subclass. The getter returns the stored reference
 * unchanged, or null until the setter runs.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.AccountWalletBean;
import net.daum.android.tvpot.model.CommonResult;

public class Next_Live_v1_0_get_user_account_summary extends CommonResult {
    private AccountWalletBean accountWallet;

    public AccountWalletBean getAccountWallet() {
        return accountWallet;
    }

    public void setAccountWallet(AccountWalletBean accountWallet) {
        this.accountWallet = accountWallet;
    }
}
