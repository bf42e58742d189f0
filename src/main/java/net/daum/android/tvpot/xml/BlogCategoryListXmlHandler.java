package net.daum.android.tvpot.xml;

import java.util.ArrayList;
import java.util.List;

import net.daum.android.tvpot.model.CategoryBean;
import net.daum.android.tvpot.utils.TvpotLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BlogCategoryListXmlHandler extends DefaultHandler {
    /**
     * These are static, so every instance shares them. Each parse replaces the list in
     * startDocument, and getXMLTagResult returns the latest one.
     */
    public static List<CategoryBean> xmlResult = null;
    public static CategoryBean xmlCategoryBean = null;
    boolean cElement = false;
    String cValue = null;
    String totalCount = null;

    public BlogCategoryListXmlHandler() {
    }

    public static List<CategoryBean> getXMLTagResult() {
        return xmlResult;
    }

    /**
     * 파싱이 시작되는 시점에 호출된다. 주로 파싱에 필요하한 변수 초기화나 할때 쓴다.
     */
    @Override
    public void startDocument() throws SAXException {
        xmlResult = new ArrayList<CategoryBean>();
    }

    /**
     * 파싱이 완료되는 시점에 호출된다. 자동으로 호출된다.
     */
    @Override
    public void endDocument() throws SAXException {
    }

    /**
     * XML의 element의 시작을 만났을 때 호출된다. 예를 들어 <title>을 만났다면 title이 들어온다. 네임스페이스도 포함된다.
     * 이 메소드에서는 파싱 중에 쓰일 변수를 설정 하거나 만들 필요가 있는 객체들을 생성하면된다.
     */

    @Override
    public void startElement(String nsURI, String strName, String tagName, Attributes attributes) throws SAXException {
        cElement = true;
        // An element with no text leaves "", so CATEGORYNAME becomes "" and CATEGORYID fails to
        // parse.
        cValue = "";
        // Tags are matched on the local name, ignoring case. Each entity start makes a new bean,
        // which later end tags fill in.
        if (strName.equalsIgnoreCase("entity")) {
            xmlCategoryBean = new CategoryBean();
        }
    }

    /**
     * XML의 element의 마지막을 만났을 때 호출된다. 예를 들어 </title>을 만났다면 title이 들어온다. 네임스페이스도 포함된다
     * . 이 메소드는 내부 파싱 로직과 가장 관계가 깊다. 리스너 객체를 호출해서 결과를 전달 하거나 파싱 결과를 패키지 내부에 임시
     * 저장하는 로직이 들어가면 된다.
     */
    @Override
    public void endElement(String nsURI, String strName, String tagName) throws SAXException {
        // Text after an end tag is ignored, so the entity end still sees the last child's value.
        cElement = false;
        if (strName.equalsIgnoreCase("CATEGORYID")) {
            try {
                xmlCategoryBean.setId(Integer.parseInt(cValue));
            } catch (NumberFormatException nfe) {
                // A non-numeric id is only logged, and the bean keeps its default id.
                TvpotLog.print(nfe);
            }
        }
        if (strName.equalsIgnoreCase("CATEGORYNAME")) {
            xmlCategoryBean.setName(cValue);
        }
        if (strName.equalsIgnoreCase("entity")) {
            xmlResult.add(xmlCategoryBean);
        }
    }

    /**
     * 개별 element 내부에서 텍스트 값을 만났을 때 호출된다. element마다 들어온 텍스트를 모두 이어 붙여 저장한다.
     */
    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        if (cElement) {
            cValue += new String(chars, start, length);
        }
    }

}
