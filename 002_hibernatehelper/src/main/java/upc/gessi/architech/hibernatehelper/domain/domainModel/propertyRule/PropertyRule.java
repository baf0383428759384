/*
 * Specializes Condition as a rule on a property that owns a set of restrictions tying it to
 * questions. Removing the rule removes each restriction and then empties the set.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.propertyRule;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Condition;

/*
 * A PropertyRule is a condition of a property that is
 * related to questions through question restrictions.
 */
public class PropertyRule extends Condition{

    private Set<prQuestionRestriction> questionRestrictions = new HashSet<prQuestionRestriction>();


    public Set<prQuestionRestriction> getQuestionRestrictions(){
        return questionRestrictions;
    }
    
    public void setQuestionRestrictions(Set<prQuestionRestriction> qr){
    	questionRestrictions = qr;
    }
    
    public void addQuestionRestriction(prQuestionRestriction prq){
    	// Adds one side only; the prQuestionRestriction constructor calls this after registering
    	// with its question.
    	questionRestrictions.add(prq);
    }

    @Override
    public void remove(){
        Iterator<prQuestionRestriction> prIt;
        for(prIt = questionRestrictions.iterator(); prIt.hasNext();){
            prQuestionRestriction prq = prIt.next();
            // Each restriction's remove detaches it from its question, not from this set, so
            // iterating this set directly stays valid and the clear below empties it.
            prq.remove();
        }
        questionRestrictions.clear();
    }

}
