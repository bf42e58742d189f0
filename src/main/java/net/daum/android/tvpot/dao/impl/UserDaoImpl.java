/*
 * Fetches account data from the host given by getTvpotHost. Three endpoints return JSON that
 * requestGetForJson maps to model classes, while the blog category list arrives as XML and is
 * parsed with SAX. In getBlogList, requestGet reads the reply into a string, which is fed to an
 * XMLReader whose content handler is BlogCategoryListXmlHandler. The categories are then taken
 * from that handler class once parsing finishes.
 */
package net.daum.android.tvpot.dao.impl;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.daum.android.tvpot.dao.DaoSupport;
import net.daum.android.tvpot.dao.UserDao;
import net.daum.android.tvpot.model.CategoryBean;
import net.daum.android.tvpot.model.api.tvpot.apps.User_v1_0_check_user_is_adult;
import net.daum.android.tvpot.model.api.tvpot.apps.User_v1_0_get_connected_sns_list;
import net.daum.android.tvpot.model.api.tvpot.apps.User_v1_0_get_dibs_clip_list;
import net.daum.android.tvpot.xml.BlogCategoryListXmlHandler;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class UserDaoImpl extends DaoSupport implements UserDao{
	public UserDaoImpl() {
		super();
	}

	@Override
	public List<CategoryBean> getBlogList() throws Exception {
		String uri = String.format("http://%s/api/apps/user/v1_0/get_blog_list.xml", getTvpotHost());
		
		String contents = requestGet(uri);
		
		// Get a SAXParser from the SAXPArserFactory.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Namespace awareness is set on the factory before newSAXParser, because the setting only
		// applies to parsers created afterwards.
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();

		// Get the XMLReader of the SAXParser we created.
		XMLReader xr = sp.getXMLReader();
		
		// Keep external entities out of the parsed response
		try {
			// With external entities turned off, the parser does not resolve them while reading
			// the reply. A parser that rejects a feature throws SAXException, which is ignored so
			// parsing still goes ahead. If the first feature is rejected, the second is never
			// attempted.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// not supported by this parser
		}
		
		// Create a new ContentHandler and apply it to the XML-Reader
		BlogCategoryListXmlHandler xmlHd = new BlogCategoryListXmlHandler();
		xr.setContentHandler(xmlHd);
		
		// Parse the xml-data from our URL.
		xr.parse(new InputSource(new StringReader(contents)));
		
		// The list comes from a static accessor on the handler class, not from the xmlHd instance,
		// so it has to be read after parse returns.
		List<CategoryBean> list = BlogCategoryListXmlHandler.getXMLTagResult();
		
		return list;
	}

	@Override
	public User_v1_0_get_dibs_clip_list getDipsList(int page) throws Exception {
		// page is an int, so %s writes its decimal form; for example, page 3 yields ?page=3.
		String uri = String.format("http://%s/api/apps/user/v1_0/get_dibs_clip_list.json?page=%s", getTvpotHost(), page);
		return requestGetForJson(uri, User_v1_0_get_dibs_clip_list.class);
	}
	
	@Override
	public User_v1_0_get_connected_sns_list getConnectedSnsList() throws Exception {
		String uri = String.format("http://%s/api/apps/user/v1_0/get_connected_sns_list.json", getTvpotHost());
		return requestGetForJson(uri, User_v1_0_get_connected_sns_list.class);
	}

	@Override
	public User_v1_0_check_user_is_adult checkUserIsAdult() throws Exception {
		String uri = String.format("http://%s/api/apps/user/v1_0/check_user_is_adult.json", getTvpotHost());
		return requestGetForJson(uri, User_v1_0_check_user_is_adult.class);
	}
}
