package pt.bratevex.dif.test.objects;

import com.meterware.httpunit.WebConversation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * One HTTP session on the server: every call got from it sends the session's cookies, also when
 * they run at the same time.
 * 
 */
public class JavaSession {

	/**
	 * The cookies the server gave the first call. Guarded by itself.
	 */
	private final Map<String, String>	cookies		= new HashMap<String, String>();
	private final ServerInfo			serverInfo;

	/**
	 * Touches no network: the session starts with the first call sent.
	 * 
	 * @param serverInfo - the application
	 */
	public JavaSession(ServerInfo serverInfo) {
		
		this.serverInfo = serverInfo;
	}

	public StageCall getStageCall(String stageId, Map<String, String> parameters) {
		
		return new StageCall(serverInfo, stageId, parameters, false, this);
	}

	public URLCall getURLCall(String page) {
		
		return new URLCall(serverInfo, page, null, this);
	}

	/**
	 * Until the server has given a cookie, calls are sent one at a time, so that calls made at the
	 * same time all join the session the first one starts.
	 */
	ResponseData send(URLCall call)
	throws IOException, SAXException {
		
		WebConversation conversation = new WebConversation();
		
		synchronized (cookies) {
			
			if (cookies.isEmpty()) {
				
				ResponseData responseData = call.send(conversation);
				
				for (String name : conversation.getCookieNames())
					cookies.put(name, conversation.getCookieValue(name));
				
				return responseData;
			}
			
			for (Map.Entry<String, String> cookie : cookies.entrySet())
				conversation.putCookie(cookie.getKey(), cookie.getValue());
		}
		
		return call.send(conversation);
	}
}
