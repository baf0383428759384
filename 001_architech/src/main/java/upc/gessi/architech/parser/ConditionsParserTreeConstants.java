/*
 * Assigns a number to each kind of parse-tree node for the conditions grammar and maps each number
 * to a name.
 */
package upc.gessi.architech.parser;

public interface ConditionsParserTreeConstants
{
  public int JJTSTART = 0;
  public int JJTSTATEMENT = 1;
  public int JJTEXPRESSION = 2;
  public int JJTCONDITION = 3;
  public int JJTVARIABLEOPERATOR = 4;
  public int JJTVALUE = 5;
  public int JJTCONDITIONOPERATOR = 6;

  /**
   * Indexed by the constants above, so JJTVALUE, which is 5, gives "Value".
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
