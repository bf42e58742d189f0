/*
 * Header bar with a title, a bracketed count and up to two optional buttons, each paired with a
 * companion view that is shown or hidden with it. The constructor reads these settings from raw
 * XML attributes by name and passes them to init. init inflates the layout and applies the
 * settings through the same setters that callers use later. A button is hidden when its text is
 * empty, and the second one is also hidden when the btn2 flag is false.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.utils.ApiCompat;
import net.daum.android.tvpot.utils.TranslateUtils;

public class SnbView extends LinearLayout {
    private static final String ATTR_TITLE      = "snb_title"; // "타이틀" xml 속성명
    private static final String ATTR_COUNT      = "count"; // "동 영상 ( 000 )" xml 속성명

    private static final String ATTR_BTN_TEXT   = "btn_text"; // "btn 텍스트" xml 속성명
    private static final String ATTR_BTN_DRAWABLE   = "btn_drawable"; // "btn 이미지" xml 속성명
    private static final String ATTR_BTN_COLOR   = "btn_color"; // "btn 컬러" xml 속성명

    private static final String ATTR_BTN2       = "btn2"; // "btn2 사용 여부" xml 속성명
    private static final String ATTR_BTN2_TEXT  = "btn2_text"; // "btn2 텍스트" xml 속성명
    private static final String ATTR_BTN2_DRAWABLE   = "btn2_drawable"; // "btn2 이미지" xml 속성명
    private static final String ATTR_BTN2_COLOR   = "btn2_color"; // "btn2 컬러" xml 속성명

    private TextView textTitle; // "타이틀" TextView
    private TextView textCount; // "동 영상 ( 000 )" TextView
    private Button buttonBtn; // button
    private Button buttonBtn2; // button2
    private View viewBtn; // button과 함께 노출되는 View
    private View viewBtn2; // button2와 함께 노출되는 View
    private ViewGroup snbView; // 최상위 layout

    public SnbView(final Context context, final AttributeSet attributes) {
        super(context, attributes);

        String title = "";
        String count = "";

        String btnText = "";
        // Resource ids stay 0 when absent, which the setters treat as no drawable and no color.
        int btnId = 0;
        int btnColor = 0;

        String btnText2 = "";
        int btnId2 = 0;
        int btnColor2 = 0;
        boolean btn2 = false;

        // Attributes are matched by name alone; unknown names are ignored, and a repeated name
        // keeps its last value.
        for (int i = 0; i < attributes.getAttributeCount(); i++) {
            String name = attributes.getAttributeName(i);
            if (ATTR_TITLE.equals(name)) {
                title = attributes.getAttributeValue(i);
            } else if (ATTR_COUNT.equals(name)) {
                count = attributes.getAttributeValue(i);
            } else if (ATTR_BTN_TEXT.equals(name)) {
                btnText = attributes.getAttributeValue(i);
            } else if (ATTR_BTN_DRAWABLE.equals(name)) {
                btnId = attributes.getAttributeResourceValue(i, 0);
            } else if (ATTR_BTN_COLOR.equals(name)) {
                btnColor = attributes.getAttributeResourceValue(i, 0);
            } else if (ATTR_BTN2_TEXT.equals(name)) {
                btnText2 = attributes.getAttributeValue(i);
            } else if (ATTR_BTN2_DRAWABLE.equals(name)) {
                btnId2 = attributes.getAttributeResourceValue(i, 0);
            } else if (ATTR_BTN2_COLOR.equals(name)) {
                btnColor2 = attributes.getAttributeResourceValue(i, 0);
            } else if (ATTR_BTN2.equals(name)) {
                btn2 = attributes.getAttributeBooleanValue(i, false);
            }
        }

        init(title, count, btnText, btnId, btnColor, btnText2, btnId2, btnColor2, btn2);
    }

    private void init(final String title, final String count, String btnText, int btnId, int btnColor, String btnText2, int btnId2, int btnColor2, boolean btn2) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root returns this layout, so snbView is this view itself with the
        // layout's children added.
        snbView = (ViewGroup) inflater.inflate(R.layout.view_snb, this);

        textTitle = (TextView) findViewById(R.id.text_snbTitle);
        textTitle.setText(title);

        textCount = (TextView) findViewById(R.id.text_snbCount);
        // The count attribute must be an integer string, since parseInt throws on anything else;
        // when it is empty, the count text stays as the layout defines it.
        if (StringUtils.isNotEmpty(count)) {
            setCount(Integer.parseInt(count));
        }

        buttonBtn = (Button) findViewById(R.id.button_snbBtn);
        viewBtn = findViewById(R.id.view_snbBtn);
        setBtn(btnText, btnId, btnColor);

        buttonBtn2 = (Button) findViewById(R.id.button_snbBtn2);
        viewBtn2 = findViewById(R.id.view_snbBtn2);
        // With btn2 false, the second button and its view are hidden whatever its text, drawable
        // or color attributes say.
        if (btn2) {
            setBtn2(btnText2, btnId2, btnColor2);
        } else {
            buttonBtn2.setVisibility(View.GONE);
            viewBtn2.setVisibility(View.GONE);
        }
    }

    public void setTitle(final String title) {
        textTitle.setText(title);
    }

    public void setCount(final int count) {
        textCount.setText(TranslateUtils.addBrackets(count));
    }

    /**
     * Wraps the string in parentheses directly, so "12" is shown as (12).
     */
    public void setCount(final String count) {
        textCount.setText("(" + count + ")");
    }

    /**
     * Reads the count back from the shown text through removeBrackets.
     */
    public int getCount() {
        return TranslateUtils.removeBrackets(textCount.getText().toString());
    }

    /**
     * Empty text hides the button and its view; otherwise both are shown, a drawable id above 0 is
     * placed left of the text and a color id above 0 sets the text color.
     */
    public void setBtn(String text, int id, int color) {
        if (StringUtils.isEmpty(text)) {
            buttonBtn.setVisibility(GONE);
            viewBtn.setVisibility(GONE);
        } else {
            buttonBtn.setVisibility(VISIBLE);
            viewBtn.setVisibility(VISIBLE);
            buttonBtn.setText(text);
            if (id > 0) buttonBtn.setCompoundDrawablesWithIntrinsicBounds(ApiCompat.getDrawable(getContext(), id), null, null, null);
            if (color > 0) buttonBtn.setTextColor(ApiCompat.getColor(getContext(), color));
        }
    }

    public void setBtn2(String text, int id, int color) {
        if (StringUtils.isEmpty(text)) {
            buttonBtn2.setVisibility(GONE);
            viewBtn2.setVisibility(GONE);
        } else {
            buttonBtn2.setVisibility(VISIBLE);
            viewBtn2.setVisibility(VISIBLE);
            buttonBtn2.setText(text);
            if (id > 0) buttonBtn2.setCompoundDrawablesWithIntrinsicBounds(ApiCompat.getDrawable(getContext(), id), null, null, null);
            // Resolves the color through Resources rather than through ApiCompat as setBtn does.
            if (color > 0) buttonBtn2.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * 버튼영역에 커스텀 버튼 추가
     */
    public void addCustomBtn(View btn, LinearLayout.LayoutParams params, View.OnClickListener clickListener) {
        // The given button is appended after the existing children of the button area, and the
        // listener is attached to it.
        ViewGroup snbLayout = (ViewGroup) findViewById(R.id.layout_snbBtn);
        snbLayout.addView(btn, params);
        btn.setOnClickListener(clickListener);
    }

    public void setBtnClickListener(View.OnClickListener onClickListener) {
        buttonBtn.setOnClickListener(onClickListener);
    }

    public void setBtn2ClickListener(View.OnClickListener onClickListener) {
        buttonBtn2.setOnClickListener(onClickListener);
    }
}
