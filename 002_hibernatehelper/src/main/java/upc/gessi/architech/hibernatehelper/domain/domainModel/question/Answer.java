package upc.gessi.architech.hibernatehelper.domain.domainModel.question;

/*
 * An Answer is the value given to a Question.
 */
public class Answer{

    private String value;
    private Question question;

    /*
     * Returns the value of the answer
     * @return value of the Answer
     */
    public String getValue(){
        return value;
    }
        
    /*
     * Sets the value of the Answer
     * @param v Value of the Answer
     */
    public void setValue(String v){
        value = v;
    }

    public Question getQuestion(){
        return question;
    }

    public void setQuestion(Question q){
        question = q;
    }

    /*
     * Compares two Answers
     * @param a Compared object
     * @return True iff both the values and the
     * questions are equal
     */
    @Override
    public boolean equals(Object a){
    	if (!(a instanceof Answer)) return false;
    	// This answer's value and question must be non-null. A null value or question on the
    	// argument only yields false, and questions are compared only when values match.
    	if (this.value.equals(((Answer)a).getValue()) && this.question.equals((((Answer)a).getQuestion()))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode(){
        // equal answers have equal values, so they hash alike
        return value == null ? 0 : value.hashCode();
    }

}
