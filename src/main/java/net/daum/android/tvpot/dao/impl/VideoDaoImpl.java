/*
 * postWithUploaded posts a clip's metadata as form fields to a URL the caller supplies, and
 * getOutputProcessInfo fetches the output state and progress for a clip by its vid. Both read the
 * XML reply into a DOM built with external entity handling turned off, then use XPath to pull
 * attributes from result elements. postWithUploaded returns null unless both vid and thumbnail are
 * present, while getOutputProcessInfo always returns a new result object.
 */
package net.daum.android.tvpot.dao.impl;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.dao.DaoSupport;
import net.daum.android.tvpot.dao.VideoDao;
import net.daum.android.tvpot.model.MetaDataBean;
import net.daum.android.tvpot.model.OutputProcessResult;
import net.daum.android.tvpot.model.UploadResultBean;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class VideoDaoImpl extends DaoSupport implements VideoDao {
	public VideoDaoImpl() {
		super();
	}

	@Override
	public UploadResultBean postWithUploaded(String resultUrl, MetaDataBean metaData)
			throws Exception {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("m_title", metaData.getTitle()));
		params.add(new BasicNameValuePair("m_contents", metaData.getContents()));
		params.add(new BasicNameValuePair("m_tags", metaData.getTags()));
		params.add(new BasicNameValuePair("m_orgurl", metaData.getOrgUrl()));
		// Numbers and booleans are sent as their String.valueOf text; for example, category 12 is
		// sent as "12" and an open clip as "true".
		params.add(new BasicNameValuePair("m_cate_id", String.valueOf(metaData.getCategoryId())));
		params.add(new BasicNameValuePair("m_open", String.valueOf(metaData.isOpen())));
		params.add(new BasicNameValuePair("m_allow_copy", String.valueOf(metaData.isAllowCopy())));
		
		int playlistid = metaData.getPlaylistId();
		// m_playlist_id is sent only for a positive id; a zero or negative id leaves the field out
		// entirely.
		if(playlistid > 0) {
			params.add(new BasicNameValuePair("m_playlist_id", String.valueOf(playlistid)));
		}
		
		// resultUrl is used exactly as given, and the reply body is taken as a string before any
		// parsing.
		String contents = requestPost(resultUrl, params);
		
        InputSource is = new InputSource(new StringReader(contents));

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Keep external entities out of the parsed response
        factory.setExpandEntityReferences(false);
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // not supported by this parser
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(is);

        XPathFactory xpathFact = XPathFactory.newInstance();
        XPath xpath = xpathFact.newXPath();

        // With a STRING result, XPath takes the attribute of the first matching result element in
        // document order and yields an empty string when there is none.
        String vid = (String)xpath.evaluate("//result/@vid", document, XPathConstants.STRING);
        String thumbnail = (String)xpath.evaluate("//result/@thumbnail", document, XPathConstants.STRING);

        UploadResultBean bean = null;
		// A reply that lacks either attribute, or has one blank, gives null rather than a partly
		// filled bean, so callers must check for null.
		if (StringUtils.isNotBlank(vid) &&
				StringUtils.isNotBlank(thumbnail)) {
			bean = new UploadResultBean();
			bean.setVid(vid);
			bean.setThrumbnail(thumbnail);
		}
		return bean;
	}

	@Override
	public OutputProcessResult getOutputProcessInfo(String vid) throws Exception {
		String uri = String
				.format("http://videofarm.daum.net/controller/api/open/v1_1/OutputProcessInfo.apixml?vid=%s&profile=MAIN",
						vid);
		
		String contents = requestGet(uri);
		
	    InputSource is = new InputSource(new StringReader(contents));

	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    // Keep external entities out of the parsed response
	    factory.setExpandEntityReferences(false);
	    try {
	    	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } catch (ParserConfigurationException e) {
	    	// not supported by this parser
	    }
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    Document document = builder.parse(is);
	
	    XPathFactory xpathFact = XPathFactory.newInstance();
	    XPath xpath = xpathFact.newXPath();
	
	    String state = (String)xpath.evaluate("//result/@state", document, XPathConstants.STRING);
	    String progress = (String)xpath.evaluate("//result/@progress", document, XPathConstants.STRING);
	    
	    OutputProcessResult result = new OutputProcessResult();
	    result.setState(state);
	    // progress is parsed only when it is non-blank; otherwise the process field is left unset.
	    // A non-numeric value such as 45.5 makes Integer.parseInt throw NumberFormatException.
	    if(StringUtils.isNotBlank(progress)) {
	    	result.setProcess(Integer.parseInt(progress));
	    }
	    return result;
	}
}
