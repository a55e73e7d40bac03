package pt.bratevex.dif.test.objects;

/**
 * The application under test, named by its context path, on the server of this machine.
 * 
 */
public class ServerInfo {

	private final String	applicationName;
	/**
	 * The HTTP port of the server, the one of the JBoss that the launcher starts.
	 */
	protected int			port				= 8080;

	/**
	 * @param applicationName - the context path of the application
	 */
	public ServerInfo(String applicationName) {
		
		this.applicationName = applicationName;
	}

	/**
	 * The address of a page of the application.
	 */
	String getURL(String page) {
		
		return "http://localhost:" + port + "/" + applicationName + "/" + page;
	}
}
