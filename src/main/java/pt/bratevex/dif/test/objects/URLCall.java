package pt.bratevex.dif.test.objects;

import com.meterware.httpunit.GetMethodWebRequest;
import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebRequest;
import com.meterware.httpunit.WebResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * One request of a page of the application under test. Every request of the testers is sent and
 * timed here.
 * 
 */
public class URLCall {

	private final String				page;
	/**
	 * A copy of the parameters given, so later changes to the caller's map don't reach the call.
	 */
	protected final Map<String, String>	parameters		= new HashMap<String, String>();
	private final ServerInfo			serverInfo;
	/**
	 * The session the call belongs to, or null when each send starts a new one.
	 */
	private final JavaSession			session;

	URLCall(ServerInfo serverInfo, String page, Map<String, String> parameters, JavaSession session) {
		
		this.serverInfo	= serverInfo;
		this.page		= page;
		this.session	= session;
		
		if (parameters != null)
			this.parameters.putAll(parameters);
	}

	/**
	 * Sends the call by GET, in its session if it has one.
	 * 
	 * @return the answer and the time it took
	 * 
	 * @throws IOException when the server can't be reached
	 * @throws SAXException when the answer can't be parsed
	 */
	public ResponseData send()
	throws IOException, SAXException {
		
		if (session != null)
			return session.send(this);
		
		return send(new WebConversation());
	}

	ResponseData send(WebConversation conversation)
	throws IOException, SAXException {
		
		WebRequest	request		= new GetMethodWebRequest(serverInfo.getURL(page));
		
		for (Map.Entry<String, String> parameter : parameters.entrySet())
			request.setParameter(parameter.getKey(), parameter.getValue());
		
		long		initTime	= System.currentTimeMillis();
		WebResponse	response	= conversation.getResponse(request);
		
		return new ResponseData(response, System.currentTimeMillis() - initTime);
	}
}
