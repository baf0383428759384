/*
 * A Constraint that holds a set of decisions, and links each added decision back to itself through
 * Decision.addRestriction.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.constraint;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;

public class Restriction extends Constraint{

    private Set<Decision> decisions;

    /**
     * Both constructors start with an empty set, so addDecision works without setDecisions being
     * called first.
     */
    public Restriction(){
        this.decisions = new HashSet<Decision>();
    }

    public Restriction(String n){
        super(n);
        this.decisions = new HashSet<Decision>();
    }

    public Set<Decision> getDecisions() {
        return decisions;
    }

    /**
     * Replaces the set reference without copying it. Passing null makes later add, remove, clear
     * and remove() calls throw NullPointerException.
     */
    public void setDecisions(Set<Decision> ds) {
        this.decisions = ds;
    }

    /**
     * Updates both sides: this set gains d, and d records this restriction. A null d throws at
     * d.addRestriction only after it has been added here.
     */
    public void addDecision(Decision d) {
        this.decisions.add(d);
        d.addRestriction(this);
    }

    /**
     * Changes only this side; d keeps whatever record of this restriction addDecision gave it.
     */
    public void removeDecision(Decision d) {
        this.decisions.remove(d);
    }

    public void clearDecisions() {
        this.decisions.clear();
    }

    /**
     * Clears only this side's set; the decisions are not told that this restriction is gone.
     */
    @Override
    public void remove() {
        this.decisions.clear();
    }
}
