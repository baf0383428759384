/*
 * A Constraint that ties an ElementProperty to a condition string, with plain getters and setters
 * for both.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.constraint;

import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;

public class Condition extends Constraint{

    private String propertyCondition;
    private ElementProperty property;


    public Condition(){}
    public Condition(String n){
        super(n);
    }
    
    public ElementProperty getProperty() {
        return property;
    }

    public void setProperty(ElementProperty property) {
        this.property = property;
    }

    public String getPropertyCondition() {
        return propertyCondition;
    }

    public void setPropertyCondition(String propertyCondition) {
        this.propertyCondition = propertyCondition;
    }

    /**
     * Overrides Constraint.remove with an empty body, so property and propertyCondition keep their
     * values.
     */
    @Override
    public void remove() {
    }
}
