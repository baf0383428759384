package upc.gessi.architech.hibernatehelper.persistence;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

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

	public HibernateController(){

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
			Configuration cfg = buildConfiguration(location, user, pass, create);
			buildSession(location, cfg);
		}
		currentSessionFactory = sessionFactories.get(location);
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
	 * It opens a session
	 */
	public static void openSession(){
		currentSessionFactory.openSession();
	}
	
	/**
	 * It closes the session
	 */
	public static void closeSession(){
		Session s = getSession();
		// Closes only an open session, so calling this twice is harmless.
		if(s!=null && s.isOpen()) s.close();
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
		getSession().beginTransaction();
	}

	/**
	 * Commit to the DB the transaction
	 */
	public static void commitTransaction(){
		getSession().getTransaction().commit();
	}
	
	/**
	 * Does a rollback on the transaction
	 */	
	public static void rollback() {
		// A failed rollback is only printed; the caller gets no exception.
		try {
			getSession().getTransaction().rollback();
		} catch(HibernateException e) {
			e.printStackTrace();
		}
	} 
	
}
