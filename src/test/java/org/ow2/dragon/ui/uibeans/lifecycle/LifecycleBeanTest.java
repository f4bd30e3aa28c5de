/*
 * Points the service factory at a named in-memory H2 database, empties it before each test, and
 * drives LifecycleBean with the calls the pages make, using requests built from name/value pairs.
 * Assertions read the bean's getters or the tables directly through a second connection, so tests
 * check both what the pages would show and what was stored. The helpers build lifecycles through
 * the bean itself, so most tests also rely on create, load and addStep working. Failures are
 * checked by error type and by a fragment of the message.
 */
package org.ow2.dragon.ui.uibeans.lifecycle;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.ow2.dragon.ui.LifecycleConsole;
import org.ow2.dragon.ui.businessdelegate.factory.DragonServiceFactory;
import org.ow2.opensuit.core.error.IError;
import org.ow2.opensuit.core.error.LocalizedError;
import org.ow2.opensuit.core.error.NonLocalizedError;

/**
 * Runs the jobs of the lifecycle pages through the bean, its services and an in-memory database.
 */
public class LifecycleBeanTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so schema
     * and rows do not depend on the test's own connection, which close() shuts after each test.
     */
    private static final String URL = "jdbc:h2:mem:lifecycle;DB_CLOSE_DELAY=-1";

    private Connection connection;

    /**
     * JUnit 4 makes a new test instance for each test method, so every test starts with a fresh
     * bean; tests that need one without loaded state make another.
     */
    private LifecycleBean bean = new LifecycleBean();

    /**
     * The factory keeps one static instance, so the property must be set before the first
     * getInstance in the JVM; a factory made earlier with another URL would stay in use.
     */
    @BeforeClass
    public static void useMemoryDatabase() {
        System.setProperty("dragon.db.url", URL);
    }

    @Before
    public void emptyDatabase() throws Exception {
        // Called first so the factory opens its connection, whose INIT script creates the tables
        // before the deletes below run.
        DragonServiceFactory.getInstance();
        connection = DriverManager.getConnection(URL, "sa", "");
        // Links go before the services and lifecycles they point at. Steps and check points are
        // not deleted here; the delete test expects them to go with their lifecycle.
        sql("DELETE FROM LIFECYCLE_SERVICE");
        sql("DELETE FROM TECHNICAL_SERVICE");
        sql("DELETE FROM LIFECYCLE");
    }

    @After
    public void close() throws Exception {
        connection.close();
    }

    @Test
    public void listsEveryStoredLifecycle() throws Exception {
        createLifecycle("Release");
        createLifecycle("Hotfix");
        // A fresh bean, so the list comes from loadAllLifecycles and not from state left by
        // create; the names are expected in insertion order.
        LifecycleBean other = new LifecycleBean();
        other.loadAllLifecycles();
        assertEquals(asList("Release", "Hotfix"),
                other.getLifecycles().stream().map(l -> l.getName()).collect(Collectors.toList()));
    }

    @Test
    public void createStoresTheLifecycleAndRefusesABlankName() throws Exception {
        bean.setName("Release");
        bean.create();
        assertEquals("Release", sql("SELECT NAME FROM LIFECYCLE WHERE ID = ?", bean.getId()));
        bean.setName(" ");
        expect(NonLocalizedError.class, "Can't create life cycle.", bean::create);
        // Counts come back as text through sql(), hence "1": the blank name stored nothing beside
        // the first row.
        assertEquals("1", sql("SELECT COUNT(*) FROM LIFECYCLE"));
    }

    @Test
    public void loadShowsNameStepsInIdxOrderAndLinkedServices() throws Exception {
        createLifecycle("Empty");
        // A lifecycle loaded with no steps and no linked services is expected to be hidden; the
        // one loaded below, with steps and a link, is expected to be visible.
        assertFalse(bean.isVisible());
        String id = createLifecycle("Release", "Design", "Build");
        // Swaps the two idx values, Design 0 becoming 1 and Build 1 becoming 0, so the expected
        // list proves the steps come in idx order, not id order.
        sql("UPDATE LIFECYCLE_STEP SET IDX = 1 - IDX");
        link(id, "Billing");
        LifecycleBean other = new LifecycleBean();
        other.load(request("lifecycleId", id));
        assertEquals("Release", other.getName());
        assertEquals(asList("0 Build", "1 Design"), steps(other));
        assertEquals("Billing", other.getListLinkedServices().get(0).getName());
        assertTrue(other.isVisible());
        // An id the test expects to match no stored row; the bean should report it as a localized
        // database error, unlike the non-localized errors for broken rules.
        expect(LocalizedError.class, "database_technical", () -> other.load(request("lifecycleId", "0")));
    }

    @Test
    public void saveRenamesUnderTheSameIdAndRefusesABlankName() throws Exception {
        String id = createLifecycle("Release");
        bean.setId(id);
        bean.setName("Hotfix");
        bean.save();
        assertEquals(id, bean.getId());
        assertEquals("Hotfix", sql("SELECT NAME FROM LIFECYCLE WHERE ID = ?", id));
        bean.setName("");
        expect(NonLocalizedError.class, "Can't update life cycle.", bean::save);
    }

    @Test
    public void deleteTakesStepsAndCheckPointsAndRefusesWhileServicesAreLinked() throws Exception {
        String id = createLifecycle("Release", "Design");
        sql("INSERT INTO LIFECYCLE_UNDER_STEP (NAME, STEP_ID) VALUES ('Review', ?)", stepId("Design"));
        String linked = createLifecycle("Linked");
        link(linked, "Billing");
        // Design's step and its Review check point must leave with the lifecycle, while the linked
        // lifecycle stays, so one lifecycle remains in the bean's list.
        bean.delete(request("lifecycleId", id));
        assertEquals("0", sql("SELECT COUNT(*) FROM LIFECYCLE_STEP"));
        assertEquals("0", sql("SELECT COUNT(*) FROM LIFECYCLE_UNDER_STEP"));
        assertEquals(1, bean.getLifecycles().size());
        // Refused because Billing is linked; the row count confirms nothing was deleted.
        expect(NonLocalizedError.class, "Can't delete life cycle.", () -> bean.delete(request("lifecycleId", linked)));
        assertEquals("1", sql("SELECT COUNT(*) FROM LIFECYCLE"));
    }

    @Test
    public void linkedServicesTurnStepEditingOff() throws Exception {
        String id = createLifecycle("Release", "Design");
        // The one-argument form of canChangeLifecycle; the step flags read after loadStep follow
        // it, both true with no links and both false once Billing is linked.
        assertTrue(bean.canChangeLifecycle(id));
        bean.loadStep(request("lifecycleStepId", stepId("Design")));
        assertTrue(bean.isCanCreateUnderStep() && bean.isCanDeleteStepAndUnderStep());
        link(id, "Billing");
        assertFalse(bean.canChangeLifecycle(id));
        bean.loadStep(request("lifecycleStepId", stepId("Design")));
        assertFalse(bean.isCanCreateUnderStep() || bean.isCanDeleteStepAndUnderStep());
    }

    @Test
    public void addStepAppendsAtTheStepCountAndRefusesABlankName() throws Exception {
        createLifecycle("Release", "Design", "Build");
        // createLifecycle reloads before each addStep, and each new step is expected to get the
        // current step count as idx: Design 0, Build 1.
        assertEquals(asList("0 Design", "1 Build"), steps(bean));
        // LifecycleManager.checkName refuses null as well as blank names.
        bean.setStepName(null);
        expect(NonLocalizedError.class, "Can't add life cycle step.", bean::addStep);
    }

    @Test
    public void loadStepShowsNameIdxAndCheckPoints() throws Exception {
        createLifecycle("Release", "Design", "Build");
        sql("INSERT INTO LIFECYCLE_UNDER_STEP (NAME, STEP_ID) VALUES ('Review', ?)", stepId("Build"));
        bean.loadStep(request("lifecycleStepId", stepId("Build")));
        assertEquals("Build", bean.getStepName());
        // Build is the second step, so its idx is 1.
        assertEquals(1, bean.getIdx());
        assertEquals(asList("Review"), checkPoints());
        expect(LocalizedError.class, "database_technical", () -> bean.loadStep(request("lifecycleStepId", "0")));
    }

    @Test
    public void updateStepRenamesAndKeepsIdx() throws Exception {
        createLifecycle("Release", "Design", "Build");
        bean.loadStep(request("lifecycleStepId", stepId("Design")));
        bean.setStepName("Draft");
        // The request carries no parameters; the bean is expected to update the step loaded above,
        // keeping idx 0.
        bean.updateStep(request());
        assertEquals("Draft", bean.getStepName());
        assertEquals(asList("0 Draft", "1 Build"), steps(bean));
    }

    @Test
    public void deleteStepMovesLaterStepsDown() throws Exception {
        createLifecycle("Release", "Design", "Build", "Ship");
        // Deleting Build at idx 1 should move Ship down from idx 2 to 1, leaving no gap.
        bean.deleteStep(request("idStep", stepId("Build"), "idx", "1"));
        assertEquals(asList("0 Design", "1 Ship"), steps(bean));
    }

    @Test
    public void stepsMoveUpAndDownButNotPastTheEnds() throws Exception {
        createLifecycle("Release", "Design", "Build", "Ship");
        // Start: Design 0, Build 1, Ship 2. Ship up swaps with Build, then Design down swaps with
        // Ship. The last two calls ask Ship, now at 0, to go up and Build, at the last idx, to go
        // down, and neither may change the order.
        bean.getUpStep(request("idStep", stepId("Ship")));
        assertEquals(asList("0 Design", "1 Ship", "2 Build"), steps(bean));
        bean.getDownStep(request("idStep", stepId("Design")));
        assertEquals(asList("0 Ship", "1 Design", "2 Build"), steps(bean));
        bean.getUpStep(request("idStep", stepId("Ship")));
        bean.getDownStep(request("idStep", stepId("Build")));
        assertEquals(asList("0 Ship", "1 Design", "2 Build"), steps(bean));
    }

    @Test
    public void addUnderStepStoresUnderTheOpenStepAndRefusesABlankName() throws Exception {
        createLifecycle("Release", "Design", "Build");
        bean.loadStep(request("lifecycleStepId", stepId("Build")));
        bean.setUnderStepName("Review");
        bean.addUnderStep();
        assertEquals(asList("Review"), checkPoints());
        assertEquals("Review", sql("SELECT NAME FROM LIFECYCLE_UNDER_STEP WHERE STEP_ID = ?", stepId("Build")));
        // Called again with no new name set; the test expects it to be refused with the check
        // point error.
        expect(NonLocalizedError.class, "Can't add check point.", bean::addUnderStep);
    }

    @Test
    public void editedCheckPointIsRenamedAndTheNextOneIsAdded() throws Exception {
        createLifecycle("Release", "Design");
        bean.loadStep(request("lifecycleStepId", stepId("Design")));
        bean.setUnderStepName("A");
        bean.addUnderStep();
        // viewEditUpdate loads the check point with that id into the form; updateUnderStep then
        // renames it, and the following addUnderStep must create a new one rather than rename
        // again.
        bean.viewEditUpdate(request("understepID", bean.getListUnderStep().get(0).getId()));
        assertEquals("A", bean.getUnderStepName());
        bean.setUnderStepName("A2");
        bean.updateUnderStep();
        bean.setUnderStepName("B");
        bean.addUnderStep();
        assertEquals(asList("A2", "B"), checkPoints());
        bean.viewEditUpdate(request("understepID", bean.getListUnderStep().get(1).getId()));
        // After reset the form is back in create mode: create allowed, update not, name empty.
        bean.resetUnderStep();
        assertTrue(bean.isCanCreateUnderStep() && !bean.isCanUpdateUnderStep() && bean.getUnderStepName() == null);
        // Unlike loadStep, a check point that is not stored is expected as a non-localized error.
        expect(NonLocalizedError.class, "Can't load check point.", () -> bean.viewEditUpdate(request("understepID", "0")));
    }

    @Test
    public void removeUnderStepByNameRemovesTheCheckPoint() throws Exception {
        createLifecycle("Release", "Design");
        sql("INSERT INTO LIFECYCLE_UNDER_STEP (NAME, STEP_ID) VALUES ('A', ?)", stepId("Design"));
        sql("INSERT INTO LIFECYCLE_UNDER_STEP (NAME, STEP_ID) VALUES ('B', ?)", stepId("Design"));
        bean.loadStep(request("lifecycleStepId", stepId("Design")));
        // The method is given the check point's id, here that of A, the first listed.
        bean.removeUnderStepByName(request("understepID", bean.getListUnderStep().get(0).getId()));
        assertEquals(asList("B"), checkPoints());
    }

    @Test
    public void cancelAndClearEmptyTheForms() throws Exception {
        createLifecycle("Release", "Design");
        sql("INSERT INTO LIFECYCLE_UNDER_STEP (NAME, STEP_ID) VALUES ('A', ?)", stepId("Design"));
        bean.loadStep(request("lifecycleStepId", stepId("Design")));
        bean.setUnderStepName("B");
        // cancel is expected to empty the step form and its check points; clear, the lifecycle
        // form.
        bean.cancel();
        assertNull(bean.getStepName());
        assertNull(bean.getUnderStepName());
        assertTrue(bean.getListUnderStep().isEmpty());
        bean.clear();
        assertNull(bean.getName());
    }

    @Test
    public void unlinkedServicesRemovesTheSelectedLinks() throws Exception {
        String id = createLifecycle("Release");
        String billing = link(id, "Billing");
        link(id, "Shipping");
        bean.load(request("lifecycleId", id));
        // selectedServices holds service ids as returned by link; only Billing is picked first,
        // then selectAllServices picks the remaining one.
        bean.setSelectedServices(new String[] { billing });
        bean.unlinkedServices(request("lifecycleId", id));
        assertEquals(1, bean.getListLinkedServices().size());
        assertEquals("Shipping", bean.getListLinkedServices().get(0).getName());
        bean.selectAllServices();
        bean.unlinkedServices(request("lifecycleId", id));
        assertTrue(bean.getListLinkedServices().isEmpty());
        // With no links left the lifecycle may change again.
        assertTrue(bean.canChangeLifecycle(id));
    }

    /**
     * Creates a lifecycle and adds its steps through the bean, loading it before each step as the
     * pages do, and leaves it loaded.
     */
    private String createLifecycle(String name, String... steps) throws Exception {
        // Reloading before each addStep refreshes the step list the bean holds, from which the add
        // test expects the new idx to come; the final load leaves the lifecycle and all its steps
        // shown.
        bean.setName(name);
        bean.create();
        for (String step : steps) {
            bean.load(request("lifecycleId", bean.getId()));
            bean.setStepName(step);
            bean.addStep();
        }
        bean.load(request("lifecycleId", bean.getId()));
        return bean.getId();
    }

    /**
     * Registers a technical service and links it to the lifecycle, as another part of the
     * application does.
     */
    private String link(String lifecycleId, String service) throws Exception {
        sql("INSERT INTO TECHNICAL_SERVICE (NAME) VALUES (?)", service);
        // MAX(ID) is taken to be the row just inserted; the id comes back as text.
        String serviceId = sql("SELECT MAX(ID) FROM TECHNICAL_SERVICE");
        sql("INSERT INTO LIFECYCLE_SERVICE (TECH_SERVICE_ID, LIFECYCLE_ID) VALUES (?, ?)", serviceId, lifecycleId);
        return serviceId;
    }

    private String stepId(String name) throws Exception {
        return sql("SELECT ID FROM LIFECYCLE_STEP WHERE NAME = ?", name);
    }

    /**
     * Runs one statement and returns the first column of its first row, or null.
     */
    private String sql(String statement, String... params) throws Exception {
        try (PreparedStatement prepared = connection.prepareStatement(statement)) {
            for (int i = 0; i < params.length; i++) {
                // Every parameter is bound as a string, so ids are passed as text.
                prepared.setString(i + 1, params[i]);
            }
            // execute gives false for an update count, so inserts, updates and deletes return
            // null.
            if (!prepared.execute()) {
                return null;
            }
            ResultSet result = prepared.getResultSet();
            return result.next() ? result.getString(1) : null;
        }
    }

    private static HttpServletRequest request(String... pairs) {
        Map<String, String> params = new HashMap<String, String>();
        // Arguments alternate name and value; a repeated name keeps the last value, and an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return LifecycleConsole.request(params);
    }

    private static List<String> steps(LifecycleBean bean) {
        return bean.getListLifecycleStep().stream().map(s -> s.getIdx() + " " + s.getName()).collect(Collectors.toList());
    }

    private List<String> checkPoints() {
        return bean.getListUnderStep().stream().map(u -> u.getName()).collect(Collectors.toList());
    }

    private static void expect(Class<? extends IError> type, String text, ThrowingRunnable action) {
        // Passes only when the action throws that error type with the fragment in its message;
        // another exception type makes assertThrows fail.
        assertTrue(assertThrows(type, action).getMessage().contains(text));
    }
}
