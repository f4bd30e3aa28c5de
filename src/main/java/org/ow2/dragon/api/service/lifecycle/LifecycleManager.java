/*
 * Each public method runs parameterized SQL through query or execute on the one connection given
 * to the constructor, then maps the rows onto the transfer objects with the mapping helpers. Rows
 * arrive as strings, read by column position. Single-row reads go through find, which turns a
 * missing row into a LifecycleException, and every save checks the name before any SQL runs. A
 * null id means insert and a set id means update. Reads fill one level down only: getLifecycle
 * gives steps without their check points, and getStep gives check points but no lifecycle. Of the
 * deletes, only deleteLifecycle checks for linked services first.
 */
package org.ow2.dragon.api.service.lifecycle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.ow2.dragon.api.to.deployment.TechnicalServiceTO;
import org.ow2.dragon.api.to.lifecycle.LifecycleStepTO;
import org.ow2.dragon.api.to.lifecycle.LifecycleTO;
import org.ow2.dragon.api.to.lifecycle.LifecycleUnderStepTO;

/**
 * Stores lifecycles, their steps and the steps' under-steps (check points) through JDBC. Broken
 * rules throw LifecycleException; database failures pass as unchecked exceptions.
 */
public class LifecycleManager {

    /**
     * Shared by every statement this class runs; statements and result sets are closed after each
     * call, the connection is not.
     */
    private Connection connection;

    public LifecycleManager(Connection connection) {
           this.connection = connection;
    }


    public List<LifecycleTO> getAll() {
           List<LifecycleTO> lifecycles = new ArrayList<LifecycleTO>();
           // No steps are loaded here, so each lifecycle's step list stays null; an empty table
           // gives an empty list.
           for (String[] row : query("SELECT ID, NAME FROM LIFECYCLE ORDER BY ID")) {
                  lifecycles.add(toLifecycle(row));
           }
           return lifecycles;
    }


    /**
     * The steps come ordered by idx, so that list position j holds the step with idx j.
     */
    public LifecycleTO getLifecycle(String id) throws LifecycleException {
           // find throws for an unknown id before any steps are read.
           LifecycleTO lifecycle = toLifecycle(find("SELECT ID, NAME FROM LIFECYCLE WHERE ID = ?", "Life cycle", id));
           List<LifecycleStepTO> steps = new ArrayList<LifecycleStepTO>();
           for (String[] stepRow : query("SELECT ID, NAME, IDX FROM LIFECYCLE_STEP WHERE LIFECYCLE_ID = ? ORDER BY IDX", id)) {
                  // These steps carry neither check points nor a lifecycle reference.
                  steps.add(toStep(stepRow));
           }
           lifecycle.setListLifecycleStep(steps);
           return lifecycle;
    }


    public String saveOrUpdateLifecycle(LifecycleTO lifecycle) throws LifecycleException {
           checkName(lifecycle.getName(), "life cycle");
           // A null id inserts and returns the generated key; otherwise the row is updated and the
           // given id returned, even if no row has that id.
           if (lifecycle.getId() == null) {
                  return execute("INSERT INTO LIFECYCLE (NAME) VALUES (?)", lifecycle.getName());
           }
           execute("UPDATE LIFECYCLE SET NAME = ? WHERE ID = ?", lifecycle.getName(), lifecycle.getId());
           return lifecycle.getId();
    }


    public void deleteLifecycle(String id) throws LifecycleException {
           // Checked first so no row goes while services still point at the lifecycle; an unknown
           // id has no links and deletes nothing, without error.
           if (!canChangeLifecycle(id)) {
                  throw new LifecycleException("Technical services are still linked to life cycle " + id + ".");
           }
           execute("DELETE FROM LIFECYCLE WHERE ID = ?", id);
    }


    /**
     * A lifecycle may change while no technical service is linked to it.
     */
    public boolean canChangeLifecycle(String id) {
           return getAllLinkedServices(id).isEmpty();
    }


    public List<TechnicalServiceTO> getAllLinkedServices(String id) {
           List<TechnicalServiceTO> services = new ArrayList<TechnicalServiceTO>();
           // A service linked twice would appear twice, as every matching link row yields one
           // entry.
           for (String[] row : query("SELECT T.ID, T.NAME FROM TECHNICAL_SERVICE T JOIN LIFECYCLE_SERVICE L"
                  + " ON L.TECH_SERVICE_ID = T.ID WHERE L.LIFECYCLE_ID = ? ORDER BY T.ID", id)) {
                  TechnicalServiceTO service = new TechnicalServiceTO();
                  service.setId(row[0]);
                  service.setName(row[1]);
                  services.add(service);
           }
           return services;
    }


    public LifecycleStepTO getStep(String id) throws LifecycleException {
           // The lifecycle reference of the returned step is left null.
           LifecycleStepTO step = toStep(find("SELECT ID, NAME, IDX FROM LIFECYCLE_STEP WHERE ID = ?", "Life cycle step", id));
           List<LifecycleUnderStepTO> underSteps = new ArrayList<LifecycleUnderStepTO>();
           for (String[] row : query("SELECT ID, NAME FROM LIFECYCLE_UNDER_STEP WHERE STEP_ID = ? ORDER BY ID", id)) {
                  underSteps.add(toUnderStep(row));
           }
           step.setListLifecycleUnderStep(underSteps);
           return step;
    }


    public String saveOrUpdateLifecycleStep(LifecycleStepTO step) throws LifecycleException {
           checkName(step.getName(), "life cycle step");
           if (step.getId() == null) {
                  // A new step needs its lifecycle set, whose id becomes LIFECYCLE_ID; idx is
                  // stored as given, with no check against the other steps.
                  return execute("INSERT INTO LIFECYCLE_STEP (NAME, IDX, LIFECYCLE_ID) VALUES (?, ?, ?)",
                         step.getName(), step.getIdx(), step.getLifecycleTO().getId());
           }
           // An update changes only name and idx, never which lifecycle the step belongs to.
           execute("UPDATE LIFECYCLE_STEP SET NAME = ?, IDX = ? WHERE ID = ?", step.getName(), step.getIdx(), step.getId());
           return step.getId();
    }


    public void deleteLifecycleStep(String id) throws LifecycleException {
           // Removes just this row: no linked-service check and no renumbering of the later steps'
           // idx.
           execute("DELETE FROM LIFECYCLE_STEP WHERE ID = ?", id);
    }


    public void saveOrUpdateUnderStep(LifecycleUnderStepTO underStep) throws LifecycleException {
           checkName(underStep.getName(), "check point");
           if (underStep.getId() == null) {
                  // A new check point needs its step set, whose id becomes STEP_ID; no id comes
                  // back from this save, unlike the other two.
                  execute("INSERT INTO LIFECYCLE_UNDER_STEP (NAME, STEP_ID) VALUES (?, ?)",
                         underStep.getName(), underStep.getLifecycleStepTO().getId());
           } else {
                  execute("UPDATE LIFECYCLE_UNDER_STEP SET NAME = ? WHERE ID = ?", underStep.getName(), underStep.getId());
           }
    }


    public LifecycleUnderStepTO getUnderStep(String id) throws LifecycleException {
           return toUnderStep(find("SELECT ID, NAME FROM LIFECYCLE_UNDER_STEP WHERE ID = ?", "Check point", id));
    }


    public void deleteUnderStep(String id) throws LifecycleException {
           execute("DELETE FROM LIFECYCLE_UNDER_STEP WHERE ID = ?", id);
    }


    private static LifecycleTO toLifecycle(String[] row) {
           LifecycleTO lifecycle = new LifecycleTO();
           lifecycle.setId(row[0]);
           lifecycle.setName(row[1]);
           return lifecycle;
    }

    private static LifecycleStepTO toStep(String[] row) {
           LifecycleStepTO step = new LifecycleStepTO();
           step.setId(row[0]);
           step.setName(row[1]);
           // IDX arrives as text from query and is parsed back; a null IDX would throw
           // NumberFormatException.
           step.setIdx(Integer.parseInt(row[2]));
           return step;
    }

    private static LifecycleUnderStepTO toUnderStep(String[] row) {
           LifecycleUnderStepTO underStep = new LifecycleUnderStepTO();
           underStep.setId(row[0]);
           underStep.setName(row[1]);
           return underStep;
    }

    private static void checkName(String name, String what) throws LifecycleException {
           // trim makes names of spaces only count as blank; for example a lifecycle named " "
           // gives "The life cycle needs a name.".
           if (name == null || name.trim().isEmpty()) {
                  throw new LifecycleException("The " + what + " needs a name.");
           }
    }

    private String[] find(String sql, String what, String id) throws LifecycleException {
           List<String[]> rows = query(sql, id);
           if (rows.isEmpty()) {
                  // For example getStep("0") with no such row gives "Life cycle step 0 is not
                  // stored."; when several rows match, only the first is used.
                  throw new LifecycleException(what + " " + id + " is not stored.");
           }
           return rows.get(0);
    }

    private List<String[]> query(String sql, Object... params) {
           try (PreparedStatement statement = prepare(sql, params); ResultSet result = statement.executeQuery()) {
                  List<String[]> rows = new ArrayList<String[]>();
                  // Every column is read with getString, so numbers become text; JDBC columns
                  // start at 1, hence i + 1.
                  int columns = result.getMetaData().getColumnCount();
                  while (result.next()) {
                         String[] row = new String[columns];
                         for (int i = 0; i < columns; i++) {
                                row[i] = result.getString(i + 1);
                         }
                         rows.add(row);
                  }
                  return rows;
           } catch (SQLException e) {
                  // The SQLException becomes unchecked, so callers see no LifecycleException for
                  // database failures.
                  throw new IllegalStateException(e.getMessage(), e);
           }
    }

    /**
     * Runs an insert, update or delete, and returns the generated id, or null when none is made.
     */
    private String execute(String sql, Object... params) {
           try (PreparedStatement statement = prepare(sql, params)) {
                  statement.executeUpdate();
                  // For an insert this holds the new ID; the callers of updates and deletes ignore
                  // the value returned.
                  try (ResultSet keys = statement.getGeneratedKeys()) {
                         return keys.next() ? keys.getString(1) : null;
                  }
           } catch (SQLException e) {
                  throw new IllegalStateException(e.getMessage(), e);
           }
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
           // Every statement, queries too, asks for generated keys so execute can read them;
           // setObject binds ints and strings as their own types, at 1-based positions.
           PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
           for (int i = 0; i < params.length; i++) {
                  statement.setObject(i + 1, params[i]);
           }
           return statement;
    }
}
