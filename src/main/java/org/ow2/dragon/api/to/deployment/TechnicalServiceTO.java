/*
 * Holds a technical service's id and name as text; LifecycleManager fills both from the service
 * table when listing a lifecycle's linked services.
 */
package org.ow2.dragon.api.to.deployment;

public class TechnicalServiceTO {

    private String id;

    private String name;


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
}
