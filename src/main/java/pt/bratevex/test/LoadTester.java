/*
 * Drives a deployed web application through HttpUnit-based testers in two phases, and main and
 * testAll both run them in the same order. The load phase fires NUMBER_OF_PARALLEL_ACCESSES
 * concurrent requests at one page, repeats this NUMBER_OF_SEQUENTIAL_TESTS times, and passes every
 * round's results to DataProcessingHelper. The concurrency phase then runs request, session, user
 * and static parameter groups. Each test sends two calls at once under the keys "user1" and
 * "user2", reads an element by id from each HTML response, and compares its text with strings
 * built from the constants. All calls share the static serverInfo, so server state set by one
 * test, such as the static value forced to -1, is there for later ones.
 */
package pt.bratevex.test;

import com.meterware.httpunit.HTMLElement;
import com.meterware.httpunit.WebResponse;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import pt.bratevex.dif.test.IConcurrentAccessPageTester;
import pt.bratevex.dif.test.IPageTester;
import pt.bratevex.dif.test.exception.PageTestException;
import pt.bratevex.dif.test.impl.ConcurrentAccessPageTesterImpl;
import pt.bratevex.dif.test.impl.PageTesterImpl;
import pt.bratevex.dif.test.impl.StageTesterImpl;
import pt.bratevex.dif.test.objects.JavaSession;
import pt.bratevex.dif.test.objects.ResponseData;
import pt.bratevex.dif.test.objects.ServerInfo;
import pt.bratevex.dif.test.objects.StageCall;
import pt.bratevex.dif.test.objects.URLCall;

/**
 * Load tester for Local Apps.
 * 
 */
public class LoadTester
extends TestCaseWithJBoss4xServerLauncher {
		
	/**
	 * Element ids and parameter names are kept as separate constants even where the strings match,
	 * such as A_HTML_SESSION_PARAMETER_ID and SESSION_PARAMETER_NAME, because one names the HTML
	 * element read back and the other names the request parameter sent.
	 */
	private static final String		A_COLON 									= ":";
	/**
	 * Id of the element read in the session tests. Its expected text is
	 * EXPECTED_RESULT_FOR_SESSION_PARAM_TAG followed by a counter, for example "sessionparam
	 * value: 2".
	 */
	private static final String		A_HTML_SESSION_PARAMETER_ID					= "sessionparam";
	private static final String		A_HTML_STATIC_PARAMETER_ID					= "staticparam";
	private static final String		A_HTML_URL_PARAMETER_ID						= "urlparam";
	private static final String		A_HTML_USER_PARAMETER_ID					= "userparam";
	private static final String		A_SPACE										= " ";
	/**
	 * "_user" and PASS_URL_TAG's "_pass" are the parameter names that carry login credentials in
	 * every authenticated call. setStaticParameterValueTo writes the same two names as literals,
	 * so it does not read these constants.
	 */
	private static final String		A_USER_URL_TAG								= "_user";
	/**
	 * Each password equals its username for user1, user2 and user3. setStaticParameterValueTo uses
	 * user1/user1 as its default login.
	 */
	private static final String		A_USER1_PASS								= "user1";
	private static final String		A_USER1_URL_PARAM_VAL						= "user1val";
	/**
	 * Two distinct user1 values let doParallelUsersUserParameterTests tell a replaced user value
	 * from the first one.
	 */
	private static final String		A_USER1_USER_PARAM_VAL						= "user1 user parameter val";
	private static final String		A_USER1_USER_PARAM_VAL_ANOTHER				= "another user1 user parameter val";
	private static final String		A_USER2_PASS								= "user2";
	private static final String		A_USER2_URL_PARAM_VAL						= "user2val";
	private static final String		A_USER2_USER_PARAM_VAL						= "user2 user parameter val";
	private static final String		A_VALUE_STRING								= "value";
	private static final String		ANONYMOUS_PARAMETER_ECHO_STAGE_ID			= "anonymousparameterechostage";
	/**
	 * Ends with a space, so appending a value gives, for example, "urlparam value: user1val" for
	 * EXPECTED_RESULT_FOR_USER1_URL_PARAM.
	 */
	private static final String		BASE_EXPECTED_RESULT_FOR_URL_PARAM_TAG 		= "urlparam value: ";
	
	/**
	 * Called once by cleanUpTestCase with no parameters, at the end of the concurrency phase.
	 */
	private static final String		CLEANUP_STAGE_ID							= "cleanupstage";
	/**
	 * The URL-parameter element must echo this text whenever a call sends no urlparam.
	 */
	private static final String		DEFAULT_URL_PARAM_VAL						= "default url parameter value";	
	private static final String		DEFAULT_USER_PARAM_VAL						= "default user parameter value";
		
	/**
	 * Passed as the delay argument to every doConcurrentAccessToPage call in this class, in the
	 * load phase and in every concurrency round alike.
	 */
	private static final long		DELAY										= 0L; 
																				  
	private static final String		EXPECTED_RESULT_FOR_A_USER_PARAM_TAG		= "userparam value:";															 
	private static final String		EXPECTED_RESULT_FOR_DEFAULT_URL_PARAM		= BASE_EXPECTED_RESULT_FOR_URL_PARAM_TAG + DEFAULT_URL_PARAM_VAL;
	/**
	 * Builds "userparam value: default user parameter value". The bare tag
	 * EXPECTED_RESULT_FOR_A_USER_PARAM_TAG has no trailing space, so it matches only an element with
	 * no value after the colon.
	 */
	private static final String		EXPECTED_RESULT_FOR_DEFAULT_USER_PARAM		= EXPECTED_RESULT_FOR_A_USER_PARAM_TAG + A_SPACE + DEFAULT_USER_PARAM_VAL;
	/**
	 * Evaluates to "sessionparam value: ". The session tests append the expected counter to it.
	 */
	private static final String		EXPECTED_RESULT_FOR_SESSION_PARAM_TAG 		= A_HTML_SESSION_PARAMETER_ID + A_SPACE + A_VALUE_STRING + A_COLON + A_SPACE;
	/**
	 * Evaluates to "staticparam value: ". Every static test ends by expecting this plus "0".
	 */
	private static final String		EXPECTED_RESULT_FOR_STATIC_PARAM_TAG		= A_HTML_STATIC_PARAMETER_ID + A_SPACE + A_VALUE_STRING + A_COLON + A_SPACE;	
	/**
	 * Evaluates to "urlparam value: user1val".
	 */
	private static final String		EXPECTED_RESULT_FOR_USER1_URL_PARAM			= BASE_EXPECTED_RESULT_FOR_URL_PARAM_TAG + A_USER1_URL_PARAM_VAL;	
	private static final String		EXPECTED_RESULT_FOR_USER1_USER_PARAM		= EXPECTED_RESULT_FOR_A_USER_PARAM_TAG + A_SPACE + A_USER1_USER_PARAM_VAL;			
	private static final String		EXPECTED_RESULT_FOR_USER1_USER_PARAM_ANOTHER= EXPECTED_RESULT_FOR_A_USER_PARAM_TAG + A_SPACE + A_USER1_USER_PARAM_VAL_ANOTHER;
	private static final String		EXPECTED_RESULT_FOR_USER2_URL_PARAM		 	= BASE_EXPECTED_RESULT_FOR_URL_PARAM_TAG + A_USER2_URL_PARAM_VAL;	
	/**
	 * Evaluates to "userparam value: user2 user parameter val".
	 */
	private static final String		EXPECTED_RESULT_FOR_USER2_USER_PARAM		= EXPECTED_RESULT_FOR_A_USER_PARAM_TAG + A_SPACE + A_USER2_USER_PARAM_VAL;
	/**
	 * Also the name setStaticParameterValueTo uses when it sends the value -1.
	 */
	private static final String		FORCED_STATIC_PARAMETER_NAME				= "forcedstaticparam";	
	private static final String		HTML_FORCED_STATIC_PARAMETER_ID				= "forcedstaticparam";
	/**
	 * Relative page requested through staticSession in every load-test round.
	 */
	private static final String		LOAD_TEST_PAGE_URL							= "listener";
	/**
	 * With NUMBER_OF_SEQUENTIAL_TESTS at 5, the load phase issues 5 × 50 = 250 requests, 50 at a
	 * time.
	 */
	private static final int		NUMBER_OF_PARALLEL_ACCESSES					= 50;	
	private static final int		NUMBER_OF_SEQUENTIAL_TESTS					= 5;	
	/**
	 * Every anonymous test and every request-parameter test calls
	 * ANONYMOUS_PARAMETER_ECHO_STAGE_ID, even when it sends credentials. The session, static and
	 * user parallel tests call this stage.
	 */
	private static final String		PARAMETER_ECHO_STAGE_ID						= "parameterechostage";
	private static final String		PASS_URL_TAG								= "_pass";
	/**
	 * A single ServerInfo for the whole class. Every StageCall and JavaSession here is built from
	 * it, so all tests target the same application and see each other's server-side effects.
	 */
	private static final ServerInfo	serverInfo 									= new ServerInfo("load-test-app");
	private static final String		SESSION_PARAMETER_NAME						= "sessionparam";	
	/**
	 * Created once when the class loads and used only by the load phase. The concurrency tests
	 * make their own JavaSession objects.
	 */
	private static final JavaSession staticSession 								= new JavaSession(serverInfo);
	private static final String		URL_PARAMETER_NAME							= "urlparam";	
	private static final String		USER_PARAMETER_NAME							= "userparam";
	/**
	 * user3 appears only in the last round of doParallelUsersUserParameterTests. There it logs in
	 * without sending a user parameter, and the default text is expected.
	 */
	private static final String		USER3_PASS									= "user3";
	private static final String		USERNAME_1									= "user1";	
	private static final String		USERNAME_2									= "user2";
	private static final String		USERNAME_3									= "user3";	
		

	/**
	 * Calls the cleanup stage once through a stage tester and swallows any Exception from it, so a
	 * failing cleanup does not end the run with an error.
	 */
	private static void cleanUpTestCase() {
		
		try {
			
			new StageTesterImpl().testStageOnServer(new StageCall(serverInfo, CLEANUP_STAGE_ID, null, false));
		} catch (Exception exception) {
			// we really don't care for this...
		}
	}
	
	/**
	 * Sends two anonymous calls to the anonymous echo stage at once. user1 carries sessionparam=1
	 * and user2 carries nothing. The assertions require user1 to read 2, one above the value it
	 * sent, and user2 to read 1. This holds only if the concurrent user1 call does not affect the
	 * user2 response.
	 */
	private static void doAnnonymousSessionParameterTests() {
		
		IConcurrentAccessPageTester	capt			= new ConcurrentAccessPageTesterImpl();
		Map<String, String>			user1Parameters = new HashMap<String, String>();
		
		user1Parameters.put(SESSION_PARAMETER_NAME, "1");
		
		StageCall							user1StageCall	= new StageCall(serverInfo, ANONYMOUS_PARAMETER_ECHO_STAGE_ID, user1Parameters, false);
		// user2's call is built with a null parameter map, which is how the anonymous tests send
		// no parameters.
		StageCall							user2StageCall	= new StageCall(serverInfo, ANONYMOUS_PARAMETER_ECHO_STAGE_ID, null, false);
		Map<String, URLCall>				pages			= new HashMap<String, URLCall>();
		Map<String, ResponseData>			responses;
		WebResponse							user1Response;
		WebResponse							user2Response;
		HTMLElement							user1ParamVal 	= null;
		HTMLElement							user2ParamVal 	= null;
		
		// The keys "user1" and "user2" name the two concurrent calls. The same keys pull each
		// response back out of the result map. A key missing from the result gives null, and then
		// a NullPointerException on getResponse.
		pages.put("user1", user1StageCall);
		pages.put("user2", user2StageCall);
		
		// The result map is indexed by the same keys as pages and is read straight after the call
		// returns.
		responses 		= capt.doConcurrentAccessToPage(pages, DELAY);		
		user1Response 	= responses.get("user1").getResponse();
		user2Response 	= responses.get("user2").getResponse();
		
		// If the lookup throws, it is rethrown with its cause, so the test fails on that cause.
		try {
			
			// An id absent from the page gives a null element, which fails later at getText with a
			// NullPointerException rather than in the catch below.
			user1ParamVal = user1Response.getElementWithID(A_HTML_SESSION_PARAMETER_ID);
			user2ParamVal = user2Response.getElementWithID(A_HTML_SESSION_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		} 
		
		// Expected text: "sessionparam value: 2".
		assertEquals(user1ParamVal.getText(), EXPECTED_RESULT_FOR_SESSION_PARAM_TAG + "2");
		assertEquals(user2ParamVal.getText(), EXPECTED_RESULT_FOR_SESSION_PARAM_TAG + "1");
	}

	/**
	 * Checks that a request parameter stays with its own request under concurrency. user1 sends
	 * urlparam=user1val and must read "urlparam value: user1val". user2, sending nothing at the
	 * same moment, must read the default value and not user1's.
	 */
	private static void doAnonymousRequestParameterTests() {
		
		IConcurrentAccessPageTester	capt			= new ConcurrentAccessPageTesterImpl();
		Map<String, String>			user1Parameters = new HashMap<String, String>();
		
		// This literal must stay equal to A_USER1_URL_PARAM_VAL, because the expected text
		// EXPECTED_RESULT_FOR_USER1_URL_PARAM is built from that constant.
		user1Parameters.put(URL_PARAMETER_NAME, "user1val");
		
		StageCall							user1StageCall	= new StageCall(serverInfo, ANONYMOUS_PARAMETER_ECHO_STAGE_ID, user1Parameters, false);
		StageCall							user2StageCall	= new StageCall(serverInfo, ANONYMOUS_PARAMETER_ECHO_STAGE_ID, null, false);
		Map<String, URLCall>				pages			= new HashMap<String, URLCall>();
		Map<String, ResponseData>			responses;
		WebResponse							user1Response;
		WebResponse							user2Response;
		HTMLElement							user1ParamVal 	= null;
		HTMLElement							user2ParamVal 	= null;
		
		pages.put("user1", user1StageCall);
		pages.put("user2", user2StageCall);
		
		responses 		= capt.doConcurrentAccessToPage(pages, DELAY);		
		user1Response 	= responses.get("user1").getResponse();
		user2Response 	= responses.get("user2").getResponse();
		
		try {
			
			user1ParamVal = user1Response.getElementWithID(A_HTML_URL_PARAMETER_ID);
			user2ParamVal = user2Response.getElementWithID(A_HTML_URL_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		} 
		
		assertEquals(user1ParamVal.getText(), EXPECTED_RESULT_FOR_USER1_URL_PARAM);
		// Expected text: "urlparam value: default url parameter value".
		assertEquals(user2ParamVal.getText(), EXPECTED_RESULT_FOR_DEFAULT_URL_PARAM);
	}

	/**
	 * Runs two rounds. First, both anonymous calls force the static value at once, user1 to 1 and
	 * user2 to 2, and each must read a forced value from 2 to 4. Then both send nothing and must
	 * each read "staticparam value: 0" from the staticparam element, not from forcedstaticparam.
	 */
	private static void doAnonymousStaticParameterTests() {
		
		IConcurrentAccessPageTester	capt				= new ConcurrentAccessPageTesterImpl();
		Map<String, String>			user1Parameters 	= new HashMap<String, String>();
		Map<String, String>			user2Parameters		= new HashMap<String, String>();
		
		// The two calls force different values in the same concurrent round, so each response can
		// reflect either or both writes.
		user1Parameters.put(FORCED_STATIC_PARAMETER_NAME, "1");
		user2Parameters.put(FORCED_STATIC_PARAMETER_NAME, "2");
		
		StageCall							user1StageCall		= new StageCall(serverInfo, ANONYMOUS_PARAMETER_ECHO_STAGE_ID, user1Parameters, false);
		StageCall							user2StageCall		= new StageCall(serverInfo, ANONYMOUS_PARAMETER_ECHO_STAGE_ID, user2Parameters, false);
		Map<String, URLCall>				pages				= new HashMap<String, URLCall>();
		Map<String, ResponseData>			responses;
		WebResponse							user1Response;
		WebResponse							user2Response;
		HTMLElement							user1ParamVal 		= null;
		HTMLElement							user2ParamVal 		= null;
		
		pages.put("user1", user1StageCall);
		pages.put("user2", user2StageCall);
				
		responses 		= capt.doConcurrentAccessToPage(pages, DELAY);		
		user1Response 	= responses.get("user1").getResponse();
		user2Response 	= responses.get("user2").getResponse();
		
		try {
			
			user1ParamVal = user1Response.getElementWithID(HTML_FORCED_STATIC_PARAMETER_ID);
			user2ParamVal = user2Response.getElementWithID(HTML_FORCED_STATIC_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
		
		// Keeps only the text between the first and second colon. Text without a colon throws
		// ArrayIndexOutOfBoundsException. Integer.valueOf accepts no spaces, so digits must follow
		// the colon directly: text ending in ":3" yields "3".
		String session1ParamValParsed = user1ParamVal.getText().split(A_COLON)[1];
		String session2ParamValParsed = user2ParamVal.getText().split(A_COLON)[1];
		
		// A non-numeric part throws NumberFormatException here instead of failing the assertion.
		// The bounds accept 2, 3 or 4.
		assertTrue(Integer.valueOf(session1ParamValParsed) >= 2 && Integer.valueOf(session1ParamValParsed) <= 4);
		assertTrue(Integer.valueOf(session2ParamValParsed) >= 2 && Integer.valueOf(session2ParamValParsed) <= 4);
		
		capt = new ConcurrentAccessPageTesterImpl();
		
		// Removing the only key leaves both maps empty, so the second round's calls carry no
		// parameters.
		user1Parameters.remove(FORCED_STATIC_PARAMETER_NAME);
		user2Parameters.remove(FORCED_STATIC_PARAMETER_NAME);
		
		user1StageCall = new StageCall(serverInfo, ANONYMOUS_PARAMETER_ECHO_STAGE_ID, user1Parameters, false);
		user2StageCall = new StageCall(serverInfo, ANONYMOUS_PARAMETER_ECHO_STAGE_ID, user2Parameters, false);
		pages = new HashMap<String, URLCall>();
		
		pages.put("user1", user1StageCall);
		pages.put("user2", user2StageCall);
		
		responses.clear();
				
		responses 		= capt.doConcurrentAccessToPage(pages, DELAY);		
		user1Response 	= responses.get("user1").getResponse();
		user2Response 	= responses.get("user2").getResponse();
		
		user1ParamVal = null;
		user2ParamVal = null;
		
		try {
			
			// The second round reads the staticparam element, not forcedstaticparam, so it checks
			// a different value from the one forced above.
			user1ParamVal = user1Response.getElementWithID(A_HTML_STATIC_PARAMETER_ID);
			user2ParamVal = user2Response.getElementWithID(A_HTML_STATIC_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
		
		assertEquals(user1ParamVal.getText(), EXPECTED_RESULT_FOR_STATIC_PARAM_TAG + "0");
		assertEquals(user2ParamVal.getText(), EXPECTED_RESULT_FOR_STATIC_PARAM_TAG + "0");		
	}

	/**
	 * user1 sends a urlparam, not a userparam, and user2 sends nothing. Both must read the bare
	 * "userparam value:" text, so neither anonymous call shows a user value.
	 */
	private static void doAnonymousUserParameterTests() {
		
		IConcurrentAccessPageTester	capt			= new ConcurrentAccessPageTesterImpl();
		Map<String, String>			user1Parameters = new HashMap<String, String>();
		
		user1Parameters.put(URL_PARAMETER_NAME, "1");
		
		StageCall							user1StageCall	= new StageCall(serverInfo, ANONYMOUS_PARAMETER_ECHO_STAGE_ID, user1Parameters, false);
		StageCall							user2StageCall	= new StageCall(serverInfo, ANONYMOUS_PARAMETER_ECHO_STAGE_ID, null, false);
		Map<String, URLCall>				pages			= new HashMap<String, URLCall>();
		Map<String, ResponseData>			responses;
		WebResponse							user1Response;
		WebResponse							user2Response;
		HTMLElement							user1ParamVal 	= null;
		HTMLElement							user2ParamVal 	= null;
		
		pages.put("user1", user1StageCall);
		pages.put("user2", user2StageCall);
		
		responses 		= capt.doConcurrentAccessToPage(pages, DELAY);		
		user1Response 	= responses.get("user1").getResponse();
		user2Response 	= responses.get("user2").getResponse();				
		
		try {
			
			user1ParamVal = user1Response.getElementWithID(A_HTML_USER_PARAMETER_ID);
			user2ParamVal = user2Response.getElementWithID(A_HTML_USER_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
		
		assertEquals(user1ParamVal.getText(), EXPECTED_RESULT_FOR_A_USER_PARAM_TAG);
		assertEquals(user2ParamVal.getText(), EXPECTED_RESULT_FOR_A_USER_PARAM_TAG);
	}

	/**
	 * Runs the request, session, user and static groups in that order, then the cleanup stage. An
	 * assertion failure or RuntimeException in any group propagates out, which skips the later
	 * groups and cleanUpTestCase.
	 */
	private static void doConcurrencyTests()
	throws PageTestException {
	
		System.out.println("Starting concurrency tests...");
		
		doRequestParameterTests();
		doSessionParameterTests();
		doUserParameterTests();
		doStaticParameterTests();
		
		System.out.println("Finishing concurrency tests...");
		
		cleanUpTestCase();
	}
	
	/**
	 * Times the whole load phase with System.currentTimeMillis, including the data processing.
	 * Each round gets a new tester and requests the same page NUMBER_OF_PARALLEL_ACCESSES times
	 * concurrently. Each round's collection of ResponseData is appended to the Vector in round
	 * order.
	 */
	private static void doLoadTests() {
		
		System.out.println("Starting load tests...");
		
		long							initTime		= System.currentTimeMillis();
		// The initial capacity equals the round count, 5, one collection per round.
		Vector<Collection<ResponseData>> responseData	= new Vector<Collection<ResponseData>>(NUMBER_OF_SEQUENTIAL_TESTS);
		
		// The loop ends when test equals NUMBER_OF_SEQUENTIAL_TESTS, so for the value 5 it runs
		// with test = 0 to 4.
		for (int test=0;test!=NUMBER_OF_SEQUENTIAL_TESTS;test++) {
		
			IConcurrentAccessPageTester tester		= new ConcurrentAccessPageTesterImpl();			
			
			// getURLCall is called once per round, and that single call object is handed to the
			// tester along with the access count.
			responseData.add(tester.doConcurrentAccessToPage(staticSession.getURLCall(LOAD_TEST_PAGE_URL), NUMBER_OF_PARALLEL_ACCESSES, DELAY));
		}
		
		// All rounds are processed together after the loop, so the processing time counts toward
		// the duration printed below.
		DataProcessingHelper.processData(responseData, false);
		
		long endTime = System.currentTimeMillis();
		
		// For example, a start at 1000 ms and an end at 6500 ms prints "took: 5500ms.".
		System.out.println("Finishing load tests... took: " + (endTime - initTime) + "ms.");		
	}
	
	/**
	 * Two separate JavaSession objects both log in as user1 and call the anonymous echo stage
	 * concurrently. In round one each sends its own urlparam and must read only its own. In round
	 * two urlparam is removed from both maps, and each must read the default value, so a round-one
	 * request parameter must not reappear in the same session.
	 */
	private static void doParallelSessionsRequestParameterTests() {
		
		IConcurrentAccessPageTester	capt			= new ConcurrentAccessPageTesterImpl();
		JavaSession					session1		= new JavaSession(serverInfo);
		JavaSession					session2		= new JavaSession(serverInfo);		
		Map<String, String>			session1Parameters 	= new HashMap<String, String>();
		Map<String, String>			session2Parameters 	= new HashMap<String, String>();
		
		session1Parameters.put(URL_PARAMETER_NAME, A_USER1_URL_PARAM_VAL);
		session1Parameters.put(A_USER_URL_TAG, USERNAME_1);
		session1Parameters.put(PASS_URL_TAG, A_USER1_PASS);
		session2Parameters.put(URL_PARAMETER_NAME, A_USER2_URL_PARAM_VAL);
		// Both sessions use the same user's credentials on purpose. The per-user variant,
		// doParallelUsersRequestParameterTests, uses different users.
		session2Parameters.put(A_USER_URL_TAG, USERNAME_1);
		session2Parameters.put(PASS_URL_TAG, A_USER1_PASS);
		
		// These calls come from session1.getStageCall and session2.getStageCall, not from direct
		// StageCall construction. Round two builds its calls from the same two objects.
		StageCall							session1StageCall	= session1.getStageCall(ANONYMOUS_PARAMETER_ECHO_STAGE_ID, session1Parameters);
		StageCall							session2StageCall	= session2.getStageCall(ANONYMOUS_PARAMETER_ECHO_STAGE_ID, session2Parameters);
		Map<String, URLCall>				pages				= new HashMap<String, URLCall>();
		Map<String, ResponseData>			responses;
		WebResponse							session1Response;
		WebResponse							session2Response;
		HTMLElement							user1ParamVal 		= null;
		HTMLElement							user2ParamVal 		= null;
		
		pages.put("user1", session1StageCall);
		pages.put("user2", session2StageCall);
		
		responses 		= capt.doConcurrentAccessToPage(pages, DELAY);		
		session1Response 	= responses.get("user1").getResponse();
		session2Response 	= responses.get("user2").getResponse();
				
		try {
			
			user1ParamVal = session1Response.getElementWithID(A_HTML_URL_PARAMETER_ID);
			user2ParamVal = session2Response.getElementWithID(A_HTML_URL_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		} 
		
		assertEquals(user1ParamVal.getText(), EXPECTED_RESULT_FOR_USER1_URL_PARAM);
		// Expected texts: "urlparam value: user1val" and "urlparam value: user2val".
		assertEquals(user2ParamVal.getText(), EXPECTED_RESULT_FOR_USER2_URL_PARAM);
		
		capt = new ConcurrentAccessPageTesterImpl();
				
		// Only urlparam is removed. The credential entries stay, so round two logs in exactly as
		// round one did.
		session1Parameters.remove(URL_PARAMETER_NAME);
		session2Parameters.remove(URL_PARAMETER_NAME);
		
		session1StageCall = session1.getStageCall(ANONYMOUS_PARAMETER_ECHO_STAGE_ID, session1Parameters);
		session2StageCall = session2.getStageCall(ANONYMOUS_PARAMETER_ECHO_STAGE_ID, session2Parameters);
		
		pages = new HashMap<String, URLCall>();
		
		pages.put("user1", session1StageCall);
		pages.put("user2", session2StageCall);
		
		responses.clear();
				
		responses 			= capt.doConcurrentAccessToPage(pages, DELAY);		
		session1Response 	= responses.get("user1").getResponse();
		session2Response 	= responses.get("user2").getResponse();
		
		user1ParamVal = null;
		user2ParamVal = null;
		
		try {
			
			user1ParamVal = session1Response.getElementWithID(A_HTML_URL_PARAMETER_ID);
			user2ParamVal = session2Response.getElementWithID(A_HTML_URL_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
		
		// Both sessions must read "urlparam value: default url parameter value".
		assertEquals(user1ParamVal.getText(), EXPECTED_RESULT_FOR_DEFAULT_URL_PARAM);
		assertEquals(user2ParamVal.getText(), EXPECTED_RESULT_FOR_DEFAULT_URL_PARAM);
	}
	
	/**
	 * Two JavaSession objects, both logged in as user1, send sessionparam 1 and 2 at once. The
	 * assertions expect 2 and 3, one above each sent value, so each session keeps its own counter
	 * even though both belong to the same user. Round two then sends no sessionparam at all.
	 */
	private static void doParallelSessionsSessionParameterTests() {
		
		IConcurrentAccessPageTester	capt				= new ConcurrentAccessPageTesterImpl();
		JavaSession					session1			= new JavaSession(serverInfo);
		JavaSession					session2			= new JavaSession(serverInfo);		
		Map<String, String>			session1Parameters 	= new HashMap<String, String>();
		Map<String, String>			session2Parameters 	= new HashMap<String, String>();
		
		session1Parameters.put(SESSION_PARAMETER_NAME, "1");
		session1Parameters.put(A_USER_URL_TAG, USERNAME_1);
		session1Parameters.put(PASS_URL_TAG, A_USER1_PASS);
		session2Parameters.put(SESSION_PARAMETER_NAME, "2");
		session2Parameters.put(A_USER_URL_TAG, USERNAME_1);
		session2Parameters.put(PASS_URL_TAG, A_USER1_PASS);
		
		// These calls use PARAMETER_ECHO_STAGE_ID, whereas the anonymous session test uses the
		// anonymous stage.
		StageCall							session1StageCall	= session1.getStageCall(PARAMETER_ECHO_STAGE_ID, session1Parameters);
		StageCall							session2StageCall	= session2.getStageCall(PARAMETER_ECHO_STAGE_ID, session2Parameters);
		Map<String, URLCall>				pages				= new HashMap<String, URLCall>();
		Map<String, ResponseData>			responses;
		WebResponse							session1Response;
		WebResponse							session2Response;
		HTMLElement							session1ParamVal	= null;
		HTMLElement							session2ParamVal 	= null;
		
		pages.put("user1", session1StageCall);
		pages.put("user2", session2StageCall);
		
		responses 			= capt.doConcurrentAccessToPage(pages, DELAY);		
		session1Response 	= responses.get("user1").getResponse();
		session2Response 	= responses.get("user2").getResponse();
		
		try {
			
			session1ParamVal = session1Response.getElementWithID(A_HTML_SESSION_PARAMETER_ID);
			session2ParamVal = session2Response.getElementWithID(A_HTML_SESSION_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		} 
		
		assertEquals(session1ParamVal.getText(), EXPECTED_RESULT_FOR_SESSION_PARAM_TAG + "2");
		assertEquals(session2ParamVal.getText(), EXPECTED_RESULT_FOR_SESSION_PARAM_TAG + "3");
		
		// Replacing session2 is what makes its expected value 1 in the second round, while session1
		// keeps its session and expects 3.
		session2 = new JavaSession(serverInfo);
		
		capt = new ConcurrentAccessPageTesterImpl();
				
		// With sessionparam removed, round two sends only credentials. The 3 and 1 expected below
		// are therefore not supplied by the request.
		session1Parameters.remove(SESSION_PARAMETER_NAME);
		session2Parameters.remove(SESSION_PARAMETER_NAME);
		
		session1StageCall = session1.getStageCall(PARAMETER_ECHO_STAGE_ID, session1Parameters);
		session2StageCall = session2.getStageCall(PARAMETER_ECHO_STAGE_ID, session2Parameters);
		pages = new HashMap<String, URLCall>();
		
		pages.put("user1", session1StageCall);
		pages.put("user2", session2StageCall);
		
		responses.clear();
				
		responses 			= capt.doConcurrentAccessToPage(pages, DELAY);		
		session1Response 	= responses.get("user1").getResponse();
		session2Response 	= responses.get("user2").getResponse();
		
		session1ParamVal = null;
		session2ParamVal = null;
		
		try {
			
			session1ParamVal = session1Response.getElementWithID(A_HTML_SESSION_PARAMETER_ID);
			session2ParamVal = session2Response.getElementWithID(A_HTML_SESSION_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
				
		// Expected texts: "sessionparam value: 3" for session1 and "sessionparam value: 1" for
		// session2.
		assertEquals(session1ParamVal.getText(), EXPECTED_RESULT_FOR_SESSION_PARAM_TAG + "3");
		assertEquals(session2ParamVal.getText(), EXPECTED_RESULT_FOR_SESSION_PARAM_TAG + "1");
	}
	
	/**
	 * Three rounds against PARAMETER_ECHO_STAGE_ID, with both calls logged in as user1 and built
	 * as plain StageCall objects rather than through a JavaSession. Round one forces 1 and 2
	 * concurrently and accepts 2 to 4. Then setStaticParameterValueTo sends -1 in a separate GET,
	 * and round two, sending no forced value, accepts -1 to 4. Round three expects the staticparam
	 * element to read 0.
	 */
	private static void doParallelSessionsStaticParameterTests() {
		
		IConcurrentAccessPageTester	capt					= new ConcurrentAccessPageTesterImpl();
		Map<String, String>			session1Parameters 		= new HashMap<String, String>();
		Map<String, String>			session2Parameters 		= new HashMap<String, String>();
		
		session1Parameters.put(A_USER_URL_TAG, USERNAME_1);
		session1Parameters.put(PASS_URL_TAG, A_USER1_PASS);		
		session1Parameters.put(FORCED_STATIC_PARAMETER_NAME, "1");		
		session2Parameters.put(A_USER_URL_TAG, USERNAME_1);
		session2Parameters.put(PASS_URL_TAG, A_USER1_PASS);
		session2Parameters.put(FORCED_STATIC_PARAMETER_NAME, "2");		
		
		StageCall							session1StageCall	= new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, session1Parameters, false);
		StageCall							session2StageCall	= new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, session2Parameters, false);
		Map<String, URLCall>				pages				= new HashMap<String, URLCall>();
		Map<String, ResponseData>			responses;
		WebResponse							session1Response;
		WebResponse							session2Response;
		HTMLElement							session1ParamVal	= null;
		HTMLElement							session2ParamVal 	= null;
		
		pages.put("user1", session1StageCall);
		pages.put("user2", session2StageCall);
		
		responses 			= capt.doConcurrentAccessToPage(pages, DELAY);		
		session1Response 	= responses.get("user1").getResponse();
		session2Response 	= responses.get("user2").getResponse();
		
		try {
			
			session1ParamVal = session1Response.getElementWithID(HTML_FORCED_STATIC_PARAMETER_ID);
			session2ParamVal = session2Response.getElementWithID(HTML_FORCED_STATIC_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		} 
		
		// As in the anonymous static test, text ending in ":3" yields "3" and passes; ":5" or ":1"
		// fails the assertion.
		String session1ParamValParsed = session1ParamVal.getText().split(A_COLON)[1];
		String session2ParamValParsed = session2ParamVal.getText().split(A_COLON)[1];
		
		// The range 2 to 4 accepts either completion order of the two concurrent requests, as in
		// doAnonymousStaticParameterTests.
		assertTrue(Integer.valueOf(session1ParamValParsed) >= 2 && Integer.valueOf(session1ParamValParsed) <= 4);
		assertTrue(Integer.valueOf(session2ParamValParsed) >= 2 && Integer.valueOf(session2ParamValParsed) <= 4);
		
		try {
			// Runs between rounds one and two, logged in with the default user1 credentials
			// because username and password are null.
			setStaticParameterValueTo(PARAMETER_ECHO_STAGE_ID, "-1", null, null);
		} catch (PageTestException exception) {
			throw new RuntimeException("Couldn't not proceed with test! Unable to set STATIC parameter value...", exception);
		}
		
		capt = new ConcurrentAccessPageTesterImpl();
		
		// The credentials stay in the maps, and only the forced value is dropped before round two.
		session1Parameters.remove(FORCED_STATIC_PARAMETER_NAME);
		session2Parameters.remove(FORCED_STATIC_PARAMETER_NAME);
		
		session1StageCall = new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, session1Parameters, false);
		session2StageCall = new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, session2Parameters, false);
		
		pages = new HashMap<String, URLCall>();
		
		pages.put("user1", session1StageCall);
		pages.put("user2", session2StageCall);
		
		responses 			= capt.doConcurrentAccessToPage(pages, DELAY);		
		session1Response 	= responses.get("user1").getResponse();
		session2Response 	= responses.get("user2").getResponse();
		
		session1ParamVal = null;
		session2ParamVal = null;
		
		try {
			
			session1ParamVal = session1Response.getElementWithID(HTML_FORCED_STATIC_PARAMETER_ID);
			session2ParamVal = session2Response.getElementWithID(HTML_FORCED_STATIC_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
		
		session1ParamValParsed = session1ParamVal.getText().split(A_COLON)[1];
		session2ParamValParsed = session2ParamVal.getText().split(A_COLON)[1];
		
		// The lower bound is widened to -1 to admit the value just set.
		assertTrue(Integer.valueOf(session1ParamValParsed) >= -1 && Integer.valueOf(session1ParamValParsed) <= 4);
		assertTrue(Integer.valueOf(session2ParamValParsed) >= -1 && Integer.valueOf(session2ParamValParsed) <= 4);
		
		// Round three sends the same pages map again and reads the staticparam element instead of
		// forcedstaticparam.
		capt = new ConcurrentAccessPageTesterImpl();
		
		session1StageCall = new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, session1Parameters, false);
		session2StageCall = new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, session2Parameters, false);
		
		responses 			= capt.doConcurrentAccessToPage(pages, DELAY);		
		session1Response 	= responses.get("user1").getResponse();
		session2Response 	= responses.get("user2").getResponse();		
		session1ParamVal 	= null;
		session2ParamVal 	= null;
		
		try {
			
			session1ParamVal = session1Response.getElementWithID(A_HTML_STATIC_PARAMETER_ID);
			session2ParamVal = session2Response.getElementWithID(A_HTML_STATIC_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
		
		// Both calls must read "staticparam value: 0".
		assertEquals(session1ParamVal.getText(), EXPECTED_RESULT_FOR_STATIC_PARAM_TAG + "0");
		assertEquals(session2ParamVal.getText(), EXPECTED_RESULT_FOR_STATIC_PARAM_TAG + "0");
	}
	
	/**
	 * Same two rounds as doParallelSessionsRequestParameterTests, but user1 and user2 log in
	 * separately and no JavaSession objects are used. Each must read its own urlparam in round one
	 * and the default in round two.
	 */
	private static void doParallelUsersRequestParameterTests() {
		
		IConcurrentAccessPageTester	capt			= new ConcurrentAccessPageTesterImpl();
		Map<String, String>			user1Parameters	= new HashMap<String, String>();
		Map<String, String>			user2Parameters	= new HashMap<String, String>();
		
		user1Parameters.put(URL_PARAMETER_NAME, A_USER1_URL_PARAM_VAL);
		user1Parameters.put(A_USER_URL_TAG, USERNAME_1);
		user1Parameters.put(PASS_URL_TAG, A_USER1_PASS);
		user2Parameters.put(URL_PARAMETER_NAME, A_USER2_URL_PARAM_VAL);
		user2Parameters.put(A_USER_URL_TAG, USERNAME_2);
		user2Parameters.put(PASS_URL_TAG, A_USER2_PASS);
		
		StageCall							session1StageCall	= new StageCall(serverInfo, ANONYMOUS_PARAMETER_ECHO_STAGE_ID, user1Parameters, false);
		StageCall							session2StageCall	= new StageCall(serverInfo, ANONYMOUS_PARAMETER_ECHO_STAGE_ID, user2Parameters, false);
		Map<String, URLCall>				pages				= new HashMap<String, URLCall>();
		Map<String, ResponseData>			responses;
		WebResponse							session1Response;
		WebResponse							session2Response;
		HTMLElement							user1ParamVal 		= null;
		HTMLElement							user2ParamVal 		= null;
		
		pages.put("user1", session1StageCall);
		pages.put("user2", session2StageCall);
		
		responses 			= capt.doConcurrentAccessToPage(pages, DELAY);		
		session1Response 	= responses.get("user1").getResponse();
		session2Response 	= responses.get("user2").getResponse();
				
		try {
			
			user1ParamVal = session1Response.getElementWithID(A_HTML_URL_PARAMETER_ID);
			user2ParamVal = session2Response.getElementWithID(A_HTML_URL_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		} 
		
		assertEquals(user1ParamVal.getText(), EXPECTED_RESULT_FOR_USER1_URL_PARAM);
		assertEquals(user2ParamVal.getText(), EXPECTED_RESULT_FOR_USER2_URL_PARAM);
		
		capt = new ConcurrentAccessPageTesterImpl();
				
		// Credentials stay. Only urlparam is removed, so round two differs from round one in that
		// key alone.
		user1Parameters.remove(URL_PARAMETER_NAME);
		user2Parameters.remove(URL_PARAMETER_NAME);
		
		session1StageCall = new StageCall(serverInfo, ANONYMOUS_PARAMETER_ECHO_STAGE_ID, user1Parameters, false);
		session2StageCall = new StageCall(serverInfo, ANONYMOUS_PARAMETER_ECHO_STAGE_ID, user2Parameters, false);
		
		pages = new HashMap<String, URLCall>();
		
		pages.put("user1", session1StageCall);
		pages.put("user2", session2StageCall);
		
		responses.clear();
				
		responses 			= capt.doConcurrentAccessToPage(pages, DELAY);		
		session1Response 	= responses.get("user1").getResponse();
		session2Response 	= responses.get("user2").getResponse();
		
		user1ParamVal = null;
		user2ParamVal = null;
		
		try {
			
			user1ParamVal = session1Response.getElementWithID(A_HTML_URL_PARAMETER_ID);
			user2ParamVal = session2Response.getElementWithID(A_HTML_URL_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
		
		assertEquals(user1ParamVal.getText(), EXPECTED_RESULT_FOR_DEFAULT_URL_PARAM);
		assertEquals(user2ParamVal.getText(), EXPECTED_RESULT_FOR_DEFAULT_URL_PARAM);		
	}
	
	/**
	 * As in doParallelSessionsSessionParameterTests, but with two different users. The expected
	 * values 2 and 3, then 3 and 1 after session2 is replaced, are the same.
	 */
	private static void doParallelUsersSessionParameterTests() {
		
		IConcurrentAccessPageTester	capt				= new ConcurrentAccessPageTesterImpl();
		JavaSession					session1			= new JavaSession(serverInfo);
		JavaSession					session2			= new JavaSession(serverInfo);		
		Map<String, String>			session1Parameters 	= new HashMap<String, String>();
		Map<String, String>			session2Parameters 	= new HashMap<String, String>();
		
		session1Parameters.put(SESSION_PARAMETER_NAME, "1");
		session1Parameters.put(A_USER_URL_TAG, USERNAME_1);
		session1Parameters.put(PASS_URL_TAG, A_USER1_PASS);
		session2Parameters.put(SESSION_PARAMETER_NAME, "2");
		session2Parameters.put(A_USER_URL_TAG, USERNAME_2);
		session2Parameters.put(PASS_URL_TAG, A_USER2_PASS);
		
		StageCall							session1StageCall	= session1.getStageCall(PARAMETER_ECHO_STAGE_ID, session1Parameters);
		StageCall							session2StageCall	= session2.getStageCall(PARAMETER_ECHO_STAGE_ID, session2Parameters);
		Map<String, URLCall>				pages				= new HashMap<String, URLCall>();
		Map<String, ResponseData>			responses;
		WebResponse							session1Response;
		WebResponse							session2Response;
		HTMLElement							session1ParamVal	= null;
		HTMLElement							session2ParamVal 	= null;
		
		pages.put("user1", session1StageCall);
		pages.put("user2", session2StageCall);
		
		responses 			= capt.doConcurrentAccessToPage(pages, DELAY);		
		session1Response 	= responses.get("user1").getResponse();
		session2Response 	= responses.get("user2").getResponse();
		
		try {
			
			session1ParamVal = session1Response.getElementWithID(A_HTML_SESSION_PARAMETER_ID);
			session2ParamVal = session2Response.getElementWithID(A_HTML_SESSION_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		} 
		
		assertEquals(session1ParamVal.getText(), EXPECTED_RESULT_FOR_SESSION_PARAM_TAG + "2");
		assertEquals(session2ParamVal.getText(), EXPECTED_RESULT_FOR_SESSION_PARAM_TAG + "3");
		
		// The fresh session is what lets the second user's call read back 1 in the second round.
		session2 = new JavaSession(serverInfo);
		
		capt = new ConcurrentAccessPageTesterImpl();
				
		session1Parameters.remove(SESSION_PARAMETER_NAME);
		session2Parameters.remove(SESSION_PARAMETER_NAME);
		
		// session1 is the round-one object. session2 is the new object created just above.
		session1StageCall = session1.getStageCall(PARAMETER_ECHO_STAGE_ID, session1Parameters);
		session2StageCall = session2.getStageCall(PARAMETER_ECHO_STAGE_ID, session2Parameters);
		
		pages = new HashMap<String, URLCall>();
		
		pages.put("user1", session1StageCall);
		pages.put("user2", session2StageCall);
		
		responses.clear();
				
		responses 			= capt.doConcurrentAccessToPage(pages, DELAY);		
		session1Response 	= responses.get("user1").getResponse();
		session2Response 	= responses.get("user2").getResponse();
		
		session1ParamVal = null;
		session2ParamVal = null;
		
		try {
			
			session1ParamVal = session1Response.getElementWithID(A_HTML_SESSION_PARAMETER_ID);
			session2ParamVal = session2Response.getElementWithID(A_HTML_SESSION_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
				
		assertEquals(session1ParamVal.getText(), EXPECTED_RESULT_FOR_SESSION_PARAM_TAG + "3");
		assertEquals(session2ParamVal.getText(), EXPECTED_RESULT_FOR_SESSION_PARAM_TAG + "1");
	}
	
	/**
	 * Same three rounds as doParallelSessionsStaticParameterTests, but with two different users.
	 */
	private static void doParallelUsersStaticParameterTests() {
		
		IConcurrentAccessPageTester	capt				= new ConcurrentAccessPageTesterImpl();
		Map<String, String>			user1Parameters 	= new HashMap<String, String>();
		Map<String, String>			user2Parameters		= new HashMap<String, String>();
		
		user1Parameters.put(A_USER_URL_TAG, USERNAME_1);
		user1Parameters.put(PASS_URL_TAG, A_USER1_PASS);
		user1Parameters.put(FORCED_STATIC_PARAMETER_NAME, "1");
		user2Parameters.put(A_USER_URL_TAG, USERNAME_2);
		user2Parameters.put(PASS_URL_TAG, A_USER2_PASS);
		user2Parameters.put(FORCED_STATIC_PARAMETER_NAME, "2");
		
		StageCall							user1StageCall		= new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, user1Parameters, false);
		StageCall							user2StageCall		= new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, user2Parameters, false);
		Map<String, URLCall>				pages				= new HashMap<String, URLCall>();
		Map<String, ResponseData>			responses;
		WebResponse							user1Response;
		WebResponse							user2Response;
		HTMLElement							user1ParamVal 		= null;
		HTMLElement							user2ParamVal 		= null;
		
		pages.put("user1", user1StageCall);
		pages.put("user2", user2StageCall);
				
		responses 		= capt.doConcurrentAccessToPage(pages, DELAY);		
		user1Response 	= responses.get("user1").getResponse();
		user2Response 	= responses.get("user2").getResponse();
		
		try {
			
			user1ParamVal = user1Response.getElementWithID(HTML_FORCED_STATIC_PARAMETER_ID);
			user2ParamVal = user2Response.getElementWithID(HTML_FORCED_STATIC_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
		
		// Parsed as in the other static tests: the text after the first colon, which must be bare
		// digits.
		String user1ParamValParsed = user1ParamVal.getText().split(A_COLON)[1];
		String user2ParamValParsed = user2ParamVal.getText().split(A_COLON)[1];
		
		assertTrue(Integer.valueOf(user1ParamValParsed) >= 2 && Integer.valueOf(user1ParamValParsed) <= 4);
		assertTrue(Integer.valueOf(user2ParamValParsed) >= 2 && Integer.valueOf(user2ParamValParsed) <= 4);
		
		try {
			// A failure to set the value aborts the test, because the -1 lower bound of the next
			// round assumes it took effect.
			setStaticParameterValueTo(PARAMETER_ECHO_STAGE_ID, "-1", null, null);
		} catch (PageTestException exception) {
			throw new RuntimeException("Couldn't not proceed with test! Unable to set STATIC parameter value...", exception);
		}
		
		capt = new ConcurrentAccessPageTesterImpl();
		
		user1Parameters.remove(FORCED_STATIC_PARAMETER_NAME);
		user2Parameters.remove(FORCED_STATIC_PARAMETER_NAME);
		
		user1StageCall = new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, user1Parameters, false);
		user2StageCall = new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, user2Parameters, false);
		
		pages = new HashMap<String, URLCall>();
		
		pages.put("user1", user1StageCall);
		pages.put("user2", user2StageCall);
		
		responses 		= capt.doConcurrentAccessToPage(pages, DELAY);		
		user1Response 	= responses.get("user1").getResponse();
		user2Response 	= responses.get("user2").getResponse();
		
		user1ParamVal = null;
		user2ParamVal = null;
		
		try {
			
			user1ParamVal = user1Response.getElementWithID(HTML_FORCED_STATIC_PARAMETER_ID);
			user2ParamVal = user2Response.getElementWithID(HTML_FORCED_STATIC_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
		
		user1ParamValParsed = user1ParamVal.getText().split(A_COLON)[1];
		user2ParamValParsed = user2ParamVal.getText().split(A_COLON)[1];
		
		assertTrue(Integer.valueOf(user1ParamValParsed) >= -1 && Integer.valueOf(user1ParamValParsed) <= 4);
		assertTrue(Integer.valueOf(user2ParamValParsed) >= -1 && Integer.valueOf(user2ParamValParsed) <= 4);
		
		capt = new ConcurrentAccessPageTesterImpl();
		
		user1StageCall = new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, user1Parameters, false);
		user2StageCall = new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, user2Parameters, false);
		
		// As in the session variant, round three sends the pages map built for round two.
		responses 		= capt.doConcurrentAccessToPage(pages, DELAY);		
		user1Response 	= responses.get("user1").getResponse();
		user2Response 	= responses.get("user2").getResponse();		
		user1ParamVal 	= null;
		user2ParamVal 	= null;
		
		try {
			
			user1ParamVal = user1Response.getElementWithID(A_HTML_STATIC_PARAMETER_ID);
			user2ParamVal = user2Response.getElementWithID(A_HTML_STATIC_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
		
		// Both users must read "staticparam value: 0".
		assertEquals(user1ParamVal.getText(), EXPECTED_RESULT_FOR_STATIC_PARAM_TAG + "0");
		assertEquals(user2ParamVal.getText(), EXPECTED_RESULT_FOR_STATIC_PARAM_TAG + "0");
	}
	
	/**
	 * Four rounds against PARAMETER_ECHO_STAGE_ID that check a user parameter is kept per login.
	 * Rounds one to three use plain StageCalls for user1 and user2, changing which of them sends a
	 * value. Round four uses two new JavaSession objects logged in as user2 and user3.
	 */
	private static void doParallelUsersUserParameterTests() {
		
		IConcurrentAccessPageTester	capt			= new ConcurrentAccessPageTesterImpl();
		Map<String, String>			user1Parameters = new HashMap<String, String>();
		Map<String, String>			user2Parameters	= new HashMap<String, String>();
		
		// In round one each user sends its own value and must read exactly it, for example
		// "userparam value: user1 user parameter val".
		user1Parameters.put(USER_PARAMETER_NAME, A_USER1_USER_PARAM_VAL);
		user1Parameters.put(A_USER_URL_TAG, USERNAME_1);
		user1Parameters.put(PASS_URL_TAG, A_USER1_PASS);
		user2Parameters.put(USER_PARAMETER_NAME, A_USER2_USER_PARAM_VAL);
		user2Parameters.put(A_USER_URL_TAG, USERNAME_2);
		user2Parameters.put(PASS_URL_TAG, A_USER2_PASS);
		
		StageCall							user1StageCall	= new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, user1Parameters, false);
		StageCall							user2StageCall	= new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, user2Parameters, false);
		Map<String, URLCall>				pages			= new HashMap<String, URLCall>();
		Map<String, ResponseData>			responses;
		WebResponse							user1Response;
		WebResponse							user2Response;
		HTMLElement							user1ParamVal 	= null;
		HTMLElement							user2ParamVal 	= null;
		
		pages.put("user1", user1StageCall);
		pages.put("user2", user2StageCall);
		
		responses 		= capt.doConcurrentAccessToPage(pages, DELAY);		
		user1Response 	= responses.get("user1").getResponse();
		user2Response 	= responses.get("user2").getResponse();
		
		try {
			
			user1ParamVal = user1Response.getElementWithID(A_HTML_USER_PARAMETER_ID);
			user2ParamVal = user2Response.getElementWithID(A_HTML_USER_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
		
		assertEquals(user1ParamVal.getText(), EXPECTED_RESULT_FOR_USER1_USER_PARAM);
		assertEquals(user2ParamVal.getText(), EXPECTED_RESULT_FOR_USER2_USER_PARAM);
		
		capt = new ConcurrentAccessPageTesterImpl();
				
		// user1's value is replaced. user2 sends no userparam and must still read
		// A_USER2_USER_PARAM_VAL, so the value from the first round persists for that user.
		user1Parameters.put(USER_PARAMETER_NAME, A_USER1_USER_PARAM_VAL_ANOTHER);		
		user2Parameters.remove(USER_PARAMETER_NAME);
		
		user1StageCall = new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, user1Parameters, false);
		user2StageCall = new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, user2Parameters, false);
		// The old map is emptied and then replaced by a new one, so this round's calls are the
		// only entries.
		pages.clear();
		pages = new HashMap<String, URLCall>();
		
		pages.put("user1", user1StageCall);
		pages.put("user2", user2StageCall);
		
		responses.clear();
				
		responses 		= capt.doConcurrentAccessToPage(pages, DELAY);		
		user1Response 	= responses.get("user1").getResponse();
		user2Response 	= responses.get("user2").getResponse();
		
		user1ParamVal = null;
		user2ParamVal = null;
		
		try {
			
			user1ParamVal = user1Response.getElementWithID(A_HTML_USER_PARAMETER_ID);
			user2ParamVal = user2Response.getElementWithID(A_HTML_USER_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
		
		// user1 must read "userparam value: another user1 user parameter val", and user2 must
		// still read its round-one text.
		assertEquals(user1ParamVal.getText(), EXPECTED_RESULT_FOR_USER1_USER_PARAM_ANOTHER);
		assertEquals(user2ParamVal.getText(), EXPECTED_RESULT_FOR_USER2_USER_PARAM);
		
		capt = new ConcurrentAccessPageTesterImpl();
				
		// user1 now sends nothing and must still read the value set in the round above. user2
		// resends its original value.
		user1Parameters.remove(USER_PARAMETER_NAME);		
		// user2 sends the same text it already holds, so its expected value does not change.
		user2Parameters.put(USER_PARAMETER_NAME, A_USER2_USER_PARAM_VAL);
		
		user1StageCall = new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, user1Parameters, false);
		user2StageCall = new StageCall(serverInfo, PARAMETER_ECHO_STAGE_ID, user2Parameters, false);
		pages.clear();
		pages = new HashMap<String, URLCall>();
		
		pages.put("user1", user1StageCall);
		pages.put("user2", user2StageCall);
		
		responses.clear();
				
		responses 		= capt.doConcurrentAccessToPage(pages, DELAY);		
		user1Response 	= responses.get("user1").getResponse();
		user2Response 	= responses.get("user2").getResponse();
		
		user1ParamVal = null;
		user2ParamVal = null;
		
		try {
			
			user1ParamVal = user1Response.getElementWithID(A_HTML_USER_PARAMETER_ID);
			user2ParamVal = user2Response.getElementWithID(A_HTML_USER_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
		
		assertEquals(user1ParamVal.getText(), EXPECTED_RESULT_FOR_USER1_USER_PARAM_ANOTHER);
		assertEquals(user2ParamVal.getText(), EXPECTED_RESULT_FOR_USER2_USER_PARAM);
		
		capt = new ConcurrentAccessPageTesterImpl();
		
		// New JavaSession objects for round four. Both parameter maps are cleared so that only the
		// entries put below are sent.
		JavaSession					session1		= new JavaSession(serverInfo);
		JavaSession					session2		= new JavaSession(serverInfo);
		
		user1Parameters.clear();
		user1Parameters.put(USER_PARAMETER_NAME, A_USER1_USER_PARAM_VAL);		
		// user1's slot now logs in as USERNAME_2 while sending user1's value. The first assertion
		// below requires that value echoed back.
		user1Parameters.put(A_USER_URL_TAG, USERNAME_2);
		user1Parameters.put(PASS_URL_TAG, A_USER2_PASS);
		user2Parameters.clear();
		// user2's slot sends only user3's credentials and no user parameter.
		user2Parameters.put(A_USER_URL_TAG, USERNAME_3);
		user2Parameters.put(PASS_URL_TAG, USER3_PASS);
		
		user1StageCall	= session1.getStageCall(PARAMETER_ECHO_STAGE_ID, user1Parameters);
		user2StageCall	= session2.getStageCall(PARAMETER_ECHO_STAGE_ID, user2Parameters);
		pages = new HashMap<String, URLCall>();
		
		pages.put("user1", user1StageCall);
		pages.put("user2", user2StageCall);
		
		responses.clear();
				
		responses 		= capt.doConcurrentAccessToPage(pages, DELAY);		
		user1Response 	= responses.get("user1").getResponse();
		user2Response 	= responses.get("user2").getResponse();
		
		user1ParamVal = null;
		user2ParamVal = null;
		
		try {
			
			user1ParamVal = user1Response.getElementWithID(A_HTML_USER_PARAMETER_ID);
			user2ParamVal = user2Response.getElementWithID(A_HTML_USER_PARAMETER_ID);
		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
				
		// user1's value is echoed even though the login is user2, whose own round-one value
		// differs.
		assertEquals(user1ParamVal.getText(), EXPECTED_RESULT_FOR_USER1_USER_PARAM);
		// user3 must read "userparam value: default user parameter value".
		assertEquals(user2ParamVal.getText(), EXPECTED_RESULT_FOR_DEFAULT_USER_PARAM);
	}
	
	/**
	 * First group run by doConcurrencyTests: the anonymous, parallel-sessions and parallel-users
	 * request-parameter tests, in that order.
	 */
	private static void doRequestParameterTests() {
		
		System.out.println(" --> Starting REQUEST parameter tests...");
		
		doAnonymousRequestParameterTests();
		doParallelSessionsRequestParameterTests();
		doParallelUsersRequestParameterTests();
	}
	
	/**
	 * Second group: the anonymous, parallel-sessions and parallel-users session tests, in that
	 * order.
	 */
	private static void doSessionParameterTests() {
		
		System.out.println(" --> Starting SESSION parameter tests...");
		
		doAnnonymousSessionParameterTests();
		doParallelSessionsSessionParameterTests();
		doParallelUsersSessionParameterTests();
	}
	
	/**
	 * Runs last of the four groups. Its two parallel variants each call setStaticParameterValueTo,
	 * which sends -1 to the server.
	 */
	private static void doStaticParameterTests() {
		
		System.out.println(" --> Starting STATIC parameter tests...");
		
		doAnonymousStaticParameterTests();
		doParallelSessionsStaticParameterTests();
		doParallelUsersStaticParameterTests();
	}
	
	/**
	 * Runs the anonymous and parallel-users user-parameter tests, in that order.
	 */
	private static void doUserParameterTests() {
		
		System.out.println(" --> Starting USER parameter tests...");
		
		doAnonymousUserParameterTests();
		doParallelUsersUserParameterTests();	
	}
	
	/**
	 * Main entry point
	 * 
	 * @param args - program arguments
	 * 
	 * @throws PageTestException
	 */
	public static void main(String[] args)
	throws PageTestException {
		
		// The load phase runs first, so the concurrency tests start after the 250 load requests to
		// the listener page.
		doLoadTests();
		
		System.out.println("------------------------------------------------------------");
		
		// Any assertion failure here propagates out of main as an error.
		doConcurrencyTests();
	}
	
	/**
	 * Builds a parameter map with user1/user1 credentials and the given forced value. A non-null
	 * username or password replaces the matching default. It then sends one GET to the stage
	 * through PageTesterImpl. The response is discarded, and only a PageTestException reaches the
	 * caller.
	 */
	private static void setStaticParameterValueTo(String stage, String value, String username, String password) 
	throws PageTestException {
		
		IPageTester 			impl	   = new PageTesterImpl();
		Map<String, String> 	parameters = new HashMap<String, String>();
		
		// Default credentials written as literals that match A_USER_URL_TAG, PASS_URL_TAG,
		// USERNAME_1 and A_USER1_PASS.
		parameters.put("_user", "user1");
		parameters.put("_pass", "user1");
		parameters.put(FORCED_STATIC_PARAMETER_NAME, value);
		
		// A null argument keeps the default. For example, username "user2" with password null
		// sends _user=user2 and _pass=user1.
		if (username != null)
			parameters.put("_user", username);
		
		if (password != null)
			parameters.put("_pass", password);
		
		StageCall stageCall = new StageCall(serverInfo, stage, parameters, false);
		
		// A single GET rather than a concurrent tester, so the value has been sent by the time the
		// caller's next round begins.
		impl.testPageGET(stageCall);
	}
	
	/**
	 * Same sequence as main, load phase then concurrency phase, as an instance method of this
	 * TestCaseWithJBoss4xServerLauncher subclass.
	 */
	public void testAll()
	throws PageTestException {
		
		doLoadTests();
		
		System.out.println("------------------------------------------------------------");
		
		doConcurrencyTests();
	}	
}
