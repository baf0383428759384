/*
 * Wraps one shared Hibernate SessionFactory and exposes session and transaction steps as static
 * calls. The factory is built once from hibernate.cfg.xml, with the H2 connection URL pointed at a
 * directory the caller gives. initialize must run before any other method, because each of them
 * reads sessionFactory. A unit of work is beginTransaction, then work through getSession, then
 * commitTransaction or rollback.
 */
package upc.gessi.architech.hibernatehelper;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

public class HibernateController {
	private static SessionFactory sessionFactory = null;
	
	public static void initialize( boolean create, String path ) {
		// Only the first call builds the factory; later calls ignore both create and path.
		if( sessionFactory == null )
			buildSession( buildConfiguration( create, path ) );
	}
    
    private static Configuration buildConfiguration( boolean create, String path ) {
    	Configuration cfg = new Configuration();
		
		cfg.configure( "hibernate.cfg.xml" );
    	
    	// With create true, Hibernate drops and recreates the schema when the factory is built.
    	if( create )
    		cfg.setProperty( "hibernate.hbm2ddl.auto", "create" );
    	
    	/* Establish path for DB */
    	cfg.setProperty( "hibernate.connection.url", "jdbc:h2:" + path + "/ATDataBase;create=true" );
    	
		return cfg;
    }
    
    private static void buildSession( Configuration cfg ) {
    	sessionFactory = cfg.buildSessionFactory();    	
    }
    
    public static Session getSession() {
    	return sessionFactory.getCurrentSession();
    }
    
    /**
     * Opens the thread's current session, the one that getSession returns and closeSession closes.
     */
    public static void openSession() {
    	sessionFactory.getCurrentSession();
    }
    
    public static void closeSession() {
    	Session session = getSession();
    	
    	// The isOpen check keeps a session that is already closed from being closed a second time.
    	if( session != null && session.isOpen() )
    		session.close();
    }
    
    public static void beginTransaction() {
        getSession().beginTransaction(); 
    }
    
    public static void commitTransaction() {
    	getSession().getTransaction().commit();
    }
    
    public static void rollback() {
    	try {
    		// A failure during rollback is only printed and never rethrown, so the caller carries
    		// on as if it succeeded.
    		getSession().getTransaction().rollback();
    	} catch( HibernateException e ) {
    		e.printStackTrace();
    	}
    }
}
