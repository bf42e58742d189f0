package net.daum.android.tvpot.activity;

import net.daum.mf.tiara.TiaraBaseActivity;

/**
 * 기본 액티비티
 */
public class BaseActivity extends TiaraBaseActivity {

}
