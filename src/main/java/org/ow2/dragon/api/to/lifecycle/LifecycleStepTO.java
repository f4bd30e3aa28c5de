/*
 * Carries one lifecycle step between the database and the pages: id and name as read, idx as its
 * position, a reference to its lifecycle, and its check points. LifecycleManager.getStep fills the
 * check points but not the lifecycle, and saveOrUpdateLifecycleStep reads the lifecycle only when
 * inserting a new step.
 */
package org.ow2.dragon.api.to.lifecycle;

import java.util.List;

public class LifecycleStepTO {

    private String id;

    private String name;

    /**
     * Zero-based position in the lifecycle; the tests expect 0 for the first step.
     */
    private int idx;

    private LifecycleTO lifecycleTO;

    private List<LifecycleUnderStepTO> listLifecycleUnderStep;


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

    public int getIdx() {
           return idx;
    }

    public void setIdx(int idx) {
           this.idx = idx;
    }

    public LifecycleTO getLifecycleTO() {
           return lifecycleTO;
    }

    public void setLifecycleTO(LifecycleTO lifecycleTO) {
           this.lifecycleTO = lifecycleTO;
    }

    public List<LifecycleUnderStepTO> getListLifecycleUnderStep() {
           return listLifecycleUnderStep;
    }

    public void setListLifecycleUnderStep(List<LifecycleUnderStepTO> listLifecycleUnderStep) {
           this.listLifecycleUnderStep = listLifecycleUnderStep;
    }
}
