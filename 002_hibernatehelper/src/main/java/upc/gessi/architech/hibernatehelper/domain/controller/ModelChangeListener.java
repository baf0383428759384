/*
 * Callback interface whose single method signals that the model changed.
 */
package upc.gessi.architech.hibernatehelper.domain.controller;

public interface ModelChangeListener {

    void modelChanged();

}
