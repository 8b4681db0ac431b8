/*
 * Creates and caches Security implementations by algorithm name for the SecurityFactory API.
 * getInstance turns a null name into "DEFAULT" and returns the cached object if the instances
 * table has one; otherwise it calls newInstance and caches any non-null result. newInstance maps
 * SIMPLE, BASE64 and AES to fixed class names. For any other name it reads the class name from
 * security.properties on the class path, falling back to Base64Security when that file is absent.
 * createSecurityFromClass loads and instantiates the class reflectively, turning failures into a
 * null result.
 */
package com.valmefen.fw.security.impl;

import com.valmefen.fw.security.Security;
import com.valmefen.fw.security.SecurityConfigurationException;
import com.valmefen.fw.security.SecurityFactory;

import java.io.InputStream;
import java.net.URL;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityFactoryImpl extends SecurityFactory {

    /**
     * The log object for this class.
     */
    private static Log log = LogFactory.getLog(SecurityFactoryImpl.class);
    

    /**
     * Class names that newInstance uses for the SIMPLE, BASE64 and AES names, and for the fallback
     * when security.properties is missing.
     */
    private static final String SECURITY_IMPL_SIMPLE = "com.valmefen.fw.security.impl.SimpleSecurity";
    private static final String SECURITY_IMPL_BASE64 = "com.valmefen.fw.security.impl.Base64Security";
    private static final String SECURITY_IMPL_AES = "com.valmefen.fw.security.impl.SoftforumSecurity";
    private static final String SECURITY_IMPL_DEFAULT = "com.valmefen.fw.security.impl.Base64Security";
	

    /**
     * Map of names to Security instances that have been created by this factory.
     * Keys are Security names (<code>String</code>s) and values are Security objects.
     */
    protected Hashtable instances = new Hashtable();

    public SecurityFactoryImpl() {
    }

    
    /**
     * Exposes the live cache table, not a copy. setInstances swaps in the table that getInstance
     * reads and fills.
     */
    public Hashtable getInstances() {
		return instances;
	}

	public void setInstances(Hashtable instances) {
		this.instances = instances;
	}
	
    
    
    /**
     * @param name String algorism name
     * @return Security object
     * @throws SecurityConfigurationException
     * @see com.valmefen.fw.security.SecurityFactory#getInstance(java.lang.String)
     */
    public Security getInstance(String name) throws SecurityConfigurationException {
    	    	
        Security instance = null;
        // A null name is cached under "DEFAULT", so it shares one instance with an explicit
        // "DEFAULT".
        if(name == null){
        	name = "DEFAULT";        	
        }
        log.debug("getInstance.name : " + name);
        log.debug("instances.size() : " + instances.size());

        instance = (Security)instances.get(name);
        if(instance != null){log.debug("Instance from HashMap by name : " + instance);}
        if(instance == null) {
        	
        	instance = newInstance(name);
        	
        	// Failed creations are not cached, so the next call for the same name tries
        	// newInstance again.
        	if (instance != null) {
        		instances.put(name, instance);
        	}
        	
        }

        
        // Dumps every cached name and instance, and only when debug logging is on.
        if(log.isDebugEnabled()) {
        	Enumeration e = instances.keys();
        	while(e.hasMoreElements()){
        		String key = (String)e.nextElement();
        		log.debug("instances.get(enum1.nextElement() ; " + instances.get(key) + "[" + key + "]");
        	}
        }
        
        return instance;
    }
    

    /**
     * Create a Security instance for the given algorism name.
     */
    protected Security newInstance(String algorismName) throws SecurityConfigurationException {

        Security instance = null;
        
        try{
            log.debug("Discovering a Security implementation...   [" + algorismName + "]");
            
            String specifiedSecurityClassName = null;
            
            // Names are matched case-sensitively, so "base64" falls through to the properties
            // lookup.
            if("SIMPLE".equals(algorismName)) {
            	specifiedSecurityClassName = SECURITY_IMPL_SIMPLE;
            } else if("BASE64".equals(algorismName)) {
            	specifiedSecurityClassName = SECURITY_IMPL_BASE64;
            } else if("AES".equals(algorismName)) {
            	specifiedSecurityClassName = SECURITY_IMPL_AES;
            }
            
            // specifiedSecurityClassName can only be null or one of the three constants at this
            // point. This branch therefore runs for every name other than SIMPLE, BASE64 and AES,
            // including "DEFAULT".
            if ("DEFAULT".equals(specifiedSecurityClassName) || specifiedSecurityClassName == null){
            	//////////////////////////////////////////////////////////////////////
                //The thread context class loader is tried first, if any.
            	//////////////////////////////////////////////////////////////////////
            	ClassLoader cl = Thread.currentThread().getContextClassLoader();
            	// A thread without a context loader falls back to the system class loader.
            	if (cl == null) {
            		cl = ClassLoader.getSystemClassLoader();
            		log.debug("cl : " + cl);
            	}
                
            	// Looked up as a resource at the class-path root through the loader chosen above.
            	URL url = cl.getResource("security.properties");
                log.debug("url : " + url);
                
            	if (url != null) {
                    Properties props = new Properties();
                    // The finally block closes the stream even when load fails; the failure itself
                    // reaches the generic catch below.
                    InputStream in = url.openStream();
                    try {
                        props.load(in);
                    } finally {
                        in.close();
                    }
                    // The property key is the fully qualified name of the Security interface. If
                    // the file lacks that key, getProperty returns null and the trim call throws,
                    // so the generic catch logs the error and the result stays null.
                    specifiedSecurityClassName = (props.getProperty(Security.class.getName())).trim();
                }else{
                	// Only a missing file selects SECURITY_IMPL_DEFAULT; an unreadable or
                	// incomplete file yields null instead.
                	log.info("security.properties NOT found!, DEFAUL Security Implementation class applied!!! : "+ SECURITY_IMPL_DEFAULT);
                	specifiedSecurityClassName = SECURITY_IMPL_DEFAULT;
                }
            }
            
            
            if (specifiedSecurityClassName != null) {
                log.info("Attempting to load user-specified security class '" + specifiedSecurityClassName + "'...");
            	instance = createSecurityFromClass(specifiedSecurityClassName, algorismName);
            }
            
        } catch (SecurityConfigurationException lce){
        	// Configuration errors are printed and rethrown to the caller. Every other exception
        	// is only logged, giving a null instance.
        	lce.printStackTrace();
        	throw lce;
        } catch (Exception e) {
        	e.printStackTrace();
        	log.error("e : " + e.toString());
        }

        return instance;
    }


    /**
     * Method to create a <code>Security</code> instance.
     * 
     * @param securityAdapterClassName String actual Security Impl class
     * @return An instance of the specified Security, or null if it can not be created.
     * @throws SecurityConfigurationException
     */
    private Security createSecurityFromClass(String securityAdapterClassName, String securityCategory) throws SecurityConfigurationException {

        log.debug("Attempting to instantiate '" + securityAdapterClassName + "'");

        Security securityAdapter = null;
        
        try {
        	// Class.forName uses the loader that defined this factory, not the context loader used
        	// for security.properties. Class.newInstance needs an accessible no-argument
        	// constructor.
        	securityAdapter = (Security) Class.forName(securityAdapterClassName).newInstance();
        }catch (ClassNotFoundException originalClassNotFoundException) {
        	// A missing class is logged with its stack trace printed, and the method returns null.
        	log.error("originalClassNotFoundException : " + originalClassNotFoundException);
    		originalClassNotFoundException.printStackTrace();
            log.error("secondaryClassNotFoundException : " + originalClassNotFoundException.toString());
            String secondaryClassNotFoundMessage = "" + originalClassNotFoundException.getMessage();

            log.error("The security adapter '" + securityAdapterClassName
                    + "' is not available via the SecurityFactoryImpl class classloader: " + secondaryClassNotFoundMessage.trim());

       
        }catch (Exception e) {
        	// Any other instantiation failure, such as a missing constructor or a failed cast to
        	// Security, is also logged and gives null.
        	log.error("The security adapter '" + securityAdapterClassName
                    + "' is not available via the SecurityFactoryImpl class classloader: " + e.getMessage().trim());
        }
        
        return securityAdapter;
    }
    
    
    /**
     * The thread context class loader, which SecurityFactoryImpl$1 reads as a privileged action.
     */
    static ClassLoader getContextClassLoader() {
        // Reads the loader directly; SecurityFactoryImpl$1 runs this same call as a privileged
        // action.
        return Thread.currentThread().getContextClassLoader();
    }


    static class GetPropertyAction
      implements PrivilegedAction
    {
      private final String key;
      private final String defaultValue;

      GetPropertyAction(String key, String defaultValue)
      {
        this.key = key;
        this.defaultValue = defaultValue;
      }

      public Object run()
      {
        // Returns the named system property, or defaultValue when it is unset.
        return System.getProperty(this.key, this.defaultValue);
      }
    }

    static class GetParentClassLoaderAction
      implements PrivilegedAction
    {
      private final SecurityFactoryImpl factory;
      private final ClassLoader loader;

      GetParentClassLoaderAction(SecurityFactoryImpl factory, ClassLoader loader)
      {
        this.factory = factory;
        this.loader = loader;
      }

      public Object run()
      {
        // Returns the parent of the stored loader, which is null when that parent is the bootstrap
        // loader.
        return this.loader.getParent();
      }
    }
}
