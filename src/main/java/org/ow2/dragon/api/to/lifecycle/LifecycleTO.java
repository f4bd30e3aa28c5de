/*
 * Carries a lifecycle's id and name, plus its steps when loaded by LifecycleManager.getLifecycle;
 * getAll leaves the step list null, and saving reads only id and name.
 */
package org.ow2.dragon.api.to.lifecycle;

import java.util.List;

public class LifecycleTO {

    private String id;

    private String name;

    private List<LifecycleStepTO> listLifecycleStep;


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

    public List<LifecycleStepTO> getListLifecycleStep() {
           return listLifecycleStep;
    }

    public void setListLifecycleStep(List<LifecycleStepTO> listLifecycleStep) {
           this.listLifecycleStep = listLifecycleStep;
    }
}
