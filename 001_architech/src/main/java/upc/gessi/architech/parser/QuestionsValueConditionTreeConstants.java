/*
 * Numbers the node kinds of the question-value condition tree from 0 to 6, with jjtNodeName giving
 * each kind's display name.
 */
package upc.gessi.architech.parser;

public interface QuestionsValueConditionTreeConstants
{
  public int JJTSTART = 0;
  public int JJTSTATEMENT = 1;
  public int JJTEXPRESSION = 2;
  public int JJTCONDITION = 3;
  public int JJTVARIABLEOPERATOR = 4;
  public int JJTVALUE = 5;
  public int JJTCONDITIONOPERATOR = 6;

  /**
   * The array is indexed by the constants above, so jjtNodeName[JJTCONDITION] yields "Condition";
   * a new node kind needs both entries.
   */
  public String[] jjtNodeName = {
    "Start",
    "Statement",
    "Expression",
    "Condition",
    "VariableOperator",
    "Value",
    "ConditionOperator",
  };

}
