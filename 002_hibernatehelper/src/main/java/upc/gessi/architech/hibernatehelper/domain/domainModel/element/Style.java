package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

/**
 * The common supertype of ArchitecturalStyle and TechnologicalStyle. It adds nothing to Element.
 */
public abstract class Style extends Element {
	
}
