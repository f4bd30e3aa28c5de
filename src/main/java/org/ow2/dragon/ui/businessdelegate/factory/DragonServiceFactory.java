package org.ow2.dragon.ui.businessdelegate.factory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.ow2.dragon.api.service.lifecycle.LifecycleManager;
import org.ow2.dragon.api.service.lifecycle.LifecycleServiceManager;
import org.ow2.dragon.ui.businessdelegate.DragonDelegateException;

/**
 * Hands out the services. The first getInstance() opens one connection to the database named by
 * the system property "dragon.db.url" (an H2 file database in the working folder by default) and
 * makes the schema there if it is missing.
 */
public class DragonServiceFactory {

    private static DragonServiceFactory instance;

    private LifecycleManager lifecycleManager;

    private LifecycleServiceManager lifecycleServiceManager;

    private DragonServiceFactory(Connection connection) {
           lifecycleManager = new LifecycleManager(connection);
           lifecycleServiceManager = new LifecycleServiceManager(connection);
    }

    public static synchronized DragonServiceFactory getInstance() throws DragonDelegateException {
           if (instance == null) {
                  String url = System.getProperty("dragon.db.url", "jdbc:h2:./dragon");
                  try {
                         instance = new DragonServiceFactory(DriverManager.getConnection(
                                url + ";INIT=RUNSCRIPT FROM 'classpath:schema.sql'", "sa", ""));
                  } catch (SQLException e) {
                         throw new DragonDelegateException("Can't open the database " + url, e);
                  }
           }
           return instance;
    }

    public LifecycleManager getLifecycleManager() {
           return lifecycleManager;
    }

    public LifecycleServiceManager getLifecycleServiceManager() {
           return lifecycleServiceManager;
    }
}
