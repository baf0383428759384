package upc.gessi.architech.domain.controller;

import java.util.HashSet;

import upc.gessi.architech.hibernatehelper.domainModel.decision.Decision;
import upc.gessi.architech.hibernatehelper.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domainModel.property.Property;
import upc.gessi.architech.hibernatehelper.domainModel.property.Requirement;
import upc.gessi.architech.hibernatehelper.domainModel.question.Question;
import upc.gessi.architech.hibernatehelper.domainModel.type.DataType;
import upc.gessi.architech.hibernatehelper.domainModel.type.IntegerType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

/**
 * Auxiliary class that can be used to get all the elements and its
 * dependencies that can be used for the different lists of the plugin
 */
public class Model {

	/**
	 * Each cache is loaded from the domain controller on first request and kept afterwards.
	 * Nothing in this class clears these fields, so later changes in the store are not seen
	 * through these getters.
	 */
	private static HashSet<Question> questions;
	private static HashSet<Property> properties;
	private static HashSet<Requirement> requirements;
	private static HashSet<Element> elements;
	private static HashSet<Decision> decisions;
	private static HashSet<IntegerType> integerTypes;
	/**
	 * Created up front and refilled on every getTypes call. Callers holding an earlier result see
	 * its contents change.
	 */
	private static HashSet<DataType> types = new HashSet<DataType>();

	/**
	 * Get questions
	 * 
	 * @return
	 * @throws DomainException 
	 */
	public static HashSet<Question> getQuestions() throws DomainException {
		// If the controller throws, the field stays null and the next call tries the load again.
		if (questions == null)
			questions = DomainController.getInstance().getAllQuestions();

		return questions;
	}

	/**
	 * Get properties
	 * 
	 * @return
	 * @throws DomainException 
	 */
	public static HashSet<Property> getProperties() throws DomainException {
		if (properties == null)
			properties = DomainController.getInstance().getAllProperties();

		return properties;
	}

	/**
	 * Get requirements
	 * 
	 * @return
	 * @throws DomainException 
	 */
	public static HashSet<Requirement> getRequirements() throws DomainException {
		if (requirements == null) {
			requirements = DomainController.getInstance().getAllRequirements();
			// Loading requirements also fills the property cache when it is empty, so a later
			// getProperties call returns that set without another load.
			if (properties == null)
				properties = DomainController.getInstance().getAllProperties();
		}
		return requirements;
	}

	/**
	 * Get elements
	 * 
	 * @return
	 * @throws DomainException 
	 */
	public static HashSet<Element> getElements() throws DomainException {
		if (elements == null)
			elements = DomainController.getInstance().getAllElements();

		return elements;
	}
	
	/**
	 * Get decisions
	 * 
	 * @return
	 * @throws DomainException 
	 */
	public static HashSet<Decision> getDecisions() throws DomainException {
		if (decisions == null)
			decisions = DomainController.getInstance().getAllDecisions();

		return decisions;
	}
	
	/**
	 * Get integer types
	 * 
	 * @return
	 * @throws DomainException 
	 */	
	public static HashSet<IntegerType> getIntegerTypes() throws DomainException {
		if (integerTypes == null) {
			integerTypes = DomainController.getInstance().getIntegerTypes();
		}
		return integerTypes;
	}	

	/**
	 * Get all types (currently the integer types)
	 * 
	 * @return
	 * @throws DomainException 
	 */
	public static HashSet<DataType> getTypes() throws DomainException {

		// Cleared first so the set holds only the current integer types. The same instance is
		// returned on every call.
		types.clear();
		types.addAll(getIntegerTypes());

		return types;
	}
}
