package upc.gessi.architech.hibernatehelper.persistence;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.context.internal.ThreadLocalSessionContext;
import org.hibernate.engine.spi.SessionFactoryImplementor;

/**
 *	This class manages all the session oparations (initialization, opening, closing...).
 *	
 */
public class HibernateController {
	
    /**
     * Not final. A change affects only factories built afterwards, since the name is read when the
     * URL is made.
     */
    public static String DATABASE_NAME = "db";
    
	/**
	 * The current sessionFactories of the system (one per db)
	 */
	private static Map<String, SessionFactory> sessionFactories = new HashMap<String, SessionFactory>();
	/**
	 * Null until initialize runs; every session method below needs initialize first.
	 */
	private static SessionFactory currentSessionFactory = null;
	/**
	 * How many transactions begun inside the running one are still to be committed.
	 */
	private static int nestedTransactions = 0;
	/**
	 * Whether the last commit was that of a joined transaction, whose session stays open.
	 */
	private static boolean joinedCommitted = false;

	public HibernateController(){

	}

	/**
	 * The thread's current session, kept open across commits until closeSession, so that a
	 * method that commits and begins again goes on in the same session.
	 */
	public static class SessionContext extends ThreadLocalSessionContext {

		public SessionContext(SessionFactoryImplementor factory) {
			super(factory);
		}

		@Override
		protected boolean isAutoCloseEnabled() {
			return false;
		}

		@Override
		protected CleanupSync buildCleanupSynch() {
			// the session stays bound after a commit too; closeSession unbinds it
			return new CleanupSync(factory()) {
				@Override
				public void afterCompletion(int status) {
				}
			};
		}
	}
	
	/**
	 * Initializes the current SessionFactory for all the injected classes
	 * @param location Path to the directory of the database
	 * @param user The username to connect to the database
	 * @param pass The password to connect to the database
	 * @param create If true creates a empty database
	 */
	public static void initialize(String location, String user, String pass, boolean create){
		// One factory per location, built once. Later calls for the same location ignore user,
		// pass and create and only switch the current factory.
		if (!sessionFactories.containsKey(location)) {
			// Hibernate finds its XML binding through the context class loader; inside OSGi that
			// must be this bundle's own loader.
			Thread thread = Thread.currentThread();
			ClassLoader previous = thread.getContextClassLoader();
			thread.setContextClassLoader(HibernateController.class.getClassLoader());
			try {
				Configuration cfg = buildConfiguration(location, user, pass, create);
				buildSession(location, cfg);
			} finally {
				thread.setContextClassLoader(previous);
			}
		}
		currentSessionFactory = sessionFactories.get(location);
	}
	
	/**
	 * Closes and forgets the SessionFactory of a location, and the current one if it was that
	 */
	public static void closeConnection(String location){
		SessionFactory sf = sessionFactories.remove(location);
		if (sf == null) return;
		if (sf == currentSessionFactory) currentSessionFactory = null;
		sf.close();
	}

	/**
	 * Builds the configuration
	 * @param location Path to the directory of the database
	 * @param user The username to connect to the database
	 * @param pass The password to connect to the database
	 * @param create If true creates a empty database
	 * @return The configuration to create the SessionFactory
	 */
	private static Configuration buildConfiguration(String location, String user, String pass, boolean create) {
		Configuration cfg = new Configuration();
		// Apply settings from hibernate.cfg.xml file
		cfg.configure("hibernate.cfg.xml");
		// Overwrite location and user/pass parameters
		String url = "jdbc:h2:" + location +  "/" + DATABASE_NAME;
		// Set after configure so these values override hibernate.cfg.xml. Example: location
		// "/data/app" gives "jdbc:h2:/data/app/db".
		cfg.setProperty("hibernate.connection.url", url);
		cfg.setProperty("hibernate.connection.username", user);
		cfg.setProperty("hibernate.connection.password", pass);
		// If necessary create a database for that location
		if(create){
			// Hibernate's "create" drops and recreates the schema, so existing data at that
			// location is lost. Without it, whatever the XML file says applies.
			cfg.setProperty("hibernate.hbm2ddl.auto", "create");
		}
		return cfg;
	}

	/**
	 * Builds the session factory from configuration, and associate it to the location
	 * @param location The location of the database where the DB is
	 * @param cfg The configuration to create the SessionFactory
	 */
	private static void buildSession(String location, Configuration cfg) {
		SessionFactory sf = cfg.buildSessionFactory();
		sessionFactories.put(location, sf);
	}

	/**
	 * @return The Session
	 */
	public static Session getSession() {
		return currentSessionFactory.getCurrentSession();
	}

	/**
	 * It opens the thread's current session, the one that getSession returns and closeSession
	 * closes
	 */
	public static void openSession(){
		currentSessionFactory.getCurrentSession();
	}
	
	/**
	 * It closes the session
	 */
	public static void closeSession(){
		Session s = getSession();
		// Closes only an open session, so calling this twice is harmless. Right after the commit
		// of a joined read, the running transaction belongs to an outer caller and stays open;
		// any other transaction still running here was left by a failure, and is rolled back.
		if (s == null || !s.isOpen()) return;
		if (!s.getTransaction().isActive()) s.close();
		else if (!joinedCommitted) rollback();
		joinedCommitted = false;
	}
	
	/**
	 * Updates a detached object in the current session
	 */
	public static void update(Object o){
		getSession().update(o);
	}

	/**
	 * Creates a new transaction
	 */
	public static void beginTransaction(){
		Transaction t = getSession().getTransaction();
		// A read made inside a running transaction (a Model getter loading its set) joins it, and
		// its commit is left to the outer caller.
		joinedCommitted = false;
		if (t.isActive()) {
			nestedTransactions++;
		} else {
			nestedTransactions = 0;
			t.begin();
		}
	}

	/**
	 * Commit to the DB the transaction
	 */
	public static void commitTransaction(){
		joinedCommitted = nestedTransactions > 0;
		if (joinedCommitted) nestedTransactions--;
		else getSession().getTransaction().commit();
	}
	
	/**
	 * Does a rollback on the transaction
	 */	
	public static void rollback() {
		// A failed rollback is only printed; the caller gets no exception. The session, with
		// whatever it had loaded, is closed too.
		try {
			nestedTransactions = 0;
			getSession().getTransaction().rollback();
			getSession().close();
		} catch(HibernateException e) {
			e.printStackTrace();
		}
	} 
	
}
