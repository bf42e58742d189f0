package net.daum.android.tvpot.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.daum.android.tvpot.Constants;
import net.daum.android.tvpot.R;

/**
 * A dialog-themed screen shown over the running app. With the appFinish action it warns that the
 * sleep timer is about to close the app. Otherwise it shows a push message; OK opens MainActivity
 * with the message's link extras, cancel just closes.
 */
public class DialogActivity extends Activity implements View.OnClickListener {

    private boolean isAppFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        Intent intent = getIntent();
        isAppFinish = Constants.ACTION_APP_FINISH.equals(intent.getAction());

        TextView textMessage = (TextView) findViewById(R.id.text_dialogMessage);
        if (isAppFinish) {
            textMessage.setText(R.string.dialog_app_finish_message);
            findViewById(R.id.button_dialogCancel).setVisibility(View.GONE);
        } else {
            textMessage.setText(intent.getStringExtra("message"));
        }
        findViewById(R.id.button_dialogOk).setOnClickListener(this);
        findViewById(R.id.button_dialogCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_dialogOk && !isAppFinish) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(MainActivity.PARAM_LINK_PARAM, getIntent().getStringExtra(MainActivity.PARAM_LINK_PARAM));
            intent.putExtra(MainActivity.PARAM_LINK_SELECT_TYPE, getIntent().getStringExtra(MainActivity.PARAM_LINK_SELECT_TYPE));
            intent.putExtra(MainActivity.PARAM_CAMPAIGNCODE, getIntent().getStringExtra(MainActivity.PARAM_CAMPAIGNCODE));
            startActivity(intent);
        }
        finish();
    }
}
