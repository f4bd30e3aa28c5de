/*
 * Carries one check point of a step; the step reference is read only when LifecycleManager inserts
 * a new check point, and loaded check points leave it null.
 */
package org.ow2.dragon.api.to.lifecycle;

public class LifecycleUnderStepTO {

    private String id;

    private String name;

    private LifecycleStepTO lifecycleStepTO;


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

    public LifecycleStepTO getLifecycleStepTO() {
           return lifecycleStepTO;
    }

    public void setLifecycleStepTO(LifecycleStepTO lifecycleStepTO) {
           this.lifecycleStepTO = lifecycleStepTO;
    }
}
