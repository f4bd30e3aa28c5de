/*
 * Removes every lifecycle link of one technical service with a single DELETE on the shared
 * connection; a service with no links changes nothing, and an SQLException comes back as an
 * unchecked IllegalStateException.
 */
package org.ow2.dragon.api.service.lifecycle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Manages the links of technical services to lifecycles.
 */
public class LifecycleServiceManager {

    private Connection connection;

    public LifecycleServiceManager(Connection connection) {
           this.connection = connection;
    }

    public void deleteByTechServiceId(String id) {
           try (PreparedStatement statement = connection.prepareStatement("DELETE FROM LIFECYCLE_SERVICE WHERE TECH_SERVICE_ID = ?")) {
                  statement.setString(1, id);
                  statement.executeUpdate();
           } catch (SQLException e) {
                  throw new IllegalStateException(e.getMessage(), e);
           }
    }
}
