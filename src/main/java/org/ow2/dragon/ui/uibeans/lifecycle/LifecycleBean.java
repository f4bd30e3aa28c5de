/*
 * Backs the lifecycle editing screens. It keeps one lifecycle's id and name, its ordered steps,
 * the under-steps of the selected step, its linked technical services, and flags that tell the
 * form what it may do. Request handlers copy ids from request parameters into fields, call the
 * lifecycle manager from DragonServiceFactory, then reload through load or loadStep so the fields
 * match stored data. Because fields carry state from call to call, load must run before any step
 * is reordered or deleted, and canChangeLifecycle must be set before loadStep derives its flags.
 * Most handlers turn a LifecycleException into a NonLocalizedError and log any other failure as a
 * LocalizedError keyed "database_technical".
 */
package org.ow2.dragon.ui.uibeans.lifecycle;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.ow2.dragon.api.service.lifecycle.LifecycleException;
import org.ow2.dragon.api.to.deployment.TechnicalServiceTO;
import org.ow2.dragon.api.to.lifecycle.LifecycleStepTO;
import org.ow2.dragon.api.to.lifecycle.LifecycleTO;
import org.ow2.dragon.api.to.lifecycle.LifecycleUnderStepTO;
import org.ow2.dragon.ui.businessdelegate.DragonDelegateException;
import org.ow2.dragon.ui.businessdelegate.factory.DragonServiceFactory;
import org.ow2.opensuit.core.error.IError;
import org.ow2.opensuit.core.error.LocalizedError;
import org.ow2.opensuit.core.error.NonLocalizedError;

/**
 * Handlers read fields left by earlier calls: addStep needs id and listLifecycleStep from the last
 * load, and updateStep needs idStep, idx and listUnderStep from the last loadStep.
 */
public class LifecycleBean {

    private Logger logger = Logger.getLogger(this.getClass());

    private String id;

    private String name;

    /**
     * Filled by loadAllLifecycles, which delete also calls after removing a lifecycle.
     */
    private List<LifecycleTO> lifecycles = new ArrayList<LifecycleTO>();

    private LifecycleTO lifecycle;

    /**
     * Steps of the loaded lifecycle as the manager returns them; its size gives a new step's idx
     * and bounds the moves in getDownStep.
     */
    private List<LifecycleStepTO> listLifecycleStep = new ArrayList<LifecycleStepTO>();

    private String stepName;

    private String idStep;

    /**
     * Position of the current step; loadStep sets it, deleteStep reads it from the request, and
     * getUpStep and getDownStep overwrite it for each element they scan.
     */
    private int idx;

    private String underStepName;

    /**
     * When null, the under-step sent by addUnderStep or updateUnderStep carries no id;
     * viewEditUpdate sets it and loadStep clears it.
     */
    private String idUnderStep;

    private List<LifecycleUnderStepTO> listUnderStep = new ArrayList<LifecycleUnderStepTO>();

    /**
     * Has no initializer, so it is null until load or unlinkedServices assigns it.
     */
    private List<TechnicalServiceTO> listLinkedServices;

    /**
     * Ids of the linked services ticked in the form; unlinkedServices unlinks each one.
     */
    private String[] selectedServices;

    /**
     * True when the loaded lifecycle has at least one step; addStep also sets it after a step is
     * saved.
     */
    boolean visible;
    
    /**
     * With canUpdateUnderStep, this tells whether the under-step form is in create mode or in
     * update mode.
     */
    boolean canCreateUnderStep;
    
    boolean canUpdateUnderStep;
    
    boolean canChangeLifecycle;
    
    /**
     * loadStep copies canChangeLifecycle into this flag and into canCreateUnderStep.
     */
    boolean canDeleteStepAndUnderStep;
    
    /**
     * Reads the lifecycle id from the lifecycleId request parameter, then fills the bean from the
     * manager.
     */
    public void load(HttpServletRequest iRequest) throws LocalizedError {
           this.id = iRequest.getParameter("lifecycleId");
           this.load();
    }
    
    
    /**
     * Fetches the lifecycle and then its linked services; any exception is logged and rethrown as
     * a LocalizedError, so visible is recomputed only after both calls succeed.
     */
    private void load() throws LocalizedError {
           try {
               this.lifecycle = DragonServiceFactory.getInstance().getLifecycleManager().getLifecycle(id);
               this.name = lifecycle.getName();
               this.listLifecycleStep = lifecycle.getListLifecycleStep();
               this.listLinkedServices = DragonServiceFactory.getInstance().getLifecycleManager().getAllLinkedServices(id);
           } catch (Exception e) {
                 logger.error(e.getMessage(), e);
                 throw new LocalizedError("database_technical", new Object[] { e.getMessage()});
           }
           // Both a null list and an empty one give false; a lifecycle with zero steps leaves
           // visible false.
           if (listLifecycleStep != null && !listLifecycleStep.isEmpty()) {
                 visible = true;
           } else {
                 visible = false;
           }
    }
    
    
    
    /**
     * Reads the step id from the lifecycleStepId request parameter before loading that step.
     */
    public void loadStep(HttpServletRequest iRequest) throws LocalizedError {
           this.idStep= iRequest.getParameter("lifecycleStepId");
           this.loadStep();
    }
    
    
    /**
     * Copies the step's name, idx and under-steps into fields, then puts the under-step form back
     * into create mode.
     */
    private void loadStep() throws LocalizedError {
          try {
                 LifecycleStepTO lifecycleStepTO = DragonServiceFactory.getInstance().getLifecycleManager().getStep(idStep);
                 this.stepName = lifecycleStepTO.getName();
                 this.idx = lifecycleStepTO.getIdx();
                 this.listUnderStep = lifecycleStepTO.getListLifecycleUnderStep();
          } catch (Exception e) {
                 logger.error(e.getMessage(), e);
                 throw new LocalizedError("database_technical", new Object[] { e.getMessage()});
          }
          // canChangeLifecycle defaults to false, so unless canChangeLifecycle(...) or its setter
          // ran earlier, neither deletion nor under-step creation is enabled.
          if (canChangeLifecycle){
        	  this.canDeleteStepAndUnderStep = true;
        	  this.canCreateUnderStep = true;
          } 
          else{
        	  this.canDeleteStepAndUnderStep = false;
        	  this.canCreateUnderStep = false;          
          }
          // Clearing the update flag and idUnderStep drops any under-step that viewEditUpdate had
          // put into edit.
          this.canUpdateUnderStep = false;
          this.idUnderStep = null;
    }
    
    
    /**
     * Replaces lifecycles with the manager's full list, or wraps any failure in a LocalizedError.
     */
    public void loadAllLifecycles() throws LocalizedError {
           try {
                  lifecycles = DragonServiceFactory.getInstance().getLifecycleManager().getAll();
           } catch (Exception e) {
                  logger.error(e.getMessage(), e);
                  throw new LocalizedError("database_technical", new Object[] { e.getMessage()});
           }
    }
    
    
    /**
     * Sends a new transfer object with a name and no id, then keeps the id that
     * saveOrUpdateLifecycle returns in id so later step calls can refer to the lifecycle.
     */
    public void create() throws IError {
           lifecycle = new LifecycleTO();
           lifecycle.setName(name);
           try {
                  id = DragonServiceFactory.getInstance().getLifecycleManager().saveOrUpdateLifecycle(lifecycle);
           } catch (LifecycleException e) {
                  NonLocalizedError error = new NonLocalizedError("Can't create life cycle.",e.getMessage(), e );
                  error.setType((short) 0);
                  throw error;
           }catch (Throwable e) {
                  logger.error(e.getMessage(), e);
                  throw new LocalizedError("database_technical", new Object[] { e.getMessage() });
           }
    }
    
    
    /**
     * Builds a fresh transfer object holding only name and id, so the steps of the loaded
     * lifecycle are not attached to what is sent; the returned id replaces id.
     */
    public void save() throws IError {
           lifecycle = new LifecycleTO();
           lifecycle.setName(name);
           lifecycle.setId(id);
           try {
                  id = DragonServiceFactory.getInstance().getLifecycleManager().saveOrUpdateLifecycle(lifecycle);
           } catch (LifecycleException e) {
                  NonLocalizedError error = new NonLocalizedError("Can't update life cycle.",e.getMessage(), e );
                  error.setType((short) 0);
                  throw error;
           } catch (Throwable e) {
                  logger.error(e.getMessage(), e);
                  throw new LocalizedError("database_technical", new Object[] { e.getMessage() });
           }
    }
    
    
    /**
     * Deletes the lifecycle named by the lifecycleId parameter, then refreshes lifecycles; a
     * failed delete throws before the refresh runs.
     */
    public void delete(HttpServletRequest iRequest) throws IError {
           id = iRequest.getParameter("lifecycleId");
           try {
                  DragonServiceFactory.getInstance().getLifecycleManager().deleteLifecycle(id);
           } catch (LifecycleException e) {
                  NonLocalizedError error = new NonLocalizedError("Can't delete life cycle.",e.getMessage(), e );
                  error.setType((short) 0);
                  throw error;
           } catch (Throwable e) {
                  logger.error(e.getMessage(), e);
                  throw new LocalizedError("database_technical", new Object[] { e.getMessage() });
           }
           loadAllLifecycles();
    }


    
    
    /**
     * Stores idLifecycle in id as a side effect, so later handlers act on that lifecycle, and
     * caches the answer in the canChangeLifecycle flag.
     */
    public boolean canChangeLifecycle(String idLifecycle) throws DragonDelegateException{
    	this.id=idLifecycle;
    	canChangeLifecycle = canChangeLifecycle();
    	return canChangeLifecycle;    	
    }
    
    /**
     * Asks the manager each time it is called; isCanChangeLifecycle only returns the flag cached
     * here.
     */
    public boolean canChangeLifecycle() throws DragonDelegateException{
    	canChangeLifecycle = DragonServiceFactory.getInstance().getLifecycleManager().canChangeLifecycle(id);
    	return canChangeLifecycle;
    }
    
    
    
    /**
     * Appends a step after the existing ones, using the step count as its idx: with steps at idx
     * 0, 1 and 2 the new step gets 3, and a null or empty list gives 0.
     */
    public void addStep() throws IError {
           LifecycleStepTO lifecycleStep = new LifecycleStepTO();
           lifecycleStep.setName(stepName);
           int idx;
           if (listLifecycleStep == null || listLifecycleStep.size() == 0) {
                  idx = 0;
           } else {
                  idx = listLifecycleStep.size();
           }
           lifecycleStep.setIdx(idx);
           // The step points to its lifecycle through a transfer object that holds only the id.
           LifecycleTO l = new LifecycleTO();
           l.setId(id);
           lifecycleStep.setLifecycleTO(l);
           try {
                  this.idStep = DragonServiceFactory.getInstance().getLifecycleManager().saveOrUpdateLifecycleStep(lifecycleStep);
           } catch (LifecycleException e) {
                  NonLocalizedError error = new NonLocalizedError("Can't add life cycle step.",e.getMessage(), e );
                  error.setType((short) 0);
                  throw error;
           } catch (Throwable e) {
                  logger.error(e.getMessage(), e);
                  throw new LocalizedError("database_technical", new Object[] { e.getMessage() });
           }
           // Clears the step and under-step inputs for the next entry; listLifecycleStep is left
           // as it is until load refreshes it.
           stepName = null;
           listUnderStep = new ArrayList<LifecycleUnderStepTO>();
           underStepName = null;
           this.visible = true;
    }
    
    
    /**
     * Saves the step from the fields that loadStep filled (idStep, stepName, listUnderStep, idx),
     * then reloads the step and then the lifecycle so both views show stored data.
     */
    public void updateStep(HttpServletRequest iRequest) throws IError {
           LifecycleStepTO lifecycleStep = new LifecycleStepTO();
           lifecycleStep.setId(idStep);
           lifecycleStep.setName(stepName);
           lifecycleStep.setListLifecycleUnderStep(listUnderStep);
           lifecycleStep.setIdx(idx);
           lifecycle = new LifecycleTO();
           lifecycle.setId(id);
           lifecycleStep.setLifecycleTO(lifecycle);
           try {
                  this.idStep = DragonServiceFactory.getInstance().getLifecycleManager().saveOrUpdateLifecycleStep(lifecycleStep);
           } catch (LifecycleException e) {
                  NonLocalizedError error = new NonLocalizedError("Can't add life cycle step.",e.getMessage(), e );
                  error.setType((short) 0);
                  throw error;
           } catch (Throwable e) {
                  logger.error(e.getMessage(), e);
                  throw new LocalizedError("database_technical", new Object[] { e.getMessage() });
           }
           this.loadStep();
           this.load();
    }
    
    
    /**
     * Closes the gap before deleting: every step with a higher idx moves down by one. Deleting idx
     * 1 from 0, 1, 2, 3 saves the old 2 and 3 as 1 and 2, then removes the step, which leaves 0,
     * 1, 2.
     */
    public void deleteStep(HttpServletRequest iRequest) throws IError {
           this.idStep = iRequest.getParameter("idStep");
           // A missing or non-numeric idx parameter makes Integer.parseInt throw
           // NumberFormatException before any step is saved.
           this.idx = Integer.parseInt(iRequest.getParameter("idx"));
           for (LifecycleStepTO l : this.listLifecycleStep) {
                  int idxTmp = l.getIdx();
                  if (idxTmp > this.idx) {
                        l.setIdx(idxTmp - 1);
                        // When a save fails the loop throws at that step, and saves made on
                        // earlier iterations are not undone here.
                        try {
                               DragonServiceFactory.getInstance().getLifecycleManager().saveOrUpdateLifecycleStep(l);
                        } catch (LifecycleException e) {
                               NonLocalizedError error = new NonLocalizedError("Can't delete life cycle step.",e.getMessage(), e );
                               error.setType((short) 0);
                               throw error;
                        } catch (Throwable e) {
                               logger.error(e.getMessage(), e);
                               throw new LocalizedError("database_technical", new Object[] { e.getMessage() });
                        }
                  }
           }
           try {
                  DragonServiceFactory.getInstance().getLifecycleManager().deleteLifecycleStep(this.idStep);
           } catch (LifecycleException e) {
                  NonLocalizedError error = new NonLocalizedError("Can't delete life cycle step.",e.getMessage(), e );
                  error.setType((short) 0);
                  throw error;
           } catch (Throwable e) {
                  logger.error(e.getMessage(), e);
                  throw new LocalizedError("database_technical", new Object[] { e.getMessage() });
           }
           stepName = null;
           this.load();
    }
    
    
    /**
     * Swaps the idx of the chosen step with the step just before it in listLifecycleStep and saves
     * both. If positions 1 and 2 hold idx 1 and 2, they end up with 2 and 1. The method relies on
     * the list being in idx order, and manager exceptions pass through unwrapped.
     */
    public void getUpStep(HttpServletRequest iRequest) throws Exception {
           this.idStep = iRequest.getParameter("idStep");
           for (int j = 0; j < this.listLifecycleStep.size(); j++) {
                  LifecycleStepTO lifecycleStep = this.listLifecycleStep.get(j);
                  idx = lifecycleStep.getIdx();
                  // The idx > 0 check keeps the first step where it is.
                  if (this.idStep.equals(lifecycleStep.getId()) && (idx > 0)) {
                        LifecycleStepTO lifecycleStepTmp = this.listLifecycleStep.get(j - 1);
                        int idxTmp = lifecycleStepTmp.getIdx();
                        lifecycleStepTmp.setIdx(idx);
                        lifecycleStep.setIdx(idxTmp);
                        DragonServiceFactory.getInstance().getLifecycleManager().saveOrUpdateLifecycleStep(lifecycleStepTmp);
                        DragonServiceFactory.getInstance().getLifecycleManager().saveOrUpdateLifecycleStep(lifecycleStep);
                  }
           }
           this.load();
    }
    
    
    /**
     * Mirror of getUpStep: swaps idx with the next element in the list and saves both, then
     * reloads.
     */
    public void getDownStep(HttpServletRequest iRequest) throws Exception {
           this.idStep = iRequest.getParameter("idStep");
           for (int j = 0; j < this.listLifecycleStep.size(); j++) {
                  LifecycleStepTO lifecycleStep = this.listLifecycleStep.get(j);
                  idx = lifecycleStep.getIdx();
                  // The step at the last index stays put: with four steps, idx 3 fails the check 3
                  // < 3.
                  if (this.idStep.equals(lifecycleStep.getId()) && (idx < this.listLifecycleStep.size() - 1)) {
                        LifecycleStepTO lifecycleStepTmp = listLifecycleStep.get(j + 1);
                        int idxTmp = lifecycleStepTmp.getIdx();
                        lifecycleStepTmp.setIdx(idx);
                        lifecycleStep.setIdx(idxTmp);
                        DragonServiceFactory.getInstance().getLifecycleManager().saveOrUpdateLifecycleStep(lifecycleStepTmp);
                        DragonServiceFactory.getInstance().getLifecycleManager().saveOrUpdateLifecycleStep(lifecycleStep);
                  }
           }
           this.load();
    }
    
    
    
    /**
     * Saves an under-step attached to the current step by id; if idUnderStep is set it is sent
     * with that id.
     */
    public void addUnderStep() throws IError {
           LifecycleStepTO lifecycleStep = new LifecycleStepTO();
           lifecycleStep.setId(idStep);
           LifecycleUnderStepTO underStep = new LifecycleUnderStepTO();
           if (idUnderStep != null) {
                  underStep.setId(idUnderStep);
           }
           underStep.setName(underStepName);
           underStep.setLifecycleStepTO(lifecycleStep);
           try {
                  DragonServiceFactory.getInstance().getLifecycleManager().saveOrUpdateUnderStep(underStep);
           } catch (LifecycleException e) {
                  NonLocalizedError error = new NonLocalizedError("Can't add check point.",e.getMessage(), e );
                  error.setType((short) 0);
                  throw error;
           } catch (Throwable e) {
                  logger.error(e.getMessage(), e);
                  throw new LocalizedError("database_technical", new Object[] { e.getMessage() });
           }
           // The local add is overwritten at once, because loadStep replaces listUnderStep with
           // the stored list.
           listUnderStep.add(underStep);
           loadStep();
           // The name is cleared after loadStep, because loadStep leaves underStepName unchanged.
           underStepName = null;
    }
 
    
    /**
     * Builds the same under-step as addUnderStep from idUnderStep and underStepName, which
     * viewEditUpdate set, then reloads the step, which also leaves update mode.
     */
    public void updateUnderStep() throws NonLocalizedError, LocalizedError {
           LifecycleStepTO lifecycleStep = new LifecycleStepTO();
           lifecycleStep.setId(idStep);
           LifecycleUnderStepTO underStep = new LifecycleUnderStepTO();
           if (idUnderStep != null) {
                  underStep.setId(idUnderStep);
           }
           underStep.setName(underStepName);
           underStep.setLifecycleStepTO(lifecycleStep);
           try {
                  DragonServiceFactory.getInstance().getLifecycleManager().saveOrUpdateUnderStep(underStep);
           } catch (LifecycleException e) {
                  NonLocalizedError error = new NonLocalizedError("Can't update check point.",e.getMessage(), e );
                  error.setType((short) 0);
                  throw error;
           } catch (Throwable e) {
                  logger.error(e.getMessage(), e);
                  throw new LocalizedError("database_technical", new Object[] { e.getMessage() });
           }
           this.loadStep();
           underStepName = null;
    }
    
    
    /**
     * Loads the under-step named by the understepID parameter into the form fields and switches
     * the flags from create mode to update mode.
     */
    public void viewEditUpdate(HttpServletRequest iRequest) throws NonLocalizedError, LocalizedError {
    	   this.idUnderStep = iRequest.getParameter("understepID");
    	   LifecycleUnderStepTO underStep = null;
    	   try {
    		   underStep =  DragonServiceFactory.getInstance().getLifecycleManager().getUnderStep(this.idUnderStep);
    	   } catch (LifecycleException e) {
    		   NonLocalizedError error = new NonLocalizedError("Can't load check point.",e.getMessage(), e );
    		   error.setType((short) 0);
    		   throw error;
    	   } catch (Throwable e) {
    		   logger.error(e.getMessage(), e);
    		   throw new LocalizedError("database_technical", new Object[] { e.getMessage() });
    	   }
    	   this.underStepName = underStep.getName();
    	   this.idUnderStep = underStep.getId();
    	   this.canCreateUnderStep = false;
    	   this.canUpdateUnderStep = true;
    }
    
    
    
    /**
     * Empties the under-step inputs and turns the form back to create mode without calling the
     * manager.
     */
    public void resetUnderStep(){
    	this.underStepName = null;
    	this.idUnderStep = null;
    	this.canCreateUnderStep = true;
    	this.canUpdateUnderStep = false;
    }
    
    
    
    /**
     * Deletes the under-step whose id is in the understepID parameter, then reloads the current
     * step.
     */
    public void removeUnderStepByName(HttpServletRequest iRequest) throws IError {
    	// This local variable shadows the field. The reload through loadStep switches the form
    	// back to create mode and drops the id of an under-step being edited.
    	String idUnderStep = iRequest.getParameter("understepID");
           try {
                  DragonServiceFactory.getInstance().getLifecycleManager().deleteUnderStep(idUnderStep);
           } catch (LifecycleException e) {
                  NonLocalizedError error = new NonLocalizedError("Can't remove check point.",e.getMessage(), e );
                  error.setType((short) 0);
                  throw error;
           } catch (Throwable e) {
                  logger.error(e.getMessage(), e);
                  throw new LocalizedError("database_technical", new Object[] { e.getMessage() });
           }
           this.loadStep();
    }
    
    
    
    /**
     * Drops the pending step and under-step inputs, then reloads the lifecycle from the manager.
     */
    public void cancel() throws LocalizedError {
           this.stepName = null;
           this.listUnderStep = new ArrayList<LifecycleUnderStepTO>();
           this.underStepName = null;
           this.load();
    }
    
    /**
     * Clears only the lifecycle name; ids, lists and flags keep their values.
     */
    public void clear() {
           this.name = null;
    }
    
    public void reset() {
    }
    
    
    public void validate() {
    }
    
    
    

    
    /**
     * Removes the link for each selected technical service id, then reloads the linked list for
     * the lifecycle in the lifecycleId parameter. If selectedServices is null, the for-each throws
     * NullPointerException, and manager exceptions pass through unwrapped.
     */
    public void unlinkedServices(HttpServletRequest iRequest) throws DragonDelegateException, LifecycleException {
    	this.id = iRequest.getParameter("lifecycleId");
    	
        for (String idService : selectedServices) {
        	DragonServiceFactory.getInstance().getLifecycleServiceManager().deleteByTechServiceId(idService);
        }
    	this.listLinkedServices = DragonServiceFactory.getInstance().getLifecycleManager().getAllLinkedServices(id);
    }
    
    
    /**
     * Selects the id of each linked service in list order, so listLinkedServices must already be
     * set by load or unlinkedServices.
     */
    public void selectAllServices() {
        this.selectedServices = new String[listLinkedServices.size()];

        for (int i = 0; i < this.listLinkedServices.size(); i++) {
            this.selectedServices[i] = this.listLinkedServices.get(i).getId();
        }
    }

    /**
     * Sets the selection to null, not to an empty array.
     */
    public void deselectAllServices() {
        this.selectedServices = null;
    }

    
    
    
    public String getId() {
           return id;
    }
    
    public void setId(String id) {
           this.id = id;
    }
    
    
    public String getName() {
           return name;
    }
    
    public void setName(String name) {
           this.name = name;
    }
    
    
    public List<LifecycleTO> getLifecycles() {
           return lifecycles;
    }
    
    public void setLifecycles(List<LifecycleTO> lifecycles) {
           this.lifecycles = lifecycles;
    }
    
    
    public LifecycleTO getLifecycle() {
           return lifecycle;
    }
    
    public void setLifecycle(LifecycleTO lifecycle) {
           this.lifecycle = lifecycle;
    }
    

    
    public String getIdStep() {
           return idStep;
    }
    
    public void setIdStep(String idStep) {
           this.idStep = idStep;
    }
    
    
    public String getStepName() {
           return stepName;
    }
    
    public void setStepName(String stepName) {
           this.stepName = stepName;
    }
    
    
    public int getIdx() {
           return idx;
    }
    
    public void setIdx(int idx) {
           this.idx = idx;
    }
    
    
    
    /**
     * Returns the field itself, so getUpStep, getDownStep and deleteStep change the same step
     * objects the page reads.
     */
    public List<LifecycleStepTO> getListLifecycleStep() {
           return listLifecycleStep;
    }
    
    public void setListLifecycleStep(List<LifecycleStepTO> listLifecycleStep) {
           this.listLifecycleStep = listLifecycleStep;
    }
    
    
    
    public String getUnderStepName() {
           return underStepName;
    }
    
    public void setUnderStepName(String underStepName) {
           this.underStepName = underStepName;
    }
    
    
    
    public List<LifecycleUnderStepTO> getListUnderStep() {
           return listUnderStep;
    }
    
    public void setListUnderStep(List<LifecycleUnderStepTO> listUnderStep) {
           this.listUnderStep = listUnderStep;
    }
    
    
    public boolean isVisible() {
           return visible;
    }
    
    public void setVisible(boolean visible) {
           this.visible = visible;
    }
    
    
    public String getIdUnderStep() {
           return idUnderStep;
    }
    
    public void setIdUnderStep(String idUnderStep) {
           this.idUnderStep = idUnderStep;
    }     
    
    
    /**
     * Returns the cached flag only; call canChangeLifecycle() or canChangeLifecycle(String) to ask
     * the manager again.
     */
    public boolean isCanChangeLifecycle() {
           return canChangeLifecycle;
    }
    
    public void setCanChangeLifecycle(boolean canChangeLifecycle) {
           this.canChangeLifecycle = canChangeLifecycle;
    }
    
    
    public boolean isCanCreateUnderStep() {
           return canCreateUnderStep;
    }
    
    public void setCanCreateUnderStep(boolean canCreateUnderStep) {
           this.canCreateUnderStep = canCreateUnderStep;
    }
    
    
    public boolean isCanUpdateUnderStep() {
           return canUpdateUnderStep;
    }
    
    public void setCanUpdateUnderStep(boolean canUpdateUnderStep) {
           this.canUpdateUnderStep = canUpdateUnderStep;
    }
    
    
    
    public List<TechnicalServiceTO> getListLinkedServices() {
    	return listLinkedServices;
    }

    public void setListLinkedServices(List<TechnicalServiceTO> listLinkedServices) {
    	this.listLinkedServices = listLinkedServices;
    }
    
    
    public String[] getSelectedServices() {
    	return selectedServices;
    }

    public void setSelectedServices(String[] selectedServices) {
        this.selectedServices = selectedServices;
    }


	/**
	 * Holds the value loadStep last derived from canChangeLifecycle, unless the setter changed it
	 * since.
	 */
	public boolean isCanDeleteStepAndUnderStep() {
		return canDeleteStepAndUnderStep;
	}


	public void setCanDeleteStepAndUnderStep(boolean canDeleteStepAndUnderStep) {
		this.canDeleteStepAndUnderStep = canDeleteStepAndUnderStep;
	}
    
    
}
