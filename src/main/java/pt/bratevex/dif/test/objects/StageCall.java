package pt.bratevex.dif.test.objects;

import java.util.Map;

/**
 * One request of a stage of the application under test, with its parameters as request
 * parameters: /&lt;application&gt;/page?stage=&lt;stage id&gt;&amp;...
 * 
 */
public class StageCall
extends URLCall {

	private static final String	STAGE_PAGE				= "page";
	private static final String	STAGE_PARAMETER_NAME	= "stage";
	
	/**
	 * Whether the stage is to be sent by POST. Every caller passes false, and the calls are sent by
	 * GET.
	 */
	private final boolean		post;

	/**
	 * A call that belongs to no session: each time it is sent it starts a new one.
	 * 
	 * @param serverInfo - the application
	 * @param stageId - the stage
	 * @param parameters - its parameters, or null
	 * @param post - whether it is to be sent by POST
	 */
	public StageCall(ServerInfo serverInfo, String stageId, Map<String, String> parameters, boolean post) {
		
		this(serverInfo, stageId, parameters, post, null);
	}

	StageCall(ServerInfo serverInfo, String stageId, Map<String, String> parameters, boolean post, JavaSession session) {
		
		super(serverInfo, STAGE_PAGE, parameters, session);
		
		this.post = post;
		this.parameters.put(STAGE_PARAMETER_NAME, stageId);
	}
}
